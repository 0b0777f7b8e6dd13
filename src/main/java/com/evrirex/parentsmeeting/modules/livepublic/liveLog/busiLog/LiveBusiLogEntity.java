/*
 * One log record's field map, type code and business app id.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog.busiLog;

import java.util.Map;

public class LiveBusiLogEntity {
    public Map<String, String> mData;
    public int logType;
    public String businessAppId;
}
