/*
 * Records analytics events for an NB experiment panel through its life: start, show, submit,
 * receive, end, UI close, popup, loading, loaded, commit and request. It also writes raw debug
 * records for onLoad, submit and error payloads. Every method looks up a LiveAndBackDebug for the
 * context through ProxUtil and does nothing when none is found. The lifecycle methods build a
 * StableLogHashMap with an interaction id, an sno code and a stable level, then pick the event
 * type from isFree. All methods except snoClick catch exceptions and print them, so a logging
 * failure does not reach the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * NB实验埋点
 */
public class NbExperimentLog {

    /**
     * This is the event type for the paid experiment, used whenever isFree is false. It is public,
     * so other code can refer to it.
     */
    public static final String EVENTTYPE = "NBaddtionalexperiment";
    /**
     * This is the event type chosen when isFree is true.
     */
    private static final String EVENTTYPE_FREE = "NBfreeexperiment";
    /**
     * This event type is used for the raw debug records and for the refresh click.
     */
    private static final String NB_DEBUG_LOG = "DEBUG_LOG_NBEXPERIMENT";

    /**
     * The logger is looked up on every call and not cached, so each event uses whatever instance
     * is registered for the context at that moment.
     */
    static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * sno=100.1 nb收到app下发start
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param signalType
     * @param isFree      是否使用免费实验的事件类型
     */
    public static void nbExpriStart(Context context, boolean isLive, String bussinessId, String signalType, boolean isFree) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            // With no logger registered for this context, the event is dropped silently.
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
                stableLogHashMap.addInteractionId(bussinessId);
                // addSno and addStable return the map, so the sno code and stable level can be
                // chained.
                stableLogHashMap.addSno("100.1").addStable("1");
                // signalType is stored only on the start event.
                stableLogHashMap.put("signalType", signalType);
                String eventType;
                // This free/paid choice is repeated in each lifecycle method, so a free
                // experiment's events are all grouped under the free event type.
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                // Start, submit, end, popup, loading, loaded, commit and request are sent as
                // interaction events. Show, receive and UI close go through umsAgentDebugPv
                // instead.
                liveAndBackDebug.umsAgentDebugInter(eventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sno=100.2 WEB通知app展示nb
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param isFree      是否使用免费实验的事件类型
     */
    public static void nbExpriShow(Context context, boolean isLive, String bussinessId, boolean id, boolean isFree) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap.addInteractionId(bussinessId);
                stableLogHashMap.addSno("100.2").addStable("1");
                String eventType;
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                // Show is reported as a page view. The id parameter is not written into the
                // record.
                liveAndBackDebug.umsAgentDebugPv(eventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sno=100.3 app向WEB提交【异常】
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param errorMsg
     * @param isFree
     * @param reqTime
     * @param isResubmit
     */
    public static ConcurrentHashMap<String, String> nbExperiSubmit(Context context, boolean isLive, String bussinessId, String errorMsg,
                                                                   boolean isFree, long reqTime, boolean isResubmit) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
                stableLogHashMap.addInteractionId(bussinessId);
                stableLogHashMap.addSno("100.3").addStable("1");
                // The error message is stored through addEx, and the request time and resubmit
                // flag follow as strings. For example, resubmitting at 1500 writes reqTime "1500"
                // and isResubmit "1".
                stableLogHashMap.addEx(errorMsg);
                stableLogHashMap.put("reqTime", reqTime + "");
                stableLogHashMap.put("isResubmit", isResubmit ? "1" : "0");
                // The returned map is a separate ConcurrentHashMap built from the record before it
                // is sent, so the caller can change it without changing the logged data.
                ConcurrentHashMap<String, String> data = new ConcurrentHashMap<>(stableLogHashMap.getData());
                String eventType;
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                liveAndBackDebug.umsAgentDebugInter(eventType, stableLogHashMap.getData());
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no logger is found or logging throws, an empty map is returned instead of null.
        return new ConcurrentHashMap<>();
    }

    /**
     * sno=100.4 收到WEB返回结果
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param isFree
     */
    public static void nbExperiReceive(Context context, boolean isLive, String bussinessId, boolean isFree) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
                stableLogHashMap.addInteractionId(bussinessId);
                stableLogHashMap.addSno("100.4").addStable("1");
                String eventType;
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                // Receive is sent as a page view, like show.
                liveAndBackDebug.umsAgentDebugPv(eventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sno=102.1 nb关闭
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param isFree
     */
    public static void nbExperiEnd(Context context, boolean isLive, String bussinessId, boolean isFree) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
                stableLogHashMap.addInteractionId(bussinessId);
                // End uses the 102.x sno group, with 102.1 marking that the panel closed.
                stableLogHashMap.addSno("102.1").addStable("1");
                String eventType;
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                liveAndBackDebug.umsAgentDebugInter(eventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sno=102.2 用户操作通过UI关闭/退出nb
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param isFree
     */
    public static void nbExperiUIClose(Context context, boolean isLive, String bussinessId, boolean isFree) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                // The record is labelled "show" but carries sno 102.2, so the sno is what
                // separates it from the 100.2 show event.
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap.addInteractionId(bussinessId);
                // A UI close by the user is sent as a page view under sno 102.2.
                stableLogHashMap.addSno("102.2").addStable("1");
                String eventType;
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                liveAndBackDebug.umsAgentDebugPv(eventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sno=2.1 nb调起
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param isFree
     * @param isLocal
     * @param fail        是否加载失败
     * @param errMsg      失败原因
     */
    public static void nbExpriSno_2_1(Context context, boolean isLive, String bussinessId, boolean isFree, boolean isLocal, boolean fail, String errMsg) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("popup");
                stableLogHashMap.addInteractionId(bussinessId);
                stableLogHashMap.addSno("2.1").addStable("1");
                // The flags are written as "1" or "0". The fail flag goes through addEx, and
                // errMsg is stored separately.
                stableLogHashMap.put("isLocal", isLocal ? "1" : "0");
                stableLogHashMap.addEx(fail);
                stableLogHashMap.put("errMsg", errMsg);
                String eventType;
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                liveAndBackDebug.umsAgentDebugInter(eventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.2 loading状态
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param isFree
     */
    public static void nbExpriSno_2_2(Context context, boolean isLive, String bussinessId, boolean isFree) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("loading");
                stableLogHashMap.addInteractionId(bussinessId);
                // The loading state carries only the interaction id, sno and stable level.
                stableLogHashMap.addSno("2.2").addStable("1");
                String eventType;
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                liveAndBackDebug.umsAgentDebugInter(eventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.3 已加载状态
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param isFree
     * @param isPreLoad
     * @param loadTime
     * @param erroInfo
     */
    public static void nbExpriSno_2_3(Context context, boolean isLive, String bussinessId, boolean isFree, boolean isPreLoad, long loadTime, String erroInfo) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("loaded");
                stableLogHashMap.addInteractionId(bussinessId);
                stableLogHashMap.addSno("2.3").addStable("1");
                // isPreload is stored as "1"/"0", and the load time is stored as a decimal string,
                // such as 320 becoming "320".
                stableLogHashMap.put("isPreload", isPreLoad ? "1" : "0");
                stableLogHashMap.put("loadTime", loadTime + "");
                stableLogHashMap.put("erroInfo", erroInfo);
                String eventType;
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                liveAndBackDebug.umsAgentDebugInter(eventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 4.1 nb提交
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param isFree
     * @param answerTime
     */
    public static void nbExpriSno_4_1(Context context, boolean isLive, String bussinessId, boolean isFree, long answerTime) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("commit");
                stableLogHashMap.addInteractionId(bussinessId);
                // Commit and request use stable level "2", while the other lifecycle events use
                // "1".
                stableLogHashMap.addSno("4.1").addStable("2");
                stableLogHashMap.put("answerTime", answerTime + "");
                // answerType is always "click" for this event.
                stableLogHashMap.put("answerType", "click");
                String eventType;
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                liveAndBackDebug.umsAgentDebugInter(eventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 4.2 nb网络请求接口
     *
     * @param context
     * @param isLive
     * @param bussinessId
     * @param isFree
     */
    public static void nbExpriSno_4_2(Context context, boolean isLive, String bussinessId, boolean isFree) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("request");
                stableLogHashMap.addInteractionId(bussinessId);
                // Request uses stable level "2", like commit.
                stableLogHashMap.addSno("4.2").addStable("2");
                String eventType;
                if (isFree) {
                    eventType = EVENTTYPE_FREE;
                } else {
                    eventType = EVENTTYPE;
                }
                liveAndBackDebug.umsAgentDebugInter(eventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void nbOnLoad(Context context, String onLoadJsonString, String bussinessId, String originUrl) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                // These raw records carry no sno or stable level. They hold the payload string and
                // the page URL and go out as system debug events under NB_DEBUG_LOG, whatever
                // isFree would have been.
                StableLogHashMap stableLogHashMap = new StableLogHashMap("nb_onLoad");
                stableLogHashMap.addInteractionId(bussinessId);
                stableLogHashMap.put("data", onLoadJsonString).put("url", originUrl);
                liveAndBackDebug.umsAgentDebugSys(NB_DEBUG_LOG, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void nbSubmit(Context context, boolean isLive, String messageData, String bussinessId, String originUrl) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                // This has the same shape as nbOnLoad but with the submitted message data. The
                // isLive parameter is not written.
                StableLogHashMap stableLogHashMap = new StableLogHashMap("nb_submit");
                stableLogHashMap.addInteractionId(bussinessId);
                stableLogHashMap.put("data", messageData).put("url", originUrl);
                liveAndBackDebug.umsAgentDebugSys(NB_DEBUG_LOG, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void nbError(Context context, String onErrorJsonString, String bussinessId, String originUrl) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("nb_error");
                // The fields are put before the interaction id here. Since they are different
                // keys, the order does not change the record.
                stableLogHashMap.put("data", onErrorJsonString).put("url", originUrl);
                stableLogHashMap.addInteractionId(bussinessId);
                liveAndBackDebug.umsAgentDebugSys(NB_DEBUG_LOG, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 100.5：用户点击刷新，记录interactionID和刷新后的status
     *
     * @param context
     * @param bussinessId
     * @param status      手动刷新后的状态
     */
    public static void snoClick(Context context, String bussinessId, String status) {
        // There is no try block here, so an exception from the lookup or the logger reaches the
        // caller.
        LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("100.5").addStable("1");
            stableLogHashMap.addInteractionId(bussinessId);
            stableLogHashMap.put("status", status);
            // The refresh click is sent as an interaction event under the debug event type, not
            // under the free or paid experiment types.
            liveAndBackDebug.umsAgentDebugInter(NB_DEBUG_LOG, stableLogHashMap.getData());
        }
    }
}
