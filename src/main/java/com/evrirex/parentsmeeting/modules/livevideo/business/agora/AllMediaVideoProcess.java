package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import com.midatec.omni.RTCEngine;

import java.util.ArrayList;

/**
 * Fans each captured or rendered frame out to every registered processor, in the order they were
 * added.
 */
public class AllMediaVideoProcess implements RTCEngine.IRTCMediaVideoProcess {
    static AllMediaVideoProcess allMediaVideoProcess = new AllMediaVideoProcess();

    public static AllMediaVideoProcess getAllMediaVideoProcess() {
        return allMediaVideoProcess;
    }

    ArrayList<RTCEngine.IRTCMediaVideoProcess> irtcMediaVideoProcesses = new ArrayList<>();

    /**
     * Null is ignored. Adding one processor twice makes it run twice per frame, and each remove
     * call drops only one copy.
     */
    public void add(RTCEngine.IRTCMediaVideoProcess irtcMediaVideoProcess) {
        if (irtcMediaVideoProcess == null) {
            return;
        }
        synchronized (irtcMediaVideoProcesses) {
            irtcMediaVideoProcesses.add(irtcMediaVideoProcess);
        }
    }

    public void remove(RTCEngine.IRTCMediaVideoProcess irtcMediaVideoProcess) {
        synchronized (irtcMediaVideoProcesses) {
            irtcMediaVideoProcesses.remove(irtcMediaVideoProcess);
        }
    }

    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {
        // Dispatch runs over a copy taken under the list's lock, so changing the list during
        // dispatch neither throws nor affects the frame being delivered.
        ArrayList<RTCEngine.IRTCMediaVideoProcess> processes = snapshot();
        for (int i = 0;i < processes.size(); i++) {
            processes.get(i).didCapturedVideoData(rtcVideoData);
        }
    }

    @Override
    public void didRenderVideoData(long uid, RTCEngine.RTCVideoData rtcVideoData) {
        ArrayList<RTCEngine.IRTCMediaVideoProcess> processes = snapshot();
        for (int i = 0;i < processes.size(); i++) {
            processes.get(i).didRenderVideoData(uid, rtcVideoData);
        }
    }

    private ArrayList<RTCEngine.IRTCMediaVideoProcess> snapshot() {
        synchronized (irtcMediaVideoProcesses) {
            return new ArrayList<>(irtcMediaVideoProcesses);
        }
    }
}
