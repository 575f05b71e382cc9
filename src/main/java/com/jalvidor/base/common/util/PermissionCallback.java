/*
 * No-argument callback that PermissionRequester runs after the user confirms its notice.
 */
package com.jalvidor.base.common.util;

/**
 * 权限回调
 */
public interface PermissionCallback {
    void callBackPerFun();
}
