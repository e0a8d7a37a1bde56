/*
 * Drives FeedBackActivity, the chat-style feedback screen, against the server from AppTestBase.
 * open seeds the server with messages m1 to mN, launches the activity and returns the adapter's
 * own list, so assertions see every later change the activity makes. drag feeds a scripted touch
 * gesture to a view. Tests point ApiClient at a refused loopback port to force failures, then back
 * at the server to recover.
 */
package com.lanvador.wtzjzxj.module.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.message.FeedBackBean;
import com.lanvador.wtzjzxj.bean.message.FeedBackListBean;
import com.lanvador.wtzjzxj.dialog.PicShowDialog;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.view.view.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends AppTestBase {
    private FeedBackActivity activity;
    private RecyclerView list;

    private List<FeedBackBean> open(int posted) {
        for (int i = 1; i <= posted; i++) {
            // Each post blocks, so the messages reach the server in order from m1 to mN before the
            // screen loads.
            ApiClient.getInstance().post("{\"content\":\"m" + i + "\"}").toBlocking().first();
        }
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        list = activity.findViewById(R.id.swipe_target);
        final List<FeedBackBean> items = ((ListAdapter) list.getAdapter()).getList();
        // Either list content or the no-data view ends the wait, because a failed load shows
        // ll_notada instead.
        waitFor(() -> items.size() > 0 || activity.findViewById(R.id.ll_notada).isShown());
        return items;
    }

    private void drag(View v, float x, float fromY, float toY) {
        // Scrolls to the top first, so the gesture lands while the list is at its start.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Down, move and up events are 50 ms apart in event time, at a fixed x.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        // Idling afterwards lets the gesture's posted work run before the caller checks its
        // effects.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pullLoadsOlderPagesAfterFailedPullUntilNoneLeft() {
        final List<FeedBackBean> items = open(60);
        // With 60 messages posted, the first load holds 52 items, with the common_question entry
        // last at index 51.
        assertEquals(52, items.size());
        assertEquals("common_question", items.get(51).getFeedbackType());
        ViewGroup swipe = activity.findViewById(R.id.swipeToLoadLayout);
        // Nothing listens on port 1, so the pull fails and must only show a toast.
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        drag(swipe, 100, 20, 300);
        waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        ApiClient.setBaseUrl(server.baseUrl());
        drag(swipe, 100, 20, 300);
        // After the retry, older messages sit in front: 64 items, starting with m1, the oldest
        // posted message.
        waitFor(() -> items.size() == 64);
        assertEquals("m1", items.get(0).getContent());
        drag(swipe, 100, 20, 300);
        // With nothing older left, a further pull leaves the header child hidden.
        assertFalse(swipe.getChildAt(1).isShown());
    }

    @Test
    public void questionTapAppendsAnswerOnceThenScrollsToIt() {
        List<FeedBackBean> items = open(60);
        shadowOf(getMainLooper()).idle();
        // The third child of the common-question card is a question row; tapping it appends one
        // answer item.
        ViewGroup card = list.findViewHolderForAdapterPosition(51).itemView.findViewById(R.id.tv_content);
        card.getChildAt(2).performClick();
        assertEquals(53, items.size());
        assertEquals(items.get(1).getList().get(0).getAnswer(), items.get(52).getContent());
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        card = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
        // Tapping the question again from the card at position 1 adds nothing. It only scrolls, so
        // the earlier answer at 52 becomes the last visible row.
        card.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(53, items.size());
        assertEquals(52, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void sendTextAddsConfirmedMessageAndOneAutoReply() {
        final List<FeedBackBean> items = open(0);
        android.widget.EditText input = activity.findViewById(R.id.et_feedback);
        View send = activity.findViewById(R.id.iv_send);
        send.performClick();
        // 301 characters is one over the limit, so only a toast results.
        input.setText(new String(new char[301]).replace('\0', 'x'));
        send.performClick();
        assertEquals("反馈不能多于300字", ShadowToast.getTextOfLatestToast());
        input.setText("hello");
        send.performClick();
        // Three items means the two entries of an empty history plus the confirmed "hello".
        waitFor(() -> items.size() == 3);
        assertEquals("hello", items.get(2).getContent());
        input.setText(new String(new char[300]).replace('\0', 'x'));
        send.performClick();
        waitFor(() -> items.size() == 4);
        // Advances two seconds of looper time so the delayed automatic reply is posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, items.size());
        // the whole of a wrapped message shows, within the row's left padding
        View bubble = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_content);
        assertTrue(bubble.getLeft() >= ((View) bubble.getParent()).getPaddingLeft());
        assertEquals("response", items.get(4).getFeedbackType());
        // A further five seconds adds no second reply, even though two messages were sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(5, items.size());
        // The server's first page must hold four entries after both sends.
        assertEquals(4, ApiClient.getInstance().getFeedBackList(50, 1).toBlocking().first().getData().getData().size());
    }

    @Test
    public void failedLoadShowsErrorViewWhoseTapReloads() {
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        final List<FeedBackBean> items = open(0);
        final View error = activity.findViewById(R.id.ll_notada);
        assertTrue(error.isShown());
        ApiClient.setBaseUrl(server.baseUrl());
        error.performClick();
        // Two items is the content of an empty history, and the error view must hide once it is
        // loaded.
        waitFor(() -> items.size() == 2 && !error.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageIsUploadedSentShownAndSavedFromPager() throws Exception {
        final List<FeedBackBean> items = open(0);
        // Camera permission is granted up front, and the image button is expected to start the
        // GET_CONTENT picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_image).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File jpeg = new File(activity.getCacheDir(), "pick.jpg");
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri picked = FileProvider.getUriForFile(activity, "com.lanvador.wtzjzxj.fileProvider", jpeg);
        // The picked file is delivered as a FileProvider content URI, using the app's provider
        // authority, as the picker's result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> items.size() == 3);
        // The new item shows a local file of the same length as the picked JPEG.
        assertEquals(jpeg.length(), new File(items.get(2).getImages()).length());
        // The server stored the upload under upload/1.jpg.
        assertTrue(ApiClient.getInstance().getFeedBackList(50, 1).toBlocking().first().getData().getData().get(2).getImages().endsWith("upload/1.jpg"));
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.flash_image).performClick();
        PicShowDialog dialog = (PicShowDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(getMainLooper()).idle();
        View page = ((ViewGroup) dialog.findViewById(R.id.vp)).getChildAt(0);
        // Waits for Fresco to decode the page's image under NATIVE graphics before the long press.
        waitFor(() -> ((SimpleDraweeView) page.findViewById(R.id.photo_view)).getHierarchy().hasImage());
        // A long press on the page shows the save bar.
        page.performLongClick();
        assertTrue(dialog.findViewById(R.id.ll_all).isShown());
        dialog.findViewById(R.id.tv_save).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageFromIntentIsSentOnceFailuresAreToldAndLeavingStillSends() throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "intent.jpg");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent().putExtra("imageurl", jpeg.getPath())).setup();
        final List<FeedBackBean> items = ((ListAdapter) ((RecyclerView) c.get().findViewById(R.id.swipe_target)).getAdapter()).getList();
        // Three items means the empty-history pair plus the image sent from the imageurl extra on
        // first resume.
        waitFor(() -> items.size() == 3);
        c.pause().resume();
        long until = System.currentTimeMillis() + 1000;
        // One second of wall time passes after another pause and resume, and still no second copy
        // is sent.
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(3, items.size());
        File text = new File(jpeg.getParent(), "text.jpg");
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes());
        c.newIntent(new Intent().putExtra("imageurl", text.getPath())).pause().resume();
        // A file that is not an image fails at once, so the toast is checked without waiting.
        assertEquals("消息发送失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Clears the toast, so the next wait cannot match the one just shown.
        ShadowToast.reset();
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        c.newIntent(new Intent().putExtra("imageurl", jpeg.getPath())).pause().resume();
        // With the server unreachable, the same toast comes only after the request fails, so it is
        // polled.
        waitFor(() -> "消息发送失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        ApiClient.setBaseUrl(server.baseUrl());
        // The activity is torn down right after resuming with a new image, yet the upload still
        // reaches the server, as the four entries show.
        c.newIntent(new Intent().putExtra("imageurl", jpeg.getPath())).pause().resume().pause().stop().destroy();
        waitFor(() -> ApiClient.getInstance().getFeedBackList(50, 1).toBlocking().first().getData().getData().size() == 4);
    }

    @Test
    public void emptyPageThenMessageDoesNotCrash() {
        final List<FeedBackBean> items = open(0);
        // Replaces the shown list with an empty first page. The sent message then becomes the only
        // item, and the reply lands at index 1.
        activity.showFeedBackList(new Gson().fromJson("{\"data\":[],\"pageNo\":1}", FeedBackListBean.class), "");
        ((android.widget.EditText) activity.findViewById(R.id.et_feedback)).setText("hi");
        activity.findViewById(R.id.iv_send).performClick();
        waitFor(() -> items.size() == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("response", items.get(1).getFeedbackType());
    }

    @Test
    public void tapAfterDragKeepsScreenAndSwipeDownClosesIt() {
        open(0);
        View content = activity.findViewById(R.id.rl_content);
        int h = content.getHeight();
        // A short 20-pixel drag near the bottom edge, followed by a tap, must leave the screen
        // open.
        drag(content, 2, h - 30, h - 10);
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, h - 50, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, h - 50, 0));
        assertFalse(activity.isFinishing());
        // A drag from 2 pixels above the bottom to 100 pixels past it closes the screen.
        drag(content, 2, h - 2, h + 100);
        assertTrue(activity.isFinishing());
    }
}
