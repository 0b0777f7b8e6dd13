/*
 * Writes big-class debug events to UnifyLog's live business log. Each entry merges fixed live
 * fields captured at construction with the student fields and appId that onGetInfo supplies later.
 * Each of the three umsAgentDebug methods picks a log type and passes the event to write. Events
 * written before onGetInfo carry no student fields and a null appId.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.content.Context;

import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog.LiveBusiLogConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 大班直播间外（旁听、课件下载）的日志：每条带上直播的公共数据，按 onGetInfo 给的 appId 写进直播业务日志
 */
public class LiveDebugBigClassIml implements LiveAndBackDebug {
    private final HashMap<String, String> commonData = new HashMap<>();
    private String appId;

    /**
     * The context is not kept. The int and boolean are stored as strings such as "3" and "true".
     */
    public LiveDebugBigClassIml(Context context, int liveType, String liveId, String courseId, boolean isTeam) {
        commonData.put("livetype", "" + liveType);
        commonData.put("liveid", liveId);
        commonData.put("courseid", courseId);
        commonData.put("isteam", "" + isTeam);
    }

    /**
     * 直播信息到了：带上学生和场次
     */
    public void onGetInfo(LiveGetInfo getInfo, String appId) {
        this.appId = appId;
        // A null getInfo still updates appId. A non-null one replaces the constructor's liveid
        // with getInfo's id.
        if (getInfo != null) {
            commonData.put("stuid", getInfo.getStuId());
            commonData.put("stucouid", getInfo.getStuCouId());
            commonData.put("liveid", getInfo.getId());
        }
    }

    private void write(int type, String eventId, Map<String, String> mData) {
        // Copying keeps per-event data out of commonData. Caller keys override common ones, and
        // eventid is put last so mData cannot replace it.
        HashMap<String, String> data = new HashMap<>(commonData);
        if (mData != null) {
            data.putAll(mData);
        }
        data.put("eventid", eventId);
        UnifyLog.writeLiveBusLog(type, data, appId, false);
    }

    @Override
    public void umsAgentDebugSys(String eventId, Map<String, String> mData) {
        write(LiveBusiLogConstants.LOGTYPE_SYS, eventId, mData);
    }

    @Override
    public void umsAgentDebugInter(String eventId, Map<String, String> mData) {
        write(LiveBusiLogConstants.LOGTYPE_CLICK, eventId, mData);
    }

    @Override
    public void umsAgentDebugPv(String eventId, Map<String, String> mData) {
        write(LiveBusiLogConstants.LOGTYPE_PV, eventId, mData);
    }
}
