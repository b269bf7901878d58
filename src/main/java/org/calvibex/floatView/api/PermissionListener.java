package org.calvibex.floatView.api;

/**
 * 返回权限
 */
public interface PermissionListener {
    /**
     * 权限申请通过
     */
    void onSuccess();

    /**
     * 权限申请失败
     */
    void onFail();
}
