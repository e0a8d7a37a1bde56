/*
 * Runs the checkout screen for one order passed in the "order" extra. It shows the order, a
 * countdown to the order's expiry, and a choice between Alipay (payType 2) and WeChat Pay (payType
 * 1). Tapping pay asks the presenter for prepay data, and onPrePayInfo hands that data to the
 * chosen payment SDK. An Alipay return and a "pay_broadcastreceiver" broadcast both become
 * PAY_CHECK_MSG on the handler, which asks the presenter for the order's status. onPayResult then
 * either opens PaySuccessActivity or reports failure.
 */
package com.lanvador.wtzjzxj.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.bean.order.OrderSpec;
import com.lanvador.wtzjzxj.bean.pay.PrePayInfoBean;
import com.lanvador.wtzjzxj.bean.pay.WechatPayParameter;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoBean;
import com.lanvador.wtzjzxj.dialog.LoadingDialog;
import com.lanvador.photoprint.module.orderdetail.OrderDetailActivity;
import com.lanvador.wtzjzxj.module.statistics.PageTracker;
import com.lanvador.wtzjzxj.utils.ConfirmDialogUtils;
import com.lanvador.wtzjzxj.utils.CountDownTimer;
import com.lanvador.wtzjzxj.utils.DialogUtils;
import com.lanvador.wtzjzxj.utils.OrderStatusStore;
import com.lanvador.wtzjzxj.utils.ToastUtils;
import com.lanvador.wtzjzxj.utils.fresco.ImageLoader;
import com.lanvador.wtzjzxj.view.view.selectcolor.ColorSelectView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PayActivity extends Activity implements
        View.OnClickListener, PayContract.PayView {

    private static final String TAG = "支付";

    /**
     * Message code meaning "query the order status now". It is kept apart from 0 and 1, which the
     * handler uses for countdown messages.
     */
    private static final int PAY_CHECK_MSG = 1001;

    private PayContract.PayPresenter presenter;

    private MyReceiver receiver;
    private SimpleDraweeView photoView;
    private TextView orderNumberText;
    private TextView photoNameText;
    private TextView photoInstructionText;
    private TextView amountText;
    private ImageView alipayChoice;
    private ImageView wechatChoice;
    private TextView minuteText;
    private TextView secondText;
    private TextView msecText;
    private ImageView backButton;
    private TextView payButton;
    private LoadingDialog loadingDialog;
    private TextView photoValueText;
    private TextView originValueText;
    private ColorSelectView colorSelectView;

    /**
     * 2 selects Alipay and 1 WeChat Pay. The value goes to requestPrePay as a string and to
     * queryOrderStatus as an int.
     */
    private int payType = 2;
    private Handler handler;
    private Order order;
    private CountDownTimer countDownTimer;
    /**
     * Set only when a status query returns 20. onDestroy reads it to decide whether to broadcast
     * closeactivity_action.
     */
    private boolean paid = false;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        PageTracker.trackPage("payPage");
        new PayPageHelper(this);
        // The handler is created before initData so that the countdown timer and the receiver have
        // it to post to.
        handler = new PayHandler(this);
        // The order must be read before initView, because initView already reads its order type
        // and preview photos.
        order = (Order) getIntent().getSerializableExtra("order");
        initView();
        initData();
    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        // Any broadcast on this action triggers a fresh status query. Nothing is read from the
        // intent itself.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("pay_broadcastreceiver");
        registerReceiver(receiver, filter);

        selectPayType(2);
        loadPhoto();

        amountText.setText("￥" + order.getAmount());
        photoValueText.setText("￥" + order.getAmount());
        OrderSpec spec = order.getSpec();
        photoNameText.setText(spec.getName());
        photoInstructionText.setText(spec.getInstruction());
        orderNumberText.setText(order.getOrderNumber());
        // Remaining time is the order's expiry minus now minus 1 ms. The timer is given the
        // handler, whose cases 1 and 0 show ticks and close the screen.
        countDownTimer = new CountDownTimer(order.getExpireUtc() - System.currentTimeMillis() - 1, handler);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The struck-through original price is twice the amount, so "9.9" gives ¥19.8. An empty
        // amount falls back to "1", giving ¥2.0.
        String amountStr = order.getAmount();
        if (TextUtils.isEmpty(amountStr)) {
            amountStr = "1";
        }
        Double amount = Double.valueOf(amountStr);
        originValueText.setText("¥" + (amount * 2));
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        backButton = findViewById(R.id.iv_back);
        photoView = findViewById(R.id.printsubmit_photo);

        orderNumberText = findViewById(R.id.mTvOrderNumDetails);
        photoNameText = findViewById(R.id.order_detail_photoname);
        photoInstructionText = findViewById(R.id.order_detail_photo_instruction);
        amountText = findViewById(R.id.order_detail_amount);
        alipayChoice = findViewById(R.id.submit_alipay_choice);
        wechatChoice = findViewById(R.id.submit_wechat_choice);
        alipayLayout = findViewById(R.id.submit_alipay_layout);
        wechatLayout = findViewById(R.id.submit_wechat_layout);

        minuteText = findViewById(R.id.tv_minute);
        secondText = findViewById(R.id.tv_second);
        msecText = findViewById(R.id.tv_msec);
        photoValueText = findViewById(R.id.tv_photo_value);
        originValueText = findViewById(R.id.tv_orign_value);
        originValueText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        payButton = findViewById(R.id.pay);
        payButton.setOnClickListener(this);
        colorSelectView = findViewById(R.id.mColorSelectView);
        // Order type "0" hides the background colour picker; any other type shows it.
        colorSelectView.setVisibility("0".equals(order.getOrderType()) ? View.GONE : View.VISIBLE);
        if (order.getPreviewPhotoBeanList() == null) {
            ToastUtils.showToast("照片背景色信息丢失");
        } else {
            // Picking a colour reloads the main photo from that preview's URL.
            colorSelectView.setColorLists(order.getPreviewPhotoBeanList(), new ColorSelectView.ColorSelectListener() {
                @Override
                public void onColorSelected(PreviewPhotoBean previewPhotoBean) {
                    ImageLoader.getInstance().loadImage(photoView, previewPhotoBean.getPhotoUrl());
                }
            });
        }
    }

    private void loadPhoto() {
        // The first preview photo is shown until a colour is picked.
        if (order.getPreviewPhotoBeanList()!= null && order.getPreviewPhotoBeanList().size() > 0) {
            ImageLoader.getInstance().loadImage(photoView, order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
        } else {
            ToastUtils.showToast("照片背景色信息丢失");
        }
    }

    /**
     * Stores the choice and swaps the two choice images. Any value other than 2 shows WeChat as
     * selected.
     */
    private void selectPayType(int payType) {
        this.payType = payType;

        if (this.payType == 2) {
            alipayChoice.setImageResource(R.mipmap.submit_paychoice);
            wechatChoice.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipayChoice.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatChoice.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.submit_alipay_layout:
                MobclickAgent.onEvent(this, "zm_submit_order_zfb");
                selectPayType(2);
                break;
            case R.id.submit_wechat_layout:
                MobclickAgent.onEvent(this, " zm_sumbit_order_wx");
                selectPayType(1);
                break;
            case R.id.pay:
                MobclickAgent.onEvent(this, "zm_preview_pay_photo");
                // Only starts the prepay request. The presenter answers through onPrePayInfo or
                // showError.
                presenter.requestPrePay(order.getOrderNumber(), "" + payType);
                break;
        }
    }

    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPrePayInfo(PrePayInfoBean bean) {
        if (payType == 1) {
            WechatPayParameter wechatPayParameter = bean.getWeixinParameter();

            // The WeChat app id comes from the server response, and the API is registered with it
            // before the request is sent.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, wechatPayParameter.getAppid());
            msgApi.registerApp(wechatPayParameter.getAppid());

            // Every PayReq field is copied from the server-supplied parameters, including the
            // signature. sendReq then hands the request to WeChat.
            PayReq req = new PayReq();
            req.appId = wechatPayParameter.getAppid();
            req.partnerId = wechatPayParameter.getPartnerid();
            req.prepayId = wechatPayParameter.getPrepayid();
            req.packageValue = wechatPayParameter.getPackage1();
            req.nonceStr = wechatPayParameter.getNoncestr();
            req.timeStamp = wechatPayParameter.getTimestamp();
            req.sign = wechatPayParameter.getSign();
            msgApi.sendReq(req);
        } else {
            startAlipay(bean.getAlipayParameter());
        }
    }

    @Override
    public void onPayNone() {

    }

    @Override
    public void onPayResult(Order order) {
        // The queried order replaces the old one, so later queries and the next screen use the
        // latest data.
        this.order = order;
        // Status 20 is treated as paid; any other status counts as a failed payment.
        if (order.getStatus() == 20) {
            paid = true;
            MobclickAgent.onEvent(this, "zm_order_success");
            PaySuccessActivity.start(this, order);
            finish();
        } else {
            // Records status "0" under the order id as a string. PaySuccessActivity writes "1"
            // under the same key.
            OrderStatusStore.getInstance().saveStatus(order.getId() + "", "0");
            ToastUtils.showToast("支付失败", true);
        }
    }

    @Override
    public void showError(int code, @Nullable String error) {
        // Confirming opens the order detail screen with the current order and closes this one.
        // Cancelling keeps the user here.
        DialogUtils.showConfirm(this, new ConfirmDialogUtils.ConfirmCallback() {
            @Override
            public void confirm() {
                Intent intent = new Intent(PayActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                finish();
            }

            @Override
            public void cancel() {
                
            }
        });
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Only a message crosses
     * back to the UI thread.
     */
    public void startAlipay(final String payInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);

                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = PAY_CHECK_MSG;
                // The result map is attached, but the handler does not read it; it queries the
                // order status instead.
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = new Message();
            msg.what = PAY_CHECK_MSG;
            handler.sendMessage(msg);
        }
    }

    /**
     * Holds the activity weakly and ignores messages once it is gone.
     */
    private class PayHandler extends Handler {
        WeakReference<PayActivity> activityRef;
        String currentTime;
        String[] timeParts;

        public PayHandler(PayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PayActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // countdown tick, obj is "minute:second:msec"
                    case 1:
                        currentTime = (String) msg.obj;
                        timeParts = currentTime.split(":");
                        // The tick string needs three colon-separated parts for these three
                        // indexes.
                        minuteText.setText(timeParts[0]);
                        secondText.setText(timeParts[1]);
                        msecText.setText(timeParts[2]);

                        break;
                    // countdown finished
                    case 0:
                        // Countdown end closes the screen without a status check.
                        finish();
                        break;
                    case PAY_CHECK_MSG:
                        // The query runs 200 ms later. The broadcast path and the Alipay path both
                        // reach queryOrderStatus this way.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.presenter.queryOrderStatus(activity.order.getId(),
                                        activity.order.getOrderNumber(), activity.payType);
                            }
                        }, 200);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Broadcasts closeactivity_action only after a payment was confirmed as paid.
        if (paid) {
            Intent intent = new Intent();
            intent.setAction("closeactivity_action");
            sendBroadcast(intent);
        }

        // Pairs with registerReceiver in initData.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing uses TAG as the page name, opened here and closed in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_submit_order");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
