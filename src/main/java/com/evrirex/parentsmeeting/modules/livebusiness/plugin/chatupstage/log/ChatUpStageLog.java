/*
 * Static helpers that report chat-up-stage events to ILiveLogger under one event type. Each builds
 * a StableLogHashMap with a step label, a sno code, stable flag "1", memory usage and the
 * interaction id. sno_100_1 is sent through log2SnoClick and the others through log2SnoPv; only
 * sno_100_3 adds addExY. ChatUpStageBll calls them from its view listener: 100.1 on add and
 * delete, 100.2 and 100.3 on show, 101.1 for a single delete and 102.1 for delete-all.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * @ClassName ChatUpStageLog
 */
public class ChatUpStageLog {
    /**
     * Shared by every method; it is not final, so reassigning it changes all later logs.
     */
    private static String EVENT_TYPE = "comment_show";

    /**
     * ChatUpStageBll also calls this on deletes, so interactionId may be a comma-joined list of
     * ids.
     */
    public static void sno_100_1(ILiveLogger logger, String interactionId) {
        StableLogHashMap loadDateLogs = new StableLogHashMap("start");
        loadDateLogs.addSno("100.1");
        loadDateLogs.addStable("1");
        loadDateLogs.addUseMemMb();
        loadDateLogs.put("interactionid", interactionId);
        logger.log2SnoClick(EVENT_TYPE, loadDateLogs.getData());
    }

    public static void sno_100_2(ILiveLogger logger, String interactionId) {
        StableLogHashMap loadDateLogs = new StableLogHashMap("show");
        loadDateLogs.addSno("100.2");
        loadDateLogs.addStable("1");
        loadDateLogs.addUseMemMb();
        loadDateLogs.put("interactionid", interactionId);
        logger.log2SnoPv(EVENT_TYPE, loadDateLogs.getData());
    }

    public static void sno_100_3(ILiveLogger logger, String interactionId) {
        StableLogHashMap loadDateLogs = new StableLogHashMap("submit");
        loadDateLogs.addSno("100.3");
        loadDateLogs.addStable("1");
        loadDateLogs.addUseMemMb();
        loadDateLogs.put("interactionid", interactionId);
        loadDateLogs.addExY();
        logger.log2SnoPv(EVENT_TYPE, loadDateLogs.getData());
    }

    public static void sno_101_1(ILiveLogger logger, String interactionId) {
        StableLogHashMap loadDateLogs = new StableLogHashMap("comment delete");
        loadDateLogs.addSno("101.1");
        loadDateLogs.addStable("1");
        loadDateLogs.addUseMemMb();
        loadDateLogs.put("interactionid", interactionId);
        logger.log2SnoPv(EVENT_TYPE, loadDateLogs.getData());
    }

    /**
     * Receives every deleted id joined with commas, including a trailing comma.
     */
    public static void sno_102_1(ILiveLogger logger, String interactionId) {
        StableLogHashMap loadDateLogs = new StableLogHashMap("comment delete all");
        loadDateLogs.addSno("102.1");
        loadDateLogs.addStable("1");
        loadDateLogs.addUseMemMb();
        loadDateLogs.put("interactionid", interactionId);
        logger.log2SnoPv(EVENT_TYPE, loadDateLogs.getData());
    }
}
