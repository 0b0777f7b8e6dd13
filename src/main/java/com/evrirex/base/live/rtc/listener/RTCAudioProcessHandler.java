/*
 * Fans audio callbacks out to any number of processors. innerListener implements the engine's
 * audio-process interface and hands each captured or rendered buffer to every handler added
 * through addEventHandler. The handlers are the keys of a concurrent map whose values are unused
 * placeholders. Adding the same handler twice therefore keeps one entry, and null is ignored.
 */
package com.evrirex.base.live.rtc.listener;

import com.midatec.omni.RTCEngine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 音频处理者的集合，innerListener 把每一段音频分给每一个
 */
public class RTCAudioProcessHandler {
    /**
     * Iterating the key view of a ConcurrentHashMap never throws ConcurrentModificationException,
     * so handlers can be added or removed during a callback. A handler added mid-loop may or may
     * not get that buffer, and the calls follow no registration order.
     */
    private final ConcurrentHashMap<RTCEngine.IRTCMediaAudioProcess, Integer> mHandlers = new ConcurrentHashMap<>();

    public void addEventHandler(RTCEngine.IRTCMediaAudioProcess handler) {
        if (handler != null) {
            mHandlers.put(handler, 0);
        }
    }

    public void removeEventHandler(RTCEngine.IRTCMediaAudioProcess handler) {
        if (handler != null) {
            mHandlers.remove(handler);
        }
    }

    public void removeAll() {
        mHandlers.clear();
    }

    public final RTCEngine.IRTCMediaAudioProcess innerListener = new RTCEngine.IRTCMediaAudioProcess() {
        @Override
        public void didCapturedAuidoData(RTCEngine.RTCAudioData audioData) {
            for (RTCEngine.IRTCMediaAudioProcess handler : mHandlers.keySet()) {
                handler.didCapturedAuidoData(audioData);
            }
        }

        @Override
        public void didRenderAudioData(long uid, RTCEngine.RTCAudioData audioData) {
            for (RTCEngine.IRTCMediaAudioProcess handler : mHandlers.keySet()) {
                handler.didRenderAudioData(uid, audioData);
            }
        }
    };
}
