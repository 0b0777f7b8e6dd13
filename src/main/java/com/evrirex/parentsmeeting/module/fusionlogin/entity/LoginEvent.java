/*
 * The what field holds one of FINISH, SHOW_DIALOG or SHOW_CONTINUE. The public fields type, msg
 * and tokenResp stay 0 or null unless a sender sets them after construction.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import com.garrora.user.fusion.entity.TalAccResp;

/**
 * 快捷登录结果通知登录页：关闭、提示框、继续登录提示
 */
public class LoginEvent {
    public static final int FINISH = 1;
    public static final int SHOW_DIALOG = 2;
    public static final int SHOW_CONTINUE = 3;

    public int what;
    public int type;
    public String msg;
    public TalAccResp.TokenResp tokenResp;

    public LoginEvent(int what) {
        this.what = what;
    }
}
