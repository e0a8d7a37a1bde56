/*
 * Receives WeChat's callback intent, lets the SDK's IWXAPI decode it, and turns a payment response
 * into an app-wide broadcast before closing. onCreate and onNewIntent both pass the incoming
 * intent to handleIntent, which calls back onReq or onResp on this activity.
 */
package com.lanvador.wtzjzxj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this activity with the payment result. The result goes out as the
 * "pay_broadcastreceiver" broadcast (extra "pay_order_status" = WeChat's errCode, 0 is paid), which
 * both pay screens listen for; they then ask the server for the real status.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The app's WeChat app id.
     */
    private static final String APP_ID = "wx0000000000000000";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created with APP_ID before handleIntent runs, because handleIntent
        // dispatches through it.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes a later getIntent return this callback rather than the one
        // that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are broadcast; any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("pay_broadcastreceiver");
            intent.putExtra("pay_order_status", resp.errCode);
            sendBroadcast(intent);
        }
        // Closes for every response, so this activity never stays on screen.
        finish();
    }
}
