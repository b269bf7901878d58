package com.minetra.recordscreen.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.minetra.recordscreen.app.MyApplication;

import java.util.List;

public class DensityUtils {

    /**
     * True when the process named packageName runs in the foreground (an activity of it is
     * visible to the user).
     */
    public static boolean isTopActivity(String packageName) {
        ActivityManager am = (ActivityManager) MyApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
