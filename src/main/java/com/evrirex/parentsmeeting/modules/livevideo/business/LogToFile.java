/*
 * Writes a business's log lines through XesLog under its tag, with the common fields appended to
 * each message. Once setLiveOnLineLogs has supplied an online log, the same text is saved there as
 * well. debugSave writes only through XesLog.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.config.SysLogLable;

import android.content.Context;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveOnLineLogs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 直播间日志：写入应用日志文件，并交给直播的线上日志（有时）
 */
public class LogToFile {
    private final String tag;
    private final Map<String, String> common = new LinkedHashMap<>();
    private LiveOnLineLogs liveOnLineLogs;

    public LogToFile(Context context, String tag) {
        this.tag = tag;
    }

    public LogToFile(String tag) {
        this.tag = tag;
    }

    public void setLiveOnLineLogs(LiveOnLineLogs liveOnLineLogs) {
        this.liveOnLineLogs = liveOnLineLogs;
    }

    /**
     * 每条日志都带上的公共参数
     */
    public void addCommon(String key, String value) {
        common.put(key, value);
    }

    public void clear() {
        common.clear();
    }

    private String withCommon(String msg) {
        // With fields a=1 and b=2, the message "start" becomes "start,{a=1, b=2}"; LinkedHashMap
        // keeps the fields in insertion order in that text.
        return common.isEmpty() ? msg : msg + "," + common;
    }

    public void d(String msg) {
        XesLog.dt(tag, withCommon(msg));
        if (liveOnLineLogs != null) {
            liveOnLineLogs.saveOnloadLogs(withCommon(msg), tag);
        }
    }

    /**
     * 带标签的日志
     */
    public void d(SysLogLable lable, String msg) {
        // The label is placed before the message with a comma, and d(String) then appends the
        // common fields.
        d(lable + "," + msg);
    }

    public void i(String msg) {
        XesLog.it(tag, withCommon(msg));
        if (liveOnLineLogs != null) {
            liveOnLineLogs.saveOnloadLogs(withCommon(msg), tag);
        }
    }

    public void e(String msg, Throwable tr) {
        XesLog.et(tag, withCommon(msg), tr);
        if (liveOnLineLogs != null) {
            liveOnLineLogs.saveOnloadLogs(withCommon(msg), tag, tr);
        }
    }

    /**
     * 只写本地文件
     */
    public void debugSave(String msg) {
        XesLog.dt(tag, withCommon(msg));
    }
}
