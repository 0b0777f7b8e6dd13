/*
 * Builds SNO log records for the class PK feature and sends them through the given ILiveLogger.
 * Each method creates its own StableLogHashMap, tags it with a sno number and stable level 1, and
 * sends it under EVENT_ID. When the logger is null, each method does nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class ClassPkLog {
    /**
     * Event id passed to the logger with every record built here.
     */
    private static final String EVENT_ID = "classpk";
    public static final String TAG = "CLassPK";

    /**
     * 显示当前班级PK胜利图标
     */
    public static void snoPKResultShow(ILiveLogger dlLogger) {
        if (dlLogger != null) {

            StableLogHashMap pkResultLogHashMap = new StableLogHashMap("show");
            pkResultLogHashMap.addSno("100.1").addStable("1");

            dlLogger.log2SnoPv(EVENT_ID, pkResultLogHashMap.getData());
        }
    }

    /**
     * 展示开宝箱入口
     */
    public static void snoShow(ILiveLogger dlLogger, boolean isPlayBack) {
        if (dlLogger != null) {

            StableLogHashMap pkResultLogHashMap = new StableLogHashMap("show");
            pkResultLogHashMap.addSno("101.1").addStable("1");
            // The playback flag is written as the string 1 or 0, not true or false.
            pkResultLogHashMap.put("isPlayback", isPlayBack ? "1" : "0");
            dlLogger.log2SnoPv(EVENT_ID, pkResultLogHashMap.getData());
        }
    }

    /**
     * 点击开宝箱入口
     */
    public static void snoClick(ILiveLogger dlLogger, boolean isPlayBack) {
        if (dlLogger != null) {
            StableLogHashMap pkResultLogHashMap = new StableLogHashMap("click");
            pkResultLogHashMap.addSno("101.2").addStable("1");
            pkResultLogHashMap.put("isPlayback", isPlayBack ? "1" : "0");
            // Only this click record goes through log2SnoClick, while the two show records use
            // log2SnoPv.
            dlLogger.log2SnoClick(EVENT_ID, pkResultLogHashMap.getData());
        }
    }
}
