package com.lanvador.wtzjzxj.module.selectsize;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.config.Constants;
import com.lanvador.wtzjzxj.module.photograph.CameraActivity;
import com.lanvador.wtzjzxj.module.preview.PreviewActivity;
import com.lanvador.wtzjzxj.module.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectSizeActivityTest extends AppTestBase {
    private SelectSizeActivity activity;
    private RecyclerView list;

    private void open(Intent start) {
        activity = Robolectric.buildActivity(SelectSizeActivity.class, start).setup().get();
        list = activity.findViewById(R.id.select_size_list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
    }

    private void tap(int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(row).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
    }

    private int highlighted() {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            int res = shadowOf(list.getChildAt(i).findViewById(R.id.select_size_itemlayout).getBackground()).getCreatedFromResId();
            if (res == R.drawable.serach_item_layout_back_onclick) rows++;
        }
        return rows;
    }

    @Test
    public void tapHighlightsOneRowStoresSizeAndOpensCamera() {
        open(new Intent().putExtra("type", 0));
        tap(0);
        shadowOf(activity).getNextStartedActivity();
        tap(1);
        assertEquals(1, highlighted());
        assertEquals(413, Constants.Select_Size_width);
        assertEquals(579, Constants.Select_Size_height);
        assertEquals("二寸", Constants.Select_Size_Name);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("specid", 0));
    }

    @Test
    public void searchBarAndMoreOpenSearchWithTypeAndImageBackCloses() {
        open(new Intent().putExtra("type", 1).putExtra("imagepath", "/x.jpg"));
        for (int id : new int[]{R.id.select_size_searchlayout, R.id.mIvMore}) {
            activity.findViewById(id).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("type", -1));
            assertEquals("/x.jpg", next.getStringExtra("imagepath"));
        }
        activity.findViewById(R.id.select_size_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handedInImageIsSentAndPreviewed() throws Exception {
        File jpeg = File.createTempFile("size", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        open(new Intent().putExtra("type", 1).putExtra("imagepath", jpeg.getPath()));
        tap(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        PreviewPhotoListBean bean = (PreviewPhotoListBean) next.getSerializableExtra("previewphotolist");
        assertEquals(3, bean.getPhotoList().size());
        assertEquals("一寸", bean.getSpec().getName());
    }

    @Test
    public void failedPreviewAndNetworkErrorOnlyToast() throws Exception {
        File text = File.createTempFile("size", ".jpg");
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes());
        open(new Intent().putExtra("type", 1).putExtra("imagepath", text.getPath()));
        tap(0);
        waitFor(() -> "图片无法识别，请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        server.stop();
        tap(1);
        waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
