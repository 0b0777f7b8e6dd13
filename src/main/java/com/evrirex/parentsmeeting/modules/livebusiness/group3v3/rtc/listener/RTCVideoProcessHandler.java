package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.midatec.omni.RTCEngine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Distributes captured and rendered video frames to every registered video-process handler through
 * one innerListener.
 */
public class RTCVideoProcessHandler {
    public final static String TAG = "RTCVideoProcessHandler";

    /**
     * The map's keys are the handlers and 0 is only a filler value. Each handler appears at most
     * once, and registration from other threads during a frame callback is tolerated.
     */
    private final ConcurrentHashMap<RTCEngine.IRTCMediaVideoProcess, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    public void addEventHandler(RTCEngine.IRTCMediaVideoProcess handler) {
        if (handler != null) {
            this.mEventHandlerList.put(handler, 0);
        }
    }

    public void removeEventHandler(RTCEngine.IRTCMediaVideoProcess handler) {
        if (handler != null) {
            this.mEventHandlerList.remove(handler);
        }
    }

    public void removeAll() {
        mEventHandlerList.clear();
    }

    public final RTCEngine.IRTCMediaVideoProcess innerListener = new RTCEngine.IRTCMediaVideoProcess() {
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
            // All handlers share the same RTCVideoData instance for a frame, one after another in
            // unspecified order.
            for (RTCEngine.IRTCMediaVideoProcess handler : mEventHandlerList.keySet()) {
                handler.didCapturedVideoData(videoData);
            }
        }

        @Override
        public void didRenderVideoData(long steamId, RTCEngine.RTCVideoData videoData) {
            // The stream id is forwarded unchanged to each handler.
            for (RTCEngine.IRTCMediaVideoProcess handler : mEventHandlerList.keySet()) {
                handler.didRenderVideoData(steamId, videoData);
            }
        }
    };
}
