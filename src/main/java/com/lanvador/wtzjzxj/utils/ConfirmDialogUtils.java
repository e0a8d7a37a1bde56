/*
 * Builds and shows an AlertDialog whose two buttons forward to a ConfirmCallback; the dialog
 * closes itself after either button is pressed.
 */
package com.lanvador.wtzjzxj.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with confirm and cancel buttons.
 */
public class ConfirmDialogUtils {

    public interface ConfirmCallback {
        void confirm();

        void cancel();
    }

    /**
     * Returns the dialog already shown, so the caller can dismiss it. callback must be non-null.
     * Closing the dialog with the back key calls neither confirm nor cancel, because no cancel
     * listener is set.
     */
    public static AlertDialog showDialog(Context context, String message, final ConfirmCallback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.confirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .show();
    }
}
