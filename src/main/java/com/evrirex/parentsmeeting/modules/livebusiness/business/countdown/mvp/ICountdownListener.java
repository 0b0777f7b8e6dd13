/*
 * Callback fired after a running countdown has shown 00:00.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.mvp;

public interface ICountdownListener {
    /**
     * 倒计时结束回调
     */
    void onFinish();
}
