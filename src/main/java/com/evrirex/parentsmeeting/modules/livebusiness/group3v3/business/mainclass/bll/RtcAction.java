/*
 * Gives access to the RTC engine and its worker thread pool, and mutes local or remote audio and
 * video or sets a remote user's volume by user id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;

public interface RtcAction {

    RTCEngine getRTCEngine();
    RTCWorkerThreadPool getWorkThread();

    void muteLocalAudio(boolean mute);

    void muteLocalVideo(boolean mute);

    void muteRemoteAudio(int uid, boolean mute);

    void muteRemoteVideo(int uid, boolean mute);

    void setRemoteVolume(int uid,int volume);
}
