/*
 * Wraps ConfirmDialogUtils with the app's fixed prompt texts, one method per situation. Each
 * method shows the dialog at once and passes the caller's callback through unchanged, so confirm
 * and cancel mean whatever the caller decides.
 */
package com.lanvador.wtzjzxj.utils;

import android.content.Context;

/**
 * The app's confirmation dialogs.
 */
public class DialogUtils {

    public static void showLogExitDialog(Context context, ConfirmDialogUtils.ConfirmCallback callback) {
        ConfirmDialogUtils.showDialog(context, "注销后账号信息将被清除，确定注销吗？", callback);
    }

    public static void showLogoutDialog(Context context, ConfirmDialogUtils.ConfirmCallback callback) {
        ConfirmDialogUtils.showDialog(context, "确定退出登录吗？", callback);
    }

    public static void showMessageDialog(Context context, String message, ConfirmDialogUtils.ConfirmCallback callback) {
        // The only variant whose text comes from the caller; the others differ only in their fixed
        // message.
        ConfirmDialogUtils.showDialog(context, message, callback);
    }

    /** after a failed pre-pay request: offers the order detail */
    public static void showConfirm(Context context, ConfirmDialogUtils.ConfirmCallback callback) {
        ConfirmDialogUtils.showDialog(context, "订单支付出现问题，是否查看订单详情？", callback);
    }

    public static void showConfirmReceiptDialog(Context context, ConfirmDialogUtils.ConfirmCallback callback) {
        ConfirmDialogUtils.showDialog(context, "确认已经收到货了吗？", callback);
    }
}
