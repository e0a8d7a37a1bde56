/*
 * Tests PayActivity and PaySuccessActivity against the stub server. newOrder uploads a generated 8
 * by 8 JPEG for spec 1, takes the first preview photo and posts an order with every colour
 * selected. paid() posts the payment notice to the server so that the order counts as paid. open
 * builds PayActivity for the order, optionally after paying it. await idles the main looper 100 ms
 * on every poll, so posted UI work and timers progress while a test waits. awaitStarted pops the
 * next started intent and checks which screen it targets. One test registers the class on EventBus
 * so onEvent can capture the MessageEvent posted by the success page.
 */
package com.lanvador.wtzjzxj.module.pay;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvador.photoprint.module.orderdetail.OrderDetailActivity;
import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.event.MessageEvent;
import com.lanvador.wtzjzxj.module.photograph.CameraActivity;
import com.lanvador.wtzjzxj.module.preview.PreviewActivity;
import com.lanvador.wtzjzxj.module.search.SearchActivity;
import com.lanvador.wtzjzxj.module.selectsize.SelectSizeActivity;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.utils.OrderStatusStore;
import com.lanvador.wtzjzxj.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends AppTestBase {
    private Order order;
    private PreviewPhotoListBean preview;
    private ActivityController<PayActivity> controller;
    private PayActivity pay;
    private MessageEvent event;

    /**
     * With paid true, the order is paid on the server before the page opens. This makes the page's
     * own payment attempt fail, which prePayFailureOffersOrderDetail relies on.
     */
    private void open(boolean paid) throws Exception {
        newOrder();
        if (paid) paid();
        controller = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("order", order)).setup();
        pay = controller.get();
    }

    private void newOrder() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Any decodable JPEG will do; the blank 8 by 8 image only gives the server a photo to
        // process.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The body is JSON with the base64 image and specId "1". toBlocking().first() waits for
        // the single response, so preview is ready when the call returns.
        preview = ApiClient.getInstance().getPreviewPhotos("{\"file\":\"" + Base64.getEncoder().encodeToString(jpeg.toByteArray())
                + "\",\"specId\":\"1\"}").toBlocking().first().getData();
        String photo = preview.getPhotoList().get(0).getPhotoNumber();
        JSONObject body = new JSONObject();
        body.put("photoNumber", Collections.singletonList(photo));
        // Selecting every colour makes the order hold all preview photos. The colour-change test
        // relies on that to find photo 1 in getPreviewPhotoBeanList().
        body.put("selectAllColorMeal", true);
        order = ApiClient.getInstance().postOrder(body).toBlocking().first().getData();
    }

    private void paid() throws Exception {
        // Posts an empty body to the notify path with the order number and payType=1 to mark the
        // order paid. The response is not checked.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "pay/notify?orderNumber="
                + order.getOrderNumber() + "&payType=1").post(RequestBody.create(null, new byte[0])).build()).execute();
    }

    private void await(Condition condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.met();
        });
    }

    private Intent awaitStarted(Class<?> screen) {
        // A one-element array lets the lambda store the intent it pops. Popping the intent inside
        // the condition keeps it from being lost between polls.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Returns the resource id the choice icon was created from. The tests compare it with
     * submit_paychoice and submit_pay_unchoice to tell which payment method is selected.
     */
    private int choice(int id) {
        return shadowOf(((ImageView) pay.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsOrderAndPaysWithAlipayThenFlowBelowCloses() throws Exception {
        open(false);
        // Camera permission lets CameraActivity start its capture among the screens set up below.
        shadowOf(pay.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // These are the screens of the photo flow opened before paying. After a successful payment
        // they must stay open while PayActivity lives, and finish only once it is destroyed.
        Activity[] below = {Robolectric.setupActivity(SelectSizeActivity.class), Robolectric.setupActivity(SearchActivity.class),
                Robolectric.setupActivity(CameraActivity.class),
                Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtra("previewphotolist", preview)).setup().get()};
        // The started-activity queue read through shadowOf(pay) also holds intents started by
        // those setups, such as the camera's capture. Clearing it lets awaitStarted see only what
        // paying starts.
        shadowOf(pay).clearNextStartedActivities();
        assertEquals(order.getOrderNumber(), ((TextView) pay.findViewById(R.id.mTvOrderNumDetails)).getText());
        assertEquals("￥" + order.getAmount(), ((TextView) pay.findViewById(R.id.order_detail_amount)).getText());
        // The original price is twice the amount, formatted from a double. For example, an amount
        // of "10" gives "¥20.0".
        assertEquals("¥" + Double.valueOf(order.getAmount()) * 2, ((TextView) pay.findViewById(R.id.tv_orign_value)).getText());
        assertEquals(order.getSpec().getName(), ((TextView) pay.findViewById(R.id.order_detail_photoname)).getText());
        assertEquals("14", ((TextView) pay.findViewById(R.id.tv_minute)).getText());
        assertEquals(R.mipmap.submit_paychoice, choice(R.id.submit_alipay_choice));
        // Picking the second colour selects that view and switches the shown photo to the order's
        // second preview photo URL.
        View colour = ((ViewGroup) pay.findViewById(R.id.mColorSelectView)).getChildAt(1);
        colour.performClick();
        assertTrue(colour.isSelected());
        String photo = ((SimpleDraweeView) pay.findViewById(R.id.printsubmit_photo)).getController().toString();
        assertTrue(photo.contains(order.getPreviewPhotoBeanList().get(1).getPhotoUrl()));
        pay.findViewById(R.id.submit_wechat_layout).performClick();
        assertEquals(R.mipmap.submit_paychoice, choice(R.id.submit_wechat_choice));
        assertEquals(R.mipmap.submit_pay_unchoice, choice(R.id.submit_alipay_choice));
        pay.findViewById(R.id.submit_alipay_layout).performClick();
        // This is set before clicking pay. Without it, as unpaidAlipayToastsFailure shows, paying
        // by Alipay ends in the failure toast instead of opening PaySuccessActivity.
        PayTask.setPayNext(true);
        pay.findViewById(R.id.pay).performClick();
        assertEquals(order.getOrderNumber(), ((Order) awaitStarted(PaySuccessActivity.class).getSerializableExtra("order")).getOrderNumber());
        assertTrue(pay.isFinishing());
        for (Activity screen : below) {
            assertFalse(screen.isFinishing());
        }
        // Destroying the pay page is what finishes the screens below. Idling the looper runs the
        // posted finish calls before they are checked.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity screen : below) {
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void unpaidAlipayToastsFailure() throws Exception {
        open(false);
        pay.findViewById(R.id.pay).performClick();
        // A failed Alipay payment toasts "支付失败". It also leaves a new status in OrderStatusStore,
        // and the page stays open.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(OrderStatusStore.getInstance().hasNewStatus());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatAnswerQueriesStatus() throws Exception {
        open(false);
        pay.findViewById(R.id.submit_wechat_layout).performClick();
        pay.findViewById(R.id.pay).performClick();
        // The wait ends when the loading dialog is hidden, meaning the WeChat prepay request has
        // finished. Only then is the order marked paid, so the status query that follows finds it
        // paid.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        paid();
        // Builds an empty WeChat PayResp bundle and sends it through MMessageActV2 to this
        // package's WXPayEntryActivity, the way the WeChat app would answer.
        Bundle answer = new Bundle();
        new PayResp().toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = pay.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = answer;
        MMessageActV2.send(pay, args);
        Intent wx = shadowOf(pay).getNextStartedActivity();
        // The entry activity handles the answer and finishes at once.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get().isFinishing());
        // The first broadcast must carry pay_order_status 0. The default of -1 tells a missing
        // extra apart from a real status.
        assertEquals(0, shadowOf(pay.getApplication()).getBroadcastIntents().get(0).getIntExtra("pay_order_status", -1));
        // After the broadcast, the pay page queries the order status from the server and, since
        // the order is paid, opens the success page.
        awaitStarted(PaySuccessActivity.class);
    }

    @Test
    public void prePayFailureOffersOrderDetail() throws Exception {
        // The order is already paid, so the pay request fails and shows a dialog. Its positive
        // button must open OrderDetailActivity for the same order id.
        open(true);
        pay.findViewById(R.id.pay).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(order.getId(), ((Order) awaitStarted(OrderDetailActivity.class).getSerializableExtra("order")).getId());
    }

    @Test
    public void expiredOrderClosesPage() {
        // Order 1 fetched with an empty order number is the fixture for this case. The page must
        // finish on its own once the main looper has run.
        order = ApiClient.getInstance().getOrderDetail(1, "").toBlocking().first().getData();
        pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("order", order)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }

    /**
     * Keeps the latest MessageEvent received while this test object is registered on EventBus.
     */
    @Subscribe
    public void onEvent(MessageEvent e) {
        event = e;
    }

    @Test
    public void paySuccessShowsOrderAndLeadsOn() throws Exception {
        newOrder();
        paid();
        order = ApiClient.getInstance().getOrderDetail(order.getId(), order.getOrderNumber()).toBlocking().first().getData();
        // A pending status is saved for this order so the test can check that opening the success
        // page clears it.
        OrderStatusStore.getInstance().saveStatus(order.getId() + "", "0");
        // Registration spans only the page's setup, so event holds only what was posted while the
        // page was created.
        EventBus.getDefault().register(this);
        Intent start = new Intent().putExtra("order", order);
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, start).setup().get();
        EventBus.getDefault().unregister(this);
        assertNotNull(event);
        assertFalse(OrderStatusStore.getInstance().hasNewStatus());
        assertEquals(order.getAmount() + "元", ((TextView) done.findViewById(R.id.submit_pay_success_amout)).getText());
        assertEquals(order.getOrderNumber(), ((TextView) done.findViewById(R.id.submit_pay_success_order_num)).getText());
        assertEquals(order.getPayTime(), ((TextView) done.findViewById(R.id.submit_pay_success_order_paytime)).getText());
        assertEquals(View.VISIBLE, done.findViewById(R.id.save_success).getVisibility());
        done.findViewById(R.id.submit_pay_success_vieworder).performClick();
        Intent next = shadowOf(done).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getId(), ((Order) next.getSerializableExtra("order")).getId());
        // A fresh success page is built because the first one already started the detail screen.
        // The other button is then tested on a clean queue, and it must open SelectSizeActivity
        // with type 0.
        done = Robolectric.buildActivity(PaySuccessActivity.class, start).setup().get();
        done.findViewById(R.id.submit_pay_success_tomianpage).performClick();
        next = shadowOf(done).getNextStartedActivity();
        assertEquals(SelectSizeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
    }
}
