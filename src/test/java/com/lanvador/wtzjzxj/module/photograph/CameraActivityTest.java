/*
 * Tests CameraActivity's capture flow. setUp grants camera permission to every test, and single
 * tests revoke it where needed. shoot answers the ACTION_IMAGE_CAPTURE intent by writing a JPEG
 * where the activity asked for it and returning RESULT_OK. It then checks that the shutter sound
 * played and that PreviewActivity opens with the expected spec name. The other tests cover
 * retaking after a hand-in photo, the denied-permission path through app settings, and cancelling
 * the capture.
 */
package com.lanvador.wtzjzxj.module.photograph;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.module.preview.PreviewActivity;
import com.lanvador.wtzjzxj.module.selectsize.SelectSizeActivity;
import com.lanvador.wtzjzxj.module.sound.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The extras of start choose the spec; the method returns the preview intent so callers can go
     * on from it.
     */
    private Intent shoot(Intent start, String size) throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The activity later reads the photo from its external Pictures directory under the Uri's
        // last path segment. The file must therefore exist there before the result is delivered.
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // A null data intent is enough, because the photo is found through the output Uri, not the
        // result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The SoundPool is a private static field of SoundPlayer, read by reflection to check that
        // R.raw.takepictrue was played.
        SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.takepictrue));
        // The photo is processed asynchronously, so the test waits until an activity has been
        // started before popping it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(size, ((PreviewPhotoListBean) preview.getSerializableExtra("previewphotolist")).getSpec().getName());
        return preview;
    }

    @Test
    public void photoIsSentAndPreviewedRetakeAfterHandInKeepsHandedInSize() throws Exception {
        // Spec id 4 must lead to a preview for "护照".
        shoot(new Intent().putExtra("specid", 4), "护照");
        File jpeg = File.createTempFile("hand", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // A SelectSizeActivity with type 1 and an image path plays a hand-in photo. Choosing its
        // first size, then retaking from that preview, must shoot for "一寸", not for the passport
        // size used before.
        SelectSizeActivity select = Robolectric.buildActivity(SelectSizeActivity.class,
                new Intent().putExtra("type", 1).putExtra("imagepath", jpeg.getPath())).setup().get();
        RecyclerView sizes = select.findViewById(R.id.select_size_list);
        // The size list loads from the server; the test waits for its five entries before laying
        // it out so child 0 exists.
        waitFor(() -> sizes.getAdapter().getItemCount() == 5);
        sizes.measure(0, 0);
        sizes.layout(0, 0, 1000, 3000);
        sizes.getChildAt(0).performClick();
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        previewActivity.findViewById(R.id.mTvRe).performClick();
        shoot(shadowOf(previewActivity).getNextStartedActivity(), "一寸");
    }

    @Test
    public void deniedPermissionTakesNoPhotoUntilGrantedInSettings() {
        // Denying the permission must start something other than a capture. It also shows a dialog
        // whose positive button opens this app's details settings.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Coming back from settings after the permission was granted, even with RESULT_CANCELED,
        // must retry the capture.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelledPhotoClosesCamera() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The capture intent started on setup is answered with RESULT_CANCELED, which must finish
        // the camera screen.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
