/*
 * Runs one interactive HTML courseware session in a live or playback class. loadCourseWare opens a
 * web-based pager, or reuses a preloaded one, on the main thread, and closeCourseWare ends
 * answering. A callback object given to the pager logs load and submit timing, then triggers the
 * result display, with an optional streak animation first and roll-call actions for group classes.
 * The open pager, result manager, answer view and ranking view sit in shared fields that closeView
 * tears down together, and closeView expects a pager to be open. Live chat is disabled when
 * courseware opens and re-enabled on several closing paths.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.GroupClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FutureCourseWareBll extends BusinessBaseBll implements LivePagerBack {

    /**
     * H5课件加载页面
     */
    protected FutureCourseWareNativePager h5CoursewarePager;

    /**
     * Re-entry guard for closeCourseWare. It is set when ending starts and cleared only at the end
     * of closeView, so a repeated end signal before teardown returns early.
     */
    protected Boolean closeDoing = false;
    protected LiveViewAction viewAction;
    protected LiveHttpAction mHttpBusiness;
    /**
     * Interaction id of the current load. Each loadCourseWare overwrites it, and it is stamped on
     * every log and event sent afterwards.
     */
    protected String interactId;
    protected ResultPagerManager resultPager;
    protected RankingListResultView rankingListResultView;
    protected InteractiveQuestionAnswerView interactiveQuestionAnswerView;

    protected GoldEnergyToastStarLevelView goldEnergyToastView;

    /**
     * Both roll-call helpers compare this with 2; any other value skips roll call.
     */
    protected int mInteractType;
    protected ILiveMsgService msgService;
    protected CourseWarePageEntity courseWarePageEntity;

    /**
     * The value 44 sends results to the gold-energy toast instead of the result pager manager.
     */
    protected int courseType;
    protected LiveAndBackDebug mLiveAndBackDebug;
    Boolean isPlayBack;
    private LogToFile mLogtf;
    private long loadSuccessTime;

    public FutureCourseWareBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo, LiveHttpAction httpAction, LiveAndBackDebug liveAndBackDebug, Boolean isPlayBack) {
        super(context, viewAction, getInfo);
        this.viewAction = viewAction;
        this.mHttpBusiness = httpAction;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.isPlayBack = isPlayBack;
        // File log for this business; loadCourseWare later adds the interaction id to it as a
        // common field.
        mLogtf = new LogToFile(context, "LiveNewFutureWebBusiness");

    }

    /**
     * 开始加载大班直播未来课件
     *
     * @param interactId
     * @param mInteractType
     * @param courseWarePageEntity
     */
    public void loadCourseWare(final int packageId, final String pageids, final int coursewareId, final int time, final String interactId, final int mInteractType, final CourseWarePageEntity courseWarePageEntity, final int courseType) {
        // Fields are written synchronously, so callbacks and result building that run later on the
        // main thread see this load's values.
        this.interactId = interactId;
        this.mInteractType = mInteractType;
        this.courseWarePageEntity = courseWarePageEntity;
        this.courseType = courseType;
        // A fresh callback per load keeps its load and submit timestamps from mixing with an
        // earlier session.
        FutureCourseWareBack futureCourseWareBack = new FutureCourseWareBackImpl();
        // A failure when adding the common field is reported as a caught crash instead of aborting
        // the load.
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("LiveNewFutureWebBusiness", e));
        }
        mLogtf.d("大班未来课件_开始未来课件业务isPlayBack:" + isPlayBack);

        // All view work happens inside this posted runnable, so the method returns before any
        // pager exists.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reuse branch, taken when the preload manager has already rendered the first
                // page's preview path. The page list must hold at least one page, or get(0) throws
                // inside the runnable.
                if (PreWebViewManager.getInstance().isPreLoad(courseWarePageEntity.getPageList().get(0).getPreviewPath())) {
                    FutureCourseWareNativePager prePager = PreWebViewManager.getInstance().getH5CoursewarePager();
                    // A different pager still open from an earlier interaction is torn down first.
                    // The same preloaded instance is skipped, because closeView would destroy the
                    // pager about to be reused.
                    if (h5CoursewarePager != null && h5CoursewarePager != prePager) {
                        closeView();
                    }
                    h5CoursewarePager = prePager;
                    h5CoursewarePager.setInteractId(interactId);
                    h5CoursewarePager.setFutureCourseWareBack(futureCourseWareBack);
                    h5CoursewarePager.setPlayBack(isPlayBack);
                    h5CoursewarePager.setTime(time);
                    h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                    h5CoursewarePager.setLiveViewAction(viewAction);
                    h5CoursewarePager.setLivePagerBack(FutureCourseWareBll.this);
                    h5CoursewarePager.setCourseType(courseType);
                    // The preloaded pager gets the same collaborators the constructor path
                    // receives, then is given the page ids and the page entity.
                    h5CoursewarePager.preLoadUrl();
                    h5CoursewarePager.setPageIds(pageids);
                    //传入业务数据
                    h5CoursewarePager.loadCourseWare(courseWarePageEntity, false);
                    mLogtf.d("大班未来课件_预渲染interactId:" + interactId);
                    FutureCourseWareSnoLog.PreloadTarget(mLiveAndBackDebug, String.valueOf(packageId), interactId);
                    XesLog.e("大班未来课件_预渲染");
                    //            展示页面
                    h5CoursewarePager.getRootView().setVisibility(View.VISIBLE);
                    h5CoursewarePager.getRootView().requestLayout();
                    h5CoursewarePager.getRootView().invalidate();

                } else {
                    XesLog.e("大班未来课件_正常加载");
                    mLogtf.d("大班未来课件_正常加载interactId:" + interactId);

//                当有已存在的pager时，销毁掉后再重新打开
                    if (h5CoursewarePager != null) {
                        closeView();
                    }
                    //取消之前的预加载任务
                    PreWebViewManager.getInstance().cancelProload();
                    if (h5CoursewarePager == null) {
                        h5CoursewarePager = new FutureCourseWareNativePager(mContext, mGetInfo, packageId, pageids, coursewareId, time, interactId, futureCourseWareBack, isPlayBack, mLiveAndBackDebug);
                    }
                    h5CoursewarePager.setCourseType(courseType);
                    h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                    h5CoursewarePager.setLiveViewAction(viewAction);
                    h5CoursewarePager.setLivePagerBack(FutureCourseWareBll.this);

                    //传入业务数据
                    h5CoursewarePager.loadCourseWare(courseWarePageEntity, false);

//            展示页面
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Group classes place the page on the share level; other classes use the
                    // question level.
                    if (is1v2GroupClass()) {
                        //1v2直播课件pager手动展示在renewpager之上
                        mViewManager.addView(LiveVideoLevel.LEVEL_SHARE, h5CoursewarePager.getRootView(), params);
                    } else {
                        mViewManager.addView(LiveVideoLevel.LEVEL_QUES, h5CoursewarePager.getRootView(), params);
                    }
                }

                // Both branches end here. Live chat is turned off while courseware is shown, and
                // closing paths pass false to turn it back on.
                msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(true);
                }
            }
        });
    }

    /**
     * h5结束作答
     */
    public void closeCourseWare() {
        // Nothing happens when no pager is open. The guard flag stops a second end signal from
        // repeating the toast and the submission.
        if (h5CoursewarePager != null) {
            mLogtf.d("大班未来课件_结束未来课件业务isPlayBack:" + isPlayBack);
            if (closeDoing) {
                return;
            }
            closeDoing = true;
            // The toast is shown for every class except primary-school large classes.
            if (!mGetInfo.isBigLivePrimarySchool()) {
                BigLiveToast.showToast("老师已结束作答", false);
            }
            // isSubmit tells whether the page has already sent answers. If so, an existing result
            // pager is forced and its delayed display removed. Without a result pager, group or
            // recorded classes close the page outright, and other classes keep it open.
            if (h5CoursewarePager.isSubmit) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultPager != null) {
                            resultPager.isForce(true);
                            resultPager.removeCurrentResultShowDelayForSafe();
                        } else if (is1v2GroupClass() || isRecordedLive()) {
                            if (h5CoursewarePager != null) {
                                if (msgService != null) {
                                    msgService.autoDisableLiveMessage(false);
                                }
                                closeView();
                            }
                        }
                    }
                });
            } else {
//                    没有提交 直接让html提交数据
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable runs later, so the field is checked again because a close
                        // may have cleared it meanwhile.
                        if (h5CoursewarePager != null)
                            h5CoursewarePager.submitData();
                    }
                });
            }
        }
    }


    /**
     * Callbacks the courseware pager invokes while loading, submitting and closing results. The
     * implementation below turns them into timing logs, result display and teardown.
     */
    public interface FutureCourseWareBack {

        void beginLoadCourseWare(int courseId, String templetId);

        void loadCourseWareSuccess(boolean isPreLoad, int load_type, String templetId);

        void loadCourseWareFail(boolean isPreLoad, String errorCode, int load_type, String templetId);

        void submit();

        void submitSuccess(JSONObject jsonObject, int isForce);

        void submitFail();

        void submitRequest(int status);

        void onH5ResultClose();
    }


    /**
     * Keeps per-session timestamps: loadStartTime at beginLoadCourseWare, loadSuccessTime at
     * loadCourseWareSuccess and requestStartTime at submitRequest. Each reported duration is the
     * gap from one of these to the current time. For example, a load begun at 1000 ms and finished
     * at 1800 ms is logged as 800.
     */
    public class FutureCourseWareBackImpl implements FutureCourseWareBack {
        private long loadStartTime;
        /**
         * 开始加载到加载成功时间
         */
        private long loadSuccessTime;
        /**
         * 请求提交时间
         */
        private long requestStartTime;

        @Override
        public void onH5ResultClose() {
            // Closing the result re-enables chat and tears down the page if it is still open.
            if (h5CoursewarePager != null) {
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(false);
                }
                closeView();
            }
        }

        @Override
        public void submitSuccess(JSONObject infoJson, int isForce) {
            // The streak object decides the path. Without it, or without any JSON, results show at
            // once; with it, the streak animation may play first.
            JSONObject contiRight = null;
            boolean isRight = false;
            if (infoJson != null) {
                contiRight = infoJson.optJSONObject("contiRight");
                isRight = QuestionAnswerResult.getIsAnswer(infoJson);
            }
            long time = System.currentTimeMillis() - requestStartTime;
            FutureCourseWareSnoLog.snoSubmit(mLiveAndBackDebug, interactId, "Y", isForce, isRight, time, "", "");
            // The preload manager is told of the submit before any result view is built.
            PreWebViewManager.getInstance().submitSuccess();
            if (contiRight == null) {
                showResultPager(isForce, infoJson);
                return;
            }
            // optInt returns 0 for missing keys, so a streak object lacking fields still produces
            // a request filled with zeros.
            int num = contiRight.optInt("num");
            int effectLevel = contiRight.optInt("effectLevel");
            int rightLabel = contiRight.optInt("rightLabel");
            final JSONObject finalInfoJson = infoJson;
            final int finalIsForce = isForce;
            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setEffectLevel(effectLevel);
                updateRequest.setRightLabel(rightLabel);
                updateRequest.setContiRights(num);
                // When the animation plays, the result page is shown from its end listener. It is
                // shown straight away when showContiRightAnim returns false or no achievement
                // module is provided.
                boolean showAchievement = achievementAction.showContiRightAnim(updateRequest, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showResultPager(finalIsForce, finalInfoJson);
                    }
                });
                if (!showAchievement) {
                    showResultPager(finalIsForce, finalInfoJson);
                }
            } else {
                showResultPager(finalIsForce, finalInfoJson);
            }
        }

        @Override
        public void submitFail() {
            // Only recorded-live classes get chat back after a failed submit; elsewhere it stays
            // off until a closing path turns it on.
            if (isRecordedLive()) {
                if (msgService != null)
                    msgService.autoDisableLiveMessage(false);
            }
        }

        @Override
        public void beginLoadCourseWare(int courseId, String templetId) {
            loadStartTime = System.currentTimeMillis();

            // Logs both the entity's template id and the one the page reports.
            FutureCourseWareSnoLog.snoLoading(mLiveAndBackDebug, interactId, courseId, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), templetId);
        }

        @Override
        public void loadCourseWareSuccess(boolean isPreLoad, int load_type, String templetId) {
            loadSuccessTime = System.currentTimeMillis();

            FutureCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId, "Y", isPreLoad, "", "", loadSuccessTime - loadStartTime, "", load_type, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), templetId);
            // Also logs the launch timer's end record under a completion key.
            FutureCourseWareSnoLog.livePreLogEntity(mLiveAndBackDebug, interactId, "forture_complete", LaunchTimer.endRecord());
        }

        @Override
        public void loadCourseWareFail(boolean isPreLoad, String errorCode, int load_type, String templetId) {
            FutureCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId, "N", isPreLoad, "", "", System.currentTimeMillis() - loadStartTime, errorCode, load_type, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), templetId);

        }

        @Override
        public void submit() {
            // Measures the time from a successful load until the learner submits.
            long time = System.currentTimeMillis() - loadSuccessTime;
            FutureCourseWareSnoLog.snoCommit(mLiveAndBackDebug, interactId, time);
        }

        @Override
        public void submitRequest(int status) {
            // Starts the clock that submitSuccess reads.
            requestStartTime = System.currentTimeMillis();
            FutureCourseWareSnoLog.snoSubmitRequest(mLiveAndBackDebug, interactId, status);
        }
    }


    /**
     * Only destroys the pager; unlike closeView, it leaves the fields and the view manager as they
     * are.
     */
    public void onDestroy() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy();
        }
    }

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        // Forwards back presses to the pager and assumes one is open.
        h5CoursewarePager.onBack();
    }

    /**
     * 展示未来HTML答题结果
     */
    public void showResultPager(final int forcePublish, JSONObject resultJson) {
        // Other modules learn of the result through this event, with notice type 112 and the show
        // flag set, before any result view exists.
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setInteractionId(interactId);
        questionResultEvent.setNoticeType(112);
        questionResultEvent.setShowResultView(true);
        EventBus.getDefault().post(questionResultEvent);

        // The isEnglish property is later compared with "1" and passed to the result views as a
        // boolean.
        String isEnglish = mGetInfo.getProperties(59, "isEnglish");
        // Chat comes back as soon as results appear.
        if (msgService != null)
            msgService.autoDisableLiveMessage(false);
        createResultPager(forcePublish, resultJson, isEnglish);

    }

    /**
     * 展示结果页面
     *
     * @param forcePublish 是否强制: 0：否，1：是
     * @param resultJson   结果
     * @param isEnglish    是否是英语: 0:否，1：是
     */
    protected void createResultPager(final int forcePublish, JSONObject resultJson, String isEnglish) {
        // Each call builds a new manager. Its close listener tears down the page only after the
        // page has submitted.
        resultPager = new ResultPagerManager(mContext, viewAction, mGetInfo, new CloseViewPagerListener() {
            @Override
            public void closeActionView() {

                if (h5CoursewarePager != null && h5CoursewarePager.isSubmit) {
                    closeView();
                }
            }
        });
        // A result counts as forced only when forcePublish is exactly 1; any other value is
        // non-forced.
        resultPager.isForce(forcePublish == 1);
        String radio = BusinessLiveUtil.getRadio(courseWarePageEntity.getPageList());
        // Answer views are added only when the manager finds a right answer in the result.
        if (resultPager.isHasRightAnswer(resultJson)) {
            addRankingListView();
            addQuestionAnswerView(resultJson, radio);
        }
        //4:3课件，且非半身直播、非小组课
        boolean is4_3 = BusinessLiveUtil.isCourseSize4_3(radio) && !mGetInfo.isHalfBodyLive() && !is1v2GroupClass();
        // The toast view is created once and reused across results; its listener closes the page
        // only after submit.
        if (courseType == 44) {
            if (goldEnergyToastView == null) {
                goldEnergyToastView = new GoldEnergyToastStarLevelView(mContext, viewAction, mGetInfo, isPlayBack, 59);
                goldEnergyToastView.setOnCloseListener(new CloseViewPagerListener() {
                    @Override
                    public void closeActionView() {

                        if (h5CoursewarePager != null && h5CoursewarePager.isSubmit) {
                            closeView();
                        }
                    }
                });
            }
            // Forced results skip the delayed display.
            goldEnergyToastView.createGoldToastView(resultJson, is4_3, TextUtils.equals(isEnglish, "1"), forcePublish == 1);
            if (forcePublish == 1) {
                goldEnergyToastView.removeCurrentResultShowDelay();
            }
            // Starts roll call by score, then posts a gold-coin event with the info id and the
            // result's gold, which is 0 if absent.
            startGroupClassRollCallByScore(resultJson.optInt("score"));
            int gold = resultJson.optInt("gold");
            EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));
        } else {
            // Other course types use the manager's gold reward view with notice code 112. Roll
            // call follows the isRight value, and a received-result log is written.
            resultPager.isForce(forcePublish == 1);
            resultPager.setNoticeCode(112);
            resultPager.addGoldRewardView(59, resultJson, is4_3, TextUtils.equals(isEnglish, "1"), interactId);
            startGroupClassRollCallbyResult(resultJson.optInt("isRight"));
            mLogtf.d("大班未来课件_展示结果页");
            FutureCourseWareSnoLog.snoReceiveResult(mLiveAndBackDebug, interactId);
            if (forcePublish == 1) {
                if (resultPager != null)
                    resultPager.removeCurrentResultShowDelayForSafe();
            }
        }

    }

    /**
     * 互动课件返回答题结果时，开始点名
     *
     * @param isRight 2.未作答
     */
    protected void startGroupClassRollCallbyResult(int isRight) {
        //小组课才开启点名
        if (mGetInfo.isGroupClass()) {
            // Only group classes with interaction type 2 start roll call. isRight 2 means not
            // answered and maps to action 1; any other value maps to action 2.
            if (mInteractType == 2) {
                GroupClassAction groupClassAction = ProxUtil.getProxUtil().get(mContext, GroupClassAction.class);
                if (isRight==2) {//未作答
                    groupClassAction.showAction(1);
                } else {
                    groupClassAction.showAction(2);
                }
            }
        }
    }

    /**
     * 互动课件返回答题结果时，按分数开始点名
     *
     * @param score 分数 0-100
     */
    private void startGroupClassRollCallByScore(int score) {
        // Score bands: 0–40 gives action 3, 41–60 gives 4, 61–75 gives 5, 76–90 gives 6 and 91–100
        // gives 7. A score of 70 takes action 5. A missing score reads as 0 and gives action 3,
        // and a score above 100 matches no band, so no action is shown.
        if (mGetInfo.isGroupClass()) {
            if (mInteractType == 2) {
                GroupClassAction groupClassAction = ProxUtil.getProxUtil().get(mContext, GroupClassAction.class);
                if (groupClassAction != null) {
                    if (score <= 40) {
                        groupClassAction.showAction(3);
                    } else if (score <= 60) {
                        groupClassAction.showAction(4);
                    } else if (score <= 75) {
                        groupClassAction.showAction(5);
                    } else if (score <= 90) {
                        groupClassAction.showAction(6);
                    } else if (score <= 100) {
                        groupClassAction.showAction(7);
                    }
                }
            }
        }
    }

    /**
     * Any mode switch closes an open courseware and restores chat; the mode arguments are not
     * inspected.
     */
    public void onModeChange(String oldMode, String mode, boolean isTransition) {
        if (h5CoursewarePager != null) {
            if (msgService != null)
                msgService.autoDisableLiveMessage(false);
            closeView();
        }
    }

    private void addRankingListView() {
        // Returns at once when isAddRankListView gives false.
        if (!isAddRankListView()) {
            return;
        }
        String radio = BusinessLiveUtil.getRadio(courseWarePageEntity.getPageList());
        // Closing from the ranking list asks for confirmation in group or recorded classes and
        // closes the page directly in large classes. showAnswer forwards an index to the answer
        // view if one exists.
        rankingListResultView = resultPager.getRankingListView(59, interactId, true, BusinessLiveUtil.isCourseSize4_3(radio)
                , new RankingListResultView.Callback() {
                    @Override
                    public void closeWebPage() {

                        if (h5CoursewarePager != null) {
                            if (is1v2GroupClass() || isRecordedLive()) {
                                showBackDialog();
                            } else {
//                    大班关闭H5页面
                                closeView();
                            }
                        }

                    }

                    @Override
                    public void showAnswer(int showAnswerIndex) {
                        if (interactiveQuestionAnswerView == null) {
                            return;
                        }
                        interactiveQuestionAnswerView.showQuestion(showAnswerIndex);
                    }
                }
        );
    }

    /**
     * 添加答案展示view
     */
    protected void addQuestionAnswerView(JSONObject resultJson, String radio) {
        // The flag that gates the ranking list is passed to both the result manager and the pager
        // here.
        boolean is1v2Class = isAddRankListView();
        // Routes answer-view actions back to the page: toggling the ranking list, switching the
        // page URL to a question index, and resizing the board to the height the answer view
        // computes for that question.
        final SwitchQuestionAnswerAdapter switchQuestionAnswerListener = new SwitchQuestionAnswerAdapter() {
            @Override
            public void showGoneRankingListView(boolean isShow) {
                if (rankingListResultView != null) {
                    if (h5CoursewarePager != null) {
                        h5CoursewarePager.showGoneRankingListView(isShow, rankingListResultView.getRootView());
                    }
                }
            }

            @Override
            public void switchQuestionByIndex(int index) {
                h5CoursewarePager.switchUrl(index);
            }

            @Override
            public void changeBoard(int questionIndex) {
                if (interactiveQuestionAnswerView == null) {
                    return;
                }
                int questionAnswerBoardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, questionIndex, mGetInfo, 59);
                h5CoursewarePager.changeBoard(questionAnswerBoardHeight);
            }

        };
        // The result manager builds the answer view, and its created view is then inserted into
        // the page.
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(is1v2Class, resultJson, switchQuestionAnswerListener, interactId);
        h5CoursewarePager.addQuestionAnswerView(is1v2Class, interactiveQuestionAnswerView.createView());
    }

    /**
     * The teardown order matters. The pager is destroyed, the result manager and ranking list are
     * released, and the root view is removed while the field still holds it. Then the web view and
     * answer view are destroyed, the fields are cleared, and the guard is reset so a later close
     * can run. Finally the shared web view is released. Requires a non-null pager.
     */
    public void closeView() {
        mLogtf.d("大班未来课件_销毁页面");
        // A pending gold toast delay is cancelled first so it cannot fire after the page is gone.
        if (goldEnergyToastView != null && goldEnergyToastView.isHasResultView()) {
            goldEnergyToastView.removeCurrentResultShowDelay();
        }
        h5CoursewarePager.destroy();
        if (resultPager != null) {
            if (rankingListResultView != null) {
                rankingListResultView.destroy();
                resultPager.removeRankListView(rankingListResultView.getRootView());
            }
            resultPager.onDestroy();
            // Cleared so closeCourseWare no longer finds a manager and the next result builds a
            // new one.
            resultPager = null;
        }
        mViewManager.removeView(h5CoursewarePager.getRootView());
        //销毁webview
        h5CoursewarePager.onDestroy();

        if (interactiveQuestionAnswerView != null) {
            interactiveQuestionAnswerView.destroy();
        }

        interactiveQuestionAnswerView = null;
        rankingListResultView = null;
        h5CoursewarePager = null;
        closeDoing = false;
        WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
        if (webViewRequest != null) {
            webViewRequest.releaseWebView();
        }
    }


    /**
     * True for any group class; false when there is no live info.
     */
    protected boolean is1v2GroupClass() {
        if (mGetInfo != null) {
            return mGetInfo.isGroupClass();
        }
        return false;
    }

    private boolean isRecordedLive() {
        if (mGetInfo != null)
            return mGetInfo.isRecordedLive();
        return false;
    }

    /**
     * Built once on first use and reused; each show resets only its texts and listeners.
     */
    ConfirmAlertDialog alertDialog;

    private void showBackDialog() {
//        初始化布局
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            // The dark style is chosen only at creation, based on whether the class is recorded
            // live at that moment.
            if (!isRecordedLive()) {
                alertDialog.setDarkStyle();
            }
        }
        // Group or recorded classes are asked about leaving the live room; others are asked about
        // leaving the courseware. The confirm label also differs for recorded live.
        if (isRecordedLive() || is1v2GroupClass()) {
            alertDialog.initInfo("确定退出直播间吗？");
        } else {
            alertDialog.initInfo("确认要退出课件吗");

        }
        alertDialog.setVerifyShowText(isRecordedLive() ? "确定" : "退出");
        alertDialog.setCancelShowText("取消");

        alertDialog.showDialog();
        // Listeners are set after showing and replaced on each call, so only the latest pair is
        // active.
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Confirming ends the whole activity in group or recorded classes when the context
                // is an activity; otherwise it only closes the courseware.
                if (is1v2GroupClass() || isRecordedLive()) {
                    if (mContext instanceof Activity)
                        ((Activity) mContext).finish();
                } else {
                    closeView();
                    mLogtf.d("大班未来课件_点击关闭按钮");
                }
                // The click is reported to the analytics helper after it is handled.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //设置取消按钮
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog.
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 是否添加 RankingList 到 webView上
     *
     * @return true 添加
     * false 不添加
     */
    private boolean isAddRankListView() {
        return false;
    }

}
