package com.minetra.recordscreen.utils;

import android.app.Activity;

import com.blankj.utilcode.util.ScreenUtils;

public class UIUtils {

    /**
     * The real display height in px, system bars included.
     */
    public static int getRealHeight(Activity activity) {
        return ScreenUtils.getScreenHeight();
    }
}
