/*
 * Logs a live playback error code and the tip shown for it as stable event "live_play_error".
 */
package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * 直播播放出错的日志：错误码和给用户的提示
 */
public class PlayErrorCodeLog {
    private static final String eventId = "live_play_error";

    public static void livePlayError(LiveAndBackDebug liveAndBackDebug, PlayErrorCode playErrorCode) {
        StableLogHashMap logHashMap = new StableLogHashMap("livePlayError");
        // The code is converted to text and the tip is put as returned, so playErrorCode must not
        // be null.
        logHashMap.put("code", "" + playErrorCode.getCode());
        logHashMap.put("tip", playErrorCode.getTip());
        liveAndBackDebug.umsAgentDebugSys(eventId, logHashMap);
    }
}
