/*
 * Static helpers that record 3v3 group audio-speech events. Each one builds a StableLogHashMap
 * from an action name, the interaction topic, optional extra fields, a fixed sno code and stable
 * flag "1". It then logs the map as either a click or a page view under one shared event type.
 * Every helper does nothing when the logger is null, so callers need not check it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupclass.audiospeech.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class AudioSpeechLog {
    /**
     * Shared by all helpers as the event type passed to the logger.
     */
    private static String event_type = "3v3_Group_Audio";

    /**
     * Logs a start click under sno 100.1, carrying only the topic.
     */
    public static void sno100_1(ILiveLogger liveLogger, String topic) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addInteractionId(topic);
            logHashMap.addSno("100.1").addStable("1");
            liveLogger.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * Page view under sno 100.2; pkid is stored as its decimal text, e.g. 7 becomes "7".
     */
    public static void sno100_2(ILiveLogger liveLogger, String topic, int pkid, String groupid) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(topic);
            logHashMap.put("pkid", pkid + "");
            logHashMap.put("groupid", groupid);
            logHashMap.addSno("100.2").addStable("1");
            liveLogger.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    /**
     * Submit click under sno 100.3; ex is logged as "Y" when true and "N" when false.
     */
    public static void sno100_3(ILiveLogger liveLogger, String topic, int pkid, String groupid, boolean ex) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addInteractionId(topic);
            logHashMap.put("pkid", pkid + "");
            logHashMap.put("groupid", groupid);
            logHashMap.put("ex", ex ? "Y": "N");
            logHashMap.addSno("100.3").addStable("1");
            liveLogger.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * Receive page view under sno 100.4; gold 5 and energy 10 are stored as "5" and "10".
     */
    public static void sno100_4(ILiveLogger liveLogger, String topic, int gold, int energy) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addInteractionId(topic);
            logHashMap.put("gold", gold + "");
            logHashMap.put("energy", energy + "");
            logHashMap.addSno("100.4").addStable("1");
            liveLogger.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    /**
     * Praise click under sno 101.1, carrying only the topic.
     */
    public static void sno101_1(ILiveLogger liveLogger, String topic) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addInteractionId(topic);
            logHashMap.addSno("101.1").addStable("1");
            liveLogger.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * End click under sno 102.1, carrying only the topic.
     */
    public static void sno102_1(ILiveLogger liveLogger, String topic) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addInteractionId(topic);
            logHashMap.addSno("102.1").addStable("1");
            liveLogger.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * Uses the same "show" action as sno100_2 but carries no pkid or groupid; only sno 102.2 tells
     * the two apart.
     */
    public static void sno102_2(ILiveLogger liveLogger, String topic) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(topic);
            logHashMap.addSno("102.2").addStable("1");
            liveLogger.log2SnoPv(event_type, logHashMap.getData());
        }
    }
}
