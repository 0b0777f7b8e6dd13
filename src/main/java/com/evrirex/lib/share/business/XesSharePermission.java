package com.evrirex.lib.share.business;

/**
 * 分享需要的权限检查，由App用自己的权限框架实现
 */
public interface XesSharePermission {

    /**
     * @return 已有权限
     */
    boolean checkAndRequestPermission(int requestCode, PermissionCallback callback);

    interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onFinished();
    }
}
