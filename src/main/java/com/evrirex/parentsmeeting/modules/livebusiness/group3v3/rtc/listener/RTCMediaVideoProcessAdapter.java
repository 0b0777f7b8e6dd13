package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.midatec.omni.RTCEngine;

/**
 * Empty IRTCMediaVideoProcess, so subclasses override only the video callback they need.
 */
public class RTCMediaVideoProcessAdapter implements RTCEngine.IRTCMediaVideoProcess {

    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {

    }

    @Override
    public void didRenderVideoData(long streamId, RTCEngine.RTCVideoData videoData) {

    }
}
