/*
 * Shows short or long toasts through the application context, and moves to the main looper when
 * called from another thread.
 */
package com.lanvador.wtzjzxj.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanvador.wtzjzxj.activity.MyApplication;

/**
 * Toasts with the application context; may be called from any thread.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        showToast(msg, false);
    }

    public static void showToast(final String msg, final boolean longDuration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getContext(), msg,
                    longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Calls showToast again on the main thread, where the looper check now passes
                    // and the toast is shown.
                    showToast(msg, longDuration);
                }
            });
        }
    }
}
