/*
 * Fans out video frames from the RTC engine's media video process interface to any number of
 * registered processors through one shared instance. Processors join with add and leave with
 * remove, and each captured or rendered frame is handed, as the same object, to every processor in
 * registration order.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import com.midatec.omni.RTCEngine;

import java.util.concurrent.CopyOnWriteArrayList;

public class AllMediaVideoProcess implements RTCEngine.IRTCMediaVideoProcess {
    static AllMediaVideoProcess allMediaVideoProcess = new AllMediaVideoProcess();

    public static AllMediaVideoProcess getAllMediaVideoProcess() {
        return allMediaVideoProcess;
    }

    CopyOnWriteArrayList<RTCEngine.IRTCMediaVideoProcess> irtcMediaVideoProcesses = new CopyOnWriteArrayList<>();

    public void add(RTCEngine.IRTCMediaVideoProcess irtcMediaVideoProcess) {
        // Nulls are dropped so dispatch loops never call into null; duplicates are kept, so a
        // processor added twice receives each frame twice.
        if (irtcMediaVideoProcess == null) {
            return;
        }
        irtcMediaVideoProcesses.add(irtcMediaVideoProcess);
    }

    /**
     * Removes only the first matching entry; an absent or null argument changes nothing.
     */
    public void remove(RTCEngine.IRTCMediaVideoProcess irtcMediaVideoProcess) {
        irtcMediaVideoProcesses.remove(irtcMediaVideoProcess);
    }

    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {
        // The iterator walks the list as it was when dispatch began, so changing the list during
        // dispatch neither throws nor affects the frame being delivered.
        for (RTCEngine.IRTCMediaVideoProcess process : irtcMediaVideoProcesses) {
            process.didCapturedVideoData(rtcVideoData);
        }
    }

    @Override
    public void didRenderVideoData(long uid, RTCEngine.RTCVideoData rtcVideoData) {
        // The remote uid is passed through unchanged, with the same snapshot iteration as captured
        // frames.
        for (RTCEngine.IRTCMediaVideoProcess process : irtcMediaVideoProcesses) {
            process.didRenderVideoData(uid, rtcVideoData);
        }
    }
}
