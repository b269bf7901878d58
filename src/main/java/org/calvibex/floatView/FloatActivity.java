/*
 * A transparent activity that asks for the overlay permission. If the permission is already there
 * it reports at once; otherwise it opens the system settings page and reports after the user comes
 * back. Waiting float windows register through addPermissionListener, and each one gets onSuccess
 * or onFail.
 */
package org.calvibex.floatView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.calvibex.floatView.api.PermissionListener;
import org.calvibex.floatView.utils.LogUtil;
import org.calvibex.floatView.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明页面：申请悬浮窗权限，把结果交给监听后关闭
 */
public class FloatActivity extends Activity {
    private static final int REQUEST_CODE = 756;
    /**
     * 等待权限的监听，授权成功后移除
     */
    private static final List<PermissionListener> mPermissionListenerList = new ArrayList<>();

    static void addPermissionListener(PermissionListener listener) {
        // A listener is added only once, so repeated show calls from one waiting window do not
        // queue duplicate callbacks.
        if (!mPermissionListenerList.contains(listener)) {
            mPermissionListenerList.add(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtil.hasPermission2(this)) {
            onResult(true);
            return;
        }
        startActivityForResult(PermissionUtil.settingIntent(this), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            onResult(PermissionUtil.hasPermission2(this));
        }
    }

    private void onResult(boolean granted) {
        LogUtil.d("overlay permission: " + granted);
        // Iterating over a copy lets listeners register during the callbacks without a
        // ConcurrentModificationException.
        for (PermissionListener listener : new ArrayList<>(mPermissionListenerList)) {
            if (granted) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
        // After a refusal the listeners stay, so a later grant through this activity still shows
        // their windows.
        if (granted) {
            mPermissionListenerList.clear();
        }
        finish();
    }
}
