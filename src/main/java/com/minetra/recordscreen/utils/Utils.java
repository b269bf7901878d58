package com.minetra.recordscreen.utils;

import android.os.SystemClock;

public class Utils {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * True when at least MIN_CLICK_DELAY_TIME ms passed since the last accepted click, which this
     * call then records; false for a click that comes too fast.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
