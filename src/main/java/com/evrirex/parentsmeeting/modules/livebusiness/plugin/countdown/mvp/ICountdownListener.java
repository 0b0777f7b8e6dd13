package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.mvp;

/**
 * 倒计时结束监听器
 */
public interface ICountdownListener {

    /**
     * 倒计时结束回调
     */
    void onFinish();
}
