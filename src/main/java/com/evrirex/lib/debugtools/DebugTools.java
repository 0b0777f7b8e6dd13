package com.evrirex.lib.debugtools;

import com.evrirex.lib.debugtools.interfaces.LoginSwtichCallBack;

/**
 * 调试面板的回调：宿主设置，登录环境面板在用户切换时调用
 */
public class DebugTools {

    private static final DebugTools INSTANCE = new DebugTools();

    private volatile LoginSwtichCallBack loginSwtichCallBack;

    public static DebugTools getInstance() {
        return INSTANCE;
    }

    public LoginSwtichCallBack getLoginSwtichCallBack() {
        return loginSwtichCallBack;
    }

    public void setLoginSwtichCallBack(LoginSwtichCallBack loginSwtichCallBack) {
        this.loginSwtichCallBack = loginSwtichCallBack;
    }
}
