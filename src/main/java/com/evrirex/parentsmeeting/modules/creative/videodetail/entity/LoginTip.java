/*
 * Public fields only: a login flag and an entry index, neither of them checked.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 需要登录才能播的一讲
 */
public class LoginTip {
    public boolean isAlreadyLogin;
    public int index;

}
