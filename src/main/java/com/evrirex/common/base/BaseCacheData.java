/*
 * Process-wide statics set by the page base classes; only the custom statistics map is guarded, by
 * the class lock on both its methods.
 */
package com.evrirex.common.base;

import com.evrirex.common.http.ProgressCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内共享的页面状态：app 升级下载的进度与回调、前台状态、来源页、随页面统计上报的自定义数据
 */
public class BaseCacheData {
    /** app 升级下载的进度回调（升级弹窗显示时设置） */
    public static ProgressCallBack downloadCallBack;
    /** app 升级下载的进度，百分比 */
    public static int appVersionUpdateProcess;
    /** 是否有页面在前台 */
    public static boolean isAppResume;
    /** 上一个暂停的页面 */
    public static String preActivityName = "";

    private static final Map<String, String> umsCustomData = new HashMap<>();

    /**
     * 加一条随页面统计上报的自定义数据
     */
    public static synchronized void addUmsData(String key, String value) {
        umsCustomData.put(key, value);
    }

    /**
     * 取出并清空自定义数据
     */
    public static synchronized Map<String, String> getUmsCustomData() {
        // Copy then clear under one lock, so each entry is handed out once: after add a=1 and add
        // a=2 this returns {a=2}, and the next call returns an empty map.
        Map<String, String> data = new HashMap<>(umsCustomData);
        umsCustomData.clear();
        return data;
    }
}
