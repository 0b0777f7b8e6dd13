/*
 * Handles interactive questions in a live class, from their publish and stop signals through to
 * the question page. Signals come from instant notices (onNotice) and from topic snapshots
 * (onTopic). A publish resolves the question content, from the local courseware cache first and
 * over HTTP otherwise, and opens a single-select or fill-blank page through PageManager. A stop
 * dispatches a stop action and may open a countdown page. Shared state is mPub (whether a question
 * is live), mInteractId (the current question, used to drop repeats) and mGetInfo, which
 * onLiveInited must set before any question can start. UI work is posted to the main thread, and
 * chat, team-PK and publish listeners are told over EventBus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.SingleSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.TimeDownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.WriteBlankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionNoticeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播互动题
 */
public class QuestionLiveModule extends LiveBaseBll implements
        NoticeAction, TopicAction {
    /**
     * Topic key read outside training mode; onTopic picks between this and the training-mode key
     * below.
     */
    private static final String TOPIC_KEY_WORD_T = "interact_test";
    private static final String TOPIC_KEY_WORD_F = "interact_test_f";
    /**
     * True while a question counts as published. Notices and topics set it, and mode changes clear
     * it. The topic stop path only acts when it is true.
     */
    private boolean mPub;
    private QuestionBusiness mBusiness;
    /**
     * Id of the last question passed to questionStart, used to ignore repeats. Stops do not clear
     * it; only onModeChange does, so the same id sent again after a stop is ignored until the mode
     * changes.
     */
    String mInteractId;
    /**
     * Null until onLiveInited; while null, questionStart returns without showing anything and the
     * stop path skips the countdown page.
     */
    LiveGetInfo mGetInfo;
    ILiveMsgService msgService;
    /**
     * Created lazily in showQuestion and handed to the question page. Both stop paths force it
     * (recorded-live type only) and cancel its delayed result display.
     */
    private ResultPagerManager resultPager;

    public QuestionLiveModule(Activity activity, LiveBll2 bll) {
        super(activity, bll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        this.mGetInfo = getInfo;
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
    }

    @Override
    public int[] getNoticeFilter() {
        // onNotice branches on exactly these two types: 110 means publish or stop depending on
        // "pub", and 111 means urge.
        return new int[]{110, 111};
    }

    @Override
    public void onNotice(String channel, String topic, JSONObject data, int type) {
        if (type == 110) {
            // If the permission check fails, the notice is only logged and no state changes.
            if (noticePermissionCheck(data)) {
                // optBoolean yields false when "pub" is missing, so such a notice takes the stop
                // branch.
                mPub = data.optBoolean("pub");
                if (mPub) {
                    /*禁用手势*/
                    BusinessUtil.setScaleEnable(mContext, false);
                    /*隐藏键盘*/
                    KeyboardUtils.hideSoftInput((Activity) mContext);
                    // questionStart can return early (a repeated id, no testIds, no live info),
                    // yet the role-play close and the publish event below still fire for this
                    // notice.
                    questionStart(data, "notice");
                    /*互动题发布关闭角色扮演答题弹窗*/
                    notifyRolePlayClose(data);
                    questionPubEvent(data.optString("interactId"));
                } else {
                    /*恢复手势*/
                    BusinessUtil.setScaleEnable(mContext, true);
                    // Sends needSubmit 1, whereas the mode-change stop sends 0. Unlike the topic
                    // path, this stop runs even when mPub was already false.
                    questionStop(data, 1);
                    if (resultPager != null) {
                        // For recorded-live-type rooms, the result manager is forced before its
                        // pending delayed display is removed.
                        if (isRecordedLiveType()) {
                            resultPager.isForce(true);
                        }
                        resultPager.removeCurrentResultShowDelayForSafe();
                    }
                    /*如果直播需要pk, 发布结束互动题弹窗回调*/
                    notifyRolePlay(data.optString("interactId"), false, true);
                }
            } else {
                String form = data.optString("from");
                // mGetInfo may still be null here, so the mode is logged as an empty string in
                // that case.
                mLogtf.d("QuestionLiveMod_onNotice_permission refuse:from=" + form + ":mode=" + (mGetInfo != null ? mGetInfo.getMode() : ""));
            }

        } else if (type == 111) {
            questionUrge();
        }
    }

    @Override
    public void onModeChange(String mode, String subMode, boolean isPresent) {
        super.onModeChange(mode, subMode, isPresent);
        if (mLogtf != null && mPub) {
            mLogtf.d("mInteractId = " + mInteractId + "  onModeChange");
        }
        // Posted so the teardown runs on the handler thread. mInteractId is cleared even when
        // nothing was published, so after a mode change a question with an already-seen id can
        // start again.
        post(new Runnable() {
            @Override
            public void run() {
                if (mPub) {
                    // A null message skips QuestionLog.end. resultPager is destroyed but keeps its
                    // reference.
                    questionStop(null, 0);
                    if (resultPager != null) {
                        resultPager.onDestroy();
                    }
                    mPub = false;
                }
                mInteractId = null;
            }
        });
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean canShow) {
        String key;
        // A topic is read from one key only: "interact_test_f" in training mode, "interact_test"
        // otherwise.
        if (isInTraningMode()) {
            key = TOPIC_KEY_WORD_F;
        } else {
            key = TOPIC_KEY_WORD_T;
        }
        // A topic without the key leaves all state untouched.
        if (data.has(key)) {
            JSONObject questionObj = data.optJSONObject(key);
            if (questionObj.optBoolean("pub")) {
                // Repeated snapshots of the same question are filtered by the id check inside
                // questionStart. mPub becomes true even if that call returned early.
                questionStart(questionObj, "topic");
                mPub = true;
                /*禁用手势*/
                BusinessUtil.setScaleEnable(mContext, false);
            } else {
                // Guarded by mPub, so repeated snapshots with pub false stop the question only
                // once. mPub is cleared before questionStop runs.
                if (mPub) {
                    /*恢复手势*/
                    BusinessUtil.setScaleEnable(mContext, true);
                    mPub = false;
                    questionStop(questionObj, 1);
                    if (resultPager != null) {
                        if (isRecordedLiveType()) {
                            resultPager.isForce(true);
                        }
                        resultPager.removeCurrentResultShowDelayForSafe();
                    }
                }
            }
        }
    }

    private void testBlankTopic() {
        QuestionEntity question = new QuestionEntity();
        question.setTestId("162656");
        question.setInteractionId("710685669818080088");
        question.setGold(2);
        question.setTime(90);
        requestTestInfo(question);
    }

    /**
     * needSubmit is passed through to the page's stop action. The end log is written only when a
     * message is supplied.
     */
    private void questionStop(JSONObject messageJson, int needSubmit) {
        if (messageJson != null) {
            String interactId = messageJson.optString("interactId");
            QuestionLog.end(mContext, interactId, QuestionLog.QUESTIONEVENTTYPE);
        }
        /*直播间互动题结束时控制聊天*/
        EventBus.getDefault().post(new InteractionNoticeEvent(1, 1, mInteractId, "", 3));
        // The chat event above is posted on the calling thread, but the page work is deferred to
        // the handler thread.
        post(new Runnable() {
            @Override
            public void run() {
                ArgumentSet arg = new ArgumentSet();
                arg.set("needSubmit", needSubmit);
                PageManager.get().dispatchAction("question_tag", QuestionActions.question_stop, arg);
                ArgumentSet argumentSet = new ArgumentSet();
                argumentSet.set("getInfo", mGetInfo);
                /*
                 *小学大班没有倒计时
                 * */
                if (mGetInfo != null && !mGetInfo.isBigLivePrimarySchool()) {
                    // Here and in showQuestion, checkIAndInit runs before every createPage call.
                    PageManager.get().checkIAndInit(activity, liveViewAction);
                    PageManager.get().createPage(TimeDownPager.class, argumentSet);
                }
            }
        });

    }

    private void questionUrge() {
        post(new Runnable() {
            @Override
            public void run() {
                // Urging only forwards an action to pages registered under "question_tag"; this
                // class keeps no state for it.
                PageManager.get().dispatchAction("question_tag", QuestionActions.question_urge);
            }
        });

    }

    /**
     * 发布互动题
     */
    private void questionStart(JSONObject messageJson, String source) {
        // Checks run in order, and each early return leaves no page open: missing message, missing
        // live info, repeated id, empty testIds.
        if (messageJson == null) {
            QuestionLog.questionDebug(mContext, null, "data==null");
            return;
        }
        String interactionId = messageJson.optString("interactId");
        if (mGetInfo == null) {
            /*为初始化前发布的互动题弹窗时机添加日志*/
            QuestionLog.questionDebug(mContext, interactionId, "mGetInfo==null");
            return;
        }
        /*根据interactId 区分互动题*/
        if (mInteractId != null && mInteractId.equals(interactionId)) {
            return;
        }
        // The id is stored before testIds is validated. For example, a message with id "A" and
        // empty testIds sets mInteractId to "A", so a later valid message with id "A" is dropped
        // as a repeat.
        mInteractId = interactionId;
        JSONArray testIdArr = messageJson.optJSONArray("testIds");
        int len = 0;
        if (testIdArr != null) {
            len = testIdArr.length();
        }
        if (len <= 0) {
            QuestionLog.questionDebug(mContext, interactionId, "testIds==null");
            return;
        }
        // Only the first test is used; for testIds ["x","y"] the question is built from "x" alone.
        String testId = testIdArr.optString(0);
        QuestionLog.start(mContext, mInteractId, source, QuestionLog.QUESTIONEVENTTYPE);
        // optInt gives 0 when "gold" or "time" is missing.
        int gold = messageJson.optInt("gold");
        int time = messageJson.optInt("time");
        QuestionEntity question = new QuestionEntity();
        question.setPlayMode(1);
        question.setTestId(testId);
        question.setInteractionId(interactionId);
        question.setGold(gold);
        question.setTime(time);
        // Plan and business ids come from the live info, which the cache lookup and the HTTP
        // request both need.
        question.setPlanId(mGetInfo.getId());
        question.setBizid(mGetInfo.getBizId());
        requestTestInfo(question);
    }

    private void requestTestInfo(final QuestionEntity question) {
        // Created once and reused for every request. It is also handed to the page as "business".
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getLiveHttpAction());
        }
        // The cache lookup is keyed by plan, test and current interaction. An empty result sends
        // the request to the network.
        String questionJson = QuestionManager.getInstance().getSelfCourseWare(question.getPlanId(), question.getTestId(), mInteractId);
        mLogtf.d("mInteractId = " + mInteractId + "  questionJson =" + questionJson);
        /*判断本地缓存中答题状态*/
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(mInteractId);
        // A cached submit state of 1 ends both the cache path and the network path, so an answered
        // question never reopens.
        if (answerStateEntity != null) {
            int isSubmit = answerStateEntity.getIsSubmit();
            /*如果已经答过题目就不再弹出窗口 不请求网络 1已答*/
            if (1 == isSubmit) {
                return;
            }
        }
        if (!TextUtils.isEmpty(questionJson)) {
            try {
                // Parsing here is eager: malformed cached JSON is caught below and falls through
                // to the network request.
                final JSONObject jsonObject = new JSONObject(questionJson);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Errors thrown here happen later on the main handler, where they are
                            // only reported; they do not fall back to the network.
                            CommenFunction.parseQuestionJson(question, jsonObject);
                            QuestionLog.popup(mContext, question.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, true, true, "");
                            if (question.getIsAnswerd() == 0) {
                                showQuestion(question);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                });
                // Skips the network request once the cached JSON has parsed and the display has
                // been scheduled.
                return;
            } catch (Exception e) {
                mLogtf.d("mInteractId = " + mInteractId + "  form_database_error, parser_error =" + e.getMessage());
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }

        }
        mLogtf.d("mInteractId = " + mInteractId + "  getQuestionTestInfo");
        String stuId = LiveAppUserInfo.getInstance().getStuId();
        // The value read from the live-info properties under the question key is sent with the
        // request as headCodeBig.
        String headCodeBig = mGetInfo.getProperties(3, BusinessHttpConfig.QUESTION_GET_KEY);
        mBusiness.getQuestionTestInfo(question.getInteractionId(), question.getPlanId(),
                question.getTestId(), question.getBizid(), stuId, headCodeBig, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject data = (JSONObject) responseEntity.getJsonObject();
                        CommenFunction.parseQuestionJson(question, data);
                        QuestionLog.popup(mContext, question.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, false, true, "");
                        // If the server marks the question as answered, no page is opened; only
                        // the popup log is written.
                        if (question.getIsAnswerd() == 0) {
                            showQuestion(question);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // On failure the user gets a toast and no retry is made.
                        XesToastUtils.showToast("获取试题信息失败，请重进直播间");
                        mLogtf.d("mInteractId = " + mInteractId + "  getQuestionTestInfo  error= " + msg);
                        QuestionLog.popup(mContext, question.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, false, false, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast("获取试题信息错误，请重进直播间");
                        mLogtf.d("mInteractId = " + mInteractId + "  getQuestionTestInfo  error= " + responseEntity.getErrorMsg());
                        QuestionLog.popup(mContext, question.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());
                    }
                });
    }

    private void showQuestion(final QuestionEntity question) {
        mLogtf.d("mInteractId = " + mInteractId + "  showQuestion");
        // Created on the first question and kept for later ones.
        if (resultPager == null) {
            resultPager = new ResultPagerManager(mContext, liveViewAction, mGetInfo, null);
        }
        // The start action is dispatched before the page type is checked, so it is sent even when
        // no page is created below.
        PageManager.get().dispatchAction("question_tag", QuestionActions.question_start);
        ArgumentSet arg = new ArgumentSet();
        arg.set("entity", question);
        /*是否处于回放模式(1: 回放模式 0: 直播间 )*/
        arg.set("isPlayback", 0);
        arg.set("getInfo", mGetInfo);
        arg.set("business", mBusiness);
        arg.set("resultPager", resultPager);
        final PageManager pageManager = PageManager.get();
        pageManager.checkIAndInit(activity, liveViewAction);
        if (question.isSingleSelect()) {
            pageManager.createPage(SingleSelectPager.class, arg);
        } else if (question.isWriteBlank()) {
            pageManager.createPage(WriteBlankPager.class, arg);
        } else {
            // A question that is neither single-select nor fill-blank opens no page and sends no
            // chat event.
            mLogtf.d("不创建页面了 mInteractId = " + mInteractId + "  showQuestion");
            return;
        }
        /*直播间互动题发布时控制聊天*/
        EventBus.getDefault().post(new InteractionNoticeEvent(1, 0, mInteractId, "", 3));
    }

    /**
     * 互动题发布关闭角色扮演答题弹窗
     */
    private void notifyRolePlayClose(JSONObject data) {
        /*1代表允许战队PK*/
        if (mGetInfo != null && "1".equals(mGetInfo.getIsAllowTeamPk())) {
            ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
            event.setNoticeType(110);
            event.setRoundNum(data.optInt("roundNum"));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 如果直播需要pk，发布结束互动题弹窗回调
     */
    private void notifyRolePlay(String interactId, Boolean isShowResult, boolean isLastResult) {
        // Sent only when the room needs PK. The notice stop path passes isShowResult false and
        // isLastResult true.
        if (mGetInfo != null && mGetInfo.isNeedPk()) {
            QuestionResultEvent event = new QuestionResultEvent();
            event.setInteractionId(interactId);
            event.setNoticeType(110);
            /*弹结束互动题弹窗*/
            event.setShowResultView(isShowResult);
            /*是否发布了最后一道互动题*/
            event.setForce(isLastResult);
            EventBus.getDefault().post(event);
        }
    }

    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    public boolean isRecordedLiveType() {
        return mGetInfo != null && mGetInfo.isRecordedLiveType();
    }

    /**
     * 互动题发布回调
     */
    public void questionPubEvent(String interactId) {
        // Unlike the two role-play events, this event is posted with no live-info check, for every
        // publish notice that passes the permission check.
        QuestionPubEvent pubEvent = new QuestionPubEvent();
        pubEvent.setInteractionId(interactId);
        pubEvent.setNoticeType(110);
        EventBus.getDefault().post(pubEvent);
    }
}
