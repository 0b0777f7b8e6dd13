/*
 * Lets a live player page receive the group class's RTC engine through its one setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import com.midatec.omni.RTCEngine;

/**
 * 直播播放器页：小组课的 RTC 引擎建好后交给它，用于连麦学生的视频
 */
public interface RtcPlayerLive {
    void setmRtcEngine(RTCEngine rtcEngine);
}
