/*
 * Entry points for checking the overlay permission and opening its system settings page, both
 * delegating to PermissionUtil.
 */
package org.calvibex.floatView.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.calvibex.floatView.utils.PermissionUtil;

/**
 * 悬浮窗权限检查与设置页跳转
 */
public class PermissionUtils {

    public static boolean checkPermission(Context context) {
        return PermissionUtil.hasPermission2(context);
    }

    public static void toPermissionSetting(Context context) {
        // Below Android M there is no such page, and the permission counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = PermissionUtil.settingIntent(context);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
