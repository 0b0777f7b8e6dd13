/*
 * The player drives this overlay through state calls such as open start, success or failure,
 * buffering, network change and completion. The overlay reports taps back through ClickListener.
 * Layout calls keep it aligned with the video: left margin, orientation and gap, controller show
 * and hide, vertical video, and a view that can be added at the bottom right.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;

/**
 * 盖在播放画面上的状态层：加载中、缓冲、出错、网络提示、播放结束
 */
public interface IPlayerCoverView {

    interface ClickListener {
        void click(View view);
    }

    void onPlayNewVideo();

    void setLeftMargin(int gap);

    void uiOpenStart();

    void uiOpenSuccess();

    /**
     * @param netState NetConstant里的网络状态
     * @param listener 点击提示时
     */
    void netChange(int netState, ClickListener listener);

    int getErrorVisibility();

    void showBack(boolean showBack);

    void uiPlayComplete(ClickListener clickListener);

    void uiOpenFailed(MediaErrorInfo errorInfo, int errorCode, int failCount, ClickListener clickListener);

    void uiBuffering(int bufferingState);

    View getView();

    void release();

    void showLockTips(boolean lock);

    void onConfigurationChanged(boolean isLand, int gap);

    void onControllerhide(boolean isLand);

    void onControllerShow(boolean isLand);

    void addRightBottomFollow(View view);

    boolean isRightBottomFollowShow();

    void removeRightBottomFollow(View view);

    void setTips(int timeout, String info);

    void setVerticalVideo();

    void setFlow(boolean flow);
}
