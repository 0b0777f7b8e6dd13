/*
 * Fans video frames out to any number of processors. innerListener implements the engine's
 * video-process interface and passes each captured or rendered frame to every handler registered
 * through addEventHandler. Handlers are keys of a concurrent map with placeholder values, so
 * duplicates collapse to one entry and null is ignored.
 */
package com.evrirex.base.live.rtc.listener;

import com.midatec.omni.RTCEngine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频帧处理者的集合，innerListener 把每一帧分给每一个
 */
public class RTCVideoProcessHandler {
    /**
     * A concurrent map lets handlers register or unregister while a frame is being dispatched
     * without a ConcurrentModificationException. Handlers are called in no fixed order.
     */
    private final ConcurrentHashMap<RTCEngine.IRTCMediaVideoProcess, Integer> mHandlers = new ConcurrentHashMap<>();

    public void addEventHandler(RTCEngine.IRTCMediaVideoProcess handler) {
        if (handler != null) {
            mHandlers.put(handler, 0);
        }
    }

    public void removeEventHandler(RTCEngine.IRTCMediaVideoProcess handler) {
        if (handler != null) {
            mHandlers.remove(handler);
        }
    }

    public void removeAll() {
        mHandlers.clear();
    }

    /**
     * Sends a frame supplied by the caller through the same fan-out as a captured frame, so every
     * registered handler gets it in didCapturedVideoData.
     */
    public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
        innerListener.didCapturedVideoData(videoData);
    }

    public final RTCEngine.IRTCMediaVideoProcess innerListener = new RTCEngine.IRTCMediaVideoProcess() {
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
            for (RTCEngine.IRTCMediaVideoProcess handler : mHandlers.keySet()) {
                handler.didCapturedVideoData(videoData);
            }
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData videoData) {
            for (RTCEngine.IRTCMediaVideoProcess handler : mHandlers.keySet()) {
                handler.didRenderVideoData(uid, videoData);
            }
        }
    };
}
