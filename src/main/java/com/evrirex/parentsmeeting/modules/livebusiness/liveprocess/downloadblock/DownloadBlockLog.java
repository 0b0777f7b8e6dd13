/*
 * Builds one StableLogHashMap per event under a single event id and hands it to DLLogger: the show
 * event goes through log2SnoPv and the close event through log2SnoSys.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 课件下载阻断页的展示和关闭日志
 */
public class DownloadBlockLog {
    private static final String EVENT_ID = "courseware_download_block";
    private final DLLogger mDLLogger;

    public DownloadBlockLog(DLLogger dlLogger) {
        this.mDLLogger = dlLogger;
    }

    public void downLoadShow() {
        // Any exception while building or sending the log is printed and swallowed, so logging
        // cannot break the page flow.
        try {
            StableLogHashMap map = new StableLogHashMap("downLoadShow");
            mDLLogger.log2SnoPv(EVENT_ID, map.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param success  课件是否下载成功："1" 成功，"2" 没有
     * @param progress 关闭时的下载进度，没有进度时为空
     * @param duration 页面展示时长，毫秒
     */
    public void downLoadClose(String success, String progress, long duration) {
        try {
            StableLogHashMap map = new StableLogHashMap("downLoadClose");
            // Uses the String overload of addEx, so the "1"/"2" code is logged as given, unlike
            // the boolean overload's Y/N.
            map.addEx(success);
            // A null progress is logged as an empty string, so the key is always present.
            map.put("progress", progress == null ? "" : progress);
            map.put("duration", String.valueOf(duration));
            mDLLogger.log2SnoSys(EVENT_ID, map.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
