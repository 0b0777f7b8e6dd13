/*
 * Log reporter tied to one Context. Each of the three report methods merges the shared commonData
 * into the event data. It then forwards to the LiveAndBackDebug that ProxUtil holds for that
 * context, or to UmsAgentManager.umsAgentDebug when none is registered.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 按页面取直播间的日志（直播或回放注册在 ProxUtil 的 LiveAndBackDebug），每条日志带上公共数据；
 * 页面没有注册时直接记到统计日志。
 */
public class ContextLiveAndBackDebug implements LiveAndBackDebug {
    private final Context mContext;
    private final HashMap<String, String> commonData = new HashMap<>();

    public ContextLiveAndBackDebug(Context context) {
        this.mContext = context;
    }

    public void addCommonData(String key, String value) {
        commonData.put(key, value);
    }

    /**
     * Event data is laid over the common data, so a key present in both keeps the event's value:
     * common {a=1} with data {a=2, b=3} yields {a=2, b=3}. With no common data, the input map is
     * returned as is, null included.
     */
    private Map<String, String> withCommon(Map<String, String> data) {
        if (commonData.isEmpty()) {
            return data;
        }
        HashMap<String, String> all = new HashMap<>(commonData);
        if (data != null) {
            all.putAll(data);
        }
        return all;
    }

    private LiveAndBackDebug getLiveAndBackDebug() {
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        // If this object is the one registered for the context, forwarding to it would call itself
        // without end, so that case is treated as unregistered.
        return liveAndBackDebug == this ? null : liveAndBackDebug;
    }

    @Override
    public void umsAgentDebugSys(String eventId, Map<String, String> mData) {
        LiveAndBackDebug liveAndBackDebug = getLiveAndBackDebug();
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugSys(eventId, withCommon(mData));
        } else {
            // The fallback path uses the same umsAgentDebug call for Sys, Inter and Pv events
            // alike.
            UmsAgentManager.umsAgentDebug(mContext, eventId, withCommon(mData));
        }
    }

    @Override
    public void umsAgentDebugInter(String eventId, Map<String, String> mData) {
        LiveAndBackDebug liveAndBackDebug = getLiveAndBackDebug();
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(eventId, withCommon(mData));
        } else {
            UmsAgentManager.umsAgentDebug(mContext, eventId, withCommon(mData));
        }
    }

    @Override
    public void umsAgentDebugPv(String eventId, Map<String, String> mData) {
        LiveAndBackDebug liveAndBackDebug = getLiveAndBackDebug();
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(eventId, withCommon(mData));
        } else {
            UmsAgentManager.umsAgentDebug(mContext, eventId, withCommon(mData));
        }
    }
}
