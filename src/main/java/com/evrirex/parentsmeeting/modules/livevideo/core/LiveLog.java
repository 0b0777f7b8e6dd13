/*
 * Sends live-room online logs to the system log through UmsAgentManager. Each entry merges common
 * fields (live type, id, prefix, and student ids after setGetInfo) with per-call data. All four
 * overloads end in the five-argument getOnloadLogs, which builds the map.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.content.Context;
import android.util.Log;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.SysLogEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播间的线上日志：每条带上直播类型、直播 id、场景（NL 直播、LB 回放）和学生，记到系统日志
 */
public class LiveLog implements LiveOnLineLogs {
    private final Context mContext;
    private final HashMap<String, String> common = new HashMap<>();

    public LiveLog(Context context, int liveType, String liveId, String getPrefix) {
        this.mContext = context;
        common.put("livetype", "" + liveType);
        common.put("liveid", liveId);
        common.put("prefix", getPrefix);
    }

    /**
     * A null getInfo leaves the common fields unchanged. Calls made before this one produce
     * entries without stuid and stucouid.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        if (getInfo != null) {
            common.put("stuid", getInfo.getStuId());
            common.put("stucouid", getInfo.getStuCouId());
        }
    }

    @Override
    public void getOnloadLogs(String tag, SysLogEntity sysLogEntity, StableLogHashMap logHashMap, String msg) {
        getOnloadLogs(tag, sysLogEntity, logHashMap, msg, null);
    }

    @Override
    public void getOnloadLogs(String tag, SysLogEntity sysLogEntity, StableLogHashMap logHashMap, String msg, Throwable tr) {
        // The order of puts sets precedence: logHashMap overrides common, the sysLogEntity label
        // and eventid override both, and msg is written last.
        Map<String, String> data = new HashMap<>(common);
        if (logHashMap != null) {
            data.putAll(logHashMap.getData());
        }
        if (sysLogEntity != null) {
            data.put("lable", sysLogEntity.lable);
            data.put("eventid", sysLogEntity.liveEventId);
        }
        // With a throwable, the stack trace follows msg after a newline. For example, "timeout"
        // plus an exception gives "timeout\n" followed by the trace text.
        data.put("msg", tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));
        UmsAgentManager.systemLog(mContext, tag, data);
    }

    @Override
    public void saveOnloadLogs(String msg, String tag) {
        saveOnloadLogs(msg, tag, null);
    }

    @Override
    public void saveOnloadLogs(String msg, String tag, Throwable tr) {
        // saveOnloadLogs takes msg before tag, the reverse of getOnloadLogs, and sends no label,
        // event id or extra data.
        getOnloadLogs(tag, null, null, msg, tr);
    }
}
