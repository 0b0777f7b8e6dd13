/*
 * Lets callers register a listener for changes of the active playback layout.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 直播界面的状态注册
 */
public interface LiveUIStateReg {

    void addLiveUIStateListener(LiveUIStateListener listener);
}
