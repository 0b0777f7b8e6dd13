/*
 * Extends LiveVideoStateListener with callbacks for RTMP proxy state, RTC player open success or
 * failure, a teacher-quit notice and first-background visibility on the RTC path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;

public interface BigLiveVideoStateListener extends LiveVideoStateListener{
    void proxyRtmpPlayerState(boolean open);

    void rtcPlayerOnFail(String msg);

    void rtcPlayerOpenSuccess();

    /**
     * 老师退出
     */
    void rtcPlayerTeacherQuit();

    void setRtcFirstBackgroundVisible(int visible);
}
