/*
 * Callbacks the role presenter uses: a switched role, an error, or the max device dialog for a
 * role.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view;

/**
 * 身份切换页
 */
public interface ChangeRoleView {
    void changeRoleError(String error);

    void changeRole(int role);

    void showMaxDeviceDialog(int role);
}
