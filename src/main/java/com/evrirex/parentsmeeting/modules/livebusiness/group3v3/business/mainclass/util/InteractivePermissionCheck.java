/*
 * Wraps the XesPermission request flow: getStatus picks the codes and starts the request, and when
 * the flow finishes it rechecks all the codes instead of tracking each grant or denial.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util;

import android.app.Activity;

import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.permission.config.PermissionConfig;

/**
 * 小组互动前检查摄像头和麦克风（或给定的）权限：未授权时先申请，申请结束后回调是否都有
 */
public class InteractivePermissionCheck {

    public interface OnPermissionFinish {
        void onFinish(boolean havePermission);
    }

    /**
     * codes: the permissions to ask for (PermissionConfig codes); none means camera and microphone
     */
    public static void getStatus(final Activity activity, final OnPermissionFinish onPermissionFinish, int... codes) {
        // An empty varargs array falls back to the default pair; codes passed explicitly replace
        // that pair rather than add to it.
        final int[] permissions = codes.length > 0 ? codes
                : new int[]{PermissionConfig.PERMISSION_CODE_CAMERA, PermissionConfig.PERMISSION_CODE_AUDIO};
        XesPermission.checkPermission(activity, new PermissionCallback() {
            @Override
            public void onGuarantee(String permission, int position) {
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onFinish() {
                // The answer comes from a fresh check at the end, so a permission granted before
                // this flow also counts.
                onPermissionFinish.onFinish(XesPermission.checkPermissionHave(activity, permissions));
            }
        }, permissions);
    }
}
