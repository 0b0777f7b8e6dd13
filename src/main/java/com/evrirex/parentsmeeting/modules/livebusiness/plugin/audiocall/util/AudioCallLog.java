/*
 * Sends one link-mic log record per call through the ILiveLogger given to the constructor, under
 * one shared event type. The methods share no state besides the logger and that static event type,
 * so they can be called in any order. The label passed to StableLogHashMap together with the sno
 * identifies each record.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.config.VideoChatConfig;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * Reports link-mic events. Each builds a fresh StableLogHashMap, tags it with a
 * sno, stable "1" and memory use, adds the interaction id, then sends it.
 */
public class AudioCallLog {
    /**
     * Set once in the constructor; every method sends its record through it.
     */
    private final ILiveLogger mLogger;

    public AudioCallLog(ILiveLogger logger) {
        mLogger = logger;
    }


    /**
     * This field is static, so every instance logs under the same link-mic event type. It is not
     * final, so reassigning it changes the event type for all instances at once.
     */
    private static String eventtype = VideoChatConfig.LIVE_LINK_MICRO;

    /**
     * Interaction events (100.1, 100.3, 102.1, 4.1) go through log2SnoClick; all others go
     * through log2SnoPv. Keep each sno on its channel when editing.
     */
    public void sno100_1(String interactionid, String signalType) {
        // Only 100.1 and 100.2 carry signalType alongside the interaction id.
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        logHashMap.put("signalType", signalType);
        mLogger.log2SnoClick(eventtype, logHashMap.getData());
    }

    public void sno100_2(String interactionid, String signalType) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        logHashMap.put("signalType", signalType);
        mLogger.log2SnoPv(eventtype, logHashMap.getData());
    }

    public void sno100_3(String interactionid, boolean isSuccess) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        // The outcome goes into ex as "Y" or "N". From 4.1 on, the methods set "Y" with no
        // condition through addExY.
        logHashMap.addEx(isSuccess ? "Y" : "N");
        mLogger.log2SnoClick(eventtype, logHashMap.getData());
    }

    public void sno100_4(String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(eventtype, logHashMap.getData());
    }

    public void sno102_1(String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        // 102.1 (labelled end, sent as a click) pairs with 102.2 (labelled show, sent as a page
        // view) in the same way 100.1 pairs with 100.2, but these two carry no signalType.
        logHashMap.addSno("102.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mLogger.log2SnoClick(eventtype, logHashMap.getData());
    }

    public void sno102_2(String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(eventtype, logHashMap.getData());
    }

    public void sno4_1(String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("give up");
        // In this method and every one after it, addExY runs before addStable, so these records
        // carry ex "Y" in addition to the tags the 100 and 102 events get.
        logHashMap.addSno("4.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mLogger.log2SnoClick(eventtype, logHashMap.getData());
    }

    public void sno8_1(String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("start speak");
        // 8.1, 8.2 and 10.1 share the label "start speak", so only their sno tells the records
        // apart.
        logHashMap.addSno("8.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(eventtype, logHashMap.getData());
    }

    public void sno8_2(String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("start speak");
        logHashMap.addSno("8.2").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(eventtype, logHashMap.getData());
    }

    public void sno10_1(String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("start speak");
        logHashMap.addSno("10.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(eventtype, logHashMap.getData());
    }

    public void sno11_1(String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("finish speak");
        // 11.1 is the only record labelled "finish speak", and it is sent as a page view.
        logHashMap.addSno("11.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(eventtype, logHashMap.getData());
    }

    public void sno13_1(String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive kick off");
        logHashMap.addSno("13.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        // 13.1 logs that a kick-off was received and 15.1 logs that an end was received. Like the
        // speak events, both go out through log2SnoPv.
        mLogger.log2SnoPv(eventtype, logHashMap.getData());
    }

    public void sno15_1(String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive end");
        logHashMap.addSno("15.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mLogger.log2SnoPv(eventtype, logHashMap.getData());
    }

}
