/*
 * Reports the stages of a courseware page's life, from first appearance through graffiti data
 * loading, as analytics events of type xl_ppt. The events go through the LiveAndBackDebug instance
 * found for the given context. start links a page key (dbKey) to an interaction id and records it
 * as the latest one. The graffiti methods receive only the dbKey and recover the id from that
 * link, so start must come first for a page. Each stage method also stores its step number (1 to
 * 5) under the interaction id, and every public method does nothing while disabled and swallows
 * any exception raised inside it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkStaceSnoLog {
    private static final String TAG = "LinkStaceSnoLog";
    private static final String EVENT_TYPE = "xl_ppt";
    public static final String NORMAL_COURSE_WARE = "1";
    public static final String SIGNAL_COURSE_WARE = "2";
    public static final String LONG_COURSE_WARE = "3";
    /**
     * Id passed to the most recent start call; when checkInteraction is true, events for any other
     * id are dropped.
     */
    private volatile String lastInteractionId;
    /**
     * Maps dbKey to the interaction id given to start, so later calls that only know the dbKey can
     * tag their events; as a ConcurrentHashMap it rejects null keys and values.
     */
    private final Map<String, String> interactionIdMap = new ConcurrentHashMap<>();
    /**
     * 1:初始化 2：显示 3：涂鸦数据（必须people_id=1）回翻到上一页 4：请求涂鸦数据  5：涂鸦数据成功入库（前端涂鸦展示的条件）
     */
    private final Map<String, Integer> stepStateMap = new ConcurrentHashMap<>();
    // 状态值
    public static final int STEP_FINISH = 5;
    /**
     * When false, every public logging method returns at once without sending anything or changing
     * any map.
     */
    private boolean enable = true;
    private boolean checkInteraction = false;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    private String getInteractionId(String dbKey) {
        return interactionIdMap.get(dbKey);
    }

    /**
     * Returns the step stored under the given key in stepStateMap, which the stage methods fill
     * under interaction ids; 0 means no step has been recorded for that key.
     */
    public int getSnoState(String dbKey) {
        Integer step = stepStateMap.get(dbKey);
        return step != null ? step : 0;
    }

    /**
     * 线性图片出现
     *
     * @param context
     * @param interactionId
     * @param dbKey         页面简称 如path_612257
     * @param isSignal      是不是信号线的云课件
     */
    public void start(Context context, String interactionId, String dbKey, boolean isSignal) {
        if (!enable) {
            return;
        }
        try {
            // A null dbKey or interactionId makes this put throw NullPointerException, which the
            // catch below swallows, so nothing is logged and no step is kept.
            interactionIdMap.put(dbKey, interactionId);
            // Set before logging so that, with checkInteraction on, later events for earlier pages
            // are filtered out.
            lastInteractionId = interactionId;
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addStable("1").addSno("101.1").addInteractionId(interactionId).addUseMemMb().put("dbkey", dbKey)
                    .put("coursewareType", isSignal ? SIGNAL_COURSE_WARE : NORMAL_COURSE_WARE);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            // Step 1; later stages overwrite it, e.g. show sets 2 and graffitiDataFinish sets 5
            // (STEP_FINISH).
            stepStateMap.put(interactionId, 1);
            XesLog.dt(TAG, "start:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 线性图片出现
     *
     * @param context
     * @param interactionId
     * @param dbKey         页面简称 如path_612257
     * @param coursewareType {@link LinkStaceSnoLog#NORMAL_COURSE_WARE} {@link LinkStaceSnoLog#SIGNAL_COURSE_WARE}
     * @param result         Y成功 N失败
     */
    public void show(Context context, String interactionId, String dbKey, String coursewareType, String result) {
        if (!enable) {
            return;
        }
        try {
            // Skipped only when checkInteraction is on and this id is not the one from the latest
            // start.
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "show_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addStable("1").addSno("101.2").addInteractionId(interactionId).addUseMemMb().put("dbkey", dbKey)
                    .put("coursewareType", coursewareType).put("result", result);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            stepStateMap.put(interactionId, 2);
            XesLog.dt(TAG, "show:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 信号线中插入右屏切换页面
     *
     * @param context
     * @param dbKey         页面简称 如path_612257
     */
    public void graffitiTurnPage(Context context, String dbKey) {
        if (!enable) {
            return;
        }
        try {
            // Null when start was never called for this dbKey; the event is then sent without a
            // real id, and the step put below throws on the null key and is swallowed, so no step
            // is recorded.
            String interactionId = getInteractionId(dbKey);
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "graffitiTurnPage_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("graffiti_turnToPage");
            stableLogHashMap.addStable("1").addSno("101.3").addInteractionId(interactionId).addUseMemMb().put("dbkey", dbKey);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            // Step 3 replaces whatever step the interaction had, so the stored value reflects the
            // last stage reached, not the highest.
            stepStateMap.put(interactionId, 3);
            XesLog.dt(TAG, "graffitiTurnPage:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取涂鸦请求
     *
     * @param context
     * @param dbKey         页面简称 如path_612257
     */
    public void graffitiStartData(Context context, String dbKey) {
        if (!enable) {
            return;
        }
        try {
            String interactionId = getInteractionId(dbKey);
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "graffitiStartData_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("graffiti_startData");
            stableLogHashMap.addStable("1").addSno("101.4").addInteractionId(interactionId).addUseMemMb().put("dbkey", dbKey);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            stepStateMap.put(interactionId, 4);
            XesLog.dt(TAG, "graffitiStartData:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取涂鸦请求完成
     *
     * @param context
     * @param dbKey         页面简称 如path_612257
     * @param success       Y成功 N失败
     */
    public void graffitiDataFinish(Context context, String dbKey, boolean success) {
        if (!enable) {
            return;
        }
        try {
            String interactionId = getInteractionId(dbKey);
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "graffitiDataFinish_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("graffiti_dataFinish");
            stableLogHashMap.addStable("1").addSno("101.5").addInteractionId(interactionId).addUseMemMb().put("dbkey", dbKey).put("result", success ? "Y" : "N");
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            // Step 5 equals STEP_FINISH whether success is true or false; the outcome appears only
            // in the event's result field as Y or N.
            stepStateMap.put(interactionId, 5);
            XesLog.dt(TAG, "graffitiDataFinish:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 出现异常退出
     *
     * @param context
     * @param interactionId
     * @param dbKey         页面简称 如path_612257
     */
    public void interruption(Context context, String interactionId, String dbKey) {
        if (!enable) {
            return;
        }
        try {
            // Unlike the stage methods, this leaves stepStateMap untouched, so the interaction
            // keeps its last recorded step.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("interruption");
            stableLogHashMap.addStable("1").addSno("102.1").addInteractionId(interactionId).addUseMemMb().put("dbkey", dbKey);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            XesLog.dt(TAG, "interruption:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 云课件页的是否成功拦截
     *
     * @param context
     * @param dbKey         页面简称 如path_612257
     * @param coursewareType {@link LinkStaceSnoLog#NORMAL_COURSE_WARE} {@link LinkStaceSnoLog#SIGNAL_COURSE_WARE}
     * @param result         Y成功 N失败
     */
    public void webViewResourceIntercept(Context context, String dbKey, String coursewareType, String result) {
        if (!enable) {
            return;
        }
        try {
            // No interaction id is attached and no step is recorded; the event carries only the
            // page key, courseware type and result.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addStable("1").addSno("102.1").addUseMemMb().put("dbkey", dbKey)
                    .put("coursewareType", coursewareType).put("result", result);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
