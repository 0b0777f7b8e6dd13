/*
 * Reporting contract for live and playback logs of three kinds: system, interaction and page view.
 * Implementers write only the Map versions. The StableLogHashMap overloads unwrap with getData and
 * forward to those, so both paths end in the same code.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Map;

/**
 * 直播和回放的日志上报（交互、页面、系统日志）
 */
public interface LiveAndBackDebug {
    void umsAgentDebugSys(String eventId, Map<String, String> mData);

    void umsAgentDebugInter(String eventId, Map<String, String> mData);

    void umsAgentDebugPv(String eventId, Map<String, String> mData);

    default void umsAgentDebugSys(String eventId, StableLogHashMap logHashMap) {
        umsAgentDebugSys(eventId, logHashMap.getData());
    }

    default void umsAgentDebugInter(String eventId, StableLogHashMap logHashMap) {
        umsAgentDebugInter(eventId, logHashMap.getData());
    }

    default void umsAgentDebugPv(String eventId, StableLogHashMap logHashMap) {
        umsAgentDebugPv(eventId, logHashMap.getData());
    }
}
