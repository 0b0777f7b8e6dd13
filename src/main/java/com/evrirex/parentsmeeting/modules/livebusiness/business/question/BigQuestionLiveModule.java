/*
 * Runs one question interaction at a time during a live class: it takes publish and stop notices
 * (type 113, or type 112 when the payload's loadType is 1) and topic snapshots, loads the question
 * from the QuestionManager cache or the network, and either opens a multi-select page through
 * PageManager or hands the question to a VoiceAnswerBll. The fields mInteractId, mPub, mLoadType,
 * mIsVoiceAnswer and isBigQuestion are shared state: requestTestInfo records the current
 * interaction, getQuestionInfoSuccessHandle drops results whose id no longer matches it, and
 * questionStop and onModeChange tear it down. Start, popup, end and praise logs are written per
 * interaction, and EventBus events tell PK and role-play features when a question opens or closes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.IStopQuestionSwichToOTher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.BigQuestionMutilSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionNoticeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BigQuestionLiveModule extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * onTopic looks for TOPIC_KEY_WORD_F_1 in training mode and TOPIC_KEY_WORD_T_1 otherwise; the
     * chosen key is stored in slideBigtest.
     */
    private static final String TOPIC_KEY_WORD_T_1 = "slide_bigtest";
    private static final String TOPIC_KEY_WORD_T_2 = "slide_test";
    private static final String TOPIC_KEY_WORD_F_1 = "slide_bigtest_f";
    private static final String TOPIC_KEY_WORD_F_2 = "slide_test_f";

    /**
     * mPub is true while a question is published; a stop notice or an unpublished topic only tears
     * down UI when it is set. mInteractId is the interaction being shown, and it is used to drop
     * repeats and stale results.
     */
    private ILiveMsgService msgService;
    private ResultPagerManager resultPager;
    private String mInteractId;
    private boolean mPub;
    private QuestionBusiness mBusiness;
    private boolean mIsVoiceAnswer;
    /**
     * mLoadType holds the loadType of the last request, so questionStop writes the end log under
     * the same scheme (sno or QuestionLog) that the start log used.
     */
    private int mLoadType;
    private String slideBigtest;
    private String slideTest;
    private VoiceAnswerBll voiceAnswerBll;
    /*重要 是否是大题*/
    private boolean isBigQuestion;

    public BigQuestionLiveModule(Activity context, LiveBll2 bll) {
        super(context, bll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these two notice types are registered here. 113 publishes or stops a question, and
        // 10114 shows a thumbs-up on the result pager.
        return new int[]{113, 10114};
    }

    @Override
    public void onNotice(String sourceNick, String gradeName, JSONObject data, int type) {
        // Type 113 always enters this branch. Type 112 enters only when its data has loadType 1,
        // which is checked through isNativeLoadType.
        if (type == 113
                || isNativeLoadType(data, type)
        ) {
            if (data != null) {
                android.util.Log.e("ckTrac", "======>BigQuestionLiveModule:onNotice11111");
                if (noticePermissionCheck(data)) {
                    // The pub flag picks the branch. True opens the question, with page scaling
                    // turned off while it is shown. False closes it, turns scaling back on and
                    // submits any unanswered state for the current mInteractId.
                    mPub = data.optBoolean("pub");
                    if (mPub) {
                        BusinessUtil.setScaleEnable(mContext,false);
                        boolean isBig;
                        // isBigQuestion must be set before requestTestInfo. The popup logs and
                        // getQuestionInfoSuccessHandle read it to choose between the sno and
                        // QuestionLog paths and to decide whether a voice-answer package is
                        // allowed.
                        if (type == 113) {
                            isBig = true;
                        } else {
                            isBig = false;
                        }
                        isBigQuestion = isBig;
                        requestTestInfo(data, "notice");
                        notifyRolePlayClose(data);
                        questionPubEvent(data.optString("interactId"));
                    } else {
                        BusinessUtil.setScaleEnable(mContext,true);
                        // This is called before the stop handling, so the cached question for the
                        // old mInteractId is submitted as unanswered while that id is still
                        // current.
                        QuestionManager.getInstance().submitUnAnswer(getHttpManager(), mInteractId);
                        if (mIsVoiceAnswer) {
                            if (voiceAnswerBll != null) {
                                // When a voice answer is active, stopping goes through
                                // collectQuestion, which calls back into questionStop with its own
                                // loadType. The bll is destroyed and cleared right after the call,
                                // so a later stop notice takes the non-voice branch.
                                voiceAnswerBll.collectQuestion(data, new IStopQuestionSwichToOTher() {
                                    @Override
                                    public void stopQuestionSwichToOTher(JSONObject data, int loadType) {
                                        questionStop(data, loadType);
                                        if (resultPager != null) {
                                            // For recorded-live sessions the result pager is
                                            // forced before its pending delayed result display is
                                            // removed.
                                            if (mGetInfo.isRecordedLiveType()) {
                                                resultPager.isForce(true);
                                            }
                                            resultPager.removeCurrentResultShowDelayForSafe();
                                        }
                                    }
                                }, 1);
                                voiceAnswerBll.onDestroy();
                                voiceAnswerBll = null;
                            }
                        } else {
                            questionStop(data, 1);
                            if (resultPager != null) {
                                if (mGetInfo.isRecordedLiveType()) {
                                    resultPager.isForce(true);
                                }
                                resultPager.removeCurrentResultShowDelayForSafe();
                            }
                        }
                        // The role-play result event is sent with isShowResult false, so PK
                        // features get the close without a result view.
                        notifyRolePlay(data.optString("interactId"), false);
                    }
                } else {
                    // A rejected notice changes no state. Only its from field and the current mode
                    // are logged.
                    String from = data.optString("from");
                    android.util.Log.e("ckTrac", "======>BigQuestionLiveModule:onNotice refuse");
                    mLogtf.d("BigQuestionLiveModule_onNotice_permission refuse:from=" + from
                            + ":mode=" + (mGetInfo != null ? mGetInfo.getMode() : ""));
                }
            }
        } else if (type == 10114) {
            if (resultPager != null) {
                // The praise log needs a known interaction id. A thumbs-up that arrives after
                // mInteractId was cleared is still animated but not logged.
                resultPager.getAnimationBusiness().showThumbUp(mGetInfo);
                if (mInteractId != null) {
                    QuestionLog.praise(mContext, mInteractId, QuestionLog.BIGQUESTIONEVENTTYPE);
                }
            }
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject object, boolean canEdit) {
        // Topic snapshots are full room states. The key decides which nested object counts as the
        // big-question entry, and getTopicObjectData picks the object that actually drives the UI.
        slideBigtest = isInTraningMode() ? TOPIC_KEY_WORD_F_1 : TOPIC_KEY_WORD_T_1;
        if (object != null && object.has(slideBigtest)) {
            JSONObject jsonObject = getTopicObjectData(object);
            if (jsonObject != null) {
                // mPub is set before the mGetInfo check, so a stop topic that follows can still
                // tear down even if this publish returned early.
                if (jsonObject.optBoolean("pub")) {
                    mPub = true;
                    if (mGetInfo == null) {
                        return;
                    }
                    BusinessUtil.setScaleEnable(mContext,false);
                    Activity activity = (Activity) mContext;
                    KeyboardUtils.hideSoftInput(activity);//隐藏键盘
                    requestTestInfo(jsonObject, "topic");
                } else {
                    // An unpublished topic always releases the voice-answer bll, but it stops the
                    // question only if this module saw it published. A question that was never
                    // shown is not stopped twice.
                    if (mIsVoiceAnswer && voiceAnswerBll != null) {
                        voiceAnswerBll.onDestroy();
                        voiceAnswerBll = null;
                    }
                    if (mPub) {
                        mPub = false;
                        questionStop(jsonObject, 1);
                        if (resultPager != null) {
                            if (mGetInfo.isRecordedLiveType()) {
                                resultPager.isForce(true);
                            }
                            resultPager.removeCurrentResultShowDelayForSafe();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // When a question is up, teardown is posted rather than done inline. The runnable checks
        // mInteractId and mPub again, because a stop notice may have handled the question in the
        // meantime.
        if (mPub) {
            if (mLogtf != null) {
                mLogtf.d("mInteractId = " + mInteractId + "  onModeChange");
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mInteractId != null && mPub) {
                        if (mIsVoiceAnswer) {
                            if (voiceAnswerBll != null) {
                                voiceAnswerBll.collectQuestion(null, new IStopQuestionSwichToOTher() {
                                    @Override
                                    public void stopQuestionSwichToOTher(JSONObject data, int loadType) {
                                        // A mode switch stops with needSubmit 0 and destroys the
                                        // result pager, unlike a stop notice, which passes 1 and
                                        // keeps the pager.
                                        questionStop(data, loadType);
                                        if (resultPager != null) {
                                            resultPager.onDestroy();
                                        }
                                    }
                                }, 0);
                                voiceAnswerBll.onDestroy();
                                voiceAnswerBll = null;
                            }
                        } else {
                            mPub = false;
                            questionStop(null, 0);
                            if (resultPager != null) {
                                resultPager.onDestroy();
                            }
                        }
                    }
                    // mInteractId is cleared on every mode change. Any network result still in
                    // flight then fails the id check in getQuestionInfoSuccessHandle and is
                    // dropped, and the same question can be requested again.
                    mInteractId = null;
                }
            });
        } else {
            mInteractId = null;
        }
    }

    /**
     * Returns false when no object is stored under the slideTest key. Otherwise it returns true
     * only for loadType 0, and a missing loadType also reads as 0 through optInt.
     */
    private boolean isCourseWare(JSONObject data) {
        JSONObject jsonObject = data.optJSONObject(slideTest);
        if (jsonObject == null) {
            return false;
        }
        int loadType = jsonObject.optInt("loadType");
        return loadType == 0;
    }

    /**
     * @return 返回的是精简过的
     */
    private JSONObject getTopicObjectData(JSONObject jsonObject) {
        // Resolution order: a published big-question object wins, with isBigQuestion true. If the
        // big-question object is absent or has dotId 0, a slideTest object with loadType 1 is
        // used, with isBigQuestion false. Otherwise the big-question object (possibly null) is
        // returned with isBigQuestion false. Example: {bigKey:{pub:false,dotId:5}} gives
        // topicDotId 5, so slideTest is skipped and the unpublished object is returned. onTopic
        // then takes its stop branch.
        JSONObject headEntitySimpleJson = null;
        int topicDotId = 0;
        int loadtype = 0;
        JSONObject testEntitySimpleJson = null;
        if (jsonObject.has(slideBigtest)) {
            headEntitySimpleJson = jsonObject.optJSONObject(slideBigtest);
            if (headEntitySimpleJson != null) {
                if (headEntitySimpleJson.optBoolean("pub")) {
                    isBigQuestion = true;
                    return headEntitySimpleJson;
                }
                topicDotId = headEntitySimpleJson.optInt("dotId");
            }
        }
        if (topicDotId == 0) {
            if (jsonObject.has(slideTest)) {
                testEntitySimpleJson = jsonObject.optJSONObject(slideTest);
                if (testEntitySimpleJson != null) {
                    loadtype = testEntitySimpleJson.optInt("loadType");
                    if (loadtype == 1) {
                        isBigQuestion = false;
                        return testEntitySimpleJson;
                    }
                }
            }
        }
        isBigQuestion = false;
        return headEntitySimpleJson;
    }

    /**
     * questionStop is the needSubmit value passed to the page: 1 on stop notices and topics, 0 on
     * mode changes. All steps share one try block, so an exception in one step skips the ones
     * after it and is only reported.
     */
    private void questionStop(JSONObject oBj, int questionStop) {
        try {
            ArgumentSet argumentSet = new ArgumentSet();
            // This event closes the interaction for other listeners. showQuestion posts the same
            // event with 0 in the second argument when it opens one.
            EventBus.getDefault().post(new InteractionNoticeEvent(1, 1, mInteractId, "", 62));
            argumentSet.set("needSubmit", questionStop);
            PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_stop, argumentSet);
            if (oBj != null) {
                String interactId = oBj.optString("interactId");
                // mLoadType, not the payload, picks the end log. The end log then pairs with the
                // start log written by requestTestInfo.
                if (mLoadType == 1) {
                    FutureCourseWareSnoLog.snoEnd(contextLiveAndBackDebug, interactId);
                } else {
                    QuestionLog.end(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE);
                }
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    private void requestTestInfo(JSONObject object, String from) {
        String interactId = object.optString("interactId");
        // A repeated notice or topic for the interaction already being handled is ignored. This is
        // why onModeChange clears mInteractId.
        if (mInteractId != null && mInteractId.equals(interactId)) {
            return;
        }
        final int loadType = object.optInt("loadType");
        if (loadType == 1) {
            String eventType = object.optString("eventtype");
            FutureCourseWareSnoLog.snoStart(contextLiveAndBackDebug, interactId, "notice", eventType);
        } else {
            QuestionLog.start(mContext, interactId, from, QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        // mInteractId is recorded before the mGetInfo check. If mGetInfo is missing, only a debug
        // log is written and nothing is fetched for this id.
        mInteractId = interactId;
        if (mGetInfo == null) {
            QuestionLog.bigQuestionDebug(mContext, interactId, "mGetInfo==null");
            return;
        }
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getLiveHttpAction());
        }
        final String interactId1 = interactId;
        // The request route is read from the live properties (62, "getCourseWare"), and
        // packageType is always sent as 0.
        final String router = mGetInfo.getProperties(62, "getCourseWare");
        final int coursewareId = object.optInt("coursewareId");
        final int packageId = object.optInt("packageId");
        final String pageIds = getPageIdStr(object);
        final int dotId = object.optInt("dotId");
        final int packageType = 0;
        final int time = object.optInt("time");
        mLoadType = loadType;
        // mIsVoiceAnswer is reset for each new interaction. It becomes true again only when
        // getQuestionInfoSuccessHandle takes the voice-answer path.
        mIsVoiceAnswer = false;
        String questionJson = QuestionManager.getInstance().getQuestion(mLiveId, String.valueOf(coursewareId),
                String.valueOf(packageId), String.valueOf(pageIds), interactId);
        mLogtf.d("mInteractId = " + mInteractId + "  questionJson =" + questionJson);
        // A cached question is tried first. If it parses, handling is posted and the method
        // returns without a network call. A parse error is reported and the code falls through to
        // the request below.
        if (!TextUtils.isEmpty(questionJson)) {
            JSONObject json;
            try {
                json = new JSONObject(questionJson);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The popup log's first flag is true for a cached question and false for a
                        // network one. The second flag is success: cache gives (true, true),
                        // network failure gives (false, false), and network success gives (false,
                        // true).
                        if (loadType == 1 && !isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId1, true, true, "");
                        } else {
                            QuestionLog.popup(mContext, interactId1, QuestionLog.BIGQUESTIONEVENTTYPE, true, true, "");
                        }
                        getQuestionInfoSuccessHandle(json, coursewareId, packageId, pageIds, interactId1, dotId,
                                loadType, time);
                    }
                });
                return;
            } catch (Exception e) {
                mLogtf.d("mInteractId = " + mInteractId + "  form_database_error, parser_error =" + e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        mLogtf.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo");
        mBusiness.getBigQuestionTestInfo(router, packageType, mGetInfo.getBizId(), mGetInfo.getId(), coursewareId,
                packageId, pageIds, String.valueOf(dotId), interactId1, loadType, new
                        HttpCallBack() {
                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                // Both failure callbacks show the message as a toast and log a
                                // failed popup. mInteractId stays set, so a repeat of the same
                                // interaction is still ignored by the check at the top.
                                XesToastUtils.showToast(msg);
                                mLogtf.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo  error= " + msg);
                                QuestionLog.bigQuestionDebug(mContext, interactId, "courseWarePage/get=" + msg);
                                if (loadType == 1 && !isBigQuestion) {
                                    FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId1, false, false,
                                            msg);
                                } else {
                                    QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false,
                                            false, msg);
                                }
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                XesToastUtils.showToast(responseEntity.getErrorMsg());
                                mLogtf.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo  error2= " + responseEntity.getErrorMsg());
                                if (loadType == 1 && !isBigQuestion) {
                                    FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId1, false, false,
                                            responseEntity.getErrorMsg());
                                } else {
                                    QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false,
                                            false, responseEntity.getErrorMsg());
                                }
                            }

                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                mLogtf.d("网络拉题数据  " + responseEntity.toString());
                                if (loadType == 1 && !isBigQuestion) {
                                    FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId1, false, true, "");
                                } else {
                                    QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false, true, "");
                                }
                                // The response body is handed to the same handler the cache path
                                // uses, so both sources share the stale-id check and the answered
                                // check.
                                JSONObject data1 = (JSONObject) responseEntity.getJsonObject();
                                getQuestionInfoSuccessHandle(data1, coursewareId, packageId, pageIds, interactId1,
                                        dotId, loadType, time);
                            }
                        });
    }

    private void getQuestionInfoSuccessHandle(JSONObject data, int coursewareId, int packageId, String pageIds,
                                              final String interactId, final int dotId, final int loadType, final int time) {
        Log.e("BigTrac", "======>getQuestionInfoSuccessHandle_00000");
        mLogtf.d("mInteractId = " + interactId + " getQuestionInfoSuccessHandle");
        // This drops results for an interaction that is no longer current. Examples are a response
        // that arrives after a mode change cleared mInteractId, or after a newer question replaced
        // it.
        if (!interactId.equals(mInteractId)) {
            return;
        }
        if (data != null) {
            CourseWarePageResponseEntity entity;
            // packageAttr 8 on a question that is not a big question takes the voice-answer path.
            // A big question with packageAttr 8 falls through to the normal page.
            if (data.optInt("packageAttr") == 8 && !isBigQuestion) {
                // isAnswer nonzero outside recorded live means the student already answered. A
                // toast is shown (its style depends on the primary-school flag) and nothing opens.
                if (data.optInt("isAnswer") != 0 && !mGetInfo.isRecordedLive()) {
                    if (mGetInfo.isBigLivePrimarySchool()) {
                        BigLiveToast.showToast("本题已作答", true);
                    } else {
                        BigLiveToast.showToast("本题已作答", false);
                    }
                    return;
                }
                mIsVoiceAnswer = true;
                if (liveViewAction == null) {
                    return;
                }
                // VoiceAnswerBll gets 2 for loadType 1 and 1 for any other loadType. It needs
                // liveViewAction, so without one the method returns with mIsVoiceAnswer already
                // true.
                voiceAnswerBll = new VoiceAnswerBll(mContext, mGetInfo, liveViewAction, getLiveHttpAction(), false,
                        loadType == 1 ? 2 : 1, contextLiveAndBackDebug);
                entity = JSON.parseObject(data.toString(), CourseWarePageResponseEntity.class);
                entity.setPackageId(packageId);
                entity.setCourseWareId(coursewareId);
                entity.setPageIds(pageIds);
                entity.setInteractIds(interactId);
                entity.setDotId(dotId);
                // The entity is filled with the ids from the request, because the response does
                // not carry them in the form the pager reads. If the voice flow switches away, the
                // callback shows the normal page with the same entity.
                voiceAnswerBll.pubQuestion(data, entity, loadType, time, new ISwitchToOther() {
                            @Override
                            public void switchToOther(JSONObject data, CourseWarePageResponseEntity entity,
                                                      int loadType, int packageAttr) {
                                showQuestion(entity, loadType);
                            }
                        });
                return;
            } else if (data.optInt("isAnswer") != 0 && !mGetInfo.isRecordedLive()) {
                if (mGetInfo.isBigLivePrimarySchool()) {
                    BigLiveToast.showToast("本题已作答", true);
                } else {
                    BigLiveToast.showToast("本题已作答", false);
                }
                return;
            }
            // The normal path fills the entity with the same request ids before showQuestion
            // builds the page arguments from it.
            entity = JSON.parseObject(data.toString(), CourseWarePageResponseEntity.class);
            entity.setPackageId(packageId);
            entity.setCourseWareId(coursewareId);
            entity.setPageIds(pageIds);
            entity.setInteractIds(interactId);
            entity.setDotId(dotId);
            android.util.Log.e("BigTrac", "======>getQuestionInfoSuccessHandle_1111:dotId=" + dotId);
            showQuestion(entity, loadType);
        }
    }

    /**
     * Prefers a non-empty pageId, then pageIds, and gives "" if neither is present. Example:
     * {"pageId":"","pageIds":"3,4"} returns "3,4".
     */
    private String getPageIdStr(JSONObject testEntitySimpleJson) {
        String pageId = "";
        if (testEntitySimpleJson.has("pageId")) {
            pageId = testEntitySimpleJson.optString("pageId");
            if (!TextUtils.isEmpty(pageId)) {
                return pageId;
            }
        }
        if (testEntitySimpleJson.has("pageIds")) {
            pageId = testEntitySimpleJson.optString("pageIds");
        }
        return pageId;
    }

    private void showQuestion(CourseWarePageResponseEntity entity, int loadType) {
        mLogtf.d("mInteractId = " + mInteractId + " showQuestion");
        // The result pager is created once and reused across questions. onModeChange destroys it
        // but does not clear the field.
        if (resultPager == null) {
            resultPager = new ResultPagerManager(mContext, liveViewAction, mGetInfo, null);
        }
        // question_start is dispatched under the same tag that questionStop uses for
        // question_stop, so the page gets both actions.
        PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_start);

        ArgumentSet argumentSet = new ArgumentSet();
        argumentSet.set("entity", entity);
        argumentSet.set("getInfo", mGetInfo);
        argumentSet.set("liveViewAction", liveViewAction);
        argumentSet.set("isPlayback", 0);
        argumentSet.set("resultPager", resultPager);
        argumentSet.set("business", mBusiness);
        argumentSet.set("loadType", loadType);
        // isBigQuestion is passed as 1 or 0, and isPlayback is always 0 from this live module.
        argumentSet.set("isBigQuestion", isBigQuestion ? 1 : 0);
        Log.e("BigTrac", "======>showQuestion:size="
                + (entity.getPageList() != null ? entity.getPageList().size() : 0));
        // The page is created only when the first page entry has at least one interaction.
        // Otherwise no page appears, but the open event below is still posted.
        if (entity.getPageList() != null && entity.getPageList().size() > 0) {
            CourseWarePageEntity page = entity.getPageList().get(0);
            if (page != null && page.getInteractList().size() > 0) {
                PageManager.get().checkIAndInit(activity, liveViewAction);
                PageManager.get().createPage(BigQuestionMutilSelectPager.class, argumentSet);
            }
        }
        EventBus.getDefault().post(new InteractionNoticeEvent(1, 0, mInteractId, "", 62));
    }

    private boolean isNativeLoadType(JSONObject data) {
        return data != null && 1 == data.optInt("loadType");
    }

    /**
     * Only type 112 with loadType 1 qualifies; any other type returns false, whatever its data.
     */
    private boolean isNativeLoadType(JSONObject data, int type) {
        if (data != null && 112 == type) {
            return isNativeLoadType(data);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The voice-answer bll is released before the base teardown, so it does not outlive the
        // module.
        if (voiceAnswerBll != null) {
            voiceAnswerBll.onDestroy();
            voiceAnswerBll = null;
        }
        super.onDestroy();
    }

    private void notifyRolePlay(String interactId, Boolean isShowResult) {

        // Sent only when PK is needed. The notice type is always 113 and force is always true, and
        // the caller decides whether the result view is shown.
        if (mGetInfo != null && mGetInfo.isNeedPk()) {
            QuestionResultEvent event = new QuestionResultEvent();
            event.setInteractionId(interactId);
            event.setNoticeType(113);
            event.setShowResultView(isShowResult);
            event.setForce(true);
            EventBus.getDefault().post(event);
            Log.e("PkTrace", "========>BigQuestionLiveMode notifyRolePlay send questionResultEvent");
        }

    }

    private void notifyRolePlayClose(JSONObject data) {
        // Sent only when team PK is allowed ("1"). It asks the contribute page to close for the
        // round number carried in the notice; a missing roundNum reads as 0.
        if (mGetInfo != null && "1".equals(mGetInfo.getIsAllowTeamPk())) {
            ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
            event.setNoticeType(113);
            event.setRoundNum(data.optInt(("roundNum")));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 发送题目公布事件
     */
    public void questionPubEvent(String interactionId) {
        // The notice type is always 113 here, even when the publish came from a type 112 notice.
        QuestionPubEvent questionPubEvent = new QuestionPubEvent();
        questionPubEvent.setInteractionId(interactionId);
        questionPubEvent.setNoticeType(113);
        EventBus.getDefault().post(questionPubEvent);
    }

}
