/*
 * Static helpers that send one analytics event for each vote step (start, show, submit, receive,
 * end, close, praise and click) through the LiveAndBackDebug found for the given context. Each
 * builds a StableLogHashMap named for the step and tags it with a sequence number, stable flag "1"
 * and the interaction id. It then sends the map as an interaction event or a page-view event. If
 * no debug instance is found nothing is sent. Every method except snoClick catches and prints
 * exceptions, so a logging error never reaches the vote code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 投票日志
 */
public class VoteLog {
    private static final String DEBUG_LOG = "DEBUG_LOG_VOTE";
    /**
     * Every event from this class is sent under this one event type.
     */
    private static final String EVENTTYPE = BusinessLogConfig.LIVE_BUSNESS_VOTE;

    /**
     * The lookup can return null, which each method checks before building a log map.
     */
    static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 开始 投票信令
     */
    public static void start(Context context, String id, String types) {
        try {
            final LiveAndBackDebug debug = getDebugInstance(context);
            if (debug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("start");
                // Sequence numbers group the steps: 100.x for the vote flow, 101.1 for praise,
                // 102.x for end and close.
                logHashMap.addSno("100.1").addStable("1");
                logHashMap.addInteractionId(id);
                logHashMap.put("signalType", types);
                debug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示投票层onShow
     *
     * @param context
     */
    public static void show(Context context, String id, String hasCorrect) {
        try {
            final LiveAndBackDebug debug = getDebugInstance(context);
            if (debug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addSno("100.2").addStable("1");
                logHashMap.addInteractionId(id);
                logHashMap.put("hascorrect", hasCorrect);//是否有正确答案
                // Page-view variant, unlike start which is sent as an interaction event.
                debug.umsAgentDebugPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交答案onSubmit
     *
     * @param context
     * @param id
     * @param isSuccess 是否成功
     */
    public static void submit(Context context, String id, boolean isSuccess) {
        try {
            final LiveAndBackDebug debug = getDebugInstance(context);
            if (debug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addSno("100.3").addStable("1");
                // Records whether the submit request succeeded; OldLiveVoteBll calls this with
                // true on a non-repeat success and with false on failure or error.
                logHashMap.addEx(isSuccess);
                logHashMap.addInteractionId(id);
                debug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 接收到答案onReceive
     *
     * @param context
     * @param id
     */
    public static void receive(Context context, String id) {
        try {
            final LiveAndBackDebug debug = getDebugInstance(context);
            if (debug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receive");
                logHashMap.addSno("100.4").addStable("1");
                logHashMap.addInteractionId(id);
                debug.umsAgentDebugPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 结束信令end
     *
     * @param context
     * @param id
     */
    public static void end(Context context, String id) {
        try {
            final LiveAndBackDebug debug = getDebugInstance(context);
            if (debug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("end");
                logHashMap.addSno("102.1").addStable("1");
                logHashMap.addInteractionId(id);
                debug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * closeShow关闭投票
     *
     * @param context
     * @param id
     */
    public static void closeShow(Context context, String id) {
        try {
            final LiveAndBackDebug debug = getDebugInstance(context);
            if (debug != null) {
                // Uses the same "show" name as show, so the two events differ only by sequence
                // number 102.2 here against 100.2.
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addSno("102.2").addStable("1");
                logHashMap.addInteractionId(id);
                debug.umsAgentDebugPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * praise点赞
     *
     * @param context
     * @param id
     */
    public static void praise(Context context, String id) {
        try {
            final LiveAndBackDebug debug = getDebugInstance(context);
            if (debug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("praise");
                logHashMap.addSno("101.1").addStable("1");
                logHashMap.addInteractionId(id);
                debug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Unlike the other helpers, this has no try/catch, so an exception while logging reaches the
     * caller. The status value is added as its own field.
     */
    public static void snoClick(Context context, String interId, String status){
        final LiveAndBackDebug debug = getDebugInstance(context);
        if(debug!= null){
            StableLogHashMap logHashMap= new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1");
            logHashMap.addInteractionId(interId);
            logHashMap.put("status",status);//状态
            debug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        }
    }
}
