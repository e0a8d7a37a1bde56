package com.lanvador.wtzjzxj.module.photograph;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.module.preview.PreviewActivity;
import com.lanvador.wtzjzxj.module.sound.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        // FileProvider caches the roots of the first test's data dirs
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private Intent shoot(Intent start) throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.takepictrue));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("护照", ((PreviewPhotoListBean) preview.getSerializableExtra("previewphotolist")).getSpec().getName());
        return preview;
    }

    @Test
    public void photoIsSentAndPreviewedRetakeKeepsLastSize() throws Exception {
        Intent preview = shoot(new Intent().putExtra("specid", 4));
        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.mTvRe).performClick();
        shoot(shadowOf(previewActivity).getNextStartedActivity());
    }

    @Test
    public void cancelledPhotoClosesCamera() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
