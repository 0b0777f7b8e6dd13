package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;

/**
 * Rtc截屏接口
 */
public interface RtcScreenshot {

    /**
     * Both getters return com.midatec.omni SDK types, which ties implementers to that RTC SDK.
     */
    RTCChannel getSubChannel();

    RTCEngine getRTCEngine();

    boolean isTargeVideotUser(long l);

    boolean videoTeacherIsJoined();

}
