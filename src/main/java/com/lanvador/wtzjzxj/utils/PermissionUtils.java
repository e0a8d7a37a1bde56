/*
 * Checks and requests runtime permissions. When the user must grant them in the system settings,
 * static fields carry the rationale callback across startActivityForResult. requestPermissions
 * records its permissions in lastPermissions, and showRationale records the callback and request
 * code when the user picks settings. handleSettingsResult, called from the activity's
 * onActivityResult, matches the code and checks lastPermissions again. The state is process-wide,
 * so only the latest request and the latest rationale are remembered.
 */
package com.lanvador.wtzjzxj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions. The callers do not forward onRequestPermissionsResult, so a permission
 * missing at request time is reported as denied; the rationale dialog then leads to the app's
 * settings, and handleSettingsResult tells whether it was granted there.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public interface RationaleCallback {
        void onGranted();

        void onCancel();
    }

    /**
     * Holds the permissions of the most recent requestPermissions call; handleSettingsResult
     * checks these, not a list tied to the rationale.
     */
    private static String[] lastPermissions = new String[0];
    private static RationaleCallback pendingRationale;
    /**
     * Stays -1 until the settings button of showRationale is pressed, so a result that arrives
     * before that matches nothing.
     */
    private static int pendingRequestCode = -1;

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          PermissionCallback callback) {
        lastPermissions = permissions;
        // An empty array counts as granted and calls onGranted.
        if (isGranted(activity, permissions)) {
            callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            callback.onDenied();
        }
    }

    /** explains why the permission is needed; confirm opens the app's settings for result */
    public static void showRationale(final Activity activity, String msg, final RationaleCallback callback,
                                     final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pendingRationale = callback;
                        pendingRequestCode = requestCode;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // The request code comes back to the activity's onActivityResult, which
                        // must pass it on to handleSettingsResult.
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /** on the return from the settings opened by showRationale: granted now or not */
    public static void handleSettingsResult(int requestCode, Activity activity) {
        if (pendingRationale == null || requestCode != pendingRequestCode) {
            return;
        }
        RationaleCallback callback = pendingRationale;
        // Cleared before the callback runs, so a second result with the same code does nothing.
        pendingRationale = null;
        if (isGranted(activity, lastPermissions)) {
            callback.onGranted();
        } else {
            callback.onCancel();
        }
    }

    private static boolean isGranted(Activity activity, String[] permissions) {
        // Fails on the first permission not granted, so every one of them must be held.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
