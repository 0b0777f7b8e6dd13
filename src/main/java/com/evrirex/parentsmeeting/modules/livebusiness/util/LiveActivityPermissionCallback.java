/*
 * A permission callback base whose getClassName returns LivePermissionActivity's fully qualified
 * name. Subclasses supply the rest of ActivityPermissionCallback's behaviour.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.common.permission.ActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.activity.LivePermissionActivity;

public abstract class LiveActivityPermissionCallback extends ActivityPermissionCallback {
    @Override
    public String getClassName() {
        return LivePermissionActivity.class.getName();
    }
}
