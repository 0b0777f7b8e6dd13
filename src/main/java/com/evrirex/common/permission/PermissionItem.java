/*
 * Serializable holder for one permission entry, so a list of them can travel as an Intent extra
 * and be shown in the permission dialog grid.
 */
package com.evrirex.common.permission;

import java.io.Serializable;

/**
 * 权限实体类
 */
public class PermissionItem implements Serializable {

    /**
     * 权限 Permission.CAMERA
     */
    public String Permission;
    /**
     * 权限名称
     */
    public String PermissionName;
    /**
     * 图标
     */
    public int PermissionIconRes;
    /**
     * 描述
     */
    public String PermissionDes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
    }

    public PermissionItem(String permission, String permissionName, int permissionIconRes, String des) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
        PermissionDes = des;
    }

    /**
     * 只使用Permission
     */
    public PermissionItem(String permission) {
        // Leaves name and description null and the icon 0; a null name shows up as "null" in
        // joined titles.
        Permission = permission;
    }
}
