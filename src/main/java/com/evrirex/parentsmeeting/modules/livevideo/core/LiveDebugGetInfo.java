/*
 * Callback interface that passes an implementer a LiveGetInfo together with an accompanying
 * string.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public interface LiveDebugGetInfo {
    void onGetInfo(LiveGetInfo liveGetInfo, String stringBuilder);
}
