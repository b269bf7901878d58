/*
 * Operations on one float window, which shows and hides by being added to or removed from
 * WindowManager.
 */
package org.calvibex.floatView;

import android.view.View;

/**
 * 悬浮窗操作
 */
public interface IFloatWindow {
    /**
     * 添加到WindowManager（需要悬浮窗权限）
     */
    void show();

    /**
     * 从WindowManager移除，View保留
     */
    void hide();

    boolean isShowing();

    View getView();

    /**
     * 移除后重新添加，使悬浮窗位于后加的悬浮层之上
     */
    void reShow();
}
