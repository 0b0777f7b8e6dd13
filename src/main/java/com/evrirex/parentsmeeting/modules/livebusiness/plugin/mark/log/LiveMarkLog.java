/*
 * Builds a fresh map for each event, sets logtype to name the action, adds that action's fields as
 * strings, and sends it as a click under the single event name live_mark. Every public method goes
 * through params and click. deleteMarker and chooseMarker share marker for the video time, mark
 * time and index fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 标记埋点: the student's marks of the lesson and the mark list, as click events of the room's
 * logger.
 */
public class LiveMarkLog {

    private static final String EVENT = "live_mark";

    private final DLLogger mDLLogger;

    public LiveMarkLog(DLLogger dlLogger) {
        mDLLogger = dlLogger;
    }

    /**
     * A new map for each call, so fields from one event never leak into another.
     */
    private Map<String, String> params(String logType) {
        Map<String, String> map = new HashMap<>();
        map.put("logtype", logType);
        return map;
    }

    /**
     * With a null logger the event is dropped without any error.
     */
    private void click(Map<String, String> map) {
        if (mDLLogger != null) {
            mDLLogger.log2SnoClick(EVENT, map);
        }
    }

    /**
     * This overload sends only the logtype, without the plan, student or time fields of the other
     * mark.
     */
    public void mark() {
        click(params("mark"));
    }

    /**
     * A mark of the lesson: the plan, the student, the lesson's time marked (hh:mm:ss), the
     * server's time, and 1 in the live room or 2 in the replay.
     */
    public void mark(String planId, String userId, String markTime, long serverTime, int from) {
        Map<String, String> map = params("mark");
        map.put("planid", planId);
        map.put("stuid", userId);
        map.put("marktime", markTime);
        map.put("servertime", String.valueOf(serverTime));
        map.put("from", String.valueOf(from));
        click(map);
    }

    /**
     * The same fields as mark, plus msg, sent under the logtype markunknow.
     */
    public void markUnknow(String planId, String userId, String markTime, long serverTime, int from, String msg) {
        Map<String, String> map = params("markunknow");
        map.put("planid", planId);
        map.put("stuid", userId);
        map.put("marktime", markTime);
        map.put("servertime", String.valueOf(serverTime));
        map.put("from", String.valueOf(from));
        map.put("msg", msg);
        click(map);
    }

    /**
     * The flag is sent as "1" for open and "0" for closed.
     */
    public void teachermarkswitch(boolean open) {
        Map<String, String> map = params("teachermarkswitch");
        map.put("open", open ? "1" : "0");
        click(map);
    }

    public void marklist() {
        click(params("marklist"));
    }

    public void closeMarkerList() {
        click(params("closemarkerlist"));
    }

    public void teachermark() {
        click(params("teachermark"));
    }

    public void studentmark() {
        click(params("studentmark"));
    }

    public void deleteMarker(String videoTime, String markTime, String index) {
        click(marker("deletemarker", videoTime, markTime, index));
    }

    /**
     * Adds teachertype to the three shared marker fields.
     */
    public void chooseMarker(String videoTime, String markTime, String index, String teacherType) {
        Map<String, String> map = marker("choosemarker", videoTime, markTime, index);
        map.put("teachertype", teacherType);
        click(map);
    }

    private Map<String, String> marker(String logType, String videoTime, String markTime, String index) {
        Map<String, String> map = params(logType);
        map.put("videotime", videoTime);
        map.put("marktime", markTime);
        map.put("index", index);
        return map;
    }
}
