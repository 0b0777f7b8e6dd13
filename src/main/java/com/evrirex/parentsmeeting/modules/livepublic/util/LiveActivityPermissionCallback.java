/*
 * Stays abstract for concrete callbacks to extend, and only pins getClassName to
 * LivePermissionActivity's fully qualified name.
 */
package com.evrirex.parentsmeeting.modules.livepublic.util;

import com.evrirex.common.permission.ActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.activity.LivePermissionActivity;

public abstract class LiveActivityPermissionCallback extends ActivityPermissionCallback {
    @Override
    public String getClassName() {
        return LivePermissionActivity.class.getName();
    }
}
