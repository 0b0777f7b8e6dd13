/*
 * Runs playback of interactive questions: it shows a question pager when a question point is
 * reached and closes it at the question's end time. showQuestion parses the entity's original JSON
 * and skips questions with a non-110 category whose loadType is 0. It keeps the entity and end
 * time, then passes the "properties" object to requestTestInfo. That method drops repeats by
 * interactionId and logs the start. It takes page data from the QuestionManager cache or fetches
 * it through QuestionBusiness, then hands it to getQuestionInfoSuccessHandle, which either starts
 * a VoiceAnswerBll or builds the pager directly. The active entity, the stop time, the last
 * requested ids and the lazily created ResultPagerManager and VoiceAnswerBll are shared by the
 * show, close, mode-change and destroy paths.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.IStopQuestionSwichToOTher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.BigQuestionMutilSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONObject;

/**
 * @描述 回放大题业务
 */
public class BigQuestionBackModule extends LiveBackBaseBll {
    /**
     * Created on first display with the playback flag set, reused for later questions, and dropped
     * only when the track mode changes.
     */
    private ResultPagerManager resultPager;
    /**
     * True only when the last requested category is 110; it picks the time field and the popup log
     * route, and is passed to the pager as 1 or 0.
     */
    private boolean isBigQuestion;
    private QuestionBusiness mBusiness;
    /**
     * These three hold the last requested question's loadType, category and interactionId;
     * closeQuestion reads them to pick the end log, and mInteractId also drives the repeat check.
     */
    private int mLoadType;
    private int mCategory;
    String mInteractId;
    boolean mIsVoiceAnswer;
    JSONObject jsonObject;
    /**
     * End time from the question JSON; 0 means no timed close is pending, which is also what
     * optLong gives when "endTime" is absent.
     */
    private long questionStopTime;
    /**
     * Non-null while a question is active; every close path checks it first, so one question is
     * closed at most once.
     */
    private VideoQuestionEntity videoQuestionEntity;
    /** 语音问答业务逻辑 */
    VoiceAnswerBll voiceAnswerBll;

    public BigQuestionBackModule(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public int[] getCategorys() {
        // Reports category 110 as the only category of this module.
        return new int[]{110};
    }

    @Override
    public void onPositionChanged(long position) {
        // Example: endTime 1200 closes at position 1200 but not at 1199. Both fields are cleared
        // before closing so later position ticks do nothing.
        if (questionStopTime > 0 && position >= questionStopTime && videoQuestionEntity != null) {
            this.questionStopTime = 0;
            videoQuestionEntity = null;
            closeQuestion();
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        super.onQuestionEnd(videoQuestionEntity);
        // Only an active question is closed; the entity is cleared first so the close runs once.
        if (this.videoQuestionEntity != null) {
            this.videoQuestionEntity = null;
            closeQuestion();
        }
    }

    private void closeQuestion() {
        //在关闭之前先收集一次试题
        if (voiceAnswerBll != null) {
            // Dot id 1 is passed for this collection call.
            final int dotId = 1;
            // The callback stops the question page and, for recorded live, forces the result pager
            // before removing its delayed result.
            voiceAnswerBll.collectQuestion(null, new IStopQuestionSwichToOTher() {
                @Override
                public void stopQuestionSwichToOTher(JSONObject object, int loadType) {
                    PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_stop);
                    if (resultPager != null) {
                        if (liveGetInfo.isRecordedLive()) {
                            resultPager.isForce(true);
                        }
                        resultPager.removeCurrentResultShowDelayForSafe();
                    }
                }
            }, dotId);
            // The voice answer logic is released right after the collect call, so the next voice
            // question gets a new VoiceAnswerBll.
            voiceAnswerBll.onDestroy();
            voiceAnswerBll = null;
        }

        // The stop action and result removal run whether or not a voice answer was active.
        PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_stop);
        if (resultPager != null) {
            resultPager.removeCurrentResultShowDelayForSafe();
        }
        // The end log follows the loadType and category of the last requested question, not of the
        // question being closed.
        if (mLoadType == 1 && mCategory == 106) {
            // This branch must match the start branch in requestTestInfo so start and end go to
            // the same log.
            FutureCourseWareSnoLog.snoEnd(contextLiveAndBackDebug, mInteractId);
        } else {
            QuestionLog.end(mContext, mInteractId, QuestionLog.BIGQUESTIONEVENTTYPE);
        }

    }

    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionEntity, VideoQuestionEntity webVideoEntity, LiveBackBll.ShowQuestion showQuestion) {
        // The previous question is closed before the new one is looked at, so a null entity works
        // as a plain close.
        if (this.videoQuestionEntity != null) {
            closeQuestion();
            this.videoQuestionEntity = null;
        }
        if (videoQuestionEntity == null) {
            return;
        }
        // Any parse error in the original data, such as a missing "properties" object, is
        // swallowed and nothing is shown.
        try {
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            if (isCourseWare(jsonObject)) {
                //题出在课件了
                return;
            }
            this.videoQuestionEntity = videoQuestionEntity;
            JSONObject object = jsonObject.getJSONObject("properties");
            // The end time is read from the outer object, while the request data comes from
            // "properties".
            questionStopTime = jsonObject.optLong("endTime");
            this.jsonObject = object;
            // Playback has no voice id, so an empty one is logged.
            requestTestInfo(object, "");

        } catch (Exception e) {
        }
    }

    private void requestTestInfo(JSONObject jsonObject, String voiceId) {
        final String interactId = jsonObject.optString("interactionId");

        //相同的题直接拦截
        if (mInteractId != null && mInteractId.equals(interactId)) {
            // Nothing in this class resets mInteractId, so the same interactionId as the last
            // request is dropped even after that question was closed, and it is not logged again.
            return;
        }
        final int loadType = jsonObject.optInt("loadType");
        final int category = jsonObject.optInt("category");
        // These are stored before the liveGetInfo check, so an aborted request still counts as
        // seen.
        mLoadType = loadType;
        mCategory = category;
        mInteractId = interactId;
        // loadType 1 with category 106 goes to the courseware log with the event type; everything
        // else uses the question log.
        if (loadType == 1 && category == 106) {
            String eventType = jsonObject.optString("eventtype");
            FutureCourseWareSnoLog.snoStart(contextLiveAndBackDebug, interactId, voiceId, eventType);
        } else {
            QuestionLog.start(mContext, interactId, voiceId, QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        mIsVoiceAnswer = false;
        // Created once and reused; it is also handed to the pager as "business".
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getmHttpManager());
        }

        if (liveGetInfo == null) {
            QuestionLog.bigQuestionDebug(mContext, interactId, "liveGetInfo==null");
            return;
        }
        // The request URL comes from property group 62 under "getCourseWare".
        final String getCourseWareUrl = liveGetInfo.getProperties(62, "getCourseWare");
        final int coursewareId = jsonObject.optInt("coursewareId");
        final int packageId = jsonObject.optInt("packageId");
        final String pageIds = getPageIdStr(jsonObject);
        final String planId = jsonObject.optString("planId");
        final int dotId = jsonObject.optInt("dotId");

        final int time;
        // Category 110 reads its limit from "time"; other categories read "timeLimit". Missing
        // keys give 0.
        if (category == 110) {
            time = jsonObject.optInt("time");
            isBigQuestion = true;
        } else {
            time = jsonObject.optInt("timeLimit");
            isBigQuestion = false;
        }

        final int gold = jsonObject.optInt("gold");
        // The cache key is plan, courseware, package, page ids and interaction id.
        String str = QuestionManager.getInstance().getQuestion(planId, String.valueOf(coursewareId), String.valueOf(packageId), String.valueOf(pageIds), interactId);
        // On a cache hit the popup is logged with true as its first flag, where the network paths
        // pass false. Cached text that is not valid JSON prints the error and falls through to the
        // network request.
        if (!TextUtils.isEmpty(str)) {
            try {
                final JSONObject json = new JSONObject(str);
                // The cached data is handled in a posted Runnable, not inline.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadType == 1 && !isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, true, true, "");
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, true, true, "");
                        }
                        getQuestionInfoSuccessHandle(json, coursewareId, packageId, pageIds, interactId, dotId, loadType, time, gold);
                    }
                });
                // Returning here skips the network request when the cache parsed.
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The dot id is sent as a string; the callback captures the local values, not the fields.
        mBusiness.getBigQuestionTestInfo(getCourseWareUrl, 1, liveGetInfo.getBizId(), liveGetInfo.getId(), coursewareId, packageId, pageIds, dotId + "", interactId, loadType,
                new HttpCallBack() {

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // A failed request shows a toast and logs a failed popup, but the active
                        // entity stays set, so the timed close still runs.
                        XesToastUtils.showToast(msg);
                        QuestionLog.bigQuestionDebug(mContext, interactId, "courseWarePage/get=" + msg);
                        if (loadType == 1 && !isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, false, false, msg);
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false, false, msg);
                        }
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (loadType == 1 && !isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, false, true, "");
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false, true, "");
                        }
                        // The response body is expected to be a JSONObject; a null one is ignored
                        // downstream.
                        JSONObject json = (JSONObject) responseEntity.getJsonObject();
                        getQuestionInfoSuccessHandle(json, coursewareId, packageId, pageIds, interactId, dotId, loadType, time, gold);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // A server error shows its message and logs a failed popup, like a network
                        // failure.
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        if (loadType == 1 && !isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, false, false, responseEntity.getErrorMsg());
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());
                        }
                    }
                });
    }


    private void getQuestionInfoSuccessHandle(JSONObject jsonObject, int courseWareId, int packageId, String pageIds, String interactIds, int dotId, int loadType, int time, int gold) {
        // Null data does nothing; the question stays active but nothing is displayed.
        if (jsonObject != null) {
            //语音类型，弹用户回答计数页面
            if (jsonObject.optInt("packageAttr") == 8) {
                //处理试题
                mIsVoiceAnswer = true;
                // loadType 1 is passed to VoiceAnswerBll as mode 2, any other loadType as 1.
                voiceAnswerBll = new VoiceAnswerBll(mContext, liveGetInfo, getLiveViewAction(), getLiveHttpAction(), true, loadType == 1 ? 2 : 1, contextLiveAndBackDebug);
                CourseWarePageResponseEntity courseWarePageResponseEntity = JSON.parseObject(jsonObject.toString(), CourseWarePageResponseEntity.class);
                courseWarePageResponseEntity.setPackageId(packageId);
                courseWarePageResponseEntity.setCourseWareId(courseWareId);
                courseWarePageResponseEntity.setPageIds(pageIds);
                courseWarePageResponseEntity.setInteractIds(interactIds);
                courseWarePageResponseEntity.setDotId(dotId);
                // Unlike the normal path, time and gold are not set on the entity here. When the
                // voice logic switches away, the same entity goes to the normal pager with the
                // loadType it reports.
                voiceAnswerBll.pubQuestion(jsonObject, courseWarePageResponseEntity, loadType, time, new ISwitchToOther() {
                    @Override
                    public void switchToOther(JSONObject jsonObject, CourseWarePageResponseEntity courseWarePageResponseEntity, int loadType, int gold) {
                        showQuestion(courseWarePageResponseEntity, loadType);
                    }
                });
            } else {
                // The parsed entity is filled with the request's ids, time and gold, which the
                // page data does not carry itself.
                CourseWarePageResponseEntity courseWarePageResponseEntity = JSON.parseObject(jsonObject.toString(), CourseWarePageResponseEntity.class);
                courseWarePageResponseEntity.setPackageId(packageId);
                courseWarePageResponseEntity.setCourseWareId(courseWareId);
                courseWarePageResponseEntity.setPageIds(pageIds);
                courseWarePageResponseEntity.setInteractIds(interactIds);
                courseWarePageResponseEntity.setDotId(dotId);
                courseWarePageResponseEntity.setTime(time);
                courseWarePageResponseEntity.setGold(gold);
                showQuestion(courseWarePageResponseEntity, loadType);
            }
        }
    }

    private void showQuestion(final CourseWarePageResponseEntity courseWarePageResponseEntity, final int loadType) {
        if (resultPager == null) {
            // The close listener does nothing; closing is driven by closeQuestion and
            // onModeChange.
            resultPager = new ResultPagerManager(mContext
                    , getLiveViewAction(), liveGetInfo
                    , new CloseViewPagerListener() {
                @Override
                public void closeActionView() {
                }
            });
            //回放标记
            resultPager.setPlayBack(true);
        }
        // The start action is dispatched even if no page is created below.
        PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_start);
        // These keys are the arguments passed to the pager; isPlayback is always 1 here.
        ArgumentSet set = new ArgumentSet();
        set.set("entity", courseWarePageResponseEntity);
        set.set("getInfo", liveGetInfo);
        set.set("liveViewAction", getLiveViewAction());
        set.set("isPlayback", 1);
        set.set("resultPager", resultPager);
        set.set("business", mBusiness);
        set.set("loadType", loadType);
        set.set("isBigQuestion", isBigQuestion ? 1 : 0);
        // A page is created only when the first page has at least one interaction; an empty or
        // missing page list shows nothing.
        if (courseWarePageResponseEntity.getPageList() != null && courseWarePageResponseEntity.getPageList().size() > 0) {
            CourseWarePageEntity courseWarePageEntity = courseWarePageResponseEntity.getPageList().get(0);
            if (courseWarePageEntity != null && courseWarePageEntity.getInteractList().size() > 0) {
                // The page manager is set up with this activity before the page is created.
                PageManager.get().checkIAndInit(activity, getLiveViewAction());
                PageManager.get().createPage(BigQuestionMutilSelectPager.class, set);
            }
        }
    }

    private String getPageIdStr(JSONObject jsonObject) {
        // A non-empty "pageId" wins; otherwise "pageIds" is used. Example: pageId "" and pageIds
        // "3,4" gives "3,4". If both keys are missing, the result is "".
        String pageId = "";
        if (jsonObject.has("pageId")) {
            pageId = jsonObject.optString("pageId");
            if (!TextUtils.isEmpty(pageId)) {
                return pageId;
            }
        }
        if (jsonObject.has("pageIds")) {
            pageId = jsonObject.optString("pageIds");
        }
        return pageId;
    }

    private boolean isCourseWare(JSONObject jsonObject) {
        // No category gives false and category 110 gives false. Otherwise true only when
        // properties.loadType is 0; missing properties gives false.
        if (jsonObject != null && jsonObject.has("category")) {
            int category = jsonObject.optInt("category");
            if (category == 110) {
                return false;
            }
            try {
                JSONObject object = jsonObject.getJSONObject("properties");
                if (object.optInt("loadType") == 0) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    @Override
    public void onModeChange(String oldtrackModel, String tracksMode, String seiMode) {
        super.onModeChange(oldtrackModel, tracksMode, seiMode);
        // Only a real track change clears the views; an equal mode does nothing.
        if (!oldtrackModel.equals(tracksMode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The start action is dispatched here, then the result pager is removed at
                    // once and dropped, so the next question makes a new one.
                    PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_start);
                    if (resultPager != null) {
                        resultPager.removeCurrentResultShowNow();
                        resultPager = null;
                    }
                    if (voiceAnswerBll != null) {
                        voiceAnswerBll.onDestroy();
                        voiceAnswerBll = null;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The voice answer logic is released before the base class is destroyed.
        if (voiceAnswerBll != null) {
            voiceAnswerBll.onDestroy();
            voiceAnswerBll = null;
        }
        super.onDestroy();
    }
}
