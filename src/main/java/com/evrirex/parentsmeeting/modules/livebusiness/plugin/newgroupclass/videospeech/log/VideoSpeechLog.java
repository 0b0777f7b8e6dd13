/*
 * Static helpers that build StableLogHashMap payloads for video speech and group speech analytics
 * and send them through an ILiveLogger. Each method returns at once on a null logger, creates a
 * map named after the user action, adds the interaction id and an sno code, then sends it as a
 * click (log2SnoClick) or a page view (log2SnoPv). Methods that take eventType leave the event
 * name to the caller. sno3_3, sno3_4, sno101_2 and sno101_3 always log under
 * EVENT_TYPE_GROUP_SPEECH.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class VideoSpeechLog {
    /**
     * Event names that can be passed as eventType; the fixed-event methods below use the group
     * speech one.
     */
    public static String EVENT_TYPE_POINTED_SPEECH ="1v6_pointed_speech";
    public static String EVENT_TYPE_GROUP_SPEECH ="3v3_Group_Speech";
    /***************************************** 3v3语音和pk *****************************************/
    public static void sno100_1(ILiveLogger logger, String interactionId, String eventType) {
        // A null logger makes every helper here a silent no-op rather than throwing.
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("start");
        map.addInteractionId(interactionId);
        // addSno returns the map, so addStable chains onto it; the stable flag is "1" in every
        // method that sets it.
        map.addSno("100.1").addStable("1");
        logger.log2SnoClick(eventType,map.getData());
    }
     /**
      * Logs a page view with sno "100.2"; the ids are stored as strings, e.g. pkId 7 becomes "7".
      */
     public static void sno100_2(ILiveLogger logger, String interactionId,int pkId, String groupId, String eventType) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("show");
        map.addInteractionId(interactionId);
        map.put("pkid",String.valueOf(pkId));
        map.put("groupid",groupId);
        map.addSno("100.2").addStable("1");
        logger.log2SnoPv(eventType,map.getData());
    }

    public static void sno100_3(ILiveLogger logger, String interactionId,int pkId, String groupId,boolean ex, String eventType) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("submit");
        map.addInteractionId(interactionId);
        map.put("pkid",String.valueOf(pkId));
        map.put("groupid",groupId);
        // The boolean is stored as "Y" or "N", e.g. true becomes "Y".
        map.put("ex",ex?"Y":"N");
        map.addSno("100.3").addStable("1");
        logger.log2SnoClick(eventType,map.getData());
    }

    /**
     * Logs a page view with sno "100.4" carrying the gold and energy counts as decimal strings.
     */
    public static void sno100_4(ILiveLogger logger, String interactionId,int gold,int energy, String eventType) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("receive");
        map.addInteractionId(interactionId);
        map.put("gold",String.valueOf(gold));
        map.put("energy",String.valueOf(energy));
        map.addSno("100.4").addStable("1");
        logger.log2SnoPv(eventType,map.getData());
    }

    /**
     * Logs a click with sno "101.1" for the "praise" action.
     */
    public static void sno101_1(ILiveLogger logger, String interactionId, String eventType) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("praise");
        map.addInteractionId(interactionId);
        map.addSno("101.1").addStable("1");
        logger.log2SnoClick(eventType,map.getData());
    }

    /**
     * Logs a click on the voice button as sno "3.3", always under EVENT_TYPE_GROUP_SPEECH.
     */
    public static void sno3_3(ILiveLogger logger, String interactionId,boolean muted,long muteUserId) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("voice-button");
        map.addInteractionId(interactionId);
        // Unlike the Y/N flags elsewhere, the mute state is written as "true" or "false", and this
        // map gets no stable flag.
        map.put("ismute",muted?"true":"false");
        map.put("muteuserId",String.valueOf(muteUserId));
        map.addSno("3.3");
        logger.log2SnoClick(EVENT_TYPE_GROUP_SPEECH,map.getData());
    }

    /**
     * Same payload as sno3_3 but for the video button, with sno "3.4" and again no stable flag.
     */
    public static void sno3_4(ILiveLogger logger, String interactionId, boolean muted,long muteUserId) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("video-button");
        map.addInteractionId(interactionId);
        map.put("ismute",muted?"true":"false");
        map.put("muteuserId",String.valueOf(muteUserId));
        map.addSno("3.4");
        logger.log2SnoClick(EVENT_TYPE_GROUP_SPEECH,map.getData());
    }
    /**
     * Logs a click with sno "102.1" for the "end" action.
     */
    public static void sno102_1(ILiveLogger logger, String interactionId, String eventType) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("end");
        map.addInteractionId(interactionId);
        map.addSno("102.1").addStable("1");
        logger.log2SnoClick(eventType,map.getData());
    }


    /**
     * Reuses the "show" action name from sno100_2; only the sno "102.2" tells the two page views
     * apart.
     */
    public static void sno102_2(ILiveLogger logger, String interactionId, String eventType) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("show");
        map.addInteractionId(interactionId);
        map.addSno("102.2").addStable("1");
        logger.log2SnoPv(eventType,map.getData());
    }

    public static void sno101_2(ILiveLogger logger, String interactionId, boolean isOn) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("localVideo");
        map.addInteractionId(interactionId);
        // isOn is written through addEx as "Y" or "N"; 101.2 is for local video and 101.3 below
        // for local audio, both under EVENT_TYPE_GROUP_SPEECH.
        map.addSno("101.2").addStable("1").addEx(isOn?"Y":"N");
        logger.log2SnoClick(EVENT_TYPE_GROUP_SPEECH,map.getData());
    }
    public static void sno101_3(ILiveLogger logger, String interactionId, boolean isOn) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("localAudio");
        map.addInteractionId(interactionId);
        map.addSno("101.3").addStable("1").addEx(isOn?"Y":"N");
        logger.log2SnoClick(EVENT_TYPE_GROUP_SPEECH,map.getData());
    }
}
