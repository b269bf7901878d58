/*
 * Reads the screen size in pixels from the context's display metrics and tells whether the device
 * maker is vivo.
 */
package org.calvibex.floatView.utils;

import android.content.Context;
import android.os.Build;

/**
 * 屏幕尺寸与机型
 */
public class Util {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static class RomUtil {
        public static boolean isVivo() {
            // The case-insensitive comparison matches any capitalization of the manufacturer
            // string.
            return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
        }
    }
}
