/*
 * Tests PreviewActivity with preview photos that the stub server makes from a generated 8 by 8
 * JPEG. open sets the chosen size in Constants, fetches previews for a spec, builds the activity
 * and keeps its colour list, its preview list and the preview adapter. row lays a list out before
 * taking a child, and pay clicks the pay button and returns the Order handed to PayActivity. The
 * @Before opens spec 1 as "一寸" at 295 by 413. A test may call open again for another spec, which
 * replaces every field.
 */
package com.lanvador.wtzjzxj.module.preview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoBean;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.config.Constants;
import com.lanvador.wtzjzxj.dialog.LoginDialog;
import com.lanvador.wtzjzxj.module.pay.PayActivity;
import com.lanvador.wtzjzxj.module.photograph.CameraActivity;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.utils.ChannelUtils;
import com.lanvador.wtzjzxj.utils.DensityUtils;
import com.lanvador.wtzjzxj.utils.OrderStatusStore;
import com.lanvador.wtzjzxj.view.view.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewActivityTest extends AppTestBase {
    private PreviewPhotoListBean photos;
    private PreviewActivity activity;
    private RecyclerView colours, preview;
    /**
     * This adapter's list holds the photos currently shown. Colour clicks and select-all change
     * it, and paying orders what it holds.
     */
    private ListAdapter previewed;

    @Before
    public void open() throws Exception {
        open("1", "一寸", 295, 413);
    }

    /**
     * The Constants fields are static and the activity reads the size name and pixel size from
     * them. Each open must set them, or values from an earlier test would remain.
     */
    private void open(String specId, String name, int width, int height) throws Exception {
        Constants.Select_Size_Name = name;
        Constants.Select_Size_width = width;
        Constants.Select_Size_height = height;
        File jpeg = File.createTempFile("face", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        String body = "{\"file\":\"" + ChannelUtils.encodeImage(jpeg.getPath()) + "\",\"specId\":\"" + specId + "\"}";
        photos = ApiClient.getInstance().getPreviewPhotos(body).toBlocking().first().getData();
        activity = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("previewphotolist", photos)).setup().get();
        colours = activity.findViewById(R.id.editphoto_color);
        preview = activity.findViewById(R.id.mRecyclePhoto);
        previewed = (ListAdapter) preview.getAdapter();
    }

    /**
     * Measures and lays the list out first, because before that it has no child to return for
     * index i.
     */
    private View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(i);
    }

    /**
     * Order creation is asynchronous, so pay waits for the started intent, checks that it targets
     * PayActivity and returns its order.
     */
    private Order pay() {
        activity.findViewById(R.id.preview_pay).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        return (Order) next.getSerializableExtra("order");
    }

    @Test
    public void choosesColourSelectsAllPaysRetakesAndGoesBack() {
        List<PreviewPhotoBean> list = photos.getPhotoList();
        assertEquals("一寸", ((TextView) activity.findViewById(R.id.mTvName)).getText().toString());
        // The size line is built from the width and height set in open: 295 and 413 give "(295 x
        // 413 px )".
        assertEquals("(295 x 413 px )", ((TextView) activity.findViewById(R.id.mTv)).getText().toString());
        // Each of the first three colour rows is painted with its photo's colour tone, and only
        // the first row shows the selection mark.
        for (int i = 0; i < 3; i++) {
            View r = row(colours, i);
            GradientDrawable bg = (GradientDrawable) r.findViewById(R.id.template_editphoto_color).getBackground();
            assertEquals(Color.parseColor(list.get(i).getColorTone()), bg.getColor().getDefaultColor());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, r.findViewById(R.id.mRlSelect).getVisibility());
        }
        assertNotEquals(list.get(0).getColorTone(), list.get(1).getColorTone());
        assertEquals(list.get(0), previewed.getList().get(0));
        // For spec 1, a preview row is 225 dp wide. Spec 3 uses 172.5 dp, as the next test checks.
        assertEquals(DensityUtils.dip2px(activity, 225),
                row(preview, 0).findViewById(R.id.mLlContainer).getLayoutParams().width);

        // Choosing colour 1 moves the mark and replaces the shown list with that photo only.
        // Paying then orders just that photo and leaves a new status in OrderStatusStore.
        row(colours, 1).performClick();
        assertEquals(View.GONE, row(colours, 0).findViewById(R.id.mRlSelect).getVisibility());
        assertEquals(View.VISIBLE, row(colours, 1).findViewById(R.id.mRlSelect).getVisibility());
        assertEquals(1, previewed.getList().size());
        assertEquals(list.get(1), previewed.getList().get(0));
        Order order = pay();
        assertEquals(list.get(1).getPhotoNumber(), order.getPreviewPhotoBeanList().get(0).getPhotoNumber());
        assertEquals(1, order.getPreviewPhotoBeanList().size());
        assertTrue(OrderStatusStore.getInstance().hasNewStatus());

        View selectAll = activity.findViewById(R.id.mTvSelectAll);
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        // Select-all toggles the shown list between all three colours and the single chosen one;
        // paying while all are shown orders three photos.
        selectAll.performClick();
        assertEquals(3, previewed.getList().size());
        assertEquals(3, pay().getPreviewPhotoBeanList().size());
        selectAll.performClick();
        assertEquals(1, previewed.getList().size());

        activity.findViewById(R.id.mTvRe).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.preview_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizeWithoutColourPackageHasNoSelectAllAndSmallerPreview() throws Exception {
        open("3", "小一寸", 260, 378);
        assertEquals(View.GONE, activity.findViewById(R.id.mTvSelectAll).getVisibility());
        assertEquals(DensityUtils.dip2px(activity, 172.5f),
                row(preview, 0).findViewById(R.id.mLlContainer).getLayoutParams().width);
    }

    @Test
    public void secondPayForSamePhotoReusesOrder() {
        Order first = pay();
        // The intent is read at once, without waiting. Paying again for an unchanged selection
        // must hand on an order with the same id.
        activity.findViewById(R.id.preview_pay).performClick();
        Order again = (Order) shadowOf(activity).getNextStartedActivity().getSerializableExtra("order");
        assertEquals(first.getId(), again.getId());
        activity.findViewById(R.id.mTvSelectAll).performClick();
        Order all = pay();
        assertEquals(3, all.getPreviewPhotoBeanList().size());
        // Going back to one photo but with another colour is a new selection, so it must get a new
        // order id.
        activity.findViewById(R.id.mTvSelectAll).performClick();
        row(colours, 1).performClick();
        assertNotEquals(all.getId(), pay().getId());
    }

    @Test
    public void failedOrderToastsServerMessageOrNetworkError() throws Exception {
        // A fresh stub server on a free port, with ApiClient pointed at it, does not know the
        // uploaded photo. The order request therefore fails with the server's message naming the
        // photo number.
        server.stop();
        server = ApiStubServer.start(0);
        ApiClient.setBaseUrl(server.baseUrl());
        activity.findViewById(R.id.preview_pay).performClick();
        final String expected = "照片不存在：" + photos.getPhotoList().get(0).getPhotoNumber();
        waitFor(new Condition() {
            public boolean met() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // With the server stopped, the request fails at the network level and shows "网络不给力". The
        // loading dialog must be closed and no PayActivity started.
        server.stop();
        activity.findViewById(R.id.preview_pay).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return "网络不给力".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vivoChannelLogsInBeforeOrder() {
        // Sets the app's UMENG_CHANNEL meta-data to "channelvivo", which makes
        // LoginDialog.isVivoChannel() true for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "channelvivo");
        assertTrue(LoginDialog.isVivoChannel());
        // On this channel, paying first shows a LoginDialog, and no PayActivity starts even after
        // the looper is idled.
        activity.findViewById(R.id.preview_pay).performClick();
        final Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        final String mobile = "13800138000";
        ((EditText) login.findViewById(R.id.mEtPhone)).setText(mobile);
        login.findViewById(R.id.mTvGetCode).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return server.lastCode(mobile) != null;
            }
        });
        ((EditText) login.findViewById(R.id.mEtCode)).setText(server.lastCode(mobile));
        login.findViewById(R.id.mFlCheckBox).performClick();
        // After a login with the server's code and the agreement ticked, paying goes ahead and
        // orders the first photo.
        login.findViewById(R.id.mTvLogin).performClick();
        assertEquals(photos.getPhotoList().get(0).getPhotoNumber(),
                pay().getPreviewPhotoBeanList().get(0).getPhotoNumber());
    }
}
