/*
 * Runs a single-player interactive courseware page on top of BaseInteractionNativePager. The
 * constructor reads a minimum courseware wait time and a minimum voice score from the plugin's
 * module config. When loading finishes, onLoadComplete schedules coursewareOnloading so that the
 * courseware "init" message goes out no sooner than that wait, counted from startInteractionTime
 * to startAnswerTime. coursewareOnloading sends the init payload, records initTime and, outside
 * playback, asks the callback to show the interactive pager. destroy sets isGameOver so that a
 * still-pending delayed init does nothing, and snoSubmit logs initTime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import org.json.JSONObject;

/**
 * 单人模式的互动课件页面
 */
public class SingleInteractionNativePager extends BaseInteractionNativePager {
    /**
     * Milliseconds read from "coursewareWaitMS". A parsed value below 5000 is raised to 5000, and
     * 5000 is also used when parsing fails.
     */
    long courseWareWaitTime;//等待课件资源加载的时间,最少5秒
    /**
     * Wall-clock millis taken right after the init message is sent. It stays 0 if init never ran,
     * and snoSubmit reports it.
     */
    private long initTime;

    /**
     * Read from "voiceMinScore" and passed to the courseware as voiceMinScore in the init payload.
     */
    int voiceMinScoreNumber;//声音最低分数

    public SingleInteractionNativePager(Context context, BaseLivePluginDriver pluginDriver, int testId, String interactId, int playId, int classType, String courseWareName
            , InteractionCourseWareBack interactionCourseWareBack, String exInfo, Boolean isPlayBackFlag, Boolean isVoiceAnswer, ILiveRoomProvider iLiveRoomProvider) {
        super(context, pluginDriver, testId, interactId, playId, classType, courseWareName, interactionCourseWareBack, exInfo, isPlayBackFlag, isVoiceAnswer, iLiveRoomProvider);
        String courseWaitTime = LivePluginConfigUtil.getStringValue(pluginDriver.getInitModuleJsonStr(), "coursewareWaitMS");
        String minVoiceScore = LivePluginConfigUtil.getStringValue(pluginDriver.getInitModuleJsonStr(), "voiceMinScore");
        // Both values are parsed in one try block. A bad wait value skips the voice score, leaving
        // it 0, and a bad voice score resets an already parsed wait to 5000. Example: "3000"
        // becomes 5000, while "8000" stays 8000.
        try {
            courseWareWaitTime = Long.parseLong(courseWaitTime);
            if (courseWareWaitTime < 5000L) {
                courseWareWaitTime = 5000L;
            }
            voiceMinScoreNumber = Integer.valueOf(minVoiceScore);
        } catch (NumberFormatException e) {
            courseWareWaitTime = 5000L;
            e.printStackTrace();
        }
        isSingleMode = true;
    }

    @Override
    protected void onLoadComplete(String url, JSONObject jsonObject) {
        super.onLoadComplete(url, jsonObject);
        // If the base class flagged the load as timed out, no init is scheduled at all.
        if (isLoadTimeout) {
            return;
        }
        // With a wait of 5000 and 3000 ms elapsed before answering, init is posted after 5000 -
        // 3000 = 2000 ms. With 7000 ms elapsed, it is posted at once.
        if (startAnswerTime - startInteractionTime > courseWareWaitTime) {
            //答题时间,超过课件下载最大时间,直接通知课件展示
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                    coursewareOnloading();
                }
            });
        } else {
            //答题时间,没有超过课件下载最大时间,延时通知课件展示
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable may fire after destroy. isGameOver, set there, stops a
                    // late init.
                    if (isGameOver) {
                        return;
                    }
                    stopLoading();
                    coursewareOnloading();
                }
            }, courseWareWaitTime - (startAnswerTime - startInteractionTime));
        }
    }

    /**
     * Builds {"type":"init","data":{...}} from room data storage and pager fields, then sends it
     * to wvSubjectWeb. Any exception while building or sending is reported as a "group3v3"
     * LiveException, and the later steps are skipped. In that case initTime is not set and the
     * pager is not shown.
     */
    private void coursewareOnloading() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "init");

            JSONObject data = new JSONObject();
            data.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            data.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            data.put("classId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId()));
            data.put("pattern", 11);
            data.put("teamId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId()));
            data.put("stuId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId()));
            data.put("stuCouId", mILiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
            data.put("interactionId", interactId);
            data.put("courseWareId", coursewareId);
            data.put("packageId", packageId);
            data.put("packageAttr", packageAttr);
            data.put("firstIn", true);
            data.put("releaseTime", releaseTime);
            data.put("nowTime", nowTime);
            // Only the first page's prefetch and isJudge are sent. The prefetch string is parsed
            // into a JSON object, so malformed text, or an empty pageListInfo, aborts init through
            // the catch.
            data.put("prefetch", new JSONObject(pageListInfo.get(0).getPrefetchJson()));
            data.put("isJudge", pageListInfo.get(0).getIsJudge());
            data.put("pageIds", pageIds);
            data.put("tag", "");
            // The playback flag is sent as 1 or 0, not as a boolean.
            if (isPlayBack) {
                data.put("isPlayback", 1);
            } else {
                data.put("isPlayback", 0);
            }
            data.put("voiceMinScore", voiceMinScoreNumber);
            data.put("loadTime", courseWareWaitTime);
            data.put("teamData", new JSONObject());
            JSONObject sceneData = new JSONObject();
            sceneData.put("isSingleMode", true);
            data.put("sceneData", sceneData);
            jsonObject.put("data", data);
            sendToCourseware(wvSubjectWeb, jsonObject);
            mLogtf.d("3v3互动-init初始化成功");
            initTime = System.currentTimeMillis();
            // Playback never shows the interactive pager, which matches destroy only hiding it
            // outside playback.
            if (interactionCourseWareBack != null && !isPlayBack) {
                interactionCourseWareBack.showInteractivePager(onlineStuList, true);
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("group3v3", e));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Set after super.destroy so the delayed init posted in onLoadComplete returns without
        // showing anything.
        isGameOver = true;
        if (!isPlayBack) {
            mLogtf.d("3v3互动-移除课堂结构");
            if (interactionCourseWareBack != null) {
                interactionCourseWareBack.hideInteractivePager();
            }
            mLogtf.d("3v3互动-移除课堂结构成功");
        }
    }

    @Override
    protected void snoSubmit() {
        super.snoSubmit();
        // Commits the log with the interaction id, fixed placeholder fields and initTime. initTime
        // is 0 when init never ran.
        TeachInteractionSnoLog.snoCommit(
                mDLLogger,
                interactId,
                "0",
                "-",
                "-",
                initTime);
    }

    @Override
    protected void snoSubmitSucceed() {
        super.snoSubmitSucceed();
    }

}
