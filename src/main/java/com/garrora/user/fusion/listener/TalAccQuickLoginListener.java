/*
 * Only onLoginSuccess and onLoginFail must be implemented; the page-open, open-failure,
 * other-login and close events do nothing unless overridden.
 */
package com.garrora.user.fusion.listener;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;

/**
 * 一键登录页回调
 */
public abstract class TalAccQuickLoginListener {

    public abstract void onLoginSuccess(TalAccResp.TokenResp resp);

    public abstract void onLoginFail(TalAccErrorMsg errorMsg);

    public void onOpenLogin() {
    }

    public void onOpenLoginFail(TalAccErrorMsg errorMsg) {
    }

    public void onClickOtherLogin() {
    }

    public void onClickClose() {
    }
}
