/*
 * Shows toasts through one cached static Toast, so a new message replaces the visible one instead
 * of queuing behind it. isShow is a global switch: while it is false, every show method returns
 * without doing anything. cancelToast hides the cached toast and drops it, so the next call
 * creates a fresh one.
 */
package com.minetra.recordscreen.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Built from the application context, so the cached toast holds that context and not the
     * caller's.
     */
    private static Toast sToast;
    public static boolean isShow = true;

    //防止Toast重复出现
    public static void showToast(Context context, String str) {
        if (!isShow) {
            return;
        }
        if (sToast == null) {
            // Only the first call, or the first after cancelToast, creates the toast; later calls
            // reset its text and duration.
            sToast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(str);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }
    //获取string文件中的内容，比如int resId=R.string.myapp
    public static void showToast(Context context, int resId) {
        if (!isShow) {
            return;
        }
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(resId);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }

    public static void showToastLong(Context context, String str) {
        if (!isShow) {
            return;
        }
        // A cached toast is reused with its duration set to long.
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_LONG);
        } else {
            sToast.setText(str);
            sToast.setDuration(Toast.LENGTH_LONG);
        }
        sToast.show();
    }

    public static void showToastLong(Context context, int resId) {
        if (!isShow) {
            return;
        }
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
        } else {
            sToast.setText(resId);
            sToast.setDuration(Toast.LENGTH_LONG);
        }
        sToast.show();
    }

    /**
     * 去除toast
     */
    public static void cancelToast() {
        // Clearing the field makes the next show call build a new Toast.
        if (null != sToast) {
            sToast.cancel();
            sToast = null;
        }
    }
}
