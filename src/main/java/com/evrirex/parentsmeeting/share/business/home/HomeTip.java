/*
 * Lets tabs show and hide tip views on the home screen and turn the live-notice clock on or off.
 */
package com.evrirex.parentsmeeting.share.business.home;

import android.view.View;

/**
 * 首页的提示区域：Tab页面在首页之上显示提示
 */
public interface HomeTip {
    /**
     * This form takes no duration, so the tip stays until hideTip is called with the same view.
     */
    void showTip(View view);

    /**
     * @param duration 显示多少毫秒后移除
     */
    void showTip(View view, long duration);

    void hideTip(View view);

    /**
     * 学习Tab上的直播提醒闹钟图标
     */
    void showLiveNoticeClock(boolean show);
}
