/*
 * Builds one analytics record per voice barrage event and hands it to the live logger. Each sno
 * method creates a StableLogHashMap with an event name, chains a sno code, the stable flag "1",
 * the shared interactId and memory use, adds an eventtype and any extra fields, then sends the
 * map's data through log2SnoClick or log2SnoPv under one fixed event id. The static interactId is
 * read by every record, so it must hold the current interaction's id before logging, or records
 * carry whatever value it last had. snoRecognitionResultAndUrlLog takes a different route and
 * writes the caller's map to the UmsAgentManager system log.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.log;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.util.Map;

public class VoiceBarrageLog {
    /**
     * SNO_EVENT_TYPE fills the eventtype field of most records, while SNO_EVENT_ID is the event id
     * passed to every logger call in this class.
     */
    private static final String SNO_EVENT_TYPE = "voice_barrage";
    private static final String SNO_EVENT_ID = "voice_barrage";
    /**
     * Static, public and mutable, so one value serves every caller at once; it starts empty and is
     * copied into each record when that record is built.
     */
    public static String interactId = "";
    private static String event_type = SNO_EVENT_TYPE;

    /**
     * 1 开始
     */
    public static void snoStart(Context context, boolean is1v1, ILiveLogger iLiveLogger) {
        // Neither context nor is1v1 is read. Only the logger decides whether anything is sent, and
        // a null logger silently drops the record after it has been built.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * Logs the end of speech recognition. It reuses the name "start" and the sno code of snoStart,
     * but sets eventtype to "asr" and adds logtype, msg and the two timings. duration + "" turns
     * the long into decimal text, so 1500 becomes "1500", in whatever unit the caller passes.
     */
    public static void snoUseTime(Context context, long duration, long average_time, String
            msg, ILiveLogger iLiveLogger) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", "asr");
        stableLogHashMap.put("logtype", "end_recognition");
        stableLogHashMap.put("msg", msg);
        stableLogHashMap.put("duration", duration + "");
        stableLogHashMap.put("average_time", average_time + "");
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * 2 显示
     */
    public static void snoShow(Context context, boolean is1v1, ILiveLogger iLiveLogger) {
        // Sent as a page view through log2SnoPv rather than as a click. snoReceive and snoEndShow
        // also use log2SnoPv, and the remaining records are clicks.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * 2.1 中间点击
     */
    public static void snoTextPopup(Context context, boolean is1v1, ILiveLogger iLiveLogger, int
            hasText) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("text_popup");
        stableLogHashMap.addSno("100.21").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        // hasText is logged as decimal text with no range check, so 1 becomes "1".
        stableLogHashMap.put("hasText", hasText + "");
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * 2.2 中间点击画面
     */
    public static void snoClick(Context context, boolean is1v1, ILiveLogger iLiveLogger) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        stableLogHashMap.addSno("100.22").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * 3 提交评论
     */
    public static void snoSubmit(Context context, boolean is1v1, ILiveLogger iLiveLogger,
                                 boolean ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addSno("100.3").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        // The boolean goes to addEx. snoReceive passes a String to addEx instead.
        stableLogHashMap.addEx(ex);
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * 4 接收评论
     */
    public static void snoReceive(Context context, boolean is1v1, ILiveLogger iLiveLogger,
                                  String ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
        stableLogHashMap.addSno("100.4").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.addEx(ex);
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    /**
     * 5 结束
     */
    public static void snoEnd(Context context, boolean is1v1, ILiveLogger iLiveLogger) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
        // The end, praise and remind records keep the same eventtype. Only their event name and
        // sno code tell them apart.
        stableLogHashMap.addSno("102.1").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * 6 结束提示显示
     */
    public static void snoEndShow(Context context, boolean is1v1, ILiveLogger iLiveLogger) {
        // Shares the event name "show" with snoShow, so only the sno code "102.2" against "100.2"
        // separates the two page views.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("102.2").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * 7 点赞
     */
    public static void snoPraise(Context context, boolean is1v1, ILiveLogger iLiveLogger, boolean
            ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("praise");
        stableLogHashMap.addSno("101.1").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.addEx(ex);
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * 8 接收提醒
     */
    public static void snoReceiveRemind(Context context, boolean is1v1, ILiveLogger iLiveLogger) {
        // Shares the name "receive" with snoReceive, but it is sent as a click and carries no ex
        // value.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
        stableLogHashMap.addSno("103.1").addStable("1")
                .addInteractionId(interactId)
                .addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iLiveLogger != null) {
            iLiveLogger.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoRecognitionResultAndUrlLog(Context context, Map<String, String> info) {
        // Writes the id into the caller's own map, so that map is changed in place and a null map
        // throws. The key is set directly here and not through addInteractionId, and the map is
        // sent under the tag "VoiceBarrage".
        info.put("interactionid", interactId);
        UmsAgentManager.systemLog(context,
                "VoiceBarrage", info);
    }

    public static void sno4_1(ILiveLogger iLiveLogger, String ex) {
    }

    public static void sno2_1(ILiveLogger iLiveLogger, String ex) {

    }

    public static void sno3_1(ILiveLogger iLiveLogger) {
    }

    public static void sno5_1(ILiveLogger iLiveLogger) {
    }


    public static void sno6_1(ILiveLogger iLiveLogger, String ex) {
    }

    public static void sno6_2(ILiveLogger iLiveLogger, String ex) {
    }


    public static void sno8_1(ILiveLogger iLiveLogger) {

    }

    public static void sno8_2(ILiveLogger iLiveLogger) {

    }

    public static void sno8_3(ILiveLogger iLiveLogger) {

    }

    public static void sno10_1(ILiveLogger iLiveLogger) {
    }
}
