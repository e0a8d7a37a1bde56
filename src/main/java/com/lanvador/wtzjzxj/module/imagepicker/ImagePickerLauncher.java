/*
 * Opens the Matisse image picker with one shared configuration, from either an Activity or a
 * support Fragment, and delivers the selection through onActivityResult with REQUEST_CODE. The
 * overloads differ only in the launch source and whether the camera entry is shown;
 * launchPickerWithDefaults always enables it. Every launch limits the choice to image MIME types,
 * adds a GifSizeFilter and locks the picker to portrait.
 */
package com.lanvador.wtzjzxj.module.imagepicker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.lanvador.wtzjzxj.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

/**
 * Android 图片选择器
 */

public class ImagePickerLauncher {

    /**
     * Callers compare the result's request code with this value to recognize the picker's reply.
     */
    public static final int REQUEST_CODE = 23;

    public static void launchPicker(Activity activity,
                                    int maxSelectable,
                                    boolean enableCapture) {
        // The authority given to CaptureStrategy must match a FileProvider declared in the
        // manifest so that captured photos get a content URI. countable(true) numbers each pick in
        // order, up to maxSelectable.
        Matisse
                .from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(enableCapture)
                .captureStrategy(new CaptureStrategy(true, "com.lanvador.wtzjzxj.fileProvider"))
                .maxSelectable(maxSelectable)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }

    public static void launchPicker(Fragment fragment,
                                    int maxSelectable,
                                    boolean enableCapture) {
        // Mirrors the Activity overload, but the result returns to this fragment's
        // onActivityResult rather than to its host's.
        Matisse
                .from(fragment)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(enableCapture)
                .captureStrategy(new CaptureStrategy(true, "com.lanvador.wtzjzxj.fileProvider"))
                .maxSelectable(maxSelectable)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }

    /**
     * Same as launchPicker(activity, maxSelectable, true).
     */
    public static void launchPickerWithDefaults(Activity activity, int maxSelectable) {
        Matisse
                .from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.lanvador.wtzjzxj.fileProvider"))
                .maxSelectable(maxSelectable)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }
}
