/*
 * Converts display metrics to dp by dividing pixels by density, and converts dp back to px through
 * ConvertUtils.
 */
package com.minetra.recordscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Screen sizes in dp.
 */
public class DensitiesUtil {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example 1080 px at density 2.75 gives about 392.7 dp; the float result is not
        // rounded.
        return dm.widthPixels / dm.density;
    }

    public static float getHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }

    public static int dip2px(Context context, float dpValue) {
        return ConvertUtils.dp2px(dpValue);
    }
}
