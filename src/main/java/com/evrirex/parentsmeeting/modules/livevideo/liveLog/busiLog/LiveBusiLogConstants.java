/*
 * Five named integer codes for a log entry's type, with distinct values from -1 to 3.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog;

public class LiveBusiLogConstants {
    public static int LOGTYPE_PV = 0;
    public static int LOGTYPE_SHOW = 2;
    public static int LOGTYPE_CLICK = 1;
    public static int LOGTYPE_LAUNCH = 3;
    public static int LOGTYPE_SYS = -1;
}
