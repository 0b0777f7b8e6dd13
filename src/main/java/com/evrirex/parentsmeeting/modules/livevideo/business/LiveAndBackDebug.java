package com.evrirex.parentsmeeting.modules.livevideo.business;

import java.util.Map;

/**
 * 直播和回放的日志上报（交互、页面、系统日志）
 */
public interface LiveAndBackDebug {
    void umsAgentDebugSys(String eventId, Map<String, String> mData);

    void umsAgentDebugInter(String eventId, Map<String, String> mData);

    void umsAgentDebugPv(String eventId, Map<String, String> mData);
}
