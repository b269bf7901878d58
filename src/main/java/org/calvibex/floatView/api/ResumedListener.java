package org.calvibex.floatView.api;

/**
 * Single abstract method, so a lambda can implement it.
 */
public interface ResumedListener {
    /**
     * 当前Activity OnResume() 的监听器
     */
    void onResumed();
}
