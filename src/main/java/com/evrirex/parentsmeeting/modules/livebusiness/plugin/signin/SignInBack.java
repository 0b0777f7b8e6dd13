package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

/**
 * 签到业务的回调
 */
public interface SignInBack {

    /**
     * 签到完成打开语音评测
     */
    void signSitDown();

    /**
     * 签到完成，如果是在语音评测中的话，那么打开气泡
     * @param netWorkType
     */
    void signSitDownWithBuff(int netWorkType);

    /**
     * 当因为坐下导致签到业务被关闭的时候回调
     */
    void CloseSignInBll();

}
