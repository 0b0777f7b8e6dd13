/*
 * Presenter contract for switching role; both methods take the int role code.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.persenter;

/**
 * 身份切换
 */
public interface ChangeRolePersenter {
    void changeRole(int role);

    void changeRoleSilence(int role);
}
