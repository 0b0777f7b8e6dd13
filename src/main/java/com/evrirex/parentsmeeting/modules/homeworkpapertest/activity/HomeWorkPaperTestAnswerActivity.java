/*
 * Runs one homework answering session: it loads the question list, shows one page per question in
 * a swipeable pager, tracks answers and photos per question, and uploads the whole set when the
 * student submits. Extras are read in getContentView. The question list then comes either from a
 * one-shot large-bundle cache or from the presenter's network call, and both paths end in
 * fillData. fillData builds every page up front through MyPagerAdapter and picks one of three
 * modes: reviewing answers (isMyAnswerFlag), answering or re-answering (isReCommit or commitFlag),
 * or a read-only status view. The answer sheet dialog and the bottom switch bar both lead to
 * submitControl. It checks every question, calls one of two PaperTestObjectiveBll uploads, and on
 * success posts refresh events and dispatches to the result flow.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.dispatcher.Action;
import com.evrirex.parentsmeeting.modules.dispatcher.JsonParamAction;
import com.evrirex.parentsmeeting.modules.dispatcher.SchoolworkDispatcherMgr;
import com.evrirex.parentsmeeting.modules.dispatcher.SchoolworkEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.HomeworkInterceptor;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page.CombinationTopicPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page.CorrectVoiceTopicPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page.MaterialTopicPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page.VoiceTestTopicPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BridgeActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.GoLiveViewHelper;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PostLogControllerImp;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.SwitchQuestionManager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.constant.HomeworkConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.HomeworkPaperTestAnswerContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.CustomViewPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.HomeAnswerSheetDialog;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.HomeWorkGuidanceDialog;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.HomeworkDirectionDialog;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CorrectSubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.SubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter.HomeworkPaperTestAnswerPresenter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.SnoUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.keyboard.GlobalLayoutListener;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.keyboard.OnKeyboardChangedListener;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.GoLiveView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.NewFillQuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.NewSelectQuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.QuestionAudioBusiness;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的作业作答页面
 */
public class HomeWorkPaperTestAnswerActivity extends BridgeActivity implements View.OnClickListener,
        HomeAnswerSheetDialog.OnAnswerSheetCallback,
        PostLogControllerImp, HomeworkPaperTestAnswerContract.View, HomeAnswerSheetDialog.OnVisibilityCallback {

    /**
     * Loading state for the first question fetch, bound to the main content layout; created in
     * initData and driven by the presenter callbacks near the end of the class.
     */
    private DataLoadEntity mDataLoadEntityMain;
    private TextView tvRight;
    private TextView tvTitleNum;
    private CustomViewPager vpPager;
    private HomeAnswerSheetDialog answerSheetDialog;
    /**
     * Questions in page order: index i is ViewPager page i. Stays null until the cached bundle
     * data or the presenter success callback fills it, so code that indexes it must run after
     * fillData.
     */
    private List<QuestionEntity> mQuestionEntityList;
    /**
     * One CombinationTopicPager per question, appended by the MyPagerAdapter constructor in
     * question order. Every question adds exactly one entry, including unknown types, so an index
     * here always matches the same index in mQuestionEntityList.
     */
    private final List<CombinationTopicPager> mLstPager = new ArrayList<>();
    private TextView tvBack;
    private TextView tvQuestionStatus;

    public String commitId;
    public String homeWorkId;
    public String stuCourseId;
    public String courseId;
    public String outlineId;
    public String planId;
    /**
     * Plan id handed to GoLiveViewHelper for the live-class entry; kept apart from planId, which
     * keys saved answers and uploads.
     */
    private String nowPlanId;
    /**
     * Compared with HomeworkConfig.HOMEWORK_STATUS[1] and [3] in submitControl to choose between
     * the first-time upload and the corrected-answer upload.
     */
    private int homeWorkStatus;
    private String mTokenId;
    public String source;
    /**
     * Read from extras, then overwritten by the value in a successful submit response, and
     * forwarded to the result flow and to MyAnswerActivity.
     */
    private int multidimensional;
    public String subjectId;
    public String classId;
    private String traceId;
    public String originPlanId;
    public String catalogId;
    public String termId;
    public String gradeId;

    /**
     * Together with isReCommit this selects answering mode: exit confirmation, saved start page,
     * bottom next/submit control and photo capture.
     */
    private boolean commitFlag = false;
    /**
     * Review mode: opens at mIsMyAnswerCurrent, hides the status tag, and posts a refresh event
     * with the list when the user leaves.
     */
    private boolean isMyAnswerFlag;
    private ConfirmAlertDialog homeWorkExitAlertDialog;
    private ConfirmAlertDialog netWorkRetryDialog;
    private int mIsMyAnswerCurrent;
    /**
     * Single scratch map reused for every page: the adapter clears and refills it before
     * constructing each CombinationTopicPager.
     */
    private final Map<String, Object> transfer = new HashMap<>();
    /**
     * Log type that postLogController accepts; openMyAnswerPage sends its argument map with it.
     */
    private final int LOG_SYS_EVENT_ARGS_MYANSWER = 1;
    /**
     * Defaults to -1 when absent. In the read-only status view it is one-based, since fillData
     * opens page currentQuestionId - 1. In the exit dialog, a value of 0 or more makes the screen
     * post a refresh event before finishing.
     */
    private int currentQuestionId;
    private RelativeLayout rl_titleBar;
    private DataLoadEntity submitLoadEntity;
    private boolean isReCommit;
    /**
     * Compared with HomeworkConfig.TYPE_TEST[1] after submit to post the exam refresh event
     * instead of the plain chapter refresh.
     */
    private int isTest;
    private String mTeacherImageUrl;
    private LinearLayout llTakePicture;
    private TextView tvTakePicture;
    private RelativeLayout rlTakePicture;
    private TextView tvCaptureTip;
    /**
     * Rebuilt by every allQuestionFinished call. It holds the one-based numbers of unfinished
     * questions, each followed by "、", and submitControl reads it for its toast.
     */
    private StringBuilder submitTips;
    /**
     * Last message passed by the answer sheet's submit button, kept so the retry dialog can
     * resubmit with the same text.
     */
    private String submitMessage;
    private String homeworkName;
    private ImageView ivComplete;
    private View ivAnswerSheet;
    /**
     * Set when the screen is opened from the result answer card. It picks switch manager mode 3, a
     * different page-view event and guidance key, and disables saving the page index and photo
     * controls.
     */
    private boolean fromResultCard = false;
    private GoLiveView glvLive;
    private View rootView;
    private int windowWidth;
    private int windowHeight;
    private FrameLayout fl_root;
    private int imgCompression;
    private HomeworkDirectionDialog directionDialog;
    private String planType;
    private GlobalLayoutListener globalLayoutListener;

    private final String HOMEWORK_REVIEW_SHOW_GUIDANCE = "HOMEWORK_REVIEW_GUIDANCE_SHOW";
    private final String HOMEWORK_ANSWER_SHOW_GUIDANCE = "HOMEWORK_GUIDANCE_SHOW_ANSWER";
    private final String HOMEWORK_RE_ANSWER_SHOW_GUIDANCE = "HOMEWORK_GUIDANCE_SHOW_RE_ANSWER";

    private final String DIRECTION_FLAG_NORMAL_KEY = "DIRECTION_FLAG_NORMAL";
    private final String DIRECTION_FLAG_NORMAL_RECOMMIT_KEY = "DIRECTION_FLAG_NORMAL_RECOMMIT";
    private final String DIRECTION_FLAG_CAPTURE_KEY = "DIRECTION_FLAG_CAPTURE";
    private final String DIRECTION_FLAG_CAPTURE_RECOMMIT_KEY = "DIRECTION_FLAG_CAPTURE_RECOMMIT";

    private boolean directionNormalFlag = false;
    private boolean directionNormalRecommitFlag = false;
    private boolean directionCaptureFlag = false;
    private boolean directionCaptureRecommitFlag = false;

    private final boolean directionKeyVisible = false;
    // 题目练习 类型题是否准备完毕
    private boolean directionFillQuestionReady = false;

    /**
     * Shared ids for bury and log calls, built in initBuddleParams; it stays null when the
     * activity starts without extras, so most bury calls check it first.
     */
    private HomeworkPublicParams publicParams;
    private HomeworkPaperTestAnswerContract.Presenter mPresenter;
    /**
     * Raw JSON of the dispatcher parameters. It is parsed for class and subject ids at start and
     * rebuilt with submit results before dispatching.
     */
    private String originParam;
    /**
     * True while the pager is dragging or settling; the photo button refuses to open the camera in
     * that state.
     */
    private boolean scrolled = false;

    /**
     * 绑定布局
     */
    @Override
    protected int getContentView() {
        // Extras are parsed here, before initView and initData run, so fields such as
        // fromResultCard and a cached question list are already set when those read them; the
        // matching unregister is in onDestroy.
        initBuddleParams();
        EventBus.getDefault().register(this);
        return R.layout.activity_homework_papertest_answer;
    }

    /**
     * 初始化控件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        XesBarUtils.setColor(this, Color.WHITE, 0);
        XesBarUtils.setLightStatusBar(this);
        rootView = findViewById(R.id.rl_paper_content_homeworkpapertest);
        tvRight = findViewById(R.id.tv_activity_homework_papertest_answer_sheet);
        tvTitleNum = findViewById(R.id.tv_activity_homework_papertest_answer_title);
        vpPager = findViewById(R.id.vp_activity_homework_papertest_answer);
        tvBack = findViewById(R.id.tv_activity_homework_papertest_answer_back);
        tvQuestionStatus = findViewById(R.id.tv_question_status_tip);
        rl_titleBar = findViewById(R.id.rl_activity_homework_papertest_answer_top);
        llTakePicture = findViewById(R.id.ll_activity_homework_combination_take_picture);
        rlTakePicture = findViewById(R.id.rl_activity_homework_combination_take_picture);
        tvTakePicture = findViewById(R.id.tv_activity_homework_combination_take_picture);
        tvCaptureTip = findViewById(R.id.tv_activity_homework_papertest_capture_tip);
        ivComplete = findViewById(R.id.tv_activity_homework_papertest_completed);
        ivAnswerSheet = findViewById(R.id.iv_activity_homework_papertest_answer_sheet);
        glvLive = findViewById(R.id.glv_go_live);
        // Keeps input fields above the soft keyboard by padding the root view. For a 800px
        // keyboard at density 3 the bottom padding is 800 - 192 = 608px. When the keyboard hides,
        // the padding resets to 0.
        globalLayoutListener = new GlobalLayoutListener(rootView, new OnKeyboardChangedListener() {
            @Override
            public void onChange(boolean isShow, int keyboardHeight, int screenWidth, final int screenHeight) {
                Log.e("KEYBOARD", "onChange() called with: isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "], screenWidth = [" + screenWidth + "], screenHeight = [" + screenHeight + "]");
                // The live entry's tag records whether it should be visible at all. It is shown
                // again only when the tag is "show" and the keyboard is hidden, and it is always
                // hidden while typing.
                final boolean isGoLive = "show".equals((String) glvLive.getTag());
                if (isShow) {
                    rootView.setPadding(0, 0, 0, keyboardHeight - XesDensityUtils.dp2px(64));
                } else {
                    rootView.setPadding(0, 0, 0, 0);
                }
                glvLive.setVisibility(isGoLive && !isShow ? View.VISIBLE : View.GONE);
            }
        });
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // The switch bar is created in mode 3 for result-card review and mode 1 otherwise, and
        // stays hidden until fillData has questions to show.
        switchQuestionManager = SwitchQuestionManager.getInstance(rootView, fromResultCard ? 3 : 1);
        switchQuestionManager.setCallback(switchCallback);
        switchQuestionManager.show(false);
    }

    /**
     * 设置控件数据
     */
    @Override
    protected void initData() {
        // Mode flags and ids are already set from extras at this point; the presenter is created
        // before any request is made so its callbacks have a target.
        initViewParams();
        mPresenter = new HomeworkPaperTestAnswerPresenter(this);

        mDataLoadEntityMain = new DataLoadEntity(R.id.rl_activity_homework_papertest_answer, 1)
                .setWebErrorTip(R.string.web_error_tip_homework)
                .setOverrideBackgroundColor();

        // Separate loading state for uploads, so a submit spinner does not share state with the
        // initial question load.
        submitLoadEntity = new DataLoadEntity(this)
                .setDataIsEmptyTip(R.string.web_error_tip_homework).setLoadingTip(R.string.upload_loading_tip)
                .setOverrideBackgroundColor();

        // A list taken from the large-bundle cache skips the network. Otherwise the request
        // parameters are gathered from extras, and fillData runs later from
        // getHomeWorkObjectiveHttpManagerSuccess.
        if (mQuestionEntityList == null || mQuestionEntityList.size() == 0) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("commitId", commitId);
            maps.put("homeworkId", homeWorkId);
            maps.put("planId", planId);
            maps.put("homeworkStatus", homeWorkStatus);
            maps.put("isTest", isTest);
            maps.put("tokenId", mTokenId);
            maps.put("courseId", courseId);

            // The spinner starts before the request; the empty, failure and success callbacks each
            // post the ending state for the same entity.
            postDataLoadEvent(mDataLoadEntityMain.beginLoading());
            mPresenter.getHomeWorkObjectiveHttpManager(this, mDataLoadEntityMain, maps);
        } else {
            fillData();
        }
        checkPermisions();
        // The answer sheet is built here for every mode and wired back to this activity for item
        // clicks, submit and visibility changes.
        answerSheetDialog = new HomeAnswerSheetDialog(this);
        answerSheetDialog.setGradeId(gradeId);
        answerSheetDialog.setVisibilityCallback(this);
        answerSheetDialog.setCallback(this);
    }

    /**
     * 添加控件的点击事件监听
     */
    @Override
    public void initListener() {
        tvBack.setOnClickListener(this);
        // Photos are taken for the question on the current page. A drag in progress would leave
        // the current item between pages, so the button only shows a toast until the pager is
        // idle.
        llTakePicture.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (scrolled) {
                    XesToastUtils.showToast("滑动过程无法进行拍照哦");
                } else {
                    QuestionEntity entity = mQuestionEntityList.get(vpPager.getCurrentItem());
                    takePicture(entity);
                }
            }
        });
        ivComplete.setOnClickListener(this);
        ivAnswerSheet.setOnClickListener(this);
    }

    /**
     * Paging and the switch callback are turned off while the camera screen is open, so the page
     * cannot change before the photo is attached. onActivityResult turns both back on when a
     * result with HomeWorkCaptureActivity.REQUEST_CODE arrives.
     */
    public void takePicture(QuestionEntity entity) {
        vpPager.setPagingEnabled(false);
        switchQuestionManager.setCallback(null);
        HomeWorkCaptureActivity.openCapture(this, publicParams, entity.getQuestionId(), entity.getId());
    }

    /**
     * @description 展示退出弹窗
     */
    private void showExitDialog(int currentQuestionId) {
        // Records the exit-dialog impression with blank ids when publicParams could not be built.
        if (publicParams != null) {
            XrsBury.clickBury(getResources().getString(R.string.click_03_65_017), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
        } else {
            XrsBury.clickBury(getResources().getString(R.string.click_03_65_017), "", "", "", "");
        }
        homeWorkExitAlertDialog = new ConfirmAlertDialog(this, getApplication(), false, 2);
        String verifyShowText = PreGradeUtil.isPreGrade(gradeId) ? "继续挑战" : "继续作答";
        homeWorkExitAlertDialog.setCancelShowText(verifyShowText)
                .setVerifyShowText(getResources().getString(R.string.quite_homework));
        String tip = PreGradeUtil.isPreGrade(gradeId) ? "退出后挑战记录将自动保存" : "退出后作答记录将自动保存";
        homeWorkExitAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Counts the questions that pass checkAnswer so the quit event carries how many
                // were answered. For example, 10 questions with 7 passing send "7".
                int totalRight = 0;
                if (publicParams != null) {
                    if (mQuestionEntityList != null) {
                        for (QuestionEntity entity : mQuestionEntityList) {
                            boolean result = PaperTestObjectiveBll.getInstance(HomeWorkPaperTestAnswerActivity.this).checkAnswer(planId, homeWorkId, entity);
                            if (result) {
                                totalRight++;
                            }
                        }
                    }
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_027), publicParams.getClassId(), publicParams.getSubjectId(),
                            publicParams.getCourseId(), publicParams.getPlanId(), publicParams.getWorkId(), totalRight + ""
                    );
                } else {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_027), "", "", "", "", "", "");
                }

                // When the screen was opened for a specific question, the listener gets the
                // current list through the refresh event before this activity finishes; otherwise
                // it only finishes.
                if (currentQuestionId >= 0) {
                    EventBus.getDefault().post(new QuestionEvent.OnCloseQuestionRefreshMyAnswerEvent(mQuestionEntityList));
                    finish();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        homeWorkExitAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (publicParams != null) {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_018), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId(), "");
                } else {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_028), "", "", "", "");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        homeWorkExitAlertDialog.initInfo("确定要退出吗？", tip, 2);
        homeWorkExitAlertDialog.showDialog();


        // Pauses media on the visible page while the dialog is up. The size check covers the case
        // where the dialog opens before any page has been built.
        if (mLstPager.size() > vpPager.getCurrentItem()) {
            mLstPager.get(vpPager.getCurrentItem()).getOnPause();
        }
    }

    /**
     * @description 填充题目数据并初始化页面
     */
    private void fillData() {
        // Only reached with a question list, so the switch bar and the title counter can now be
        // shown.
        switchQuestionManager.show(true);
        tvTitleNum.setVisibility(View.VISIBLE);
        // Building the adapter creates every page and fills mLstPager, so every mLstPager lookup
        // below depends on this line running first.
        MyPagerAdapter adapter = new MyPagerAdapter(mQuestionEntityList);
        vpPager.setAdapter(adapter);
        vpPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Paging is switched on here and only switched off again while a capture is in progress.
        vpPager.setPagingEnabled(true);
        snoTraceStartAnswer();
        showTipsDialog();
        GoLiveViewHelper.setGoLiveView(this, glvLive, nowPlanId, stuCourseId, false, new GoLiveViewHelper.OnGoLiveClickListener() {
            @Override
            public void onGoLiveClick() {
                Map<String, String> classSubject = new HashMap<>();
                classSubject.put("class_id", classId);
                classSubject.put("course_id", courseId);
                classSubject.put("grade_id", gradeId);
                classSubject.put("plan_id", nowPlanId);
                classSubject.put("subject_id", subjectId);
                BuryUtil.click4("click_03_65_033", classSubject);
            }
        });
        tvRight.setText(PreGradeUtil.isPreGrade(gradeId) ? "挑战卡" : "答题卡");
        tvTakePicture.setText(PreGradeUtil.isPreGrade(gradeId) ? "拍照上传" : "拍照答题");
        tvCaptureTip.setText(PreGradeUtil.isPreGrade(gradeId) ? "请您在讲义（或纸上）书写，并点击“拍照上传”完成上传" : "请您在讲义（或纸上）书写作答，并点击“拍照答题”完成上传");

        // Review mode opens at the page the caller asked for, shows the answer sheet and completed
        // buttons, and hides the status tag.
        if (isMyAnswerFlag) {
            tvBack.setText("");
            Drawable drawable = getResources().getDrawable(R.drawable.back_homework);
            drawable.setBounds(0, 0, XesDensityUtils.dp2px(20),
                    XesDensityUtils.dp2px(20));
            tvBack.setCompoundDrawables(drawable, null, null, null);
            vpPager.setCurrentItem(mIsMyAnswerCurrent);
            hiddenStatus(true);
            // renderTitleBar makes the title bar visible and writes the question id; the next call
            // then sets the text to page position over total.
            renderTitleBar(0);
            titleTextChange(vpPager.getCurrentItem() + 1, mQuestionEntityList.size());
            mLstPager.get(vpPager.getCurrentItem()).getQuestionOnPageSelect();
            ivAnswerSheet.setVisibility(View.VISIBLE);
            ivComplete.setVisibility(View.VISIBLE);
        } else if (isReCommit || commitFlag) {
            initStartPage();
            hiddenStatus(true);
            tvBack.setText("");
            Drawable drawable = getResources().getDrawable(R.drawable.homework_list_nav_back_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tvBack.setCompoundDrawables(drawable, null, null, null);
            ivAnswerSheet.setVisibility(View.VISIBLE);
            changeBottomNext(true);
        } else {
            tvBack.setText("");
            Drawable drawable = getResources().getDrawable(R.drawable.homework_list_nav_back_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tvBack.setCompoundDrawables(drawable, null, null, null);
            showStatus();
            vpPager.setCurrentItem(currentQuestionId - 1);
            switchQuestionManager.onPageSelected(currentQuestionId - 1, mQuestionEntityList.size(), false);
            titleTextChange(vpPager.getCurrentItem() + 1, mQuestionEntityList.size());
            mLstPager.get(vpPager.getCurrentItem()).getQuestionOnPageSelect();
            ivAnswerSheet.setVisibility(View.GONE);
            ivComplete.setVisibility(View.GONE);
        }
        // Bottom control and camera rendering index the current question, so they run only with a
        // non-empty list.
        if (mQuestionEntityList != null && mQuestionEntityList.size() != 0) {
            showBottomControl();
            renderCameraView();
        }
    }

    private void showTipsDialog() {
        // Shows the low-grade photo tip once per stored flag, only for the three listed grade
        // codes; the flag is saved right after showing so the tip never repeats.
        if (("1".equals(UserBll.getInstance().getMyUserInfoEntity().getGradeCode())
                || "24".equals(UserBll.getInstance().getMyUserInfoEntity().getGradeCode())
                || "25".equals(UserBll.getInstance().getMyUserInfoEntity().getGradeCode()))
                && !ShareDataManager.getInstance().getBoolean(
                "homework_low_grade_tips",
                false, 1)) {
            new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 3).initInfo("家长可以先让小朋友做完题，再一起上传照片哦")
                    .setVerifyShowText("我知道了").showDialog();
            ShareDataManager.getInstance().put("homework_low_grade_tips", true, 1);
        }
    }

    private void showGuidance() {
        if (fromResultCard && mQuestionEntityList.size() >= 2 && !mShareDataManager.getBoolean(HOMEWORK_REVIEW_SHOW_GUIDANCE,
                false, 1)) {
            mShareDataManager.put(HOMEWORK_REVIEW_SHOW_GUIDANCE, true, 1);
            HomeWorkGuidanceDialog guidanceDialog = new HomeWorkGuidanceDialog(this, getApplication());
            guidanceDialog.showDialog();
        }
    }

    private void initDirection() {
        directionNormalFlag = ShareDataManager.getInstance().getBoolean(DIRECTION_FLAG_NORMAL_KEY, false, 1);
        directionNormalRecommitFlag = ShareDataManager.getInstance().getBoolean(DIRECTION_FLAG_NORMAL_RECOMMIT_KEY, false, 1);
        directionCaptureFlag = ShareDataManager.getInstance().getBoolean(DIRECTION_FLAG_CAPTURE_KEY, false, 1);
        directionCaptureRecommitFlag = ShareDataManager.getInstance().getBoolean(DIRECTION_FLAG_CAPTURE_RECOMMIT_KEY, false, 1);
    }

    private void showNormalDirection() {
        if (vpPager.getCurrentItem() == mLstPager.size() - 1) {
            return;
        }
        if (isReCommit && directionNormalRecommitFlag) {
            return;
        }
        if (!isReCommit && directionNormalFlag) {
            return;
        }
        if (null == directionDialog) {
            directionDialog = new HomeworkDirectionDialog(this);
        }

        directionDialog.setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String key;
                if (isReCommit) {
                    directionNormalRecommitFlag = true;
                    key = DIRECTION_FLAG_NORMAL_RECOMMIT_KEY;
                } else {
                    directionNormalFlag = true;
                    key = DIRECTION_FLAG_NORMAL_KEY;
                }
                ShareDataManager.getInstance().put(key, true, 1);
            }
        });

        directionDialog.showDialog();
    }

    private void showCaptureDirection() {
        if (vpPager.getCurrentItem() == mLstPager.size() - 1) {
            return;
        }
        if (isReCommit && directionCaptureRecommitFlag) {
            return;
        }
        if (!isReCommit && directionCaptureFlag) {
            return;
        }
        if (null == directionDialog) {
            directionDialog = new HomeworkDirectionDialog(this);
        }

        directionDialog.setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String normalKey;
                String captureKey;
                if (isReCommit) {
                    directionCaptureRecommitFlag = true;
                    directionNormalRecommitFlag = true;
                    normalKey = DIRECTION_FLAG_NORMAL_RECOMMIT_KEY;
                    captureKey = DIRECTION_FLAG_CAPTURE_RECOMMIT_KEY;
                } else {
                    directionCaptureFlag = true;
                    directionNormalFlag = true;
                    normalKey = DIRECTION_FLAG_NORMAL_KEY;
                    captureKey = DIRECTION_FLAG_CAPTURE_KEY;
                }
                ShareDataManager.getInstance().put(normalKey, true, 1);
                ShareDataManager.getInstance().put(captureKey, true, 1);
            }
        });

        directionDialog.showDialog();
    }


    /**
     * Restores the page saved by onPageSelected. An index beyond the list is clamped to the last
     * question: a saved 7 with 5 questions opens index 4.
     */
    private void initStartPage() {
        int position = PaperTestObjectiveBll.getInstance(this)
                .getHomeWorkIndexPage(planId, homeWorkId);
        if (mQuestionEntityList != null && mQuestionEntityList.size() != 0) {
            if (position > mQuestionEntityList.size() - 1) {
                position = mQuestionEntityList.size() - 1;
            }
            vpPager.setCurrentItem(position);
            switchQuestionManager.onPageSelected(position, mQuestionEntityList.size(), false);
            mLstPager.get(vpPager.getCurrentItem()).getQuestionOnPageSelect();
            titleTextChange(vpPager.getCurrentItem() + 1, mQuestionEntityList.size());
        } else {
            vpPager.setCurrentItem(0);
            titleTextChange(0, 0);
            switchQuestionManager.show(false);
        }

    }

    /**
     * Decides whether the next/submit control is enabled for the current question. In answering
     * mode, objective fill and choice questions (is_correct "0") need an answer first, while "1"
     * questions count as answered through a photo.
     */
    private void showBottomControl() {
        if ("0".equals(mQuestionEntityList.get(vpPager.getCurrentItem()).getIs_correct())) {
            if (isMyAnswerFlag) {
                mQuestionEntityList.get(vpPager.getCurrentItem()).getType();
            } else if (isReCommit || commitFlag) {
                int type = mQuestionEntityList.get(vpPager.getCurrentItem()).getType();
                switch (type) {
                    // 填空题
                    case 1:
                        isFillAnswer();
                        break;
                    // 选择题
                    case 2:
                        isSelectAnswer();
                        break;
                }
            } else {
                mQuestionEntityList.get(vpPager.getCurrentItem()).getType();
            }
        } else if ("1".equals(mQuestionEntityList.get(vpPager.getCurrentItem()).getIs_correct())) {

            if (isMyAnswerFlag) {
                mQuestionEntityList.get(vpPager.getCurrentItem()).getType();
            } else if (isReCommit || commitFlag) {
                isTakePhoto();
            }
        }
    }

    /**
     * Photo questions always allow moving on; whether submit is offered still depends on
     * allQuestionFinished inside changeBottomNext.
     */
    private void isTakePhoto() {
        changeBottomNext(true);
    }

    /**
     * Each stored choice updates the control in turn, so the last entry's blank check sets the
     * final state; an empty answer list disables it.
     */
    private void isSelectAnswer() {
        if (mQuestionEntityList.get(vpPager.getCurrentItem()).getUserAnswer().size() > 0) {
            for (int i = 0; i < mQuestionEntityList.get(vpPager.getCurrentItem()).getUserAnswer().size(); i++) {
                changeBottomNext(!XesStringUtils.isSpace(mQuestionEntityList.get(vpPager.getCurrentItem()).getUserAnswer().get(i)));
            }
        } else {
            changeBottomNext(false);
        }
    }

    /**
     * Fill-in answers are kept per blank in a map; a missing or empty map leaves the control
     * disabled.
     */
    private void isFillAnswer() {
        if (mQuestionEntityList.get(vpPager.getCurrentItem()).getUserFillBlankAnswer() != null) {
            if (mQuestionEntityList.get(vpPager.getCurrentItem()).getUserFillBlankAnswer().size() > 0) {
                for (Map.Entry<String, String> entry : mQuestionEntityList.get(vpPager.getCurrentItem()).getUserFillBlankAnswer().entrySet()) {
                    if (XesStringUtils.isSpace(entry.getValue())) {
                        changeBottomNext(false);
                    }
                }
                changeBottomNext(true);
            } else {
                changeBottomNext(false);
            }
        } else {
            changeBottomNext(false);
        }
    }

    /**
     * Created in initView and shared by page changes and the capture flow, which detaches and
     * restores its callback.
     */
    private SwitchQuestionManager switchQuestionManager;

    /**
     * Callbacks from the bottom switch bar. Next and previous move the pager only when the bar
     * reports the move as allowed; submit always opens the answer sheet, which then calls
     * onSubmitButtonClicked.
     */
    private final SwitchQuestionManager.Callback switchCallback = new SwitchQuestionManager.Callback() {
        @Override
        public void onNext(int nextIndex, boolean canOperate, String forbidReason) {
            if (canOperate) {
                vpPager.setCurrentItem(nextIndex);
                if (publicParams != null) {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_008), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId(), publicParams.getWorkId());
                }
            }
        }

        @Override
        public void onPre(int preIndex, boolean canOperate, String forbidReason) {
            if (canOperate) {
                vpPager.setCurrentItem(preIndex);
                if (publicParams != null) {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_031), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId(), publicParams.getWorkId());
                }
            }
        }

        @Override
        public void onSubmit(boolean canOperate, String forbidReason) {
            answerSheetDialog.showAnswerSheet(false, homeWorkId, planId, mQuestionEntityList);
            if (publicParams != null) {
                XrsBury.clickBury(getResources().getString(R.string.click_03_65_013), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId(), publicParams.getWorkId());
            }
        }
    };

    @Override
    protected boolean needAutoPvBury() {
        // Page-view events are sent manually by showPage in onResume and onPause, with ids and a
        // page key that depends on fromResultCard.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page-view event on every resume; onPause ends it, so the two always run in
        // pairs.
        showPage(true);
    }

    @Override
    protected void onDestroy() {
        // The keyboard listener is removed while rootView is still valid, before the base class
        // tears the screen down.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the shared business and audio singletons, then destroys each page so its own
        // players and views are freed.
        PaperTestObjectiveBll.release();
        QuestionAudioBusiness.getInstance(mContext).release();
        if (mLstPager != null) {
            for (CombinationTopicPager lstPager : mLstPager) {
                if (lstPager != null) {
                    lstPager.onDestroy();
                }
            }
        }
        // Removes the entry that initBuddleParams added under this class's simple name, so the
        // interceptor no longer sees this screen as running.
        HomeworkInterceptor.getRunningMap().remove(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        // Closes the answer sheet so it is not left showing over a paused screen.
        if (answerSheetDialog != null) {
            this.answerSheetDialog.cancelDialog();
        }
        super.onPause();
        // Stops media and voice on the visible page; the size check covers a pause that happens
        // before the questions have loaded.
        if (mLstPager.size() > 0) {
            mLstPager.get(vpPager.getCurrentItem()).getOnPause();
            mLstPager.get(vpPager.getCurrentItem()).getCancelVoice();
        }
        showPage(false);
    }

    /**
     * Writes the counter as position over total, for example "3/10"; callers pass one-based
     * positions.
     */
    private void titleTextChange(int position, int mQuestionEntityListSize) {
        //设置标题
        tvTitleNum.setText(String.format("%s/%s", position, mQuestionEntityListSize));
    }


    /**
     * @description 点击事件
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back in review mode finishes and then notifies listeners with the list; in answering
        // mode it asks for confirmation first; in the status view it just finishes.
        int i = v.getId();
        if (i == R.id.tv_activity_homework_papertest_answer_back) {
            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                    getResources().getString(
                            R.string.homeworkpapertest_1107002), new Object[0]);

            if (isMyAnswerFlag) {
                finish();
                EventBus.getDefault().post(new QuestionEvent
                        .OnCloseQuestionRefreshMyAnswerEvent(mQuestionEntityList));
            } else if (isReCommit || commitFlag) {
                showExitDialog(currentQuestionId);
            } else {
                finish();
            }
        } else if (i == R.id.tv_activity_homework_papertest_completed) {
            if (publicParams != null) {
                XrsBury.clickBury(getResources().getString(R.string.click_03_65_025), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
            } else {
                XrsBury.clickBury(getResources().getString(R.string.click_03_65_025), "", "", "", "");
            }
            // The keyboard is hidden before the answer sheet opens so a half-typed blank does not
            // cover the sheet.
            KeyboardUtils.hideSoftInput(this);
            answerSheetDialog.showAnswerSheet(false, homeWorkId, planId, mQuestionEntityList);
        } else if (i == R.id.iv_activity_homework_papertest_answer_sheet) {
            KeyboardUtils.hideSoftInput(this);
            answerSheetDialog.showAnswerSheet(false, homeWorkId, planId, mQuestionEntityList);
            if (publicParams != null) {
                XrsBury.clickBury(getResources().getString(R.string.click_03_65_032), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId(), publicParams.getWorkId());
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initBuddleParams() {
        // Without extras every id stays null, publicParams stays null, and the question list must
        // come from the network.
        Bundle buddle = getIntent().getExtras();
        if (buddle != null) {
            boolean isShowUserTime = buddle.getBoolean("isShowUserTime", false);
            // -1 marks "no specific question"; the exit dialog and fillData both read this value.
            currentQuestionId = buddle.getInt("currentQuestionId", -1);
            homeWorkId = buddle.getString("homeworkId");
            stuCourseId = buddle.getString("stuCourseId");
            courseId = buddle.getString("courseId");
            outlineId = buddle.getString("outlineId");
            planId = buddle.getString("planId");
            nowPlanId = buddle.getString("nowPlanId");
            commitId = buddle.getString("commitId");
            homeWorkStatus = buddle.getInt("homeworkStatus", 0);
            commitFlag = buddle.getBoolean("commitFlag", false);
            isTest = buddle.getInt("isTest", 0);
            isReCommit = buddle.getBoolean("isReCommit", false);
            isMyAnswerFlag = buddle.getBoolean("isMyAnswerFlag", false);
            mTeacherImageUrl = buddle.getString("teacherImage");
            mIsMyAnswerCurrent = buddle.getInt("isMyAnswerCurrent", 0);
            mTokenId = buddle.getString("tokenId");
            source = buddle.getString("source");
            homeworkName = buddle.getString("homeWorkName");
            multidimensional = buddle.getInt("multidimensional");
            // Defaults to an empty string, so the JSON parse below gets a string rather than null.
            originParam = buddle.getString("originParam", "");
            imgCompression = buddle.getInt("imgCompression",0);
            subjectId = buddle.getString("subjectId");
            classId = buddle.getString("classId");
            traceId = buddle.getString("traceId", "");
            originPlanId = buddle.getString("originPlanId");
            catalogId = buddle.getString("catalogId");
            termId = buddle.getString("termId");
            gradeId = buddle.getString("gradeId");
            planType = buddle.getString("planType");
            fromResultCard = buddle.getBoolean("FROM_RESULT_ANSWER_CARD", false);

            // Class and subject ids from the dispatcher JSON take precedence over the plain extras
            // when the JSON parses.
            JsonParamAction jsonParamAction = JsonUtil.jsonToObject(originParam, JsonParamAction.class);
            publicParams = new HomeworkPublicParams(courseId, planId, jsonParamAction != null
                    ? jsonParamAction.getClassId() : classId, jsonParamAction != null ? jsonParamAction.getSubjectId() : subjectId,
                    homeWorkId, traceId, originPlanId, catalogId, termId, gradeId);
            // Registers this plan id under the class name for HomeworkInterceptor; onDestroy
            // removes it.
            HomeworkInterceptor.getRunningMap().put(getClass().getSimpleName(), planId);

            // A large question list can be handed over through PaperTestObjectiveBll instead of
            // the intent. It is read with fastjson into mQuestionEntityList and then removed, so
            // each hand-off is used once.
            Object largeObj = PaperTestObjectiveBll.getInstance(this)
                    .getLargeBundleData(new HomeworkInfoEntity(courseId, planId, homeWorkId, ""));
            if (largeObj != null) {
                HomeworkInfoEntity entity = (HomeworkInfoEntity) largeObj;
                if (!TextUtils.isEmpty(entity.data)) {
                    mQuestionEntityList = JSON.parseArray(entity.data, QuestionEntity.class);
                }
            }
            PaperTestObjectiveBll.getInstance(this).removeLargeBundleData();
        }
    }

    /**
     * Sends start or end page-view events. The page key depends on fromResultCard, and nothing is
     * sent when publicParams could not be built.
     */
    private void showPage(boolean start) {
        if (publicParams == null) {
            return;
        }
        if (fromResultCard) {
            if (start) {
                XrsBury.pageStartBury(getResources().getString(R.string.pv_03_65), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
            } else {
                XrsBury.pageEndBury(getResources().getString(R.string.pv_03_65), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
            }
        } else if (start) {
            XrsBury.pageStartBury(getResources().getString(R.string.pv_03_64), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
        } else {
            XrsBury.pageEndBury(getResources().getString(R.string.pv_03_64), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
        }
    }

    @Override
    public void postLogController(int type, Object object) {
        // Only type 1 with a Map argument is forwarded to the debug log; other types and argument
        // kinds are ignored.
        switch (type) {
            case LOG_SYS_EVENT_ARGS_MYANSWER:
                if (object instanceof Map) {
                    Map<String, String> arguments = (Map<String, String>) object;
                    UmsAgentManager.umsAgentDebug(mContext,
                            "post_server_tomyanswer_params",
                            arguments);
                }
                break;
        }
    }

    @Override
    public void showToast(String str) {
        // Empty messages from the presenter are dropped instead of showing a blank toast.
        if (!TextUtils.isEmpty(str)) {
            XesToastUtils.showToast(str);
        }
    }


    /**
     * Blocks overlapping submits. It is set before the completeness check, cleared when the check
     * fails, and cleared at the end of the success and failure callbacks.
     */
    private boolean submitting;

    private void submitControl(String messages) {
        // A second tap or a retry while a request is still running is only logged.
        if (submitting) {
            snoTraceSubmitResult(false, "正在请求网络，重复发起提交");
            return;
        }
        submitting = true;
        if (publicParams != null) {
            XrsBury.clickBury(getResources().getString(R.string.click_03_65_030), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
        } else {
            XrsBury.clickBury(getResources().getString(R.string.click_03_65_030), "", "", "", "");
        }
        // allQuestionFinished also rebuilds submitTips, which the toast below reads.
        if (!allQuestionFinished()) {
            snoTraceStartSubmit(false, "未完成所有题目");
            // Drops the trailing "、" from the unfinished list. For example, unfinished questions 2
            // and 5 give "2、5、", and the toast becomes "第2、5题未完成，无法提交". A false result means at
            // least one number was appended, so the substring has text to cut.
            XesToastUtils.showToast("第" + submitTips.toString().substring(
                    0, submitTips.length() - 1) + "题未完成，无法提交");
            submitting = false;
            return;
        }

        snoTraceStartSubmit(true, "");
        // The sheet is closed and the upload spinner started before the request, so the user
        // cannot tap submit again from the sheet.
        answerSheetDialog.cancelDialog();
        postDataLoadEvent(submitLoadEntity.beginLoading());
        // Statuses other than HOMEWORK_STATUS[1] and [3] use the corrected-answer upload; those
        // two use the first-time upload, which also sends the course, outline and message.
        if (homeWorkStatus != HomeworkConfig.HOMEWORK_STATUS[1] && homeWorkStatus != HomeworkConfig.HOMEWORK_STATUS[3]) {

            PaperTestObjectiveBll.getInstance(mContext)
                    .uploadRevisalHomeWorkCorrectedObjectiveHttpManager(
                            submitLoadEntity,
                            stuCourseId,
                            planId,
                            commitId,
                            homeWorkId,
                            mQuestionEntityList,
                            isTest,
                            mTokenId, planType,
                            new AbstractBusinessDataCallBack() {

                                @Override
                                public void onDataSucess(Object... objects) {

                                    snoTraceSubmitResult(true, "");
                                    CorrectSubmitSuccessEntity successEntity = null;
                                    // The first callback value is used only when it has the
                                    // expected type; otherwise successEntity stays null and the
                                    // status defaults to 0 below.
                                    if (objects != null && objects[0] instanceof CorrectSubmitSuccessEntity) {
                                        successEntity = (CorrectSubmitSuccessEntity) objects[0];
                                        multidimensional = successEntity.multidimensional;
                                    }
                                    //刷新课程详情页的作答状态
                                    if (isTest == HomeworkConfig.TYPE_TEST[1]) {
                                        EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoExamRefreshEvent(stuCourseId, planId));
                                    } else {
                                        EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(stuCourseId, planId));
                                    }
                                    EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(stuCourseId, planId));
                                    // This activity also subscribes to OnCloseQuestionPage, so
                                    // posting it finishes this screen along with any other open
                                    // question page.
                                    EventBus.getDefault().post(new QuestionEvent.OnCloseQuestionPage());
                                    overridePendingTransition(R.anim.dialog_top_enter, R.anim.dialog_top_exit);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("isTest", isTest);
                                    bundle.putString("homeWorkName", homeworkName);
                                    bundle.putString("commitId", commitId);
                                    bundle.putString("tokenId", mTokenId);
                                    bundle.putBoolean("hasReward", successEntity != null && successEntity.gold_num != 0);
                                    bundle.putInt("multidimensional", multidimensional);
                                    bundle.putString("originParam", originParam);
                                    bundle.putString("gradeId", gradeId);
                                    // An empty originParam is replaced with "{}" so the parse
                                    // gives an object to write the submit status and grade into.
                                    JsonParamAction paramAction = JsonUtil.jsonToObject(TextUtils.isEmpty(originParam) ? "{}" : originParam, JsonParamAction.class);
                                    paramAction.setStatus((successEntity == null ? 0 : successEntity.status) + "");
                                    paramAction.setGradeId(gradeId);
                                    // The dispatcher's dataInfo JSON is turned into a
                                    // SchoolworkEntity so the commit id, gold, status and
                                    // objective status from the response can be merged into it.
                                    SchoolworkEntity entity = JsonUtil.jsonToObject(TextUtils.isEmpty(paramAction.getDataInfo()) ? "{}" : paramAction.getDataInfo(), SchoolworkEntity.class);
                                    if (successEntity != null) {
                                        entity.setCommitId(successEntity.commit_id);
                                        entity.setGoldNum(successEntity.gold_num);
                                        entity.setStatus(successEntity.status);
                                        entity.setObjectiveStatus(successEntity.objective_status);

                                        // A response status below 1 ends the flow here: the
                                        // spinner is cleared and the screen finishes without
                                        // opening the result flow.
                                        if (successEntity.status < 1) {
                                            postDataLoadEvent(submitLoadEntity.webDataSuccess());
                                            finish();
                                            return;
                                        }
                                    }
                                    paramAction.setDataInfo(JsonUtil.toJson(entity));

                                    // Opens the homework result flow through the dispatcher with
                                    // act, target and variety set, passing the updated parameters
                                    // as JSON.
                                    Action action = new Action();
                                    action.setAct("1");
                                    action.setTarget("homework");
                                    action.setVariety("1");
                                    postDataLoadEvent(submitLoadEntity.webDataSuccess());
                                    SchoolworkDispatcherMgr.start(action, HomeWorkPaperTestAnswerActivity.this, JsonUtil.objectToJson(paramAction));
                                    if (publicParams != null) {
                                        XrsBury.clickBury(getResources().getString(R.string.click_03_66_004), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId(), publicParams.getWorkId());
                                    }
                                    submitting = false;
                                }

                                @Override
                                public void onDataFail(int errStatus, final String failMsg) {
                                    postDataLoadEvent(submitLoadEntity.webDataSuccess());
                                    snoTraceSubmitResult(false, failMsg);
                                    if (!TextUtils.isEmpty(failMsg)) {
                                        XesToastUtils.showToast(failMsg);
                                    }
                                    // -100 shows only the toast; any other failure also offers the
                                    // retry dialog.
                                    if (errStatus != -100) {
                                        showRetryDialog(failMsg);
                                    }
                                    submitting = false;
                                }
                            });
        } else {

            // First-time upload: it passes courseId, outlineId and the answer sheet message, which
            // the corrected-answer upload does not take.
            PaperTestObjectiveBll.getInstance(mContext)
                    .uploadHomeWorkObjectiveHttpManager(
                            submitLoadEntity,
                            stuCourseId,
                            courseId,
                            outlineId,
                            planId,
                            commitId,
                            homeWorkId,
                            messages,
                            mQuestionEntityList,
                            isTest,
                            mTokenId, planType,
                            new AbstractBusinessDataCallBack() {

                                @Override
                                public void onDataSucess(Object... objects) {

                                    snoTraceSubmitResult(true, "");
                                    SubmitSuccessEntity successEntity = null;
                                    if (objects != null && objects[0] instanceof SubmitSuccessEntity) {
                                        successEntity = (SubmitSuccessEntity) objects[0];
                                        multidimensional = successEntity.multidimensional;
                                    }
                                    //刷新课程详情页的作答状态
                                    if (isTest == HomeworkConfig.TYPE_TEST[1]) {
                                        EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoExamRefreshEvent(stuCourseId, planId));
                                    } else {
                                        EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(stuCourseId, planId));
                                    }
                                    EventBus.getDefault().post(new QuestionEvent.OnCloseQuestionPage());
                                    // Local capture files are removed after a successful upload,
                                    // and only when permission code 205 is granted, the same code
                                    // that checkPermisions requests.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (XesPermission.checkPermission(mContext, new int[]{205})) {
                                                XesFileUtils.deleteDir(HomeWorkApis.getInstance(mContext).getTakePhotoSaveDir());
                                            }
                                        }
                                    });

                                    JsonParamAction paramAction = JsonUtil.jsonToObject(TextUtils.isEmpty(originParam) ? "{}" : originParam, JsonParamAction.class);
                                    paramAction.setStatus((successEntity == null ? 0 : successEntity.status) + "");
                                    SchoolworkEntity entity = JsonUtil.jsonToObject(TextUtils.isEmpty(paramAction.getDataInfo()) ? "{}" : paramAction.getDataInfo(), SchoolworkEntity.class);
                                    if (successEntity != null) {
                                        entity.setCommitId(successEntity.commit_id);
                                        // This response type reports gold inside a nested gold
                                        // object, whereas the corrected-answer response carries
                                        // gold_num directly.
                                        entity.setGoldNum(successEntity.gold.total_gold);
                                        entity.setStatus(successEntity.status);
                                        entity.setObjectiveStatus(successEntity.objective_status);

                                        if (successEntity.status < 1) {
                                            postDataLoadEvent(submitLoadEntity.webDataSuccess());
                                            finish();
                                            return;
                                        }
                                    }
                                    paramAction.setDataInfo(JsonUtil.toJson(entity));

                                    Action action = new Action();
                                    action.setAct("1");
                                    action.setTarget("homework");
                                    action.setVariety("1");
                                    SchoolworkDispatcherMgr.start(action, HomeWorkPaperTestAnswerActivity.this, JsonUtil.objectToJson(paramAction));
                                    postDataLoadEvent(submitLoadEntity.webDataSuccess());
                                    if (publicParams != null) {
                                        XrsBury.clickBury(getResources().getString(R.string.click_03_66_004), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId(), publicParams.getWorkId());
                                    }
                                    submitting = false;
                                }

                                @Override
                                public void onDataFail(int errStatus, final String failMsg) {
                                    postDataLoadEvent(submitLoadEntity.webDataSuccess());
                                    if (!TextUtils.isEmpty(failMsg)) {
                                        XesToastUtils.showToast(failMsg);
                                    }
                                    snoTraceSubmitResult(false, failMsg);
                                    if (errStatus != -100) {
                                        showRetryDialog(failMsg);
                                    }

                                    submitting = false;
                                }
                            });
        }

    }

    /**
     * The dialog is created once and reused. Its retry button resubmits with the last answer sheet
     * message, and submitControl's submitting flag stops a duplicate request.
     */
    private void showRetryDialog(String failMsg) {
        if (netWorkRetryDialog == null) {
            netWorkRetryDialog = new ConfirmAlertDialog(this, getApplication(), false, 1);
            netWorkRetryDialog.setCancelShowText("取消").setVerifyShowText("重试")
                    .setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            submitControl(submitMessage);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }
        // The message is updated on every failure, even when the dialog is not shown.
        netWorkRetryDialog.initInfo(failMsg, 6);
        // For "图片损坏" only the earlier toast appears; a retry dialog is not offered.
        if ("图片损坏".equals(failMsg)) {
            return;
        }
        netWorkRetryDialog.showDialog();
    }


    /**
     * @description 答题卡返回的item position 事件
     */
    @Override
    public void onQuestionItemClicked(QuestionEntity questionEntity, int result) {
        // result is the target page index from the answer sheet; the jump is made without
        // animation.
        vpPager.setCurrentItem(result, false);
    }

    @Override
    public void onSubmitButtonClicked(String messages) {
        // Stored before submitting so a later retry from the failure dialog sends the same
        // message.
        submitMessage = messages;
        //答题卡弹窗点击提交
        submitControl(messages);

    }

    @Override
    public void onShow() {
        // Pauses media on the visible page while the answer sheet covers it; the bounds check
        // covers a sheet opened before pages exist.
        int currentItem = vpPager.getCurrentItem();
        if (currentItem < mLstPager.size()) {
            mLstPager.get(currentItem).getOnPause();
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void getHomeWorkObjectiveHttpManagerSuccess(List<QuestionEntity> questionEntityList) {
        // The main spinner is cleared before the pages are built from the fresh list.
        postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
        mQuestionEntityList = questionEntityList;
        fillData();
    }

    @Override
    public void getHomeWorkObjectiveHttpManagerEmpty() {
        postDataLoadEvent(mDataLoadEntityMain.dataIsEmpty());
    }

    @Override
    public void getHomeWorkObjectiveHttpManagerSuccessFailure() {
        postDataLoadEvent(mDataLoadEntityMain.webDataError());
    }

    /**
     * With POSTING mode this runs on the thread that posted the event, including this activity's
     * own post after a successful submit.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void OnCloseQuestionPage(QuestionEvent.OnCloseQuestionPage onCloseQuestionPag) {
        finish();
    }

    public int getCurrentItemPage() {
        return vpPager.getCurrentItem();
    }

    /**
     * Compares the current page with the last index; it needs a loaded question list.
     */
    public boolean isLastPage() {
        return vpPager.getCurrentItem() == mQuestionEntityList.size() - 1;
    }

    /**
     * Called from voice pages. If the business check allows a next page, a non-zero media value
     * saves the next index and scrolls there, while 0 shows a toast. If it refuses, the my-answer
     * page opens instead.
     */
    public void voiceNextPage(int media) {
        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                getResources().getString(
                        R.string.homeworkpapertest_1107001), new Object[0]);
        if (PaperTestObjectiveBll.getInstance(mContext).isNextPageControl(mQuestionEntityList, vpPager.getCurrentItem(), mQuestionEntityList.get(vpPager.getCurrentItem()).getType())) {
            if (media != 0) {
                // The saved index is the page about to be shown, so a resumed session opens on it.
                PaperTestObjectiveBll.getInstance(mContext).saveHomeWorkIndexPage(planId, homeWorkId, vpPager.getCurrentItem() + 1);
                vpPager.setCurrentItem(vpPager.getCurrentItem() + 1, true);
            } else {
                XesToastUtils.showToast("没有测评哦，不能进入下一题");
            }
        } else {
            openMyAnswerPage();
        }
    }

    public void finishedVoiceEvent() {
        finish();
        EventBus.getDefault().post(new QuestionEvent.OnCloseQuestionRefreshMyAnswerEvent(mQuestionEntityList));
    }

    /**
     * Replaces the current entry with the updated question before the list is sent to listeners.
     */
    public void finishedVoiceEvent(QuestionEntity entity) {
        finish();
        mQuestionEntityList.set(vpPager.getCurrentItem(), entity);
        EventBus.getDefault().post(new QuestionEvent.OnCloseQuestionRefreshMyAnswerEvent(mQuestionEntityList));
    }

    /**
     * Passes the current page and total to the switch bar. The last argument is false when next is
     * false; otherwise it is whether every question passes checkAnswer, so submit is offered only
     * for a complete set.
     */
    public void changeBottomNext(boolean next) {
        if (!next) {
            switchQuestionManager.onPageSelected(vpPager.getCurrentItem(), mQuestionEntityList.size(), false);
        } else {
            switchQuestionManager.onPageSelected(vpPager.getCurrentItem(), mQuestionEntityList.size(), allQuestionFinished());
        }
    }

    private void checkShowDirection() {
        if (fromResultCard) {
            return;
        }
        QuestionEntity questionEntity = mQuestionEntityList.get(vpPager.getCurrentItem());
        boolean combite = PaperTestObjectiveBll.getInstance(HomeWorkPaperTestAnswerActivity.this).checkAnswer(planId, homeWorkId, questionEntity);
        if (!combite) {
            return;
        }
        if ("1".equals(questionEntity.getIs_correct())
                && 4 != questionEntity.getType()) {
            showCaptureDirection();
            directionFillQuestionReady = false;
        } else if (questionEntity.getType() == 1) {
            showNormalDirection();
        } else {
            directionFillQuestionReady = false;
            showNormalDirection();
        }
    }

    /**
     * Walks every question through checkAnswer and collects one-based numbers of those failing.
     * For example, 5 questions with 2 and 4 failing leave "2、4、" and return false; an empty
     * builder means all passed.
     */
    private boolean allQuestionFinished() {
        submitTips = new StringBuilder();
        for (int i = 0; i < mQuestionEntityList.size(); i++) {
            QuestionEntity entity = mQuestionEntityList.get(i);
            boolean combite = PaperTestObjectiveBll.getInstance(HomeWorkPaperTestAnswerActivity.this).checkAnswer(planId, homeWorkId, entity);
            if (!combite) {
                submitTips.append(i + 1).append("、");
            }
        }
        return TextUtils.isEmpty(submitTips.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only capture results are handled here; paging and the switch callback are restored for
        // any result of this request code that reaches the end of the branch.
        if (requestCode == HomeWorkCaptureActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String filePath = data.getStringExtra("path");
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                // The current page must still exist in both lists before the photo is attached.
                // Otherwise a toast is shown and a matching failure is logged.
                if (vpPager.getCurrentItem() < 0 ||
                        mQuestionEntityList == null || mLstPager == null
                        || vpPager.getCurrentItem() > mLstPager.size() - 1
                        || vpPager.getCurrentItem() > mQuestionEntityList.size() - 1) {
                    XesToastUtils.showToast("发生了点小意外，题目不见了");
                    SnoUtils.homeworkLog(traceId, homeWorkId, planId,
                            "2", "QuizPhotograph",
                            "0", "0", "0", "题目匹配失败");
                    return;
                }
                // The photo goes to the page that was visible when the camera opened, since paging
                // was disabled meanwhile.
                mLstPager.get(vpPager.getCurrentItem()).addTakePicture(filePath);
                // filePath is non-empty at this point, so the button reads "重新拍照" and the
                // take-picture row is hidden.
                tvTakePicture.setText(!TextUtils.isEmpty(filePath) ? "重新拍照" : PreGradeUtil.isPreGrade(gradeId) ? "拍照上传" : "拍照答题");
                rlTakePicture.setVisibility(TextUtils.isEmpty(filePath) ? View.VISIBLE : View.GONE);
                tvCaptureTip.setVisibility(View.GONE);
                // A photo counts as an answer, so the bottom control is refreshed and may now
                // offer submit.
                isTakePhoto();
            }
            vpPager.setPagingEnabled(true);
            switchQuestionManager.setCallback(switchCallback);
        }
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the title back button, except that review mode finishes here
        // without posting the refresh event.
        if (isReCommit || commitFlag) {
            showExitDialog(currentQuestionId);
        } else {
            finish();
        }
    }

    public void showCaptureTip() {
        // Guards against a call before initView has bound the hint view.
        if (tvCaptureTip != null) {
            tvCaptureTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the current question's status code to a tag colour: 0 and 3 green, 1, 12 and 13 red, 2
     * and 11 yellow, and 10 hides the tag. Any other code leaves the tag as it was.
     */
    private void showStatus() {
        QuestionEntity entity = mQuestionEntityList.get(vpPager.getCurrentItem());
        switch (entity.getStatus()) {
            case 0:
                showGreenStyle(entity.getStatusName());
                break;
            case 1:
                showRedStyle(entity.getStatusName());
                break;
            case 2:
                showYellowStyle(entity.getStatusName());
                break;
            case 3:
                showGreenStyle(entity.getStatusName());
                break;
            case 10:
                hiddenStatus(true);
                break;
            case 11:
                showYellowStyle(entity.getStatusName());
                break;
            case 12:
                showRedStyle(entity.getStatusName());
                break;
            case 13:
                showRedStyle(entity.getStatusName());
                break;
        }
    }

    /**
     * Each style helper shows the tag first, then sets text, colour and border together so the
     * three always match.
     */
    private void showRedStyle(String text) {
        hiddenStatus(false);
        tvQuestionStatus.setText(text);
        tvQuestionStatus.setTextColor(getResources().getColor(R.color.COLOR_FF0021));
        tvQuestionStatus.setBackgroundResource(R.drawable.shape_status_redcolor_border);
    }

    private void showGreenStyle(String text) {
        hiddenStatus(false);
        tvQuestionStatus.setText(text);
        tvQuestionStatus.setTextColor(getResources().getColor(R.color.COLOR_49C235));
        tvQuestionStatus.setBackgroundResource(R.drawable.shape_status_greencolor_border);
    }

    private void showYellowStyle(String text) {
        hiddenStatus(false);
        tvQuestionStatus.setText(text);
        tvQuestionStatus.setTextColor(getResources().getColor(R.color.COLOR_FF6E1A));
        tvQuestionStatus.setBackgroundResource(R.drawable.shape_status_yellowcolor_border);
    }


    /**
     * Shows capture controls only for questions that take photos and not in result-card review.
     * With no saved photos, the hint is shown and the page hides its picture area. With photos,
     * the button reads "重新拍照" and the page shows them.
     */
    private void renderCameraView() {
        if (hasCameraView() && !fromResultCard) {
            String takePhotoUrl = "拍照上传";
            if (XesEmptyUtils.isEmpty(this.getLocalImgUrl())) {
                rlTakePicture.setVisibility(View.GONE);
                tvTakePicture.setText(!PreGradeUtil.isPreGrade(gradeId) ? "拍照答题" : takePhotoUrl);
                tvCaptureTip.setVisibility(View.VISIBLE);
                mLstPager.get(vpPager.getCurrentItem()).hideTakePicture();
            } else {
                rlTakePicture.setVisibility(View.GONE);
                tvTakePicture.setText("重新拍照");
                tvCaptureTip.setVisibility(View.GONE);
                mLstPager.get(vpPager.getCurrentItem()).setTakePicture(getLocalImgUrl());
            }

        } else {
            rlTakePicture.setVisibility(View.GONE);
            tvTakePicture.setText( PreGradeUtil.isPreGrade(gradeId) ? "拍照上传" : "拍照答题");
            tvCaptureTip.setVisibility(View.GONE);
            mLstPager.get(vpPager.getCurrentItem()).hideTakePicture();
        }
    }

    /**
     * Composite questions always allow photos; otherwise the question must not be objective
     * (is_correct other than "0") and must not be type 4.
     */
    private boolean hasCameraView() {
        return mQuestionEntityList.get(vpPager.getCurrentItem()).getQuestionList().size() > 0
                || (!"0".equals(mQuestionEntityList.get(vpPager.getCurrentItem()).getIs_correct())
                && mQuestionEntityList.get(vpPager.getCurrentItem()).getType() != 4);
    }

    /**
     * Flag 0 makes the title bar, back button and counter visible. The counter then shows the
     * question's own id over the total, not the page position.
     */
    private void renderTitleBar(int flag) {
        if (flag == 0) {//我的作答
            rl_titleBar.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.VISIBLE);
            tvTitleNum.setVisibility(View.VISIBLE);
        }
        //设置标题
        tvTitleNum.setText(String.format("%s/%s", mQuestionEntityList.get(vpPager
                .getCurrentItem()).getQuestionId(), mQuestionEntityList.size()));
    }

    /**
     * Looks up the photos saved for the current question under this plan and homework; an empty
     * result means nothing has been captured yet.
     */
    private List<String> getLocalImgUrl() {
        return PaperTestObjectiveBll.getInstance(mContext)
                .getTakePhotoUrl(planId, homeWorkId, mQuestionEntityList.get(vpPager.getCurrentItem()));
    }

    private void initViewParams() {
    }

    /**
     * Builds every page eagerly in its constructor, and the pager only attaches and detaches their
     * root views. Pages therefore keep their state when scrolled off screen.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<QuestionEntity> mQuestionEntityList;
        private int mChildCount = 0;

        MyPagerAdapter(List<QuestionEntity> questionEntityList) {
            this.mQuestionEntityList = questionEntityList;
            for (int i = 0; i < this.mQuestionEntityList.size(); i++) {
                final QuestionEntity questionEntity = this.mQuestionEntityList.get(i);
                // The shared map is cleared and refilled for each question, so values from the
                // previous question are not carried into the next page.
                transfer.clear();
                transfer.put("questionEntity", questionEntity);
                transfer.put("homeworkId", homeWorkId);
                transfer.put("isReCommit", isReCommit);
                transfer.put("currentQuestionId", currentQuestionId);
                transfer.put("isFromAnswer", isMyAnswerFlag);
                transfer.put("questionSize", mQuestionEntityList.size());
                transfer.put("publicParams", publicParams);
                transfer.put("FROM_RESULT_ANSWER_CARD", fromResultCard);
                // A null source becomes an empty string before it is passed to the page.
                source = source == null ? "" : source;
                CombinationTopicPager combinationTopicPager = new CombinationTopicPager(mContext,
                        HomeWorkPaperTestAnswerActivity.this, transfer, source);

                // A composite question gets one child view per sub-question: fill, choice or
                // material by type. Unknown sub-types are logged and get no view, and the
                // composite page is added once after the loop.
                if ((this.mQuestionEntityList).get(i).getQuestionList().size() > 0) {
                    for (int j = 0; j < (this.mQuestionEntityList).get(i).getQuestionList().size(); j++) {
                        QuestionEntity questionEntityS = (this.mQuestionEntityList).get(i)
                                .getQuestionList().get(j);
                        switch (questionEntityS.getType()) {
                            //填空题
                            case 1:
                                NewFillQuestionPager newFillQuestionPager = new NewFillQuestionPager(
                                        mContext, (this.mQuestionEntityList).get(i)
                                        .getQuestionList().get(j), combinationTopicPager.mSv);
                                newFillQuestionPager.setPublicParams(publicParams);
                                combinationTopicPager.addView(newFillQuestionPager);
                                break;
                            //选择题
                            case 2:
                                NewSelectQuestionPager newSelectQuestionPager = new NewSelectQuestionPager(
                                        mContext, (this.mQuestionEntityList).get(i)
                                        .getQuestionList().get(j), combinationTopicPager.mSv);
                                newSelectQuestionPager.setPublicParams(publicParams);
                                combinationTopicPager.addView(newSelectQuestionPager);
                                break;
                            // 材料题
                            case 3:
                                MaterialTopicPager materialTopicPager = new MaterialTopicPager(
                                        mContext, questionEntityS);
                                materialTopicPager.setPublicParams(publicParams);
                                combinationTopicPager.addView(materialTopicPager);
                                break;
                            default:
                                snoTraceLoadQuestionFail(questionEntity, questionEntityS.getType());
                                break;
                        }

                    }
                    // Composite pages switch event interception on for their scroll view after all
                    // children are added.
                    combinationTopicPager.mSv.setInterceptEvent(true);
                    mLstPager.add(combinationTopicPager);
                } else {
                    // A single question gets exactly one view for types 1, 2, 3, 4 and 99; each
                    // case adds the page right after adding the view.
                    switch (questionEntity.getType()) {
                        //填空题
                        case 1:
                            NewFillQuestionPager newFillQuestionPager = new NewFillQuestionPager(
                                    mContext, questionEntity, combinationTopicPager.mSv);
                            newFillQuestionPager.setPublicParams(publicParams);
                            combinationTopicPager.addView(newFillQuestionPager);
                            mLstPager.add(combinationTopicPager);
                            break;
                        //材料题
                        case 3:
                            MaterialTopicPager materialTopicPager = new MaterialTopicPager(
                                    mContext, questionEntity);
                            materialTopicPager.setPublicParams(publicParams);
                            combinationTopicPager.addView(materialTopicPager);
                            mLstPager.add(combinationTopicPager);
                            break;
                        //选择题
                        case 2:
                            NewSelectQuestionPager newSelectQuestionPager = new NewSelectQuestionPager(
                                    mContext, questionEntity, combinationTopicPager.mSv);
                            newSelectQuestionPager.setPublicParams(publicParams);
                            combinationTopicPager.addView(newSelectQuestionPager);
                            mLstPager.add(combinationTopicPager);
                            break;
                        //矫正语音
                        case 4:
                            CorrectVoiceTopicPager correctVoiceTopicPager = new CorrectVoiceTopicPager(
                                    mContext, publicParams, mTeacherImageUrl, HomeWorkPaperTestAnswerActivity.this,
                                    homeWorkId, questionEntity, isReCommit, currentQuestionId,
                                    commitFlag, isMyAnswerFlag, combinationTopicPager.mSv);
                            combinationTopicPager.addView(correctVoiceTopicPager);
                            mLstPager.add(combinationTopicPager);
                            break;
                        //语测题
                        case 99:
                            VoiceTestTopicPager voiceTestTopicPager = new VoiceTestTopicPager(mContext,
                                    HomeWorkPaperTestAnswerActivity.this, homeWorkId, questionEntity,
                                    publicParams, currentQuestionId, combinationTopicPager.mSv, isMyAnswerFlag);
                            combinationTopicPager.addView(voiceTestTopicPager);
                            mLstPager.add(combinationTopicPager);
                            voiceTestTopicPager.setScrollViewIntercept(true);
                            break;
                        // An unknown type still adds an empty page, which keeps mLstPager aligned
                        // with mQuestionEntityList, and the failure is logged.
                        default:
                            XesToastUtils.showToast("试题类型错误");
                            mLstPager.add(combinationTopicPager);
                            snoTraceLoadQuestionFail(questionEntity, questionEntity.getType());
                            break;
                    }
                }

            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) mQuestionEntityList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return mQuestionEntityList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Positions without a built page return null instead of indexing past the list.
            if (position > mLstPager.size() - 1) {
                return null;
            }
            // A page view can still be attached to the container from an earlier instantiate, so
            // it is detached before being added again.
            if (mLstPager.get(position).getRootView().getParent() != null) {
                ((ViewGroup) mLstPager.get(position).getRootView().getParent())
                        .removeView(mLstPager.get(position).getRootView());
            }
            container.addView(mLstPager.get(position).getRootView());
            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the page stays in mLstPager and is reused the next time
            // this position is instantiated.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each item key is the page's root view, so identity comparison is enough.
            return view == object;
        }
    }

    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {
        /**
         * Previous page index, so its media can be paused when another page is selected; it starts
         * at the first page.
         */
        int lastPager = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any state but idle blocks the photo button.
            scrolled = state != ViewPager.SCROLL_STATE_IDLE;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The keyboard closes as soon as the pager moves, so a blank being edited is not left
            // open on a page scrolling away.
            KeyboardUtils.hideSoftInput(HomeWorkPaperTestAnswerActivity.this);
        }

        @Override
        public void onPageSelected(int index) {

            // Result-card review does not overwrite the saved answering position.
            if(!fromResultCard){
                PaperTestObjectiveBll.getInstance(mContext).saveHomeWorkIndexPage(planId, homeWorkId, vpPager.getCurrentItem());
            }

            titleTextChange(index + 1, mQuestionEntityList.size());
            showBottomControl();
            switchQuestionManager.onPageSelected(index, mQuestionEntityList.size(), false);
            // The old page is paused before lastPager moves to the new index, then the new page is
            // told it was selected.
            mLstPager.get(lastPager).getOnPause();
            lastPager = index;
            mLstPager.get(index).getQuestionOnPageSelect();
            mLstPager.get(index).getOnPause();
            renderCameraView();

            // The tag stays hidden in review and answering modes; only the read-only status view
            // shows it. Answering mode also logs the switch.
            if (isMyAnswerFlag) {
                hiddenStatus(true);
            } else if (!isReCommit && !commitFlag) {
                showStatus();
            } else {
                hiddenStatus(true);
                snoTraceSwitchQuestion(mQuestionEntityList.get(index));
            }
        }
    }

    private void hiddenStatus(boolean isHidden) {
        tvQuestionStatus.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    private void checkPermisions() {
        //检查权限
        XesPermission.checkPermission(this, null, new int[]{205});
    }

    public static void openHomeWorkPaperTestAnswerActivity(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, HomeWorkPaperTestAnswerActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Copies only the listed keys, cast to String, Integer or Boolean by group. Other keys, such
     * as isMyAnswerFlag, are ignored, so those fields keep their defaults in initBuddleParams.
     */
    public static void startActivity(Context activity, Map<String, Object> params) {
        Intent intent = new Intent(activity, HomeWorkPaperTestAnswerActivity.class);
        for (String key : params.keySet()) {
            switch (key) {
                case "teacherImage":
                case "stuCourseId":
                case "courseId":
                case "outlineId":
                case "planId":
                case "commitId":
                case "homeworkId":
                case "homeWorkName":
                case "source":
                case "tokenId":
                case "originParam":
                case "traceId":
                case "classId":
                case "subjectId":
                case "originPlanId":
                case "catalogId":
                case "termId":
                case "nowPlanId":
                case "gradeId":
                    intent.putExtra(key, (String) params.get(key));
                    break;
                case "currentQuestionId":
                case "homeworkStatus":
                case "isTest":
                    intent.putExtra(key, (Integer) params.get(key));
                    break;
                case "commitFlag":
                case "isReCommit":
                    intent.putExtra(key, (Boolean) params.get(key));
                    break;
            }
        }
        activity.startActivity(intent);
    }

    public void openMyAnswerPage() {
        Intent intent = new Intent(this, MyAnswerActivity.class);
        // The question list goes through the large-bundle cache rather than the intent, the same
        // path initBuddleParams reads from and then clears for this screen.
        PaperTestObjectiveBll.getInstance(this).saveLargeBundleData(
                new HomeworkInfoEntity(courseId, planId, homeWorkId, JSON.toJSONString(mQuestionEntityList)));
        intent.putExtra("homeworkId", homeWorkId);
        intent.putExtra("stuCourseId", stuCourseId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("outlineId", outlineId);
        intent.putExtra("planId", planId);
        intent.putExtra("commitId", commitId);
        intent.putExtra("homeworkStatus", homeWorkStatus);
        intent.putExtra("commitFlag", commitFlag);
        intent.putExtra("isTest", isTest);
        intent.putExtra("currentItem", vpPager.getCurrentItem());
        intent.putExtra("tokenId", mTokenId);
        intent.putExtra("homeWorkName", homeworkName);
        intent.putExtra("multidimensional", multidimensional);
        intent.putExtra("originParam", originParam);
        // The same launch values, plus the student id and user name, are logged as strings through
        // postLogController type 1.
        Map<String, String> logArgument = new HashMap<>();
        logArgument.put("homeworkId", homeWorkId);
        logArgument.put("stuCourseId", stuCourseId);
        logArgument.put("courseId", courseId);
        logArgument.put("outlineId", outlineId);
        logArgument.put("planId", planId);
        logArgument.put("commitId", commitId);
        logArgument.put("homeworkStatus", String.valueOf(homeWorkStatus));
        logArgument.put("commitFlag", String.valueOf(commitFlag));
        logArgument.put("isTest", String.valueOf(isTest));
        logArgument.put("currentItem", String.valueOf(vpPager.getCurrentItem()));
        logArgument.put("tokenId", mTokenId);
        logArgument.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        logArgument.put("username", UserBll.getInstance().getMyUserInfoEntity().getUserName());
        logArgument.put("multidimensional", String.valueOf(multidimensional));
        postLogController(LOG_SYS_EVENT_ARGS_MYANSWER, logArgument);
        startActivityForResult(intent, 10086);

    }

    /**
     * 监听进入题目答题，批改队列
     */
    private void snoTraceStartAnswer() {
        Map<String, String> argument = new HashMap<>();
        argument.put("logtype", "startAnswer");
        // showtype is "1" only when source is "uncommit"; the description separates result-card
        // review from answering.
        argument.put("showtype", "uncommit".equals(source) ? "1" : "0");
        SnoUtils.homeworkLog(traceId, homeWorkId, planId, "2", "QuizMainThread", "",
                "", "1", fromResultCard ? "review question" : "answer question", argument);
    }

    /**
     * 监听切题目
     */
    private void snoTraceSwitchQuestion(QuestionEntity questionEntity) {
        Map<String, String> argument = new HashMap<>();
        argument.put("logtype", "switchQuestion");
        SnoUtils.homeworkLog(traceId, homeWorkId, planId, "3", "QuizMainThread",
                questionEntity.getId(),
                questionEntity.getQuestionId(), "1", "", argument);
    }

    private void snoTraceLoadQuestionFail(QuestionEntity entity, int type) {
        Map<String, String> argument = new HashMap<>();
        argument.put("logtype", "enterQuiz");
        SnoUtils.homeworkLog(traceId, homeWorkId, planId, "1", "QuizMainThread",
                entity.getId(), entity.getQuestionId(), "0", "unknown question type:" + type, argument);
    }

    /**
     * The current page and publicParams are read inside try, so a null publicParams or missing
     * question only prints a stack trace and the submit continues.
     */
    private void snoTraceStartSubmit(boolean uploadOnce, String suc) {
        try {
            Map<String, String> argument = new HashMap<>();
            argument.put("logtype", "clickCommitButton");
            SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(), "4",
                    "QuizMainThread", mQuestionEntityList.get(vpPager.getCurrentItem()).getId(),
                    mQuestionEntityList.get(vpPager.getCurrentItem()).getQuestionId(),
                    uploadOnce ? "1" : "0", suc, argument);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stage "5" marks the submit result; the flag is 1 for success and 0 for failure or a blocked
     * duplicate, and suc carries the server message.
     */
    private void snoTraceSubmitResult(boolean uploadOnce, String suc) {
        try {
            Map<String, String> argument = new HashMap<>();
            argument.put("logtype", "commitResult");
            SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(), "5",
                    "QuizMainThread", mQuestionEntityList.get(vpPager.getCurrentItem()).getId(),
                    mQuestionEntityList.get(vpPager.getCurrentItem()).getQuestionId(),
                    uploadOnce ? "1" : "0", suc, argument);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
