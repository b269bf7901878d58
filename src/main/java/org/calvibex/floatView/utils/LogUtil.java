/*
 * Static wrappers that write error and debug messages under one shared log tag.
 */
package org.calvibex.floatView.utils;

import android.util.Log;

/**
 * Log调试
 */
public class LogUtil {
    private static final String TAG = "FloatView";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
