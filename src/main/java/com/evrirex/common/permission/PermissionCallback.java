/*
 * The listener contract the permission screen reports to. Subclasses must handle grant, deny and
 * finish, while onClose and onNoAlert do nothing by default. Being Serializable, it can be stored
 * as an Intent extra.
 */
package com.evrirex.common.permission;

import java.io.Serializable;

public abstract class PermissionCallback implements Serializable {

    /**
     * 授权
     */
    public abstract void onGuarantee(String permission, int position);

    /**
     * 拒绝
     */
    public abstract void onDeny(String permission, int position);

    /**
     * 结束
     */
    public abstract void onFinish();

    /**
     * 关闭页面
     */
    public void onClose() {

    }

    /**
     * 只开启回调，不彈對話框
     */
    public void onNoAlert(String title,String msg){

    }
}
