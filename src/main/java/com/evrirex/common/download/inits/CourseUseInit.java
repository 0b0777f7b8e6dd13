/*
 * Handles entering a classroom. With a preload URL set, loadConfig fetches the courseware info and
 * saves it to preload.json. onConfig turns that info into tasks for the liveId, publishes them and
 * queues them for download at once. When modeChange is set, it also broadcasts the info inside
 * this app. The setters must run before initialize.
 */
package com.evrirex.common.download.inits;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.task.DownloadTask;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * 进入教室时的课件预加载：客户端随 MSG_COURSE_ENTER 给出 liveId 和 preload 地址，
 * 取回课件信息后按 CourseParser 整理成任务并开始下载；切换了模式时把课件信息广播给直播间
 */
public class CourseUseInit extends DownloadInit {
    /** 直播间（CanvasTripleScreenLiveDriver）收这个广播，extra responseEntity 是课件信息 */
    public static final String ACTION_PRELOAD = "com.evrirex.common.download.DownloadService.preload";
    private String liveId;
    private String preloadUrl;
    private boolean modeChange;

    public CourseUseInit(Context mContext) {
        super(mContext);
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setPreloadUrl(String preloadUrl) {
        this.preloadUrl = preloadUrl;
    }

    public void setModeChange(boolean modeChange) {
        this.modeChange = modeChange;
    }

    /**
     * 最近一次进教室取回的课件信息，CourseDefInit 下次启动时用
     */
    static File getPreloadFile() {
        return new File(DownloadFiler.getCourseDir(), "preload.json");
    }

    @Override
    public void intialize() {
        // 服务启动时和没有 preload 地址的进教室消息没有可取的课件
        if (TextUtils.isEmpty(preloadUrl)) {
            return;
        }
        // The response is cached in the same file CourseDefInit reads on the next start.
        loadConfig(preloadUrl, getPreloadFile());
    }

    @Override
    protected void onConfig(JSONObject config) throws Exception {
        JSONObject entity = config.has("data") ? config.getJSONObject("data") : config;
        List<DownloadTask> tasks = CourseParser.parseCourseWare(entity, liveId, true, false);
        setDownloads(tasks);
        // The tag includes the liveId, e.g. liveId 123 gives CourseUse123.
        addTask2Download(tasks, "CourseUse" + liveId);
        if (modeChange) {
            Intent intent = new Intent(ACTION_PRELOAD);
            // setPackage limits the broadcast to receivers in this app.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("responseEntity", entity.toString());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onRelease() {
        setDownloads(null);
    }
}
