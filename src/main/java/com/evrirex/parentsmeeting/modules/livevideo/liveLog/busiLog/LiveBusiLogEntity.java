/*
 * Plain holder for one log entry's type code, app id and key-value data.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog;

import java.util.Map;

public class LiveBusiLogEntity {
    public int logType;
    public String businessAppId;
    public Map<String, String> mData;
}
