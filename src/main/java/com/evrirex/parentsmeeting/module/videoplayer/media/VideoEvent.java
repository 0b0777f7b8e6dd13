/*
 * Records one rendering session's identity (type, uid, key and rect) and sends analytics reports
 * under a single event id when the session starts, when its window is set up and when it stops.
 * onStart must come first, because it sets the start time that the other two reports subtract from
 * the current elapsed time. The status from onStart and the windcode from onWindoInit are carried
 * into the stop report.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;

import java.util.HashMap;

public class VideoEvent {
    private String TAG = "VideoEvent";
    /**
     * type=1 start, type=2 startRtmp
     */
    private int type;
    private long uid;
    private String eventid = "video_event_v3";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    /**
     * Does not override Object.hashCode; it holds the session key that RtcCutVideo matches on.
     */
    private int hashCode;
    private RectF rect;

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status;
    private long starttime;

    /**
     * A negative code adds a stack trace of the calling path, so failed starts show where they
     * came from.
     */
    public void onStart(int code) {
        this.status = code;
        starttime = SystemClock.elapsedRealtime();
        XesLog.dt(TAG, "onStart:uid=" + uid + ",status=" + code);
        HashMap<String, String> analysisMap = new HashMap<>();
        analysisMap.put("logtype", "start");
        analysisMap.put("type", "" + type);
        analysisMap.put("uid", "" + uid);
        analysisMap.put("rect", "" + rect);
        analysisMap.put("status", "" + code);
        if (code < 0) {
            String stackTrace = Log.getStackTraceString(new Exception());
            analysisMap.put("stackTrace", "" + stackTrace);
        }
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), eventid, analysisMap);
    }

    /**
     * Elapsed time uses the clock value set in onStart, so a start at 1000 ms and a stop at 3500
     * ms report 2500. windcode is 0 if onWindoInit never ran.
     */
    public void onStop(int thisStatus) {
        XesLog.dt(TAG, "onStop:uid=" + uid + ",status=" + status + ",thisStatus=" + thisStatus);
        HashMap<String, String> analysisMap = new HashMap<>();
        analysisMap.put("logtype", "stop");
        analysisMap.put("type", "" + type);
        analysisMap.put("uid", "" + uid);
        analysisMap.put("rect", "" + rect);
        analysisMap.put("last_status", "" + status);
        analysisMap.put("this_status", "" + thisStatus);
        analysisMap.put("windcode", "" + windcode);
        long time = SystemClock.elapsedRealtime() - starttime;
        analysisMap.put("time", "" + time);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), eventid, analysisMap);
    }

    /**
     * Only logs; no analytics report is sent.
     */
    public void onPlaying(int code) {
        XesLog.dt(TAG, "onPlaying:code=" + code);
    }

    private int windcode;

    /**
     * The open error is sent as unsigned hex, so 255 becomes "0xff" and -1 becomes "0xffffffff".
     * The code replaces any earlier windcode, and onStop reports the latest one.
     */
    public void onWindoInit(int code, int f, String formatStr, int openError, long winSurfacePoint) {
        this.windcode = code;
        HashMap<String, String> analysisMap = new HashMap<>();
        analysisMap.put("logtype", "onWindoInit");
        analysisMap.put("type", "" + type);
        analysisMap.put("uid", "" + uid);
        analysisMap.put("rect", "" + rect);
        analysisMap.put("status", "" + status);
        analysisMap.put("windcode", "" + code);
        analysisMap.put("openerror", "0x" + Integer.toHexString(openError));
        analysisMap.put("format", "" + f);
        analysisMap.put("formatStr", "" + formatStr);
        analysisMap.put("winsurfacePoint", "" + winSurfacePoint);
        long time = SystemClock.elapsedRealtime() - starttime;
        analysisMap.put("time", "" + time);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), eventid, analysisMap);
    }
}
