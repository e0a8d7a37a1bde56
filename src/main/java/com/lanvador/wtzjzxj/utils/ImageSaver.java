/*
 * Copies an image from a URL or a local path into the app's external pictures directory on an
 * RxJava io thread, then shows a toast with the result on the main thread. The singleton keeps
 * only the context, which every getInstance call replaces with the application context, so no
 * activity is held.
 */
package com.lanvador.wtzjzxj.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Saves an image (an http(s) URL or a local file path) into the app's pictures directory in the
 * background, then tells the user.
 */
public class ImageSaver {

    private static ImageSaver instance;
    private Context context;

    public static synchronized ImageSaver getInstance(Context context) {
        if (instance == null) {
            instance = new ImageSaver();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void save(final String url) {
        // The directory is resolved on the calling thread; the copy itself runs later on
        // Schedulers.io().
        final File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                String name = Uri.parse(url).getLastPathSegment();
                // The millisecond prefix keeps two images with the same name from overwriting each
                // other: a path ending in a.jpg is saved as the current millis, an underscore and
                // a.jpg. With no last path segment, the name is image.jpg.
                File file = new File(dir, System.currentTimeMillis() + "_" + (name == null ? "image.jpg" : name));
                dir.mkdirs();
                // Any string starting with http, https included, is fetched over the network, and
                // anything else is opened as a file. An exception here reaches the error action
                // and shows the failure toast.
                try (InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                return file;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        ToastUtils.showToast("图片已保存到" + file.getParent());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast("图片保存失败");
                    }
                });
    }
}
