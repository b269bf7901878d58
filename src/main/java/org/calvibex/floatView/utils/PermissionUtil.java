/*
 * Checks the overlay permission and offers two ways to request it: directly on a given activity
 * with request code 199, or through FloatActivity, which then notifies its registered listeners.
 */
package org.calvibex.floatView.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.calvibex.floatView.FloatActivity;

/**
 * 悬浮窗权限
 */
public class PermissionUtil {
    static final int REQUEST_CODE = 199;

    public static boolean hasPermission2(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Before Android M the overlay permission is granted at install, so this reports true.
        return true;
    }

    /**
     * 系统悬浮窗权限设置页
     */
    public static Intent settingIntent(Context context) {
        // The package: Uri opens the page for this app rather than the list of all apps.
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * 从当前Activity打开设置页，结果回到该Activity
     */
    public static void activityRequest(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivityForResult(settingIntent(activity), REQUEST_CODE);
        }
    }

    /**
     * 打开FloatActivity申请权限，结果交给FloatActivity的监听
     */
    public static void req(Context context) {
        Intent intent = new Intent(context, FloatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
