/*
 * A deprecated permission callback whose subclasses must also report a class name.
 */
package com.evrirex.common.permission;

@Deprecated
public abstract class ActivityPermissionCallback extends PermissionCallback {

    /**
     * 获取类名
     */
    public abstract String getClassName();
}
