/*
 * Runs a live-class speech assessment. It reacts to notice types 115 and 111 and to topic
 * snapshots, loads the question's courseware pages from a local cache or over HTTP, and passes
 * them to a new SpeechAssessBll. mInteractId holds the interaction last started, so a repeat
 * publish of the same id is ignored. assessBll holds the one active assessment; it is destroyed
 * before a new one is built, and also on stop, on mode change and on teardown. Starting turns off
 * scaling and stopping turns it back on. A publish or stop notice also posts EventBus events for
 * team-PK pages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;

/**
 * 口语测评business
 */
public class SpeechAssessDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    /**
     * The active assessment, or null when none is running; it is replaced in
     * getQuestionInfoSuccessHandle and cleared by questionStop and onDestroy.
     */
    SpeechAssessBll assessBll;

    /**
     * Id of the interaction last started by requestTestInfo, used to skip a duplicate publish;
     * questionStop does not clear it, so the same id stays ignored until onModeChange resets it.
     */
    String mInteractId;

    /**
     * Topic key read by onTopic in training mode, as chosen by isInTraningMode().
     */
    private static final String TOPIC_KEY_WORD_F = "slide_voice_f";

    /**
     * Topic key read by onTopic outside training mode.
     */
    private static final String TOPIC_KEY_WORD_T = "slide_voice";

    public SpeechAssessDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these two types reach onNotice: 115 publishes or stops the assessment, and 111
        // urges the student while one is running.
        return new int[]{115, 111};
    }

    @Override
    public void onNotice(String sourceNick, String receiverNick, JSONObject data, int type) {
        if (type == 115) {
            if (noticePermissionCheck(data)) {
                if (data != null) {
                    // A true "pub" starts the interaction; false or a missing flag stops it.
                    if (data.optBoolean("pub")) {
                        BusinessUtil.setScaleEnable(mContext, false);
                        KeyboardUtils.hideSoftInput((Activity) mContext);
                        // The request runs first, then the team-PK close and publish events go
                        // out, so those pages hear of the publish even when the fetch later fails.
                        requestTestInfo(data, "notice");
                        notifyRolePlayClose(data);
                        String interactId = data.optString("interactId");
                        questionPubEvent(interactId);
                    } else {
                        BusinessUtil.setScaleEnable(mContext, true);
                        // The toast is shown only outside big-live primary-school mode; see
                        // showNewToast.
                        showNewToast("老师已结束作答");
                        questionStop(true);
                        String interactId = data.optString("interactId");
                        // This is reported as a forced stop with isWin false, so PK pages get no
                        // result view.
                        notifyRolePlay(interactId, false, true);
                    }
                }
            } else {
                // When the permission is refused, the notice is only logged and nothing changes.
                String from = data.optString("from");
                mLogtf.d("SpeechAssessDriver_onNotice_permission refuse:from=" + from + ":mode="
                        + (mGetInfo != null ? mGetInfo.getMode() : ""));
            }
        } else if (type == 111) {
            /** 催做  */
            if (assessBll != null) {
                assessBll.urge();
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPlayBack) {
        super.onModeChange(oldMode, mode, isPlayBack);
        // The reset is queued through post; it stops any running assessment without the user-stop
        // flag and forgets the id, so the same interaction can be published again under the new
        // mode.
        post(new Runnable() {
            @Override
            public void run() {
                if (mInteractId != null) {
                    questionStop(false);
                }
                mInteractId = null;
            }
        });
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject object, boolean isInit) {
        if (object != null) {
            try {
                // A missing key leaves the current state untouched.
                JSONObject jsonData = object.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T);
                if (jsonData != null) {
                    if (jsonData.optBoolean("pub")) {//pub/stop
                        // Starting needs live info, but a stop does not.
                        if (mGetInfo == null) {
                            return;
                        }

                        BusinessUtil.setScaleEnable(mContext, false);
                        requestTestInfo(jsonData, "topic");
                    } else {
                        BusinessUtil.setScaleEnable(mContext, true);
                        questionStop(true);
                    }
                }
            } catch (Exception e) {
                // Any failure while handling the topic is reported and swallowed, so the remaining
                // topic handlers still run.
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    /**
     * Created lazily on the first request and then reused.
     */
    private QuestionBusiness mBusiness;

    private void requestTestInfo(JSONObject jsonData, String from) {
        final String interactId = jsonData.optString("interactId");
        // The same id as the one already started means it is on screen, for example when a topic
        // snapshot follows the notice; a different id goes on and replaces it.
        if (mInteractId != null && mInteractId.equals(interactId)) {
            //正在显示
            return;
        }
        SpeechAssessLog.start(mContext, interactId, from);
        // The id is recorded before the live-info check, so it counts as started even when the
        // request aborts below.
        mInteractId = interactId;

        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getLiveHttpAction());
        }

        if (mGetInfo == null) {
            SpeechAssessLog.speechDebug(mContext, interactId, "mGetInfo==null");
            return;
        }

        // The fetch address comes from live property 65 under the key "getCourseWare".
        String testInfoUrl = mGetInfo.getProperties(65, "getCourseWare");
        // optInt gives 0 for a missing field, and that 0 is used both in the cache key and in the
        // request.
        final int courseWareId = jsonData.optInt("coursewareId");
        final int packageId = jsonData.optInt("packageId");
        final String pageIds = jsonData.optString("pageIds");
        final int interactType = jsonData.optInt("interactType");
        final int time = jsonData.optInt("time");
        // The cache is keyed by live id, courseware, package, page ids and interaction id; the
        // numeric ids are turned to text, so 0 becomes "0".
        String cacheQuestion = QuestionManager.getInstance().getQuestion(mLiveId, courseWareId + "", packageId + "",
                pageIds, interactId);
        if (!TextUtils.isEmpty(cacheQuestion)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheQuestion);
                //得到缓存的数据
                final JSONObject json = jsonObject;
                //加到队列中
                post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechAssessLog.popup(mContext, interactId, true, true, "");
                        getQuestionInfoSuccessHandle(json, interactId, courseWareId, packageId, pageIds, interactType, time);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final long questionGetPageInfoStart = System.currentTimeMillis();
        mBusiness.getBigQuestionTestInfo(testInfoUrl, 0, mGetInfo.getBizId(), mGetInfo.getId(), courseWareId,
                packageId, pageIds, null, interactId, new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // On failure the message is only shown and logged; no assessment starts,
                        // and mInteractId stays set.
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
                        JSONObject json = (JSONObject) responseEntity.getJsonObject();
                        SpeechAssessLog.popup(mContext, interactId, false, true, "");

                        getQuestionInfoSuccessHandle(json, interactId, courseWareId, packageId, pageIds,
                                interactType, time);
                    }
                });
    }

    /**
     * 获取问题详情成功后的处理
     *
     * @param json
     * @param courseWareId
     * @param packageId
     * @param pageIds
     */
    private void getQuestionInfoSuccessHandle(JSONObject json, String interactId, int courseWareId,
                                              int packageId, String pageIds, int interactType, int time) {
        // After the parse, the ids from the publish data are written onto the entity, because
        // postSpeechQuestionAnswer later reads interactIds, packageId, pageIds and courseWareId
        // from it.
        CourseWarePageResponseEntity testInfoEntity = JSON.parseObject(json.toString(),
                CourseWarePageResponseEntity.class);
        testInfoEntity.setPackageId(packageId);
        testInfoEntity.setCourseWareId(courseWareId);
        testInfoEntity.setPageIds(pageIds);
        testInfoEntity.setInteractIds(interactId);
        testInfoEntity.setInteractType(interactType);

        List<CourseWarePageEntity> courseWarePageEntities = testInfoEntity.getPageList();
        // Only the first page's speech text is checked; an empty page list or empty text shows a
        // toast and starts nothing.
        if (testInfoEntity.getPageList().size() > 0) {
            CourseWarePageEntity courseWarePageEntity = courseWarePageEntities.get(0);
            if (TextUtils.isEmpty(courseWarePageEntity.getSpeechContent())) {

                XesToastUtils.showToast("服务端返回的测试文本是空");
                return;
            }
        } else {
            XesToastUtils.showToast("服务端返回的测试文本是空");
            return;
        }
        // The previous assessment is destroyed before the new one, so at most one is ever alive.
        if (assessBll != null) {
            assessBll.onDestroy();
            assessBll = null;
        }
        // With no view container nothing is created, and the previous assessment has already been
        // destroyed above.
        if (liveViewAction == null) {
            return;
        }
        assessBll = new SpeechAssessBll(mContext, mGetInfo, liveViewAction, getLiveHttpAction(), false);
        // The time field from the publish data is passed along, or 0 when it was absent.
        assessBll.startRequestAssess(testInfoEntity, time);
    }

    /**
     * 互动结束
     */
    private void questionStop(boolean userInfoStopError) {
        // Stop comes before destroy, and the end is logged with the current id; with nothing
        // running this does nothing.
        if (assessBll != null) {
            assessBll.stopRequestAssess(userInfoStopError);
            assessBll.onDestroy();
            assessBll = null;
            SpeechAssessLog.end(mContext, mInteractId);
        }
    }

    @Override
    public void onDestroy() {
        if (assessBll != null) {
            assessBll.onDestroy();
            assessBll = null;
        }
        super.onDestroy();
    }

    private void showNewToast(String message) {
        // The toast is skipped for big-live primary-school sessions.
        if (!isPrimary()) {
            XesToastUtils.showToast(message);
        }
    }

    private boolean isPrimary() {
        boolean isPrimary = false;
        // This is false when live info has not arrived yet.
        if (mGetInfo != null) {
            isPrimary = mGetInfo.isBigLivePrimarySchool();
        }
        return isPrimary;
    }

    /**
     * 通知rolePlay页面关闭互动题
     */
    private void notifyRolePlayClose(JSONObject data) {
        //是否允许pk，若不允许，直接退出，不需要后续逻辑
        if (mGetInfo != null && "1".equals(mGetInfo.getIsAllowTeamPk())) {
            // Posted only when team PK is allowed, meaning the flag equals "1"; a missing round
            // number is sent as 0.
            ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
            event.setNoticeType(115);
            event.setRoundNum(data.optInt("roundNum"));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 通知rolePlay页面互动题的答案
     */
    private void notifyRolePlay(String interactId, Boolean isWin, boolean isStop) {
        //是否开启了PK，若不支持则直接退出，不需要后续逻辑
        if (mGetInfo != null && mGetInfo.isNeedPk()) {
            // Posted only when PK is on; isStop is sent as the force flag.
            QuestionResultEvent event = new QuestionResultEvent();
            event.setInteractionId(interactId);
            event.setNoticeType(115);
            event.setShowResultView(isWin);
            event.setForce(isStop);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 发布互动题事件
     *
     * @param interactId
     */
    public void questionPubEvent(String interactId) {
        // Unlike the two role-play events, this one is posted with no PK check.
        QuestionPubEvent pubEvent = new QuestionPubEvent();
        pubEvent.setInteractionId(interactId);
        pubEvent.setNoticeType(115);
        EventBus.getDefault().post(pubEvent);
    }
}
