package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;

/**
 * No-op implementation of RTCControler.RTCListener, so a subclass overrides only the callbacks it
 * needs.
 */
public class RTCListenerAdapter implements RTCControler.RTCListener {

    @Override
    public void onEngineCreate(RTCEngine rtcEngine, String scoreType) {

    }

    @Override
    public void onJoinChannel(int i) {

    }

    @Override
    public void onError(String errorCode) {

    }
}
