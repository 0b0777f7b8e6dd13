/*
 * Besides the fixed failures, the only real state read here is the auth-login switch, taken from
 * the SDK's init entity. The one field, the share-login dialog, is only dismissed and cleared by
 * quitQuickLogin.
 */
package com.garrora.user.fusion.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.garrora.user.fusion.config.TalAccOpAuthLoginConfig;
import com.garrora.user.fusion.config.TalAccShareLoginConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.listener.TalAccQuickLoginListener;

/**
 * 快捷登录。运营商一键登录依赖运营商认证服务，本构建中没有该服务：
 * 一键登录始终不可用，打开快捷登录时回调 onOpenLoginFail，由业务改走验证码/密码登录。
 * 开关取自初始化配置。
 */
public class TalAccQuickLoginImp implements ITalAccQuickLogInApi {
    /**
     * One code serves both the environment check and a failed quick-login open, so a caller cannot
     * tell them apart by code.
     */
    public static final int ERROR_ENV_UNAVAILABLE = -5;
    private static final TalAccQuickLoginImp instance = new TalAccQuickLoginImp();
    /**
     * 分享登录弹窗，退出快捷登录时关闭
     */
    private Dialog shareLoginDialog;

    static TalAccQuickLoginImp getInstance() {
        return instance;
    }

    @Override
    public boolean checkAuthLoginSwitch() {
        // Compares with 1 exactly, so 0 or any other switch value reads as off.
        return TalAccSdk.getInstance().getInitEntity().getAuth_login_switch() == 1;
    }

    boolean isOneKeyLoginUsable() {
        return false;
    }

    void getCheckEnvAvailable(TalAccApiCallBack<String> callBack) {
        // Fails synchronously on the calling thread, before the method returns, rather than later
        // from a network callback.
        callBack.onError(new TalAccErrorMsg(ERROR_ENV_UNAVAILABLE, "当前环境不支持一键登录"));
    }

    void autoPrePhoneNumberLogin(Application application) {
    }

    @Override
    public void openQuickLoginManualClose(Activity activity, TalAccShareLoginConfig shareLoginConfig,
                                          TalAccOpAuthLoginConfig opAuthLoginConfig, TalAccQuickLoginListener listener) {
        // A null listener gets no notice, and the call then has no effect at all.
        if (listener != null) {
            listener.onOpenLoginFail(new TalAccErrorMsg(ERROR_ENV_UNAVAILABLE, "当前环境不支持一键登录"));
        }
    }

    @Override
    public void quitQuickLogin() {
        if (shareLoginDialog != null && shareLoginDialog.isShowing()) {
            shareLoginDialog.dismiss();
        }
        // Clearing the field whether or not the dialog was showing makes a second quitQuickLogin
        // call a no-op.
        shareLoginDialog = null;
    }
}
