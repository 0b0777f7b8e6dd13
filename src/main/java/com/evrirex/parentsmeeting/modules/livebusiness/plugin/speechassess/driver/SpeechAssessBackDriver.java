/*
 * Runs speech-assessment questions during playback. A "112" message either opens a question
 * through showQuestion or closes the current one, depending on CheckPlayBackTimeUtils.
 * showQuestion reads beginTime, endTime and the properties object from the message.
 * requestTestInfo then fetches the courseware pages over HTTP and, on success, creates a
 * SpeechAssessBll and starts it. mInteractId stops a repeated interaction from being requested
 * again, and isShowing blocks new questions while one is open. videoQuestionEntity is cleared by
 * questionStop so that a late response is dropped, and seeking outside the question window or a
 * "mode" message also calls questionStop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.SpeechAssessBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http.SpeechAssessHttpManager;

import org.json.JSONObject;

/**
 * 超好课进行互动题-回放
 *
 */
public class SpeechAssessBackDriver extends BaseLivePluginDriver {

    /**
     * Id of the last requested interaction; requestTestInfo ignores a repeat of it until a "mode"
     * message sets it back to null.
     */
    private String mInteractId;
    private SpeechAssessBll assessBll;
    /**
     * Begin and end of the question in seconds of playback; optLong leaves them 0 when the message
     * lacks the key.
     */
    private long questionStartTime;
    private long questionStopTime;
    /**
     * 答题时间
     */
    private int timeLimit = 0;
    /**
     * Set only after an assessment starts and cleared in questionStop; while true, showQuestion
     * ignores every new question.
     */
    private boolean isShowing;
    /**
     * Cleared by questionStop; the HTTP success callback checks it, so a response that arrives
     * after a stop does not open the assessment.
     */
    private VideoQuestionEntity videoQuestionEntity;
    private SpeechAssessHttpManager mSpeechAssessHttpManager;

    public SpeechAssessBackDriver(ILiveRoomProvider provider, Bundle args) {
        super(provider, args);
        mSpeechAssessHttpManager = new SpeechAssessHttpManager(provider.getHttpManager());
        // Applies the same default plugin settings as the live driver.
        mInitModuleJsonStr = SpeechAssessDriver.initDefaultPluginParam(mInitModuleJsonStr);
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // Play time is in milliseconds while beginTime and endTime are in seconds.
        long currentPlaytime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
        // questionStopTime stays 0 when the message had no endTime, so seeking never stops such a
        // question. Seeking to or past the end time, or before the begin time, closes the current one.
        if ((questionStopTime > 0 && currentPlaytime >= questionStopTime) || currentPlaytime < questionStartTime) {
            questionStop();
        }

    }

    /**
     * Returns only 112, the one category that onMessage handles as a question.
     */
    public int[] getCategorys() {
        return new int[]{112};
    }


    /**
     * Only one question at a time: a call while a question is showing, or with a null entity,
     * returns without changing state; JSON parse errors are logged and swallowed.
     */
    public void showQuestion(VideoQuestionEntity videoQuestionEntity, String ircTypeKey) {
        if (isShowing) {
            return;
        }
        if (videoQuestionEntity == null) {
            return;
        }
        this.videoQuestionEntity = videoQuestionEntity;
            try {
                String topic = videoQuestionEntity.getOrgDataStr();
                JSONObject topicJson = new JSONObject(topic);
                JSONObject argsJson = topicJson.getJSONObject("properties");
                questionStartTime = topicJson.optLong("beginTime");
                questionStopTime = topicJson.optLong("endTime");
                requestTestInfo(argsJson, ircTypeKey);
            } catch (Exception e) {
                SpeechAssessLog.speechDebug(mDLLogger, "", "showQuestion=" + e.getMessage());
            }
    }

    /**
     * 拉取答题信息
     *
     * @param testJson
     */
    private void requestTestInfo(final JSONObject testJson, final String ircTypeKey) {
        final String interactId = testJson.optString("interactionId");
        if (mInteractId != null && mInteractId.equals(interactId)) {
            return;
        }
        mInteractId = interactId;

        String getCourseWareUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        final int coursewareId = testJson.optInt("coursewareId");
        final int packageId = testJson.optInt("packageId");
        final String pageIds = testJson.optString("pageIds");
        final int interactType = testJson.optInt("interactType");
        // Without timeLimit the window length is used, e.g. beginTime 120 and endTime 180 give 60.
        if (testJson.has("timeLimit")){
            timeLimit = testJson.optInt("timeLimit");
        }else {
            timeLimit = (int) (questionStopTime - questionStartTime);
        }
        SpeechAssessLog.start(mDLLogger,interactId,"");

        long time = System.currentTimeMillis();
        // The failure and error callbacks only toast and log, and mInteractId stays set, so the
        // same interaction is not fetched again until a "mode" message clears it.
        mSpeechAssessHttpManager.getQuestionInfo(getCourseWareUrl, 1, mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), coursewareId, packageId, pageIds, null, interactId, 1, 0, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, final String message) {
                XesToastUtils.showToast(message);
                SpeechAssessLog.speechDebug(mDLLogger, interactId, "courseWarePage/get=" + message);
                SpeechAssessLog.popup(mDLLogger, interactId, false, false, message);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                SpeechAssessLog.popup(mDLLogger, interactId, false, false, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                CourseWarePageResponseEntity responseEntity1 = JSON.parseObject(responseObj.toString(), CourseWarePageResponseEntity.class);
                responseEntity1.setPackageId(packageId);
                responseEntity1.setCourseWareId(coursewareId);
                responseEntity1.setPageIds(pageIds);
                responseEntity1.setInteractIds(interactId);
                responseEntity1.setInteractType(interactType);
                // The first page must carry non-empty speech text; an empty page list and a blank
                // text show the same toast and start nothing.
                if (responseEntity1.getPageList().size() > 0) {
                    if (TextUtils.isEmpty(responseEntity1.getPageList().get(0).getSpeechContent())) {
                        XesToastUtils.showToast("服务端返回的测试文本是空");
                        return;
                    }
                    // Drops a response that belongs to an interaction that has since been stopped
                    // or replaced.
                    if (videoQuestionEntity == null || !interactId.equals(mInteractId)) {
                        return;
                    }
                    // Releases any earlier assessment so only the new one stays active.
                    if (assessBll != null) {
                        assessBll.onDestroy();
                    }
                    SpeechAssessLog.popup(mDLLogger, interactId, false, true, "");
                    assessBll = new SpeechAssessBll(SpeechAssessBackDriver.this, mLiveRoomProvider, mInitModuleJsonStr, true, ircTypeKey);
                    assessBll.startRequestAssess(responseEntity1, timeLimit);
                    isShowing = true;
                } else {
                    XesToastUtils.showToast("服务端返回的测试文本是空");
                }
            }
        });

    }

    /**
     * Clears the entity first, even when nothing is showing, so that a request still in flight is
     * discarded when it returns. Only an open assessment is stopped, destroyed and logged as
     * ended.
     */
    private void questionStop() {
        videoQuestionEntity = null;
        if (!isShowing) {
            return;
        }
        if (assessBll != null) {
            assessBll.stopRequestAssess(true);
            assessBll.onDestroy();
            assessBll = null;
            SpeechAssessLog.end(mDLLogger,mInteractId);
            isShowing = false;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the assessment but keeps the reference and isShowing unchanged.
        if (assessBll != null) {
            assessBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String type, String message) {
        switch (type) {
            case "112":
                //新版本回放机制处理
                if (CheckPlayBackTimeUtils.isPlayBackMessageStart(mLiveRoomProvider, message)) {
                    VideoQuestionEntity videoQuestionEntity = new VideoQuestionEntity();
                    videoQuestionEntity.setOrgDataStr(message);
                    showQuestion(videoQuestionEntity, type);
                } else {
                    questionStop();
                }
                break;
            default:
                break;
            case "mode":
                // Stops the open question and forgets the id, so the same interaction can be
                // requested again after the mode change.
                if (mInteractId != null) {
                    questionStop();
                }
                mInteractId = null;
                break;
        }
    }

}
