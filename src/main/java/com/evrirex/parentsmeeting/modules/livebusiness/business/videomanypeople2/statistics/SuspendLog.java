/*
 * Reports the page going to the background or foreground as interaction events under one event id,
 * with sno "100.1" for resume and "100.2" for pause. Both entry points build a StableLogHashMap
 * tagged "interact" with stable "1", add the live, student and main-teacher ids through putExtras,
 * and hand it to umsAgentDebugInter. Nothing is sent when the debug sink is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class SuspendLog {
    private static final String EVENT_ID = "qzb_leave";

    private final LiveAndBackDebug mLiveAndBackDebug;
    private final LiveGetInfo mGetInfo;

    public SuspendLog(LiveAndBackDebug mLiveAndBackDebug, LiveGetInfo mGetInfo) {
        this.mLiveAndBackDebug = mLiveAndBackDebug;
        this.mGetInfo = mGetInfo;
    }

    public void onResume() {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap value = new StableLogHashMap("interact");
        value.addSno("100.1").addStable("1");
        putExtras(value);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, value);
    }

    public void onPause() {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap value = new StableLogHashMap("interact");
        value.addSno("100.2").addStable("1");
        putExtras(value);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, value);
    }

    private void putExtras(StableLogHashMap value) {
        // A null info object still lets the event go out, just without the three id fields.
        if (mGetInfo == null) {
            return;
        }
        value.put("liveId", mGetInfo.getId());
        value.put("stuId", mGetInfo.getStuId());
        value.put("teaId", mGetInfo.getMainTeacherId());
    }
}
