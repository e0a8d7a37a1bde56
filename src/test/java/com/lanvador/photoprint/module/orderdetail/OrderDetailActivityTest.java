/*
 * Exercises OrderDetailActivity end to end against the ApiStubServer started by AppTestBase.
 * Orders come from the server through blocking ApiClient calls. newOrder creates a fresh order
 * from order 3's first preview photo and can mark it paid by posting the pay notification the
 * server accepts. open launches the screen with the order as the "order" extra and waits until the
 * title starts with the expected text. That wait means each check runs only after the detail
 * request has answered.
 */
package com.lanvador.photoprint.module.orderdetail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.dialog.PayDialog;
import com.lanvador.wtzjzxj.dialog.PhotoDialog;
import com.lanvador.wtzjzxj.module.pay.PaySuccessActivity;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.utils.OrderStatusStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailActivityTest extends AppTestBase {
    private OrderDetailActivity activity;

    private Order order(int id) {
        // Blocks until the first emission. The second argument is passed as null.
        return ApiClient.getInstance().getOrderDetail(id, null).toBlocking().first().getData();
    }

    private Order newOrder(boolean paid) throws Exception {
        JSONObject body = new JSONObject();
        // Reuses a photo number the server already knows, so the posted order is accepted.
        body.put("photoNumber", new JSONArray().fluentAdd(order(3).getPreviewPhotoBeanList().get(0).getPhotoNumber()));
        body.put("selectAllColorMeal", true);
        Order o = ApiClient.getInstance().postOrder(body).toBlocking().first().getData();
        if (paid) {
            notifyPaid(o);
        }
        return o;
    }

    private void notifyPaid(Order o) throws Exception {
        // Posts the notification straight to the server. The 200 check makes a rejected
        // notification fail the test here rather than later in the flow.
        URL url = new URL(server.baseUrl() + "pay/notify?orderNumber=" + o.getOrderNumber() + "&payType=2");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    private TextView open(Order o, final String title) {
        activity = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order", o)).setup().get();
        return waitText((TextView) activity.findViewById(R.id.order_detail_title), title);
    }

    private TextView waitText(final TextView t, final String text) {
        waitFor(new Condition() {
            public boolean met() {
                // A null view means compare against the latest toast. String.valueOf turns a
                // missing toast into the text null, so the wait keeps polling instead of throwing.
                return String.valueOf(t == null ? ShadowToast.getTextOfLatestToast() : t.getText()).startsWith(text);
            }
        });
        return t;
    }

    private void payPending(int button, boolean wechat) throws Exception {
        Order o = newOrder(false);
        open(o, "待支付");
        // A pending order must already show its countdown text before payment starts.
        assertFalse(((TextView) activity.findViewById(R.id.tv_minute)).getText().toString().isEmpty());
        activity.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PayDialog && d.isShowing());
        // Set true only on the Alipay path. The WeChat path's result arrives through the broadcast
        // sent below instead.
        PayTask.setPayNext(!wechat);
        d.findViewById(wechat ? R.id.paydialog_wechat_layout : R.id.paydialog_alipay_layout).performClick();
        d.findViewById(R.id.paydialog_pay_button).performClick();
        if (wechat) {
            // After the pay click, the latest dialog is the loading dialog. Waiting for it to
            // close ensures the app's request has finished before the server is told the order is
            // paid.
            final Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(new Condition() {
                public boolean met() {
                    return !loading.isShowing();
                }
            });
            notifyPaid(o);
            // Sends the same broadcast WXPayEntryActivity sends, with status 0, so the screen
            // continues as if WeChat had reported success.
            activity.sendBroadcast(new Intent("pay_broadcastreceiver").putExtra("pay_order_status", 0));
        }
        waitFor(new Condition() {
            public boolean met() {
                // Advances 50 ms of looper time on each poll, so delayed posts run and a delayed
                // start of the next activity is still seen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(PaySuccessActivity.class.getName());
            }
        });
        // Checks the server's record rather than the local Order, whose fields were fixed when it
        // was returned. The assertion after it requires that no toast appeared during the flow.
        assertEquals(20, order(6).getStatus());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingOrderPaysWithAlipayThroughPayDialog() throws Exception {
        payPending(R.id.order_detail_button, false);
    }

    @Test
    public void payBarPaysWithWeChat() throws Exception {
        payPending(R.id.preview_pay, true);
    }

    @Test
    public void showsStatusesAndNoActionForWaitingOrder() {
        String[] titles = {"已关闭", "待发货", "已完成", "已退款"};
        int[] ids = {1, 2, 4, 5};
        // Stores a status for order 1 before the screens open; after they have opened, the store
        // must no longer report a new status.
        OrderStatusStore.getInstance().saveStatus("1", "0");
        for (int i = 0; i < 4; i++) {
            open(order(ids[i]), titles[i]);
            assertEquals(View.GONE, activity.findViewById(R.id.order_detail_button).getVisibility());
        }
        assertFalse(OrderStatusStore.getInstance().hasNewStatus());
        // The last screen opened here is order 5, whose address block is hidden; order 2's is
        // shown.
        assertEquals(View.GONE, activity.findViewById(R.id.printsubmit_addaddress_layout).getVisibility());
        open(order(2), "待发货");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.printsubmit_addaddress_layout).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.order_detail_button).performClick();
        // The latest dialog is unchanged, which proves the button on a waiting order opens
        // nothing.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void paidPhotoDownloadsAndSharesToWeChat() throws Exception {
        Order o = newOrder(true);
        open(o, "支付成功");
        activity.findViewById(R.id.order_detail_button).performClick();
        final File dir = activity.getExternalFilesDir("Pictures");
        waitFor(new Condition() {
            public boolean met() {
                // Three files must be written under the app's Pictures directory before the toast
                // is checked.
                return dir.listFiles() != null && dir.listFiles().length == 3;
            }
        });
        waitText(null, "图片已保存到");
        activity.findViewById(R.id.saveto_wx).performClick();
        // The started activity is a chooser; the intent inside it in EXTRA_INTENT carries the
        // shared text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(o.getPhoto().get(0).getImage(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shippedOrderCopiesNumbersAndConfirmsReceipt() {
        TextView title = open(order(3), "已发货");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.findViewById(R.id.order_ordernum_copy).performClick();
        // These values come from the server's data for order 3.
        assertEquals("ZJZ202403021015460003", cm.getText().toString());
        activity.findViewById(R.id.order_detail_copy).performClick();
        assertEquals("SF1234567890123", cm.getText().toString());
        activity.findViewById(R.id.order_detail_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitText(title, "已完成");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmReceiptRefusedWhenNoLongerShipped() {
        TextView title = open(order(3), "已发货");
        // Confirming on the server first means the order is no longer shipped, so the screen's own
        // confirm is refused.
        ApiClient.getInstance().confirmReceipt(order(3).getOrderNumber()).toBlocking().first();
        activity.findViewById(R.id.order_detail_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitText(null, "订单未发货，不能确认收货");
        assertEquals("已发货", title.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourTapShowsThatColourAndPhotoTapEnlargesIt() {
        Order o = order(3);
        open(o, "已发货");
        final SimpleDraweeView photo = activity.findViewById(R.id.order_detail_photo);
        waitFor(new Condition() {
            public boolean met() {
                return photo.getHierarchy().hasImage();
            }
        });
        ((ViewGroup) activity.findViewById(R.id.mColorSelectView)).getChildAt(2).performClick();
        // After the third colour chip is tapped, the main photo's controller must point at that
        // entry's photo URL. The check relies on the controller's toString including its URI.
        String url = o.getPreviewPhotoBeanList().get(2).getPhotoUrl();
        assertTrue(photo.getController().toString().contains(url));
        photo.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PhotoDialog && d.isShowing());
        SimpleDraweeView big = d.findViewById(R.id.order_photo_dialog_photo);
        assertTrue(big.getController().toString().contains(url));
    }
}
