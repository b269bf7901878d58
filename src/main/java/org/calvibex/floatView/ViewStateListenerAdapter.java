/*
 * Empty implementations of all three ViewStateListener callbacks, so callers override only the
 * ones they need.
 */
package org.calvibex.floatView;

/**
 * 空实现，按需覆写
 */
public class ViewStateListenerAdapter implements ViewStateListener {
    @Override
    public void onPositionUpdate(int x, int y) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
}
