package com.minetra.recordscreen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.AppUtils;

import java.util.Random;

/**
 * App and device identity helpers.
 */
public class AppUtil {
    private static final String WORD_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        return AppUtils.getAppVersionName(context.getPackageName());
    }

    /**
     * The device IMEI, or "" when there is none or READ_PHONE_STATE is not granted (always "" from
     * Android 10 on).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * A random word of 16 lower-case letters and digits, used as a device id when there is no IMEI.
     */
    public static String randomWord() {
        Random random = new Random();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            word.append(WORD_CHARS.charAt(random.nextInt(WORD_CHARS.length())));
        }
        return word.toString();
    }

    /**
     * A random six-digit number.
     */
    public static int getRandom() {
        return 100000 + new Random().nextInt(900000);
    }
}
