/*
 * Callbacks for app foreground, background, show and hide events.
 */
package org.calvibex.floatView.api;

public interface LifecycleListener {
    void onAppforeground();

    void onAppBackground();

    void onShow();

    void onHide();
}
