/*
 * Builds tagged photo-wall log records and sends them along one of two paths. The 1.x methods send
 * straight to UmsAgentManager.umsAgentDebug under EVENT_ID. The 100.x, 102.x, 4.x and 5.x methods
 * go through the supplied LiveAndBackDebug under SNO_EVENT_ID, as either interaction or page-view
 * events. Each method creates a StableLogHashMap named after its step, adds a sno tag, a stable
 * flag and the interaction id, then puts its own string fields. No state is kept between calls;
 * the only link between methods is that snoUploadTeacher also emits the submit record through
 * snoSubmit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class PhotoWallLog {

    /**
     * Event key for the 1.x records, which bypass LiveAndBackDebug and go directly to
     * UmsAgentManager.
     */
    private static final String EVENT_ID = "live_photo_wall";

    /**
     * Value written to the eventtype field of every record sent through LiveAndBackDebug.
     */
    private static final String SNO_EVENT_TYPE = "photo_answer";

    /**
     * Event key handed to LiveAndBackDebug; it has the same text as SNO_EVENT_TYPE but is used as
     * the key rather than as a field.
     */
    private static final String SNO_EVENT_ID = "photo_answer";

    /**
     * Records a state change as two decimal strings, so oldState 2 and nowState 3 are logged as
     * "2" and "3".
     */
    public static void snoTakePhotoState(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, int oldState, int nowState) {
        StableLogHashMap logHashMap = new StableLogHashMap("takePhotoState");
        logHashMap.addSno("1.0").addStable("1").addInteractionId(id);
        logHashMap.put("oldState", "" + oldState);
        logHashMap.put("nowState", "" + nowState);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Logs the open step: tag goes under method, isLoading under start and the permission flag
     * under cameraControlStart, each boolean written as "true" or "false" by String.valueOf.
     */
    public static void snoReceiveStart(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, String tag, boolean isLoading, boolean isTakePhotoPermission) {
        StableLogHashMap logHashMap = new StableLogHashMap("open");
        logHashMap.addSno("1.1").addStable("1").addInteractionId(id);
        logHashMap.put("method", tag);
        logHashMap.put("start", String.valueOf(isLoading));
        logHashMap.put("cameraControlStart", String.valueOf(isTakePhotoPermission));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Logs only whether taking the photo succeeded, as the text "true" or "false".
     */
    public static void snoTakePhoto(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, boolean result) {
        StableLogHashMap logHashMap = new StableLogHashMap("takePhoto");
        logHashMap.addSno("1.2").addStable("1").addInteractionId(id);
        logHashMap.put("takePhotoResult", String.valueOf(result));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }


    /**
     * Logs the upload outcome, with desc stored under the dec key.
     */
    public static void snoUploadAliyun(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, boolean result, String desc, long duration) {
        StableLogHashMap logHashMap = new StableLogHashMap("uploadAliyun");
        logHashMap.addSno("1.3").addStable("1").addInteractionId(id);
        logHashMap.put("uploadResult", String.valueOf(result));
        logHashMap.put("dec", desc);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }


    /**
     * Writes its own upload record and then, because it also closes the submit step, derives the
     * elapsed time and forwards it to snoSubmit.
     */
    public static void snoUploadTeacher(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, boolean result, String desc, long duration) {
        StableLogHashMap logHashMap = new StableLogHashMap("uploadTeacher");
        logHashMap.addSno("1.4").addStable("1").addInteractionId(id);
        logHashMap.put("uploadResult", String.valueOf(result));
        logHashMap.put("dec", desc);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
        // duration is treated as a start timestamp on the System.currentTimeMillis clock; with a
        // start of 5000 and a current time of 8000, the submit record carries reqTime "3000".
        long allTime = System.currentTimeMillis() - duration;
        snoSubmit(context, mLiveAndBackDebug, id, result, allTime + "");
    }

    /**
     * Logs the stop step with the same string encoding as snoReceiveStart, plus one extra boolean
     * flag.
     */
    public static void snoReceiveOver(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, String tag, boolean isLoading, boolean isAllowOpen, boolean isTakePhotoPermission) {
        StableLogHashMap logHashMap = new StableLogHashMap("stop");
        logHashMap.addSno("1.5").addStable("1").addInteractionId(id);
        logHashMap.put("method", tag);
        logHashMap.put("userClose", String.valueOf(isLoading));
        logHashMap.put("start", String.valueOf(isAllowOpen));
        logHashMap.put("cameraControlStart", String.valueOf(isTakePhotoPermission));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Lifecycle record for resume carrying the start and permission flags; snoAPPonPause is
     * identical apart from its name and sno tag.
     */
    public static void snoAPPonResume(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, boolean isStart, boolean isTakePhotoPermission) {
        StableLogHashMap logHashMap = new StableLogHashMap("onResume");
        logHashMap.addSno("1.6").addStable("1").addInteractionId(id);
        logHashMap.put("start", String.valueOf(isStart));
        logHashMap.put("cameraControlStart", String.valueOf(isTakePhotoPermission));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Pause counterpart of snoAPPonResume, tagged 1.7.
     */
    public static void snoAPPonPause(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, boolean isStart, boolean isTakePhotoPermission) {
        StableLogHashMap logHashMap = new StableLogHashMap("onPause");
        logHashMap.addSno("1.7").addStable("1").addInteractionId(id);
        logHashMap.put("start", String.valueOf(isStart));
        logHashMap.put("cameraControlStart", String.valueOf(isTakePhotoPermission));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Records which caller closed the pager, passed as tag, and whether the flow had started.
     */
    public static void snoClosePager(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, String tag, boolean isStart) {
        StableLogHashMap logHashMap = new StableLogHashMap("closePager");
        logHashMap.addSno("1.8").addStable("1").addInteractionId(id);
        logHashMap.put("tag", tag);
        logHashMap.put("start", String.valueOf(isStart));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }


    /**
     * 开始
     */
    public static void snoStart(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, String army) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(id);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // army is stored exactly as given, under signalType.
        logHashMap.put("signalType", army);
        // The LiveAndBackDebug path is optional: with a null instance the record is built and then
        // dropped without an error.
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Page-view record, sent through umsAgentDebugPv rather than the interaction channel.
     */
    public static void snoShow(Context context, LiveAndBackDebug mLiveAndBackDebug, String id) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(id);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }


    /**
     * isUpload goes through addEx rather than a plain put, and reqTime must already be text, such
     * as the elapsed milliseconds computed by snoUploadTeacher.
     */
    public static void snoSubmit(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, boolean isUpload, String reqTime) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(id);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("reqTime", reqTime);
        logHashMap.addEx(isUpload);
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Page-view record for receiving the task, carrying only the common fields.
     */
    public static void snoReceive(Context context, LiveAndBackDebug mLiveAndBackDebug, String id) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(id);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }


    /**
     * 结束
     */
    public static void snoEnd(Context context, LiveAndBackDebug mLiveAndBackDebug, String id) {
        // Interaction record that closes the session; snoEndShow is its page-view partner.
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1").addStable("1").addInteractionId(id);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Uses the same name, "show", as snoShow, so only the sno tag 102.2 tells the two apart.
     */
    public static void snoEndShow(Context context, LiveAndBackDebug mLiveAndBackDebug, String id) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1").addInteractionId(id);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * 4.X
     */
    public static void snoSubmit_4_1(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, String submitType, String pathName) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        // The 4.x records set stable to "2", while every other record in this class uses "1".
        logHashMap.addSno("4.1").addStable("2").addInteractionId(id);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("answerTime", submitType);
        logHashMap.put("answerType", pathName);
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Request record with only the common fields.
     */
    public static void snoRequest_4_2(Context context, LiveAndBackDebug mLiveAndBackDebug, String id) {
        StableLogHashMap logHashMap = new StableLogHashMap("request");
        logHashMap.addSno("4.2").addStable("2").addInteractionId(id);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }


    /**
     * 5.X
     */
    public static void snoResponse_5_1(Context context, LiveAndBackDebug mLiveAndBackDebug, String id, String backType, String bakUrl) {
        // Response record that stores backType under result and bakUrl under reqTime, both as
        // given.
        StableLogHashMap logHashMap = new StableLogHashMap("response");
        logHashMap.addSno("5.1").addStable("1").addInteractionId(id);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("result", backType);
        logHashMap.put("reqTime", bakUrl);
        if (mLiveAndBackDebug != null) {
            mLiveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }
}
