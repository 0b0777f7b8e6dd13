/*
 * Static reporting helpers for the big-question lifecycle: signal received, shown, popup, loading,
 * loaded, answered, submitted, answer returned, praise, closed and debug. Each builds a
 * StableLogHashMap tagged with an event name, the interaction id, a step number (sno) and usually
 * a stable flag of "1". It then sends the map through an ILiveLogger on its click, page-view or
 * system channel, keyed by oneKeySNo. Most helpers return quietly on a null logger and swallow
 * exceptions. submit and loaded also post a screen-shot notice through InteractionNoticeBridge.
 * The public event type string is what BigQuestionAnswerBasePager stamps on saved answer states.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MapCloneUtils;

import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("SpellCheckingInspection")
public class BigQuestionLog {
    /**
     * （大题）展示事件类型
     */
    public static String BIGQUESTIONEVENTTYPE = "live_platformDot";

    /**
     * 接收到题颗出现信号 100.1
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param signalType
     * @param oneKeySNo
     */
    public static void start(ILiveLogger liveAndBackDebug, String interactId, String signalType, String oneKeySNo) {
        // Reports step 100.1 on the click channel. It is the only helper that also records the
        // incoming signalType. A null logger ends the call, and any exception is printed rather
        // than thrown, so reporting cannot break the caller.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("100.1").addUseMemMb();
            logHashMap.put("signalType", signalType);
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接+收到rtc通知，交互页面开始展示 100.2
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     */
    public static void show(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo) {
        // Same pattern as start, but sent on the page-view channel (log2SnoPv) as step 100.2, with
        // no extra fields.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("100.2").addUseMemMb();
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoPv(oneKeySNo, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 大题提交 100.3
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param ex
     * @param oneKeySNo
     * @param reqtime
     * @param isResubmit
     * @param errMsg
     * @param reqtype          请求来源 1:自动;2:手动
     * @param isAnswer         是否作答
     * @return
     */
    public static ConcurrentHashMap<String, String> submit(ILiveLogger liveAndBackDebug, String interactId, boolean ex,
                                                           String oneKeySNo, long reqtime, boolean isResubmit, String errMsg,
                                                           int reqtype, boolean isAnswer) {
        // The screen-shot notice is chosen before the null-logger check, so it is sent even when
        // no logger is given. Only an automatic request (reqtype 1) with no answer takes the first
        // branch. For example, reqtype 2 with isAnswer false, or reqtype 1 with isAnswer true,
        // both go to the else branch, which differs only in the third argument (3 instead of 2).
        try {
            // 处理慧眼
            if (reqtype == 1 && !isAnswer) {
                InteractionNoticeBridge.interactionEventShotScreen(BigQuestionLog.class,
                        1, 2, 62,
                        interactId, "", oneKeySNo);

            } else {
                InteractionNoticeBridge.interactionEventShotScreen(BigQuestionLog.class,
                        1, 3, 62,
                        interactId, "", oneKeySNo);
            }
            // Returns an empty map rather than null, so callers can read the result on every path.
            if (liveAndBackDebug == null) {
                return new ConcurrentHashMap<>();
            }
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("100.3").addUseMemMb();
            logHashMap.addEx(ex);
            logHashMap.put("reqTime", String.valueOf(reqtime));
            logHashMap.addStable("1");
            logHashMap.put("isResubmit", isResubmit ? "1" : "0");
            logHashMap.put("errMsg", errMsg);
            // suspend reflects the static LiveActivity.isSuspend flag at the moment of submission,
            // not at the time the question was shown.
            logHashMap.put("suspend", LiveActivity.isSuspend ? "1" : "0");
            // isForce carries reqtype as a number string, for example reqtype 2 becomes "2".
            // hasRightAnswer is always "1" here.
            logHashMap.put("isForce", String.valueOf(reqtype));
            logHashMap.put("isAnswer", isAnswer ? "1" : "0");
            logHashMap.put("hasRightAnswer", "1");
            // The returned map is produced by MapCloneUtils.mapClone from the data before it is
            // handed to log2SnoClick.
            ConcurrentHashMap<String, String> data = MapCloneUtils.mapClone(logHashMap.getData());
            liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught and printed. The caller then gets an empty
        // map instead of the logged fields.
        return new ConcurrentHashMap<>();
    }


    /**
     * 请求成功（大题）答案返回 100.4
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     */
    public static void receive(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo) {
        // Step 100.4 on the page-view channel, following the same null-check and catch pattern.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("100.4").addUseMemMb();
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoPv(oneKeySNo, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 答案解析或者收集答案结束题需收起 102.1
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     */
    public static void end(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo) {
        // Step 102.1 on the click channel, with no fields beyond the common ones.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("102.1").addUseMemMb();
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到rtc通知互动组件被关闭，互动页面收起 102.2
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     */
    public static void closeShow(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo) {
        // Uses the event name "show", the same as the show helper. The two are told apart only by
        // sno 102.2 here versus 100.2 there.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("102.2").addUseMemMb();
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoPv(oneKeySNo, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 收到互动组件信号触发弹出大题内容，整页拍高 2.1
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     * @param preloadsuccess   预加载结果
     * @param ex               是否成功打开
     * @param errMsg           拍高错误原因
     */
    public static void popup(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo, boolean preloadsuccess,
                             boolean ex, String errMsg) {
        // Step 2.1 on the click channel. isLocal is "1" when preloadsuccess is true and "0"
        // otherwise. ex and errMsg are recorded as passed.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("2.1").addUseMemMb();
            logHashMap.addStable("1");
            logHashMap.addEx(ex);
            logHashMap.put("isLocal", preloadsuccess ? "1" : "0");
            logHashMap.put("errMsg", errMsg);
            liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 互动记录展示，开始调用拍get-home 2.2
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     */
    public static void loading(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo) {
        // Step 2.2 on the click channel, with only the common fields.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("loading");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("2.2").addUseMemMb();
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 互动记录展示，整页回调 2.3
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static void loaded(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo) {
        // Step 2.3 always reports isPreload "1" and loadTime "0", whatever actually happened.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("2.3").addUseMemMb();
            logHashMap.addStable("1");
            logHashMap.put("isPreload", "1");
            logHashMap.put("loadTime", "0");
            liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try block. It runs after a normal log or a caught exception, but a null
        // logger returns first and skips it. An exception thrown here reaches the caller.
        InteractionNoticeBridge.interactionEventShotScreen(BigQuestionLog.class,
                1, 0, 62,
                interactId, "", oneKeySNo);
    }


    /**
     * 回答的问题时上报   3.1
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static void answered(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo) {
        // Step 3.1 on the click channel, with only the common fields.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("answered");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("3.1").addUseMemMb();
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报答题耗时（填空有效）  4.1
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     * @param answerTime
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static void live_sno4_1(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo, int answerTime) {
        // Unlike the other helpers, this uses the StableLogHashMap from the livevideo package, has
        // no null check and no catch, and adds no memory figure. The caller must therefore pass a
        // non-null logger, and any exception propagates.
        com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap logHashMap = new
                com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap("submit");
        logHashMap.addInteractionId(interactId).addSno("4.1");
        logHashMap.addStable("1");
        // answerTime is stored as its decimal string, for example 42 becomes "42".
        logHashMap.put("answerTime", String.valueOf(answerTime));
        liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());
    }

    /**
     * 代表请求数据response，但是没有返回任何数据 4.2
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static void request(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo, int isforce) {
        // Step 4.2 on the click channel. isforce is written as a number string under the same
        // isForce key that submit uses.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("request");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("4.2").addUseMemMb();
            logHashMap.addStable("1");
            logHashMap.put("isForce", String.valueOf(isforce));
            liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点赞图标展示 101.1
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param oneKeySNo
     */
    public static void praise(ILiveLogger liveAndBackDebug, String interactId, String oneKeySNo) {
        // Step 101.1 on the click channel, with only the common fields.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addInteractionId(interactId);
            logHashMap.addSno("101.1").addUseMemMb();
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 实名日志模块（bigQuestionDebug）会有的日志 0
     * oneKeySNo = BigInteractDot
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param data
     */
    public static void bigQuestionDebug(ILiveLogger liveAndBackDebug, String interactId, String data) {
        // Sent on the system channel under the fixed key "BigInteractDot" instead of a
        // caller-supplied oneKeySNo. No sno or stable flag is added.
        try {
            if (liveAndBackDebug == null) {
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("BigQuestionDebug");
            logHashMap.put("data", data).addUseMemMb();
            // The interaction id is optional here. A null id is simply left out of the map,
            // whereas the other helpers always pass it on.
            if (interactId != null) {
                logHashMap.addInteractionId(interactId);
            }
            liveAndBackDebug.log2SnoSys("BigInteractDot", logHashMap.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误禁言显示
     *
     * @param liveAndBackDebug
     * @param interactId
     * @param status
     * @param oneKeySNo
     */
    public static void snoClick(ILiveLogger liveAndBackDebug, String interactId, String status,
                                String oneKeySNo) {
        // A null logger returns, but there is no catch. Exceptions from building or sending the
        // step 100.5 map reach the caller.
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.5").addStable("1");
        logHashMap.addInteractionId(interactId).addUseMemMb();
        // status is recorded exactly as passed, next to the interaction id and memory figure.
        logHashMap.put("status", status);
        liveAndBackDebug.log2SnoClick(oneKeySNo, logHashMap.getData());
    }

}
