package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.midatec.omni.RTCEngine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Fans captured and rendered audio frames out to many audio-process handlers through one listener
 * object, innerListener.
 */
public class RTCAudioProcessHandler {

    public final static String TAG = "RTCAudioProcessHandler";

    /**
     * Keys form the handler set and 0 is a dummy value. A handler registered twice still receives
     * each frame once, and changes made from another thread during dispatch do not throw.
     */
    private final ConcurrentHashMap<RTCEngine.IRTCMediaAudioProcess, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    public void addEventHandler(RTCEngine.IRTCMediaAudioProcess handler) {
        if (handler != null) {
            this.mEventHandlerList.put(handler, 0);
        }
    }

    public void removeEventHandler(RTCEngine.IRTCMediaAudioProcess handler) {
        if (handler != null) {
            this.mEventHandlerList.remove(handler);
        }
    }

    public void removeAll() {
        mEventHandlerList.clear();
    }

    public final RTCEngine.IRTCMediaAudioProcess innerListener = new RTCEngine.IRTCMediaAudioProcess() {
        @Override
        public void didCapturedAuidoData(RTCEngine.RTCAudioData audioData) {
            // Each handler receives the same RTCAudioData object in turn, so a change one handler
            // makes is visible to those after it.
            for (RTCEngine.IRTCMediaAudioProcess handler : mEventHandlerList.keySet()) {
                handler.didCapturedAuidoData(audioData);
            }
        }

        @Override
        public void didRenderAudioData(long streamId, RTCEngine.RTCAudioData audioData) {
            // The streamId is passed through unchanged, so handlers can tell which stream the
            // frame belongs to.
            for (RTCEngine.IRTCMediaAudioProcess handler : mEventHandlerList.keySet()) {
                handler.didRenderAudioData(streamId, audioData);
            }
        }
    };

}
