/*
 * Shows a question as a row of option buttons that slide up over the live video. It submits the
 * tapped option, or an empty answer when the teacher forces collection, then shows the graded
 * result and slides the panel away. onViewAdded builds the options and starts the show animation.
 * A tap or a forced collection goes through postUserAnswer to the submit listener, which reads
 * getSubmitAnswerData and reports back through submitSuccess, submitFailure or submitError.
 * Success schedules closeView, and closeView ends in removeLightAnswerView, which nulls the root
 * view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer.LightAnswerAnimUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer.LightAnswerClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer.LightAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.AIPraiseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻互动题
 * 其中互动题类型为1的是文本选择题， 互动题类型为2的是小猴模式
 */

public class LightChoicePager extends QuestionAnswerBasePager implements QuestionAnswerPager, LightAnswerClickListener {

    private static final String TAG = "LightChoicePager";

    /**
     * Stays null when the page data fails any check in initQuestionInfo; initOptions then builds
     * no options, mStyleType stays -1 and the panel is never shown.
     */
    private QuestionInfo mQuestionInfo;
    private LinearLayout mOptionsRoot;
    private String mInteractId;

    /**
     * Zero-based index of the tapped option, or -1 when nothing was chosen; the submit body sends
     * it one-based, so index 2 goes out as "3", while -1 goes out as an empty string.
     */
    private int mCurrentSelectedPosition = -1;
    private List<LightAnswerView> mLightAnswerViews;
    protected LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;
    /**
     * Shared by the show and close animations so cancelAnimator can stop all of them in one pass.
     */
    private List<Animator> mAnimatorList;
    private int mPackageId;
    private String mPageIds;
    private int mCoursewareId;
    private int mDotId;
    /**
     * 1 for text options, 2 for the mode with two fixed options, -1 while unset, rejected or
     * unsupported; -1 makes showLightAnswer(true) return without showing anything.
     */
    private int mStyleType = -1;
    private boolean isClassPk;
    private Handler mMainHandler;
    private int mPadding;
    private BaseLiveMediaControllerTop mBaseLiveMediaControllerTop;
    private BaseLiveMediaControllerBottom mBaseLiveMediaControllerBottom;
    /**
     * Epoch seconds when the panel was shown; submitSuccess subtracts it from the current seconds
     * to log time spent answering.
     */
    private long mStartDoTime;
    /**
     * Set only by forcePostAnswer; it makes httpFailed close the panel after a failed forced
     * submit, while a failed tap just re-enables the options.
     */
    private AtomicBoolean isPopForce = new AtomicBoolean(false);
    /**
     * Blocks a second close animation while one runs; it is reset on the main thread once the view
     * has been removed.
     */
    private boolean isClosing;
    /**
     * Epoch milliseconds when the submit was handed to the listener, used for the request duration
     * in the success and failure logs.
     */
    private long requestStartTime;
    /**
     * JSON text of the options as received, sent with the show log; it is "[]" when mode 2 arrived
     * without options.
     */
    private String optionsInfo;

    public LightChoicePager(Context context, LiveGetInfo getInfo, CourseWarePageEntity pageEntity,
                            boolean isPlayBack, LiveAndBackDebug liveBll) {
        super(context, getInfo, pageEntity, isPlayBack, liveBll);
        // The ids are copied before initQuestionInfo runs because it compares against mDotId.
        mInteractId = pageEntity.getInteractIds();
        mPackageId = pageEntity.getPackageId();
        mPageIds = pageEntity.getPageIds();
        mCoursewareId = pageEntity.getCourseWareId();
        mDotId = pageEntity.getDotId();
        initQuestionInfo();
        isClassPk = BusinessLiveUtil.hasPk(getInfo);
        mMainHandler = LiveMainHandler.getMainHandler();
        mLightAnswerViews = new ArrayList<>();
        // Horizontal padding of 2dp applied to each option's root in initOptions.
        mPadding = XesDensityUtils.dp2px(2);
        // Either controller may come back null; hintMediaController checks both before calling
        // them.
        mBaseLiveMediaControllerTop = ProxUtil.getProvide(context, BaseLiveMediaControllerTop.class);
        mBaseLiveMediaControllerBottom = ProxUtil.getProvide(context, BaseLiveMediaControllerBottom.class);
    }

    /**
     * 初始化课件对象
     */
    private void initQuestionInfo() {
        // Created before any early return, so the animator list exists even when the page data is
        // rejected.
        mAnimatorList = new ArrayList<>();
        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        if (pageList == null || pageList.size() == 0) {
            mLogtf.d("轻问答数据异常：pageList == null || pageList.size() == 0");
            return;
        }
        CourseWarePageEntity.PageListBean pageListBean = pageList.get(0);
        if (pageListBean == null) {
            mLogtf.d("轻问答数据异常：pageListBean == null");
            return;
        }
        List<QuestionInfo> interactList = pageListBean.getInteractList();
        if (interactList == null || interactList.size() == 0) {
            mLogtf.d("轻问答数据异常：interactList == null || interactList.size() == 0");
            return;
        }
        QuestionInfo questionInfo = interactList.get(0);
        // Only the first interaction of the first page is used, and only when its id equals this
        // page's dot id; dot 12 with interaction id 15 leaves mQuestionInfo null.
        if (mDotId != questionInfo.getId()) {
            mLogtf.d("轻问答数据异常：mDotId != questionInfo.getId()");
            return;
        }
        mQuestionInfo = questionInfo;
    }

    @Override public void initView() {
        // Inflated without a parent; its layout params are set later in initLayoutParams, once the
        // view has been added.
        view = LayoutInflater.from(mContext).inflate(R.layout.live_business_light_answer, null);
        mOptionsRoot = (LinearLayout) view.findViewById(R.id.ll_options_root);
    }

    @Override
    public LiveVideoLevel getLiveVideoLevel() {
        return LiveVideoLevel.LEVEL_VIDEO_PLATFORM;
    }

    @Override
    public void onViewAdded() {
        // Order matters: initOptions sets mStyleType, and showLightAnswer(true) does nothing while
        // it is still -1.
        initLayoutParams();
        initOptions();
        showLightAnswer(true);
    }

    private void initLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel fills its parent minus the left, right and bottom margins that
        // BusinessLiveUtil derives from the live info.
        params.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        params.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        params.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        view.setLayoutParams(params);
    }

    /**
     * 轻互动题显示动画,上升动画
     */
    private void showLightAnswer(boolean isShow) {
        if (isShow) {
            // -1 means initOptions rejected the data or built no options, so nothing is animated
            // or logged.
            if (mStyleType == -1) {
                return;
            }
            // Clears both submit flags for this showing, since postUserAnswer returns early while
            // a submit is in flight.
            setIsSubmitting(false);
            setSubmitIsSuccess(false);
            // Stored in seconds, not milliseconds, to match the seconds arithmetic in
            // submitSuccess.
            mStartDoTime = System.currentTimeMillis() / 1000;
            hideInputMode();
            hintMediaController();
            startAnim();
            mLogtf.d("展示轻问答动画");
            FutureCourseWareSnoLog.snoLoad(QuestionLog.getDebugInstance(mContext), mInteractId, true, 0, "");
        } else {
            mLogtf.d("轻问答强制收题");
            // The false branch serves teacher-forced collection through submitDataForce rather
            // than hiding the panel directly.
            forcePostAnswer();
        }
    }

    private void startAnim() {
        if (view == null) {
            return;
        }
        // Options become visible but not clickable until the slide ends, so a tap cannot submit
        // mid-animation.
        setViewsVisibility(true);
        setLightAnswerClickable(false);
        // 30 + 28 = 58dp of vertical travel; closeView uses the same distance so the panel leaves
        // the way it came.
        int translateYPx = XesDensityUtils.dp2px(30 + 28);
        LightAnswerAnimUtils.visibilityAnim(mAnimatorList, view, translateYPx, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Taps are enabled and the show event is logged only when the rise finishes; a
                // cancelled animator has its listeners removed first in cancelAnimator.
                setLightAnswerClickable(true);
                // 轻问答埋点：轻问答——展示
                FutureCourseWareSnoLog
                        .snoShow(mLiveAndBackDebug, mInteractId, true, mStyleType + "", optionsInfo);
            }
        }, true);
        mLogtf.d("轻问答：startAnim");
    }

    /**
     * 强制收题的逻辑
     */
    private void forcePostAnswer() {
        if (view == null) {
            return;
        }
        // Marks the submit as forced so that httpFailed closes the panel instead of letting the
        // student retry.
        isPopForce.set(true);
        // Null content with isForce 1 makes postUserAnswer show the "answering ended" toast during
        // a live session.
        postUserAnswer(null, 1);
    }

    private void initOptions() {
        if (mQuestionInfo == null) {
            return;
        }
        FutureCourseWareSnoLog
                .snoLoading(QuestionLog.getDebugInstance(mContext), mInteractId, 0, 0, "", "");
        // Reset here so a fresh set of options starts with no selection.
        mCurrentSelectedPosition = -1;
        mStyleType = mQuestionInfo.getAnswerShowType();
        List<String> options = mQuestionInfo.getAnswerDescribe();
        // A text question without options is abandoned; -1 keeps showLightAnswer from showing an
        // empty panel.
        if (mStyleType == 1 && options == null) {
            mLogtf.d("mStyleType == 1 && options == null，文本类型且没有选项内容");
            mStyleType = -1;
            return;
        }
        if (mStyleType == 1) {
            optionsInfo = JsonUtil.GsonString(options);
            mLogtf.d("文字类型互动点");
        } else if (mStyleType == 2) {
            if (options == null) {
                optionsInfo = "[]";
                //小猴数据异常也要初始化选项,默认配置两个选项
            } else {
                optionsInfo = JsonUtil.GsonString(options);
            }
            // Mode 2 always gets exactly two options, "1" and "2", replacing whatever arrived; the
            // received list survives only in optionsInfo.
            options = new ArrayList<>(2);
            options.add("1");
            options.add("2");
            // Written back so later reads of the question info see the two fixed options.
            mQuestionInfo.setAnswerDescribe(options);
            mLogtf.d("小猴类型互动点");
        } else {
            mLogtf.d("不支持的互动点类型");
            XesToastUtils.showToast("当前版本不支持新功能,请更新至最新版。");
            // Any style other than 1 or 2 shows an update toast and leaves the panel unshown.
            mStyleType = -1;
            return;
        }
        // Each view starts GONE and becomes visible in startAnim; the loop index is the position
        // later passed back to onClick and used by getLightAnswerView.
        for (int i = 0; i < options.size(); i++) {
            LightAnswerView lightAnswerView = new LightAnswerView(mContext);
            RelativeLayout optionRoot = lightAnswerView.getOptionRoot();
            optionRoot.setPadding(mPadding, 0, mPadding, 0);
            lightAnswerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            lightAnswerView.setVisibility(View.GONE);
            lightAnswerView.setClickListener(this);
            lightAnswerView.setAnswerInfo(i, mStyleType, options.get(i));
            mLightAnswerViews.add(lightAnswerView);
            mOptionsRoot.addView(lightAnswerView);
            mLogtf.d("轻问答：初始化并添加选项view_" + i);
        }
    }

    /**
     * Nothing is submitted when no listener is set; otherwise the timer starts and the listener
     * drives the request through getSubmitAnswerData.
     */
    public void questionNativeAnswerSubmit(int isForce) {
        if (questionAnswerSubmitNotifyListener != null) {
            mLogtf.d("轻问答：提交，isForce = " + isForce);
            requestStartTime = System.currentTimeMillis();
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, false);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        JSONObject jsonObject = getSubmitFutureCourseInfo(isForce);
        // The submit URL is read from the live info properties under 59 with the given key name.
        String featureTestUrl = mGetInfo.getProperties(59, "submitCourseWareV2");
        // The URL and body are stored through saveAnswerState before the request object is
        // returned.
        saveAnswerState(featureTestUrl, jsonObject);
        return new FeatureAnswerRequestInfo(featureTestUrl, jsonObject);
    }

    /**
     * 提交的答案
     *
     * @param isForce 1强制收题 0 学生提交
     */
    private JSONObject getSubmitFutureCourseInfo(int isForce) {
        // The base JSON comes from the parent; student course id, point id and the answer fields
        // are added to it.
        JSONObject jsonObject = getBaseJson(isForce);
        try {
            jsonObject.put("stuCouId", mGetInfo.getStuCouId());
            // Sent as a string here, whereas pointId inside the answer entry is sent as a number.
            jsonObject.put("pointIds", String.valueOf(mDotId));
            parseAnswerInfo(isForce, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void parseAnswerInfo(int isForce, JSONObject jsonObject) {
        //答案信息
        JSONArray testAnswer = new JSONArray();
        JSONObject answer = new JSONObject();
        JSONObject userAnswer = new JSONObject();
        try {
            String selecteAnswer;
            //提交数据，选项序号从1开始，未选择时为空
            selecteAnswer = mCurrentSelectedPosition != -1 ? String.valueOf(mCurrentSelectedPosition + 1) : "";
            // A single blank keyed "0" holds the whole answer.
            userAnswer.put("0", selecteAnswer);
            //放入列表
            testAnswer.put(answer);
            //answer对象的键值赋值
            answer.put("id", 1);
            answer.put("pageId", valueOfInteger(mPageIds));
            answer.put("pointId", mDotId);
            answer.put("userAnswer", userAnswer);

            jsonObject.put("isForce", isForce);
            // testAnswer is sent as a JSON string, not a nested array, for example
            // "[{\"id\":1,\"pageId\":3,\"pointId\":12,\"userAnswer\":{\"0\":\"2\"}}]".
            jsonObject.put("testAnswer", testAnswer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 老师控制收题
     */
    @Override
    public void submitDataForce() {
        //强制收题
        showLightAnswer(false);
    }

    /**
     * 点击选项后直接提交该选项
     */
    @Override
    public void onClick(int position, String content) {
        // All options are disabled before submitting so a second tap cannot post a second answer.
        FutureCourseWareSnoLog.snoSubmitRequest(mLiveAndBackDebug, mInteractId, 0);
        setLightAnswerClickable(false);
        mCurrentSelectedPosition = position;
        // The tapped content is passed on, but the request body is built from
        // mCurrentSelectedPosition, not from the content.
        postUserAnswer(content, 0);
        mLogtf.d("点击互动点：position == " + position + " ; option == " + content);
    }

    /**
     * 在这里控制,多次提交
     */
    private void postUserAnswer(String content, int isForce) {
        // Only one submit at a time; the flag is cleared in showLightAnswer, httpFailed and
        // removeLightAnswerView.
        if (getIsSubmitting()) {
            //提交了就不能再提交
            return;
        }
        // The toast appears only for a forced, content-less submit during a live session, not in
        // playback.
        if (!isPlayBack && TextUtils.isEmpty(content) && isForce == 1) {
            XesToastUtils.showToast("老师已结束作答");
        }
        // When the visitor-login dialog is shown, nothing is submitted; the options are re-enabled
        // and the panel closes.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            mLogtf.d("未登录");
            setLightAnswerClickable(true);
            closeView();
            return;
        }
        questionNativeAnswerSubmit(isForce);
    }

    private void setViewsVisibility(boolean visibility) {
        for (LightAnswerView lightAnswerView : mLightAnswerViews) {
            // Hiding uses INVISIBLE rather than GONE, so the options keep their space in the row.
            lightAnswerView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setLightAnswerClickable(boolean clickable) {
        if (mLightAnswerViews == null || mLightAnswerViews.size() == 0) {
            return;
        }
        for (LightAnswerView lightAnswerView : mLightAnswerViews) {
            lightAnswerView.btnClickable(clickable);
        }
    }

    private LightAnswerView getLightAnswerView() {
        // Returns null when nothing is selected or the index is past the built views.
        if (mLightAnswerViews != null && mCurrentSelectedPosition != -1
                && mLightAnswerViews.size() > mCurrentSelectedPosition) {
            return mLightAnswerViews.get(mCurrentSelectedPosition);
        }
        return null;
    }

    /**
     * 隐藏键盘
     */
    private void hideInputMode() {
        // Depends on mOptionsRoot from initView and on its window token for the keyboard call.
        if (mOptionsRoot == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mOptionsRoot.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(mOptionsRoot.getWindowToken(), 0); //强制隐藏键盘
    }

    private void hintMediaController() {
        // Both bars are hidden so the video controls do not cover the rising options.
        if (mBaseLiveMediaControllerBottom != null) {
            mBaseLiveMediaControllerBottom.onHide();
        }
        if (mBaseLiveMediaControllerTop != null) {
            mBaseLiveMediaControllerTop.onHide();
        }
    }

    @Override
    public void submitSuccess(JSONObject structure, int isForce, boolean isAnswer) {
        super.submitSuccess(structure, isForce, isAnswer);
        // When the caller reports false, the answered flag is taken from the server structure
        // instead.
        if (!isAnswer && structure != null) {
            isAnswer = QuestionAnswerResult.getIsAnswer(structure);
        }
        // Logs the request duration in milliseconds and then the time spent answering in seconds.
        FutureCourseWareSnoLog.snoSubmit(mLiveAndBackDebug, mInteractId, "Y", System.currentTimeMillis() - requestStartTime,
                false, "", isForce, isAnswer);
        FutureCourseWareSnoLog.snoCommit(mLiveAndBackDebug, mInteractId,
                System.currentTimeMillis() / 1000 - mStartDoTime, isForce == 1);
        // With no response body the panel closes at once, without a sound or a result mark.
        if (structure == null) {
            mLogtf.d("轻问答：提交返回数据为null");
            closeView();
            return;
        }

        // The praise event is posted on the EventBus only when the response asks for it, with the
        // praise count and type defaulting to 0.
        if (structure.optBoolean("needAiPraise", false)) {
            AIPraiseEvent aiPraiseEvent = new AIPraiseEvent();
            aiPraiseEvent.setAiPraisedNum(structure.optInt("aiPraisedNum", 0));
            aiPraiseEvent.setAiPraiseType(structure.optInt("aiPraiseType", 0));
            aiPraiseEvent.setNeedAiPraise(structure.optBoolean("needAiPraise", false));
            aiPraiseEvent.setInteractionId(mInteractId);
            aiPraiseEvent.setPlanId(mGetInfo.getId());
            aiPraiseEvent.setNeedReported(true);
            EventBus.getDefault().post(aiPraiseEvent);
        }

        JSONObject jsonObject = structure.optJSONObject("contiRight");
        // A missing contiRight object also closes the panel without showing a result.
        if (jsonObject == null) {
            mLogtf.d("轻问答：提交返回数据contiRight为null");
            closeView();
            return;
        }
        // num, effectLevel and rightLabel are read only for the log line below.
        int num = jsonObject.optInt("num");
        int effectLevel = jsonObject.optInt("effectLevel");
        int rightLabel = jsonObject.optInt("rightLabel");
        int gold = structure.optInt("gold");
        int currentEnergy = structure.optInt("energy");
        int isRight = structure.optInt("isRight");
        // Defaults to -1, so a missing field never triggers the gold tip; the tip needs live mode,
        // a correct answer and releaseGold exactly 0.
        int releaseGold = structure.optInt("releaseGold", -1);

        mLogtf.d("提交成功，num = " + num + " ;" + "effectLevel = " + effectLevel + " ;rightLabel = " + rightLabel
                + " ;gold = " + gold + " ;energy = " + currentEnergy + " ;" + "isRight = " + isRight);
        if (!isPlayBack && isRight == 1 && releaseGold == 0) {
            GoldCtrl.showTip(mGetInfo);
        }
        //展示判题结果
        answerResult(isRight == 1, gold, currentEnergy);
    }

    @Override
    public void submitFailure(int sno, String msg, boolean isForcePost) {
        mLogtf.d("轻问答：提交轻互动失败 submitFailure：" + msg);
        // Failure and error both funnel into httpFailed, so they are handled the same way.
        httpFailed(msg, sno, isForcePost);
    }

    @Override
    public void submitError(int sno, int e, String msg, boolean isForcePost) {
        mLogtf.d("轻问答：提交轻互动失败 submitError：" + msg);
        httpFailed(msg, sno, isForcePost);
    }

    // 请求提交失败兼容
    private void httpFailed(String msg, int sno, boolean isForcePost) {
        // Records the failed submit for a later resubmit before the UI is reset.
        saveRetrySno(mInteractId, msg, sno, isForcePost);
        // Options and the submit flag are reset so the student can tap again; a forced submit
        // closes the panel instead.
        setLightAnswerClickable(true);
        setIsSubmitting(false);
        if (isPopForce.get()) {
            closeView();
        }
        mLogtf.d(msg);
    }

    private void saveRetrySno(String interactId, String msgContent, int sno, boolean isForcePost) {
        // The map returned by the failed-submit log is marked as a resubmit, serialized with Gson
        // and attached to this interaction's saved answer state.
        ConcurrentHashMap<String, String> map = FutureCourseWareSnoLog
                .snoSubmit(mLiveAndBackDebug, this.interactId, "N", System.currentTimeMillis() - requestStartTime, false,
                        msgContent, sno, isForcePost);
        map.put("isResubmit", "1");
        map.put("ex", "Y");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactId);
        // Nothing is saved when QuestionManager holds no answer state for this interaction.
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(json);
            answerStateEntity.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }

    /**
     * 播放所选选项答对/答错的音效和结果，之后关闭界面
     *
     * @param isRight 是否答对
     */
    private void answerResult(boolean isRight, int gold, int energy) {
        FutureCourseWareSnoLog.snoReceiveResult(mLiveAndBackDebug, mInteractId);
        // The sound and the result mark apply only when an option was tapped; a forced empty
        // answer shows neither.
        if (mCurrentSelectedPosition != -1) {
            try {
                //播放 选项 的音效 ， 答对/答错
                playResultVoice(isRight);
            } catch (Exception e) {
                // A sound failure is logged and swallowed so the result mark and the delayed close
                // still happen.
                mLogtf.e("LightAnswerPager", e);
                e.printStackTrace();
            }
            LightAnswerView lightAnswerView = getLightAnswerView();
            if (lightAnswerView != null) {
                lightAnswerView.showResultStatus(isRight, gold, energy);
            }
        }
        ((Activity) mContext).getWindow().getDecorView().requestLayout();
        ((Activity) mContext).getWindow().getDecorView().invalidate();
        // A tapped answer stays up for 3500ms to show its result; an empty forced answer closes
        // after 500ms.
        long delayMillis = mCurrentSelectedPosition != -1 ? 3500 : 500; //未选择选项时关闭得更快
        // Posted on the main handler; removeHandlerCallbacks in onDestroy drops it if the pager is
        // destroyed first.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeView();
            }
        }, delayMillis);
    }

    private void playResultVoice(boolean isRight) {
        // The sound pool is created on first use and reused after that; stopResultVoice releases
        // it.
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int albumGoldSound = isRight ? R.raw.livebusiness_light_answer_right :
                R.raw.livebusiness_light_answer_fault;
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(albumGoldSound, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    /**
     * 关闭界面动画
     */
    @Override
    public void closeView() {
        // A second call during the slide, or after the view has been nulled, does nothing.
        if (!isClosing && view != null) {
            isClosing = true;
            int translateYPx = XesDensityUtils.dp2px(30 + 28);
            LightAnswerAnimUtils.visibilityAnim(mAnimatorList, view, translateYPx, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal starts only after the slide-down ends; cancelAnimator removes
                    // listeners first, so cancelling never reaches this callback.
                    removeLightAnswerView();
                }
            }, false);
            mLogtf.d("closeView");
        }
    }

    /**
     * 真正移除试题
     */
    private void removeLightAnswerView() {
        if (view == null) {
            return;
        }
        // The flag passed here is false on closing.
        serviceAutoDisableLiveMessage(false);
        // The UI teardown is posted to the main thread, while the log and animator cancel below
        // run right away.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the view may have been nulled between posting and running.
                if (view == null) {
                    return;
                }
                view.setVisibility(View.GONE);
                setViewsVisibility(false);
                if (mCloseViewPagerListener != null) {
                    mCloseViewPagerListener.closeActionView();
                }
                isClosing = false;
                // Marks the submit as done and clears the in-flight flag after the view is gone.
                setSubmitIsSuccess(true);
                setIsSubmitting(false);
                mLogtf.d("removeView");
                // Nulling the view makes later startAnim, forcePostAnswer and closeView calls
                // return early.
                view = null;
            }
        });
        FutureCourseWareSnoLog.snoShow(mLiveAndBackDebug, mInteractId, false, null, null);
        cancelAnimator();
        mLogtf.d("removeLightAnswerView");
    }

    private void cancelAnimator() {
        if (mAnimatorList == null) {
            return;
        }
        for (Animator animator : mAnimatorList) {
            // Listeners are removed before cancel because Animator.cancel calls onAnimationEnd,
            // which would otherwise run the end callbacks again.
            animator.removeAllListeners();
            animator.cancel();
        }
        mAnimatorList.clear();
    }

    private void removeHandlerCallbacks() {
        if (mMainHandler == null) {
            return;
        }
        // A null token removes every pending callback and message on this handler, including the
        // delayed close from answerResult.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending posts are removed before the animators, the sound and the option views are torn
        // down.
        removeHandlerCallbacks();
        cancelAnimator();
        stopResultVoice();
        lightAnswersViewsDestroy();
    }

    private void stopResultVoice() {
        // Stops and releases the pool only if a result sound was actually played.
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
            liveSoundPool.release();
        }
    }

    private void lightAnswersViewsDestroy() {
        // Each option view is destroyed before the row is emptied and the list cleared.
        for (LightAnswerView lightAnswerView : mLightAnswerViews) {
            lightAnswerView.onDestroy();
        }
        mOptionsRoot.removeAllViews();
        mLightAnswerViews.clear();
    }

    @Override
    public void sendQuestionResultEvent() {
        // The result event is sent only when the live info has a class PK.
        if (isClassPk) {
            super.sendQuestionResultEvent();
        }
    }

    @Override
    public void onModeChange(String oldModel, String mode, boolean isTeacher) {
        super.onModeChange(oldModel, mode, isTeacher);
        // Any mode change closes the panel, whatever state it is in.
        closeView();
    }

    @Override
    public boolean closeForceSubmitFailureOrError() {
        return false;
    }

    @Override public boolean closeModeChange() {
        return false;
    }

    @Override public boolean showCloseToast() {
        return false;
    }

    @Override
    public boolean showResult() {
        return false;
    }
}
