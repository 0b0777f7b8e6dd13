/*
 * Runs speech assessment during playback for questions of category 112. On showQuestion it parses
 * the question's orgDataStr for the interaction id, courseware ids and begin and end times, then
 * requests the courseware page. On success it creates a SpeechAssessBll to run the assessment. The
 * state shared across calls is the current question entity, mInteractId, questionStopTime and the
 * active assessBll, which showQuestion, onQuestionEnd, onPositionChanged, onModeChange and
 * onDestroy replace or tear down. The HTTP callback checks that the question and interaction id
 * are still current, so a late response for a replaced question starts nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.json.JSONObject;

import java.util.List;

/**
 * 描述 : 回放语音测评
 */
public class SpeechAssessBackDriver extends LiveBackBaseBll {
    /** 地址类 */
    private QuestionBusiness mBusiness;
    /** 语音测评业务 */
    private SpeechAssessBll assessBll;
    private VideoQuestionEntity videoQuestionEntity;
    private String mInteractId;
    /**
     * Read from orgDataStr; a positive questionStopTime means a question is loaded and not yet
     * cleared, and onPositionChanged compares playback position against it.
     */
    private long questionStartTime, questionStopTime;
    /**
     * Recomputed on every request in requestTestInfo, either from the two times or from the
     * properties.
     */
    private int timeLimit = 0;

    public SpeechAssessBackDriver(Activity context, LiveBackBll bll) {
        super(context, bll);
    }


    @Override
    public int[] getCategorys() {
        // Declares 112 as the only question category this driver handles.
        return new int[]{112};
    }

    @Override
    public void onPositionChanged(long position) {
        if (questionStopTime > 0) {
            //当且仅当题目endTime>0时，代表回放加载了语音问题，且未清除
            if (position >= questionStopTime && videoQuestionEntity != null) {
                //当且仅当题目当前回放时间>=endTime时，清除题目
                questionStopTime = 0;
                videoQuestionEntity = null;
                // questionStop runs before mInteractId is reset on the next line, so the end event
                // it logs still carries the current interaction id.
                questionStop(null);
                mInteractId = "";
            }
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        super.onQuestionEnd(videoQuestionEntity);
        // Acts only while a question is held, so a second end, or an end after onPositionChanged
        // already cleared the question, does nothing here.
        if (this.videoQuestionEntity != null) {
            questionStop(null);
            this.videoQuestionEntity = null;
            mInteractId = "";
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldvideoQuestionEntity, VideoQuestionEntity newvideoQuestionEntity, LiveBackBll.ShowQuestion bllShowQuestion) {
        if (this.videoQuestionEntity != null) {
            //旧的语音评测没销毁则关闭销毁
            questionStop(null);
            this.videoQuestionEntity = null;
            mInteractId = "";
        }

        if (newvideoQuestionEntity == null) {
            //清空后则清除测评
            return;
        }
        // The entity is stored before parsing, so it stays set even when parsing fails below.
        videoQuestionEntity = newvideoQuestionEntity;
        try {
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            // getJSONObject throws if properties is absent; the exception is logged before the
            // times are read, so the entity stays set with the previous times and nothing is
            // requested.
            JSONObject jsonObject = new JSONObject(orgDataStr);
            JSONObject properties = jsonObject.getJSONObject("properties");
            // optLong yields 0 when the key is absent, so a missing endTime leaves
            // questionStopTime at 0 and onPositionChanged never clears the question.
            questionStartTime = jsonObject.optLong("beginTime");
            questionStopTime = jsonObject.optLong("endTime");
            requestTestInfo(properties);

        } catch (Exception e) {
            // Logged with an empty interaction id, which speechDebug still adds to the event.
            SpeechAssessLog.speechDebug(mContext, "", "showQuestion=" + e.getMessage());
        }
    }

    /**
     * 获取需要评测的信息
     *
     * @param properties
     */
    private void requestTestInfo(JSONObject properties) {
        final String interactId = properties.optString("interactionId");
        if (mInteractId != null && mInteractId.equals(interactId)) {
            //相同的interactId则不重复请求
            return;
        }
        // Stored before liveGetInfo is checked, so when liveGetInfo is null, a later call with the
        // same id returns early at the check above while mInteractId still holds it.
        mInteractId = interactId;
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getLiveHttpAction());
        }
        if (liveGetInfo == null) {
            SpeechAssessLog.speechDebug(mContext, interactId, "liveGetInfo==null");
            return;
        }

        // 获取问题详情
        String courseWarePage = liveGetInfo.getProperties(65, "getCourseWare");
        int courseWareId = properties.optInt("coursewareId");
        int packageId = properties.optInt("packageId");
        String pageIds = properties.optString("pageIds");
        int interactType = properties.optInt("interactType");
        if (is1v2GroupClass()) {
            // 问题结束时间-问题开始时间
            timeLimit = (int) (questionStopTime - questionStartTime);
        } else {
            timeLimit = properties.optInt("timeLimit");
        }
        final int requestTimeLimit = timeLimit;
        // Start is logged before the request with an empty signalType.
        SpeechAssessLog.start(mContext, interactId, "");
        mBusiness.getBigQuestionTestInfo(courseWarePage, 1, liveGetInfo.getBizId(),
                liveGetInfo.getId(), courseWareId, packageId, pageIds, null, interactId, new HttpCallBack() {

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // A transport failure shows the message, logs it for debugging and records
                        // a failed popup; no assessment is started.
                        XesToastUtils.showToast(msg);
                        SpeechAssessLog.speechDebug(mContext, interactId, "courseWarePage/get=" + msg);
                        SpeechAssessLog.popup(mContext, interactId, false, false, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        SpeechAssessLog.popup(mContext, interactId, false, false, responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject objectResult = (JSONObject) responseEntity.getJsonObject();
                        CourseWarePageResponseEntity contiPlayCourseEntity = JSON.parseObject(objectResult.toString(),
                                CourseWarePageResponseEntity.class);

                        contiPlayCourseEntity.setPackageId(packageId);
                        contiPlayCourseEntity.setCourseWareId(courseWareId);
                        contiPlayCourseEntity.setPageIds(pageIds);
                        contiPlayCourseEntity.setInteractIds(interactId);
                        contiPlayCourseEntity.setInteractType(interactType);
                        List<?> list = contiPlayCourseEntity.getPageList();
                        // Only the first page's speech text is checked; an empty page list and a
                        // blank text show the same toast and start nothing.
                        if (list.size() > 0) {
                            if (TextUtils.isEmpty(((CourseWarePageEntity) list.get(0)).getSpeechContent())) {
                                XesToastUtils.showToast("服务端返回的测试文本是空");
                            } else {
                                // Drops the response if the question was cleared, or if another
                                // interaction id replaced mInteractId while the request was in
                                // flight.
                                if (videoQuestionEntity == null || !interactId.equals(mInteractId)) {
                                    return;
                                }
                                // Any previous assessment is destroyed before a new one replaces
                                // it, so this driver keeps at most one SpeechAssessBll alive.
                                if (assessBll != null) {
                                    assessBll.onDestroy();
                                }
                                //正确弹出题目
                                SpeechAssessLog.popup(mContext, interactId, false, true, "");
                                assessBll = new SpeechAssessBll(mContext, liveGetInfo, getLiveViewAction(),
                                        getmHttpManager(), true);
                                // timeLimit is captured when the request was made.
                                assessBll.startRequestAssess(contiPlayCourseEntity, requestTimeLimit);
                            }
                        } else {
                            XesToastUtils.showToast("服务端返回的测试文本是空");
                        }
                    }
                });
    }

    private void questionStop(JSONObject jsonObject) {
        // Stops and destroys the current assessment and logs end only when one exists; if the
        // request is still pending or failed, no end event is sent.
        if (assessBll != null) {
            assessBll.stopRequestAssess(true);
            assessBll.onDestroy();
            assessBll = null;
            SpeechAssessLog.end(mContext, mInteractId);
        }
    }

    private boolean is1v2GroupClass() {
        // Returns false when liveGetInfo is null.
        return liveGetInfo != null && liveGetInfo.isGroupClass();
    }

    @Override
    public void onModeChange(String oldMode, String mode, String oldStuCouId) {
        super.onModeChange(oldMode, mode, oldStuCouId);
        // Only a real mode change tears down the assessment; the question entity, mInteractId and
        // questionStopTime are kept.
        if (!oldMode.equals(mode) && assessBll != null) {
            assessBll.stopRequestAssess(true);
            assessBll.onDestroy();
            assessBll = null;
        }
    }

    @Override
    public void onDestroy() {
        // Destroys without calling stopRequestAssess and without logging end, unlike questionStop.
        if (assessBll != null) {
            assessBll.onDestroy();
        }
        super.onDestroy();
    }

}
