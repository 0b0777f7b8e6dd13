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
        irtcMediaVideoProcesses.add(irtcMediaVideoProcess);
    }

    public void remove(RTCEngine.IRTCMediaVideoProcess irtcMediaVideoProcess) {
        irtcMediaVideoProcesses.remove(irtcMediaVideoProcess);
    }

    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {
        // The indexed loop rereads size each pass, so changing the list during dispatch does not
        // throw ConcurrentModificationException the way an iterator would.
        for (int i = 0;i < irtcMediaVideoProcesses.size(); i++) {
            irtcMediaVideoProcesses.get(i).didCapturedVideoData(rtcVideoData);
        }
    }

    @Override
    public void didRenderVideoData(long uid, RTCEngine.RTCVideoData rtcVideoData) {
        for (int i = 0;i < irtcMediaVideoProcesses.size(); i++) {
            irtcMediaVideoProcesses.get(i).didRenderVideoData(uid, rtcVideoData);
        }
    }
}
