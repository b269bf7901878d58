/*
 * Callbacks for a float window's drag position and for its show and hide.
 */
package org.calvibex.floatView;

/**
 * 悬浮窗状态监听
 */
public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();
}
