/*
 * At service start, rebuilds the courseware task list from the preload file CourseUseInit last
 * saved and only publishes it with setDownloads. A missing file leaves the list unset; read or
 * parse failures are logged.
 */
package com.evrirex.common.download.inits;

import android.content.Context;
import android.util.Log;

import com.evrirex.common.download.DownloadLogger;

import org.json.JSONObject;

import java.io.File;

/**
 * 服务启动时整理最近一次进教室取回的课件（CourseUseInit 存下的），客户端按 courseware 要时下载
 */
public class CourseDefInit extends DownloadInit {

    public CourseDefInit(Context mContext) {
        super(mContext);
    }

    @Override
    public void intialize() {
        File preload = CourseUseInit.getPreloadFile();
        if (!preload.exists()) {
            return;
        }
        try {
            // readTextFile returns null on failure, which makes the constructor throw and lands in
            // the catch below.
            JSONObject config = new JSONObject(CoursewareV2Parser.readTextFile(preload.getAbsolutePath()));
            // Accepts either the full response or the bare data object.
            JSONObject entity = config.has("data") ? config.getJSONObject("data") : config;
            // No live id is available at start-up, so an empty string is passed.
            setDownloads(CourseParser.parseCourseWare(entity, "", false, false));
        } catch (Exception e) {
            DownloadLogger.debugDownloads("CourseDefInit init Failed! " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onRelease() {
        setDownloads(null);
    }
}
