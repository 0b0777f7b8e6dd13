/*
 * Process-wide singleton that sends debug text either to the DLLogger's log2Huatuo channel or to
 * XesLog. init must run before log can send anything; until then log drops its messages, while
 * debug works regardless.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.lib.log.XesLog;

import java.util.HashMap;

public class StudyRoomDebugLog {

    private static final String TAG = "StudyRoomLog";

    private DLLogger mLogger;
    private static StudyRoomDebugLog sInstance;

    private StudyRoomDebugLog() {
    }

    /**
     * Creates the instance lazily and checks again inside the class lock, so concurrent first
     * calls build only one.
     */
    public static StudyRoomDebugLog get() {
        if (sInstance == null) {
            synchronized (StudyRoomDebugLog.class) {
                if (sInstance == null) {
                    sInstance = new StudyRoomDebugLog();
                }
            }
        }
        return sInstance;
    }

    public void init(DLLogger logger) {
        mLogger = logger;
    }

    public void log(String msg) {
        if (mLogger == null) {
            return;
        }
        // The message goes under the single key attachment, with TAG as the name passed to
        // log2Huatuo.
        HashMap<String, String> map = new HashMap<>();
        map.put("attachment", msg);
        mLogger.log2Huatuo(TAG, map);
    }

    public void debug(String msg) {
        XesLog.dt(TAG, msg);
    }

    public static void logStatic(String msg) {
        StudyRoomDebugLog.get().log(msg);
    }

    public static void debugStatic(String msg) {
        StudyRoomDebugLog.get().debug(msg);
    }
}
