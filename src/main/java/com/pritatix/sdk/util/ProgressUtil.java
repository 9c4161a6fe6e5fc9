/*
 * Keeps up to three static progress dialogs and shows or hides them for an Activity: pd, which the
 * show overloads and showTip share, plus pd_payTip and pd_wechatPay. Every show method first
 * returns when the activity is null, finishing or destroyed. It then creates a dialog only when
 * its slot is empty or the dialog there is no longer showing, so a repeat call while one is
 * visible keeps the old message. Each dismiss method closes its dialog only while the owner
 * activity is alive, and always clears the slot so the next show builds a fresh dialog.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;

/**
 * progressDialog工具类
 */
public class ProgressUtil {
    /**
     * Gravity values meant for the show overload that takes a gravity argument.
     */
    public static int TOP = Gravity.TOP;
    public static int BOTTOM = Gravity.BOTTOM;

    public static void show(Activity context, String title, String message, DialogInterface.OnCancelListener
            cancelListener) {
        if (isDestroyed(context)) {
            return;
        }
        // When a dialog is already visible, the title, message and listener of this call are
        // ignored.
        if (null == pd || !pd.isShowing()) {
            pd = new ProgressDialog(context);
            pd.setOwnerActivity(context);
            pd.setTitle(title);
            pd.setMessage(message);
            pd.setCancelable(true);
            pd.setOnCancelListener(cancelListener);
            pd.show();
        }
    }

    public static void show(Activity context, int gravity, String message, DialogInterface.OnCancelListener
            cancelListener) {
        if (isDestroyed(context)) {
            return;
        }
        if (null == pd || !pd.isShowing()) {
            // The dialog theme is resolved by the style name CustomDialog through ResUtil.
            int resId = ResUtil.getResId(context, "style", "CustomDialog");
            pd = new ProgressDialog(context, resId);
            pd.setOwnerActivity(context);
            pd.setMessage(message);
            pd.setCancelable(true);
            Window window = pd.getWindow();
            // Places the dialog window, for example at the top of the screen when TOP is passed.
            window.setGravity(gravity);
            pd.setOnCancelListener(cancelListener);
            pd.show();
        }
    }

    public static void show(Activity context, String message, DialogInterface.OnCancelListener cancelListener) {
        if (isDestroyed(context)) {
            return;
        }
        if (null == pd || !pd.isShowing()) {
            pd = new ProgressDialog(context);
            pd.setOwnerActivity(context);
            pd.setMessage(message);
            pd.setCancelable(true);
            pd.setOnCancelListener(cancelListener);
            pd.show();
        }
    }
    public static void showTip(Activity context, String message) {
        if (isDestroyed(context)) {
            return;
        }
        if (null == pd || !pd.isShowing()) {
            pd = new ProgressDialog(context);
            pd.setOwnerActivity(context);
            pd.setMessage(message);
            // Neither the back key nor an outside touch closes this tip, so only dismiss() removes
            // it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
    }

    public static void dismiss() {
        if (null != pd) {
            // The owner activity was set at show time; if it is gone, dismiss() is skipped but the
            // reference is still dropped.
            if (pd.isShowing() && !isDestroyed(pd.getOwnerActivity())) {
                pd.dismiss();
            }
            pd = null;
        }
    }
    /**
     * Shared by all show overloads and showTip, so dismiss() closes whichever of them was shown
     * last.
     */
    private static ProgressDialog pd;

    public static void showPayTip(Activity context, String message) {
        if (isDestroyed(context)) {
            return;
        }
        if (null == pd_payTip || !pd_payTip.isShowing()) {
            pd_payTip = new ProgressDialog(context);
            pd_payTip.setOwnerActivity(context);
            pd_payTip.setMessage(message);
            pd_payTip.setCancelable(false);
            pd_payTip.setCanceledOnTouchOutside(false);
            pd_payTip.show();
        }
    }

    public static void dismissPayTip() {
        if (null != pd_payTip) {
            if (pd_payTip.isShowing() && !isDestroyed(pd_payTip.getOwnerActivity())) {
                pd_payTip.dismiss();
            }
            pd_payTip = null;
        }
    }
    private static ProgressDialog pd_payTip;

    public static void showWechatPayTip(Activity context, String message, DialogInterface.OnCancelListener cancelListener) {
        if (isDestroyed(context)) {
            return;
        }
        if (null == pd_wechatPay || !pd_wechatPay.isShowing()) {
            pd_wechatPay = new ProgressDialog(context);
            pd_wechatPay.setOwnerActivity(context);
            pd_wechatPay.setMessage(message);
            // The back key cancels this dialog and fires cancelListener, but a touch outside it
            // does not.
            pd_wechatPay.setCancelable(true);
            pd_wechatPay.setCanceledOnTouchOutside(false);
            pd_wechatPay.show();
            pd_wechatPay.setOnCancelListener(cancelListener);

        }
    }

    public static void dismissWechatPayTip() {
        if (null != pd_wechatPay) {
            if (pd_wechatPay.isShowing() && !isDestroyed(pd_wechatPay.getOwnerActivity())) {
                pd_wechatPay.dismiss();
            }
            pd_wechatPay = null;
        }
    }

    private static ProgressDialog pd_wechatPay;


    /**
     * A null or finishing activity counts as destroyed; from API 17 the real destroyed state is
     * also checked, while older versions rely on the finishing check only.
     */
    public static boolean isDestroyed(Activity context) {
        if (context == null || context.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.isDestroyed();
        }
        return false;
    }


}
