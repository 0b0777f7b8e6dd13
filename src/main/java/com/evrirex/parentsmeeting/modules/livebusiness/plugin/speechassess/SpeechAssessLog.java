/*
 * Builds speech-assessment analytics events and hands them to an ILiveLogger. Each user-flow
 * method (start, show, submit, receive, end, closeShow, popup, loading, loaded, request) fills a
 * StableLogHashMap with the interaction id, an sno code, addUseMemMb and addStable, and sends it
 * under EVENTTYPE, while the debug methods send to log2SnoSys under DEBUG_LOG. Every method is
 * static and keeps no state, so calls may come in any order. A null logger makes every method a
 * no-op, and exceptions thrown while building or sending are caught inside the method.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess;


import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能：语音测评统计类
 *
 */

public class SpeechAssessLog {

    /**
     * Tag for the log2SnoSys debug events below; the user-flow events use EVENTTYPE instead.
     */
    private static final String DEBUG_LOG = "DEBUG_LOG_SPEECH_ASSESS";
    public static final String EVENTTYPE = "voicetest";

    /**
     * 测评开始
     *
     * @param objectContext   统计对象
     * @param interactId      interactId
     * @param speechStartTime signalType
     */
    public static void start(ILiveLogger objectContext, String interactId, String speechStartTime) {
        // Records a "start" event with sno "100.1"; the speechStartTime argument lands under the
        // signalType key, the only extra field this event adds.
        try {
            ILiveLogger liveAndBackDebug = objectContext;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("start");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("100.1");
                logHashMap.addUseMemMb();
                logHashMap.put("signalType", speechStartTime);
                logHashMap.addStable("1");
                // start, submit, end, popup, loading, loaded and request go out through
                // log2SnoClick; show, receive and closeShow go through log2SnoPv.
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 测评显示
     *
     * @param objectContext   统计对象
     * @param interactId      interactId
     */
    public static void show(ILiveLogger objectContext, String interactId) {
        // Event with sno "100.2" and only the common fields, sent through log2SnoPv rather than
        // log2SnoClick.
        try {
            ILiveLogger liveAndBackDebug = objectContext;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("100.2");
                logHashMap.addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.log2SnoPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 音频的最终提交
     *
     * @param objectContext   统计对象
     * @param interactId      interactId
     * @param autoSubmit      autoSubmit
     * @param requestSendTime requestSendTime
     * @param isResubmit      isResubmit
     * @return 本次log内容的副本
     */
    public static ConcurrentHashMap<String, String> submit(ILiveLogger objectContext, String interactId,
                                                           boolean autoSubmit, String requestSendTime, boolean isResubmit) {
        // Sends a "submit" event with sno "100.3" and returns a copy of what it sent. Flags become
        // strings: a first automatic submit logs ex "Y" and isResubmit "0", a manual resubmit ex
        // "N" and isResubmit "1".
        try {
            ILiveLogger liveAndBackDebug = objectContext;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("100.3");
                logHashMap.addUseMemMb();
                logHashMap.put("reqTime", requestSendTime);
                logHashMap.addEx(autoSubmit ? "Y" : "N");
                logHashMap.addStable("1");
                logHashMap.put("isResubmit", isResubmit ? "1" : "0");
                // The copy is taken before the send, so the caller gets a map separate from the
                // one handed to the logger. ConcurrentHashMap rejects null keys and values: a null
                // entry in data, such as a null requestSendTime if put keeps it, makes the copy
                // throw, the catch skips the send and the empty map below is returned.
                Map data = logHashMap.getData();
                //将log的内容存下来返回给调用方
                ConcurrentHashMap logAllHashMap = new ConcurrentHashMap(data);
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
                return logAllHashMap;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the logger is null or a step threw; whenever the method returns normally
        // the caller gets a non-null map, empty in these cases.
        return new ConcurrentHashMap<>();
    }

    /**
     * 测评结果接收，收到结果时发送
     *
     * @param objectContext 统计对象
     * @param interactId    interactId
     */
    public static void receive(ILiveLogger objectContext, String interactId) {
        // Page-view event with sno "100.4"; like show it carries only the common fields.
        try {
            ILiveLogger liveAndBackDebug = objectContext;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receive");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("100.4");
                logHashMap.addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.log2SnoPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 测评结束
     *
     * @param objectContext 统计对象
     * @param interactId    interactId
     */
    public static void end(ILiveLogger objectContext, String interactId) {
        // Click event with sno "102.1" and only the common fields.
        try {
            ILiveLogger liveAndBackDebug = objectContext;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("end");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("102.1");
                logHashMap.addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 测评框关闭
     *
     * @param objectContext 统计对象
     * @param interactId    interactId
     */
    public static void closeShow(ILiveLogger objectContext, String interactId) {
        try {
            ILiveLogger liveAndBackDebug = objectContext;
            if (liveAndBackDebug != null) {
                // The label here is "show", the same one show uses, and the sno "102.1" is the one
                // end sends by click; within page views the sno is what separates a close from an
                // open.
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("102.1");
                logHashMap.addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.log2SnoPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 评测展示时，弹出题目
     *
     * @param objectContext
     * @param interactId
     * @param local
     * @param success
     * @param errmsg
     */
    public static void popup(ILiveLogger objectContext, String interactId,
                             boolean local, boolean success, String errmsg) {
        // Sno "2.1" event: local becomes isLocal "1" or "0", success becomes ex "Y" or "N", and
        // errmsg is logged as given, so a successful local popup logs isLocal 1 and ex Y plus
        // whatever errmsg holds.
        try {
            ILiveLogger liveAndBackDebug = objectContext;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("popup");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("2.1");
                logHashMap.addUseMemMb();
                logHashMap.addStable("1");
                logHashMap.put("isLocal", local ? "1" : "0");
                logHashMap.addEx(success ? "Y" : "N");
                logHashMap.put("errMsg", errmsg);
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载题目
     *
     * @param objectContext
     * @param interactId
     */
    public static void loading(ILiveLogger objectContext, String interactId) {
        // Sno "2.2" event with only the common fields; this method and the two after it catch
        // Throwable, so even an Error from the logger is printed and swallowed.
        try {
            ILiveLogger liveAndBackDebug = objectContext;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loading");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("2.2");
                logHashMap.addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 题目加载完成
     *
     * @param objectContext
     * @param interactId
     */
    public static void loaded(ILiveLogger objectContext, String interactId) {
        try {
            ILiveLogger liveAndBackDebug = objectContext;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loaded");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("2.3");
                logHashMap.addUseMemMb();
                logHashMap.addStable("1");
                // isPreload and loadTime are fixed at "1" and "0" on every call; the method takes
                // no timing input.
                logHashMap.put("isPreload", "1");
                logHashMap.put("loadTime", "0");
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取题目
     *
     * @param context
     * @param interactId
     */
    public static void request(ILiveLogger context, String interactId) {
        try {
            ILiveLogger liveAndBackDebug = context;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("request");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("4.2");
                logHashMap.addUseMemMb();
                // request is the only user-flow event sent with stable "2" instead of "1".
                logHashMap.addStable("2");
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音无权限
     *
     * @param context
     * @param isInteractionClass
     * @param interactId
     */
    public static void debugSpeechNoPermission(ILiveLogger context, boolean isInteractionClass, String interactId) {
        try {
            ILiveLogger liveAndBackDebug = context;
            if (liveAndBackDebug != null) {
                // Debug events go through log2SnoSys under DEBUG_LOG and carry no sno,
                // memory or stable fields.
                StableLogHashMap logHashMap = new StableLogHashMap("noPermission");
                logHashMap.addInteractionId(interactId);
                // The isInteractionClass flag is logged under isPlayBack, "1" when true; this
                // method and debugSpeechErrorCode drop exceptions without printing them.
                logHashMap.put("isPlayBack", isInteractionClass ? "1" : "0");
                liveAndBackDebug.log2SnoSys(DEBUG_LOG, logHashMap.getData());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 语音测评失败错误码 统计，比如超时，网络异常之类的
     *
     * @param context
     * @param isInteractionClass
     * @param interactId
     * @param errorNo
     * @param sid
     */
    public static void debugSpeechErrorCode(ILiveLogger context, boolean isInteractionClass, String interactId, int errorNo, String sid) {
        try {
            ILiveLogger liveAndBackDebug = context;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receiveSpeechErrorNo");
                logHashMap.addInteractionId(interactId);
                logHashMap.put("isPlayBack", isInteractionClass ? "1" : "0");
                // errorNo is logged in decimal, so -1 becomes "-1"; sid is stored as given next to
                // it.
                logHashMap.put("errorNo", String.valueOf(errorNo));
                logHashMap.put("sid", sid);
                liveAndBackDebug.log2SnoSys(DEBUG_LOG, logHashMap.getData());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 语音debug log
     *
     * @param context
     */
    public static void speechDebug(ILiveLogger context, String interactId, String data) {
        try {
            ILiveLogger liveAndBackDebug = context;
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("speechDebug");
                logHashMap.put("data", data);
                // interactId is optional here: when null the interaction-id field is left out and
                // only data is sent.
                if (interactId != null) {
                    logHashMap.addInteractionId(interactId);
                }
                liveAndBackDebug.log2SnoSys(DEBUG_LOG, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传log
     *
     * @param context
     */
    public static void speechDebugUpload(ILiveLogger context, Map<String, String> parmMap) {
        try {
            ILiveLogger liveAndBackDebug = context;
            if (liveAndBackDebug != null) {
                // Forwards the caller's map unchanged under DEBUG_LOG, adding no label, id or
                // other field.
                liveAndBackDebug.log2SnoSys(DEBUG_LOG, parmMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
