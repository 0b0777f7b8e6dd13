/*
 * Sends tracking events about H5 page loading and about the operation container through
 * LiveAndBackDebug.umsAgentDebugInter. Each method builds a fresh StableLogHashMap with an action
 * name ("show", "start", "click", "end" or "closeHtmlPage"), a sequence number and a stable flag
 * of "1". It then adds planId and stuId from the constructor, and some methods also add
 * isplayback. All events from one instance share one event type: the default, or the one given to
 * the four-argument constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * H5加载及运营容器状态的打点
 */
public class H5SNOLog {
    private final LiveAndBackDebug mLiveAndBackDebug;
    private final String mLiveId;
    private final String mUserId;
    /**
     * Not final because the four-argument constructor replaces it; every event this instance sends
     * goes under this type.
     */
    private String EVENT_TYPE = "head_teacher_h5_load_state";

    /**
     * liveAndBackDebug must not be null, because every logging method calls it without a check.
     */
    public H5SNOLog(LiveAndBackDebug liveAndBackDebug, String liveId, String userId) {
        mLiveAndBackDebug = liveAndBackDebug;
        mLiveId = liveId;
        mUserId = userId;
    }

    public H5SNOLog(LiveAndBackDebug liveAndBackDebug, String liveId, String userId, String eventType) {
        mLiveAndBackDebug = liveAndBackDebug;
        mLiveId = liveId;
        mUserId = userId;
        EVENT_TYPE = eventType;
    }


    public void loadH5Start() {
        // The load-state sequence numbers run 100 for start, 100.1 for success, 100.2 for error
        // and 100.3 for out-of-memory, all with the action "show".
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100").addStable("1");
        logHashMap.put("planId", mLiveId);
        logHashMap.put("stuId", mUserId);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap);
    }

    public void loadH5Success() {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.1").addStable("1");
        logHashMap.put("planId", mLiveId);
        logHashMap.put("stuId", mUserId);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap);
    }

    public void loadH5Error() {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1");
        logHashMap.put("planId", mLiveId);
        logHashMap.put("stuId", mUserId);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap);
    }

    public void loadH5OOM() {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.3").addStable("1");
        logHashMap.put("planId", mLiveId);
        logHashMap.put("stuId", mUserId);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap);
    }


    /**
     * The caller's isPlayBack string is stored unchanged under "isplayback". Here sno 100.1 is
     * told apart from loadH5Success by the action "start".
     */
    public void loadH5OperationStart(String isPlayBack) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1");
        logHashMap.put("planId", mLiveId);
        logHashMap.put("stuId", mUserId);
        logHashMap.put("isplayback", isPlayBack);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap);
    }

    public void loadH5Show(String isPlayBack) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1");
        logHashMap.put("planId", mLiveId);
        logHashMap.put("stuId", mUserId);
        logHashMap.put("isplayback", isPlayBack);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap);
    }

    /**
     * A click on the container logs sno 100.3 with the action "click" and no playback flag.
     */
    public void loadH5Click() {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.3").addStable("1");
        logHashMap.put("planId", mLiveId);
        logHashMap.put("stuId", mUserId);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap);
    }

    /**
     * The end event (102.1) and the page-close event below (102.2) share the 102 group and both
     * carry the playback flag.
     */
    public void loadH5End(String isPlayBack) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1").addStable("1");
        logHashMap.put("planId", mLiveId);
        logHashMap.put("stuId", mUserId);
        logHashMap.put("isplayback", isPlayBack);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap);
    }

    public void closeHtmlPage(String isPlayBack) {
        StableLogHashMap logHashMap = new StableLogHashMap("closeHtmlPage");
        logHashMap.addSno("102.2").addStable("1");
        logHashMap.put("planId", mLiveId);
        logHashMap.put("stuId", mUserId);
        logHashMap.put("isplayback", isPlayBack);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap);
    }

}
