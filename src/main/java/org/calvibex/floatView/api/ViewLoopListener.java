package org.calvibex.floatView.api;

/**
 * 添加View操作
 */
public interface ViewLoopListener {
    /**
     * 回调添加操作
     */
    void onLoop();
}
