package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.app.Activity;

import com.evrirex.common.permission.XesPermission;

/**
 * 申请摄像头（201）和麦克风（202）权限，申请结束后回调是否都已授权
 */
public class PermissionChecker {

    public interface OnPermissionFinish {
        void onFinish(boolean allOk);
    }

    public static void getStatus(final Activity activity, final OnPermissionFinish finish) {
        getStatus(activity, finish, 201, 202);
    }

    /**
     * 只申请给出的权限（201 摄像头、202 麦克风），结束后回调它们是否都已授权
     */
    public static void getStatus(final Activity activity, final OnPermissionFinish finish, final int... permissions) {
        XesPermission.checkPermission(activity, new LiveActivityPermissionCallback() {
            @Override
            public void onGuarantee(String permission, int position) {
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onFinish() {
                finish.onFinish(XesPermission.checkPermissionHave(activity, permissions));
            }
        }, permissions);
    }
}
