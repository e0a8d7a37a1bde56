/*
 * Static helpers that share no state: they read the channel meta-data from the manifest, turn a
 * file into Base64 text, save an order's photos through ImageSaver, report a payment to Umeng
 * analytics and read the status bar height.
 */
package com.lanvador.wtzjzxj.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoBean;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Channel, image and order helpers.
 */
public class ChannelUtils {

    /** the UMENG_CHANNEL meta-data of the manifest, null when absent */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all, and getString
            // gives null when the key is missing.
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** the file's bytes as Base64 text, null when it cannot be read */
    public static String encodeImage(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the text on one line, without the line breaks that Base64.DEFAULT
            // inserts every 76 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** saves every photo of the order (one per colour of a colour package) into the pictures directory */
    public static void downloadPhoto(Context context, Order order) {
        ImageSaver saver = ImageSaver.getInstance(context);
        for (PreviewPhotoBean photo : order.getPreviewPhotoBeanList()) {
            // Each save runs on its own in the background, so the photos are stored in no fixed
            // order and each one shows its own toast.
            saver.save(photo.getPhotoUrl());
        }
    }

    /** reports a paid order, with its amount, to analytics */
    public static void reportOrder(Context context, Order order) {
        MobclickAgent.onEvent(context, "order_paid", String.valueOf(order.getAmount()));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension; an id of 0 means it was not found,
        // and the height is then reported as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
