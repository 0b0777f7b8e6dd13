/*
 * A permission callback that names LivePermissionActivity as the activity that handles permission
 * requests.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import com.evrirex.common.permission.ActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.activity.LivePermissionActivity;

public abstract class LiveActivityPermissionCallback extends ActivityPermissionCallback {
    /**
     * 返回处理权限请求的Activity类名
     *
     * @return LivePermissionActivity 类名（字符串）
     */
    @Override
    public String getClassName() {
        return LivePermissionActivity.class.getName();
    }
}
