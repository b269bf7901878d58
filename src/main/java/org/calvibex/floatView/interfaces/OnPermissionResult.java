/*
 * Reports a permission check result through a boxed Boolean flag.
 */
package org.calvibex.floatView.interfaces;

/**
 * 浮窗权限返回监听
 */
public interface OnPermissionResult {

    void permissionResult(Boolean isOpen);
}
