package com.evrirex.lib.debugtools.interfaces;

public interface LoginSwtichCallBack {
    /**
     * @param debugLogin true 调试环境登录, false 正式环境
     */
    void onSwtich(boolean debugLogin);
}
