/*
 * Builds two live-room log events as string maps and passes them to the given DLLogger through
 * log2SnoSys. One is an in-room event under the student_liveroom type, and the other is a
 * playback-entry event under its own id. Both attach the current memory-use percentage. Any
 * exception, including one from a null logger, is printed and swallowed, so logging does not break
 * the caller.
 */
package com.evrirex.base.live.framework.utils;

import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;

/**
 * @describe:直播间专属log
 */

public class LiveRoomLog {

    private static final String EVENTTYPE = "student_liveroom";
    private static final String PLAY_BACK_EVENT_ID = "playback_enter_success";

    public static void inliveRoom(DLLogger mDlLogger) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("logtype", "inliveroom");
            params.put("stable", "2");
            params.put("sno", "199");
            // Memory usage is read at call time from the context held by ContextManager.
            params.put("currentMemory",
                    String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemPercent()));
            mDlLogger.log2SnoSys(EVENTTYPE, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playbackEnterSuccess(DLLogger dlLogger, String source, String h5Source, String entryType) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // A null or empty source is recorded as "0"; h5Source and entryType are stored as
            // given, even when null.
            params.put("source", TextUtils.isEmpty(source) ? "0" : source);
            params.put("h5source", h5Source);
            params.put("entrytype", entryType);
            params.put("currentMemory",
                    String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemPercent()));
            dlLogger.log2SnoSys(PLAY_BACK_EVENT_ID, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
