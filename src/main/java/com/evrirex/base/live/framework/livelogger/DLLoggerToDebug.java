/*
 * Builds tagged debug entries on top of an ILiveLogger. A mutable map holds the common fields
 * (tag, interactId, pageId and any custom keys). Each d or e call writes attachment into that map
 * and then sends a copy, so fields the logger adds to the copy do not build up here. Values
 * written into the shared map, such as logtype and attachment, stay there for later calls.
 * logTrace instead sends a new map holding only logtype, message and attachment.
 */
package com.evrirex.base.live.framework.livelogger;

import android.util.Log;

import com.evrirex.lib.log.XesLog;

import java.util.HashMap;
import java.util.Map;

public class DLLoggerToDebug {
    public static final String interactId = "interactId";
    public static final String pageId = "pageId";
    private ILiveLogger mDLLogger;
    private Map<String, String> mData = new HashMap<>();
    private String TAG;

    private DLLoggerToDebug() {

    }

    public DLLoggerToDebug(ILiveLogger dlLogger, Class cls) {
        mDLLogger = dlLogger;
        TAG = cls.getSimpleName();
        mData.put("tag", TAG);
    }

    public DLLoggerToDebug(ILiveLogger dlLogger, Object object) {
        mDLLogger = dlLogger;
        TAG = object.getClass().getSimpleName();
        mData.put("tag", TAG);
    }

    public DLLoggerToDebug(ILiveLogger dlLogger, String TAG) {
        mDLLogger = dlLogger;
        this.TAG = TAG;
        mData.put("tag", TAG);
    }

    /**
     * TAG is used both as the event name and as the tag field, so both change for every later
     * call.
     */
    public void addTag(String TAG) {
        this.TAG = TAG;
        mData.put("tag", TAG);
    }

    public void addInteractId(String interactId) {
        mData.put(this.interactId, interactId);
    }

    public void addPageId(String pageId) {
        mData.put(this.pageId, pageId);
    }

    public void addCommon(String key, String value) {
        mData.put(key, value);
    }

    public void d(String message) {
        mData.put("attachment", message);
        Map map = new HashMap<>();
        map.putAll(mData);
        mDLLogger.log2Huatuo(TAG, map);
    }

    public void e(String message, Throwable e) {
        // Errors also go to XesLog with the full stack trace before they are reported to the
        // logger.
        XesLog.e(TAG, message, Log.getStackTraceString(e));
        mData.put("attachment", message);
        Map map = new HashMap<>();
        map.putAll(mData);
        mDLLogger.log2HuatuoException(TAG, map, e);
    }

    public void d(String logType, String message) {
        // This logtype stays in the shared map, so a later d(message) call still carries it.
        mData.put("logtype", logType);
        mData.put("attachment", message);
        Map map = new HashMap<>();
        map.putAll(mData);
        mDLLogger.log2Huatuo(TAG, map);
    }

    public void logTrace(String logType, String message) {
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("logtype", logType);
        StackTraceElement[] sts = new Exception().getStackTrace();
        String s;
        if (sts.length > 5) {
            s = "";
            // Frame 0 is logTrace itself. Example: 40 frames gives min(30, 39) = 30 joined frames,
            // and 6 frames gives 5. With 5 or fewer frames, the full stack trace string is used
            // instead.
            int entry = Math.min(30, sts.length - 1);
            for (int i = 0; i < entry; i++) {
                s += sts[i] + "\n";
            }
        } else {
            s = Log.getStackTraceString(new Exception());
        }
        map1.put("message", "" + s);
        map1.put("attachment", message);
        mDLLogger.log2Huatuo(TAG, map1);
    }
}
