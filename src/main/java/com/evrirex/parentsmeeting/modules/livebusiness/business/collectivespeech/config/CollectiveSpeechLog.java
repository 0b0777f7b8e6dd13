/*
 * Static builders for collective speech tracking logs. The class holds no state beyond its string
 * constants, so the methods can be called in any order. Each method makes a StableLogHashMap named
 * after its step and tags it with a sno step number, a stable level and the interaction id. It
 * then adds its own fields and sends the map. Steps 1.1 to 1.9 always go to
 * UmsAgentManager.umsAgentDebug under EVENT_ID. Steps 2.1 and later go through the given
 * LiveAndBackDebug under SNO_EVENT_ID, as interaction events or page views, and are dropped when
 * that object is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config;

import android.content.Context;

import androidx.annotation.Nullable;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * des: 统一大流埋点
 */
public class CollectiveSpeechLog {

    /**
     * 事件ID
     */
    private static final String EVENT_ID = "live_collective_speech";
    /**
     * SNO_EVENT_ID names the event for the LiveAndBackDebug sink. SNO_EVENT_TYPE, with the same
     * text, is written into each of those records as the eventtype field.
     */
    private static final String SNO_EVENT_ID = "Speaktogether";
    private static final String SNO_EVENT_TYPE = "Speaktogether";

    /**
     * 1.1	打开语音功能
     */
    public static void snoReceive(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String method, boolean start) {
        // method is stored as given. The start flag is stored as text through String.valueOf, so
        // true becomes "true".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("open");
        stableLogHashMap.addSno("1.1").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("method", method);
        stableLogHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * 1.2	获取语音连麦连接是否成功
     */
    public static void snoJoinRTC(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, boolean joinResult, @Nullable String failReason) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("joinRTC");
        stableLogHashMap.addSno("1.2").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("joinResult", String.valueOf(joinResult));
        // The fail_reason key appears only when the caller passes a reason. A null reason leaves
        // the record without it.
        if (failReason != null) {
            stableLogHashMap.put("fail_reason", failReason);
        }
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * 1.3	APP页面的回收与创建，onResume
     */
    public static void snoAPPonResume(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, boolean start) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("onResume");
        stableLogHashMap.addSno("1.3").addStable("1").addInteractionId(interactionId);
        // The start flag is kept as text, as in the other lifecycle steps, so onResume and onPause
        // records share the same shape.
        stableLogHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * 1.4	APP页面的回收与创建，onPause
     */
    public static void snoAPPonPause(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, boolean start) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("onPause");
        stableLogHashMap.addSno("1.4").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * 1.5	关闭语音功能
     */
    public static void snoReceiveOver(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String method, boolean userClose, boolean start) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("overmic");
        stableLogHashMap.addSno("1.5").addStable("1").addInteractionId(interactionId);
        // Both flags are converted to "true" or "false" text, while method keeps the caller's
        // string unchanged.
        stableLogHashMap.put("method", method);
        stableLogHashMap.put("userClose", String.valueOf(userClose));
        stableLogHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * 1.6	关闭语音连麦连接是否成功
     */
    public static void snoLeaveRTC(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String leaveChannel) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("leaveRTC");
        stableLogHashMap.addSno("1.6").addStable("1").addInteractionId(interactionId);
        // leaveChannel arrives already as a string and is stored without conversion.
        stableLogHashMap.put("leaveChannel", leaveChannel);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }


    /**
     * 1.7	语音引擎异常
     */
    public static void snoRecognizeError(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, int errorCode) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("recognizeError");
        stableLogHashMap.addSno("1.7").addStable("1").addInteractionId(interactionId);
        // The numeric code is turned into text, so -1 becomes "-1".
        stableLogHashMap.put("errorCode", String.valueOf(errorCode));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }


    /**
     * 1.8	播放音频音量值
     */
    public static void snoPlayerVolume(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String leftVolume, String rightVolume, String volume) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("playerVolume");
        stableLogHashMap.addSno("1.8").addStable("1").addInteractionId(interactionId);
        // The three volumes are stored exactly as passed, with no conversion or range check.
        stableLogHashMap.put("volume", volume);
        stableLogHashMap.put("leftVolume", leftVolume);
        stableLogHashMap.put("rightVolume", rightVolume);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * 1.9	录音权限是否开启
     */
    public static void snoCheckAudioUsed(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, boolean audioUsed) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("AudioRecord");
        stableLogHashMap.addSno("1.9").addStable("1").addInteractionId(interactionId);
        // The flag becomes "true" or "false" text under the audioUsed key.
        stableLogHashMap.put("audioUsed", String.valueOf(audioUsed));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, stableLogHashMap.getData());
    }

    /**
     * 2.1	业务IRC消息1
     */
    public static void snoReceiveIRCMsg(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String method, String from, String pub) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receiveSpeaktogether");
        // From this step on, each record also gets addUseMemMb and an eventtype field. It is sent
        // through the LiveAndBackDebug object only when that object is non-null.
        stableLogHashMap.addSno("2.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.put("method", method);
        stableLogHashMap.put("from", from);
        stableLogHashMap.put("pub", pub);
        if (liveAndBackDebug != null) {
            // Sent as an interaction event. The three message fields are stored as given.
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * 3.1	曝光连麦按钮
     */
    public static void snoVisiableMIC(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("showSpeaktogether");
        // The only step tagged with stable level 2. It is sent as a page view through
        // umsAgentDebugPv rather than as an interaction event.
        stableLogHashMap.addSno("3.1").addStable("2").addInteractionId(interactionId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * 4.1	talktogether消息提交到IRC服务器，入参和出参
     */
    public static void snoSubmitMsg(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String message) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submitSpeaktogether");
        stableLogHashMap.addSno("4.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        // The submitted message is stored verbatim under the message key.
        stableLogHashMap.put("message", message);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    /**
     * 100.1	talktogether开始
     */
    public static void snoStart(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // Start, submit and end steps (100.1, 100.3, 102.1) go out as interaction events, while
        // show and receive steps go out as page views.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    /**
     * 100.2	talktogether弹出
     */
    public static void snoShow(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    /**
     * 100.3	talktogether提交
     */
    public static void snoSubmit(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, boolean ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        // addEx takes the boolean directly, unlike the other flags here, which are converted with
        // String.valueOf.
        stableLogHashMap.addEx(ex);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    /**
     * 100.4	talktogether收到的助教发来的回执
     */
    public static void snoReceive(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // Overloads the five-argument snoReceive. The two versions differ in parameters, log type
        // name (receive versus open), step number and sink, so the arguments a caller passes
        // decide which step is logged.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
        stableLogHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    /**
     * 102.1	talktogether退出
     */
    public static void snoEnd(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
        // Marks the exit step with sno 102.1 and sends it as an interaction event.
        stableLogHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


    /**
     * 102.2	talktogether退出的页面出现
     */
    public static void snoEndShow(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // Shares the log type name show with snoShow. Only the sno value, 102.2 versus 100.2,
        // tells the two records apart.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("102.2").addStable("1").addInteractionId(interactionId).addUseMemMb();
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }


}
