/*
 * Shows a fill-in-the-blank question panel during a live class, collects the student's typed
 * answers through a horizontal RecyclerView adapter, sends them to the server, and then replaces
 * the inputs with result views built by a ResultPagerManager: an optional ranking list, an answer
 * board and a gold reward. onCreate builds the views and sets up keyboard handling according to
 * the question's play mode. The student submits through onClick, and a stop action from onAction
 * forces a submission with isForce 1. postUserAnswer blocks a second request while one is running
 * by using isPostAnswer, and its callbacks write logs, store a retry payload on failure and turn
 * live messages back on. finishSelf is the teardown path that unregisters listeners and releases
 * every result view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.WriteBlankListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The page handles clicks on its own views and receives keyboard show/hide callbacks, either
 * directly from KeyboardUtil's registry or through the panel listener that onCreate attaches in
 * play mode 2.
 */
public class WriteBlankPager extends AbsPageView implements View.OnClickListener, KeyboardUtil.OnKeyboardShowingListener {
    static final int MAX_COLUMNS = 3;

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private FrameLayout rlQuestionMain;
    private Button btQuestionPost;
    private RecyclerView rvQuestionOption;
    private LinearLayout ll_QuestionClip;
    private FrameLayout frQuestionRoot;
    private ImageView ivQuestionClip;
    private ImageView ivQuestionClipShadow;
    private View vQuestionClipLine;
    /**
     * Empty container that receives the answer board view after a submission, once the blank
     * inputs have been hidden.
     */
    private FrameLayout fl_live_business_question_answer_layout;

    /**
     * Comes in through the "resultPager" argument and builds the ranking, answer and gold views.
     * finishSelf destroys it and sets it to null.
     */
    private ResultPagerManager resultPager;
    private RankingListResultView rankingListResultView;
    private InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    /**
     * Becomes true only after a successful submission. Until then the result pager's close
     * callback does not close this page.
     */
    private boolean isShowQuestionAnswerBoard = false;

    private QuestionEntity questionEntity;
    /**
     * Tells a stop action whether it still has to force a submission or can simply close the page.
     */
    private boolean hasSuccessSubmit;
    private WriteBlankAdapter blankAdapter;
    /**
     * Holds one slot per entry of the entity's right answers and is handed to the adapter.
     * Submissions read answers back from the adapter, not from this field.
     */
    private String[] userAnswer;
    private int columnNumbers;
    /**
     * Time the question was opened. postUserAnswer uses it to work out how many whole seconds were
     * spent answering.
     */
    private long createTime;
    /**
     * Set just before each request so the log calls can report how long the request took.
     */
    private long requestTime;
    /**
     * Remembers which interaction has already sent the "answered" log, so typing more text does
     * not log it again.
     */
    private String mCurrentInteractionId;
    /**
     * Marks a request as in flight. Any further postUserAnswer call returns early until one of the
     * callbacks clears it.
     */
    private boolean isPostAnswer;
    /**
     * Becomes true when a blank holds text at submit time, or when the server response says the
     * question was answered. It is passed into the submit and retry logs.
     */
    private boolean isAnswer = false;

    private View mChoiceView;

    /**
     * True while the main panel is sliding in or out. Clicks on the clip button are ignored during
     * that time, so the two animations cannot overlap.
     */
    private Boolean isClipAnim = false;

    private QuestionBusiness questionBusiness;
    /**
     * Built on first use in showQuestionAnswerAnimation and reused after that.
     */
    private AnimatorSet animatorShowQuestionAnswer;
    boolean keyIsShowing;

    /**
     * Comes from the "isPlayback" argument. A value of 1 turns off the ranking list.
     */
    private int isPlayback;

    private LiveGetInfo mGetInfo;

    /**
     * 消息接口，用于禁止直播消息上浮
     */
    ILiveMsgService msgService;

    private ConfirmAlertDialog alertDialog;
    private boolean stopQuestion;

    @Override
    public void onCreate(ArgumentSet argumentSet) {
        super.onCreate(argumentSet);
        Loger.i("big_four_ui", "WriteBlankPager init");
        questionEntity = (QuestionEntity) argumentSet.getObject("entity");
        mGetInfo = (LiveGetInfo) argumentSet.getObject("getInfo");
        QuestionLog.loading(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        createTime = System.currentTimeMillis();
        // The view is added invisible, and AnimShow shows it 50 ms later. AnimShow starts its
        // slide from getHeight(), which is 0 until layout has run, and the delay gives layout a
        // chance to measure the view first.
        mChoiceView = addContentView(R.layout.live_business_question_writeblank_new, LiveVideoLevel.LEVEL_QUES_BIG);
        mChoiceView.setVisibility(View.INVISIBLE);
        LiveMainHandler.postDelayed(AnimShow, 50);

        v_livevideo_question_content_bord = (KPSwitchFSPanelLinearLayout) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.v_livevideo_question_content_bord);
        // In playMode 2 the keyboard panel is attached directly. Other modes use the shared
        // listener. finishSelf removes whichever one was added.
        if (questionEntity.getPlayMode() == 2) {
            // attach returns a global layout listener. It is kept so finishSelf can detach it.
            keyboardLayoutListener = KeyboardUtil.attach(mContext, v_livevideo_question_content_bord, new KeyboardUtil.OnKeyboardShowingListener() {
                @Override
                public void onKeyboardShowing(boolean isShowing) {
                    WriteBlankPager.this.onKeyboardShowing(isShowing);
                }
            });
        } else {
            KeyboardUtil.registKeyboardShowingListener(this);
        }
        questionBusiness = (QuestionBusiness) argumentSet.getObject("business");
        resultPager = (ResultPagerManager) argumentSet.getObject("resultPager");
        isPlayback = argumentSet.getInt("isPlayback");
        // Closing the result views only closes this page once a submission has succeeded. Before
        // that the page stays open, because the question may be sent out again.
        resultPager.setOnCloseListener(new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                if (isShowQuestionAnswerBoard) {
                    finishSelf();
                } else {
                    logger.d("收题关闭后，如果重新发题，则不关闭页面");
                }
            }
        });

        ll_QuestionClip = findViewById(R.id.ll_QuestionClip);
        frQuestionRoot = findViewById(R.id.frQuestionRoot);
        ivQuestionClip = findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = findViewById(R.id.iv_questionClip_shadow);

        rlQuestionMain = findViewById(R.id.rlQuestionMain);
        btQuestionPost = findViewById(R.id.btQuestionPost);
        rvQuestionOption = findViewById(R.id.rvQuestionOption);


        // The submit button gets its side margin from the mode-3 plugin property "content_margin",
        // converted from dp.
        LayoutParamsUtil.setFrameViewLeftRightMargin(
                btQuestionPost, 0,
                XesDensityUtils.dp2px(
                        LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "content_margin")));

        // This listener runs once, because it removes itself on the first layout pass when the
        // button has a measured width. The right margin of the options list is then
        // dp2px(options_right_margin + content_margin) plus the button width, so the blanks never
        // run under the button. For example, with properties of 10 and 16 dp at density 2 and a
        // 200 px button, the margin is 52 + 200 = 252 px.
        btQuestionPost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                btQuestionPost.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int margin = XesDensityUtils.dp2px(
                        LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "options_right_margin")
                                + LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "content_margin"));
                margin += btQuestionPost.getMeasuredWidth();
                LayoutParamsUtil.setFrameViewLeftRightMargin(rvQuestionOption, 0, margin);
            }
        });

        fl_live_business_question_answer_layout = findViewById(R.id.fl_live_business_question_answer_layout);
        // The root fills its parent, inset by the live layout's left, right and bottom margins.
        // onKeyboardShowing writes the left and right values again when the keyboard changes.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        frQuestionRoot.setLayoutParams(layoutParams);

        // The answer array has one slot per right answer, while columnNumbers comes from the
        // entity's blank count.
        userAnswer = new String[questionEntity.getRightAnswer().length];
        columnNumbers = questionEntity.getBlankCount();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvQuestionOption.setLayoutManager(layoutManager);
        // Horizontal spacing for the blanks: the first item is inset by content_margin, every
        // later item by option_margin. A view without an adapter position, where RecyclerView
        // returns NO_POSITION (-1), gets no offset.
        rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int index = parent.getChildAdapterPosition(view);
                if (index == 0) {
                    outRect.left = XesDensityUtils.dp2px(
                            LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "content_margin"));
                } else if (index > 0) {
                    outRect.left = XesDensityUtils.dp2px(
                            LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "option_margin"));
                } else {
                    outRect.left = 0;
                }
            }
        });

        // After each edit, onTextChanged counts the blanks that are not empty. The submit button
        // is enabled when at least one blank is filled, and the "answered" log fires once per
        // interaction id. For example, blanks of "", "5" and null give a count of 1, so the button
        // is enabled.
        blankAdapter = new WriteBlankAdapter(mGetInfo.isBigLivePrimarySchool(), userAnswer, new WriteBlankListener() {

            @Override
            public void onTextChanged() {
                String[] userAnswers = blankAdapter.getUserAnswers();
                int count = 0;
                for (String answer : userAnswers) {
                    if (!TextUtils.isEmpty(answer)) {
                        count++;
                    }
                }
                if (count > 0) {
                    if (TextUtils.isEmpty(mCurrentInteractionId) || !mCurrentInteractionId.equals(questionEntity.getInteractionId())) {
                        mCurrentInteractionId = questionEntity.getInteractionId();
                        QuestionLog.answered(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
                    }
                }
                btQuestionPost.setEnabled(count > 0);
            }
        }, this, v_livevideo_question_content_bord);
        blankAdapter.setmInteractId(questionEntity.getInteractionId());
        rvQuestionOption.setAdapter(blankAdapter);


        rlQuestionMain.setOnClickListener(this);
        ivQuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);

        // Live messages stay turned off while the question is open. They are turned back on after
        // a submission, when a stop action closes the page, or after a failed forced submission in
        // recorded live.
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (msgService != null) {
            msgService.autoDisableLiveMessage(true);
        }
        // In play mode 2 the panel starts hidden if the media controls are already showing. The
        // page also subscribes to MediaCtrEvent so it can hide and show itself along with those
        // controls.
        if (questionEntity.getPlayMode() == 2) {
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mChoiceView.setVisibility(View.GONE);
            }
            if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
                LiveEventBus.getDefault(mContext).register(this);
            }
        }

        createTime = System.currentTimeMillis();

        QuestionLog.loaded(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        QuestionLog.show(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        hasSuccessSubmit = false;
    }

    @Override
    public void onDestroy() {
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        LiveMainHandler.removeCallbacks(AnimShow);
        hideInputMode();
        super.onDestroy();
    }

    /**
     * Makes the view visible and slides it up from one view-height below its place to 0 over 500
     * ms.
     */
    private Runnable AnimShow = new Runnable() {
        @Override
        public void run() {
            mChoiceView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mChoiceView, "translationY", new float[]{mChoiceView.getHeight(), 0});
            animator.setDuration(500);
            animator.start();
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.btQuestionPost) {
            hideInputMode();
            String[] userAnswers = blankAdapter.getUserAnswers();
            boolean empty = false;
            for (String answer : userAnswers) {
                if (TextUtils.isEmpty(answer)) {
                    empty = true;
                    break;
                }
            }
            if (empty) {
                showVerifyDialog();
            } else {
                postUserAnswer(0);
            }
        } else if (v.getId() == R.id.ivQuestionClip) {//收题组件
            hideInputMode();
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (ivQuestionClip.isSelected()) {//展开
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
                QuestionLog.snoClick(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, "1");
            } else {//闭合
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
                QuestionLog.snoClick(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, "0");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 收题动画
     *
     * @param isClip 是否收起
     */
    private void QuestionClipAnim(Boolean isClip) {
        if (isClip) {//收起
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", new float[]{0, 180});
            animator4.setDuration(500);
            animator4.start();
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", new float[]{0, -rlQuestionMain.getWidth()});
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isClipAnim = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rlQuestionMain.setVisibility(View.GONE);
                    ivQuestionClipShadow.setVisibility(View.VISIBLE);
                    vQuestionClipLine.setVisibility(View.GONE);
                    isClipAnim = false;
                }
            });
            animator.start();
        } else {//展开
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", new float[]{180, 0});
            animator4.setDuration(500);
            animator4.start();

            ObjectAnimator animator = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", new float[]{-rlQuestionMain.getWidth(), 0});
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isClipAnim = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isClipAnim = false;
                }
            });
            animator.start();
        }
    }

    @Override
    public String getModuleTag() {
        return "question_tag";
    }

    @Override
    public void onAction(String action, ArgumentSet args) {
        super.onAction(action, args);
        if (QuestionActions.question_start.equals(action)) {
            this.finishSelf();
        } else if (QuestionActions.question_stop.equals(action)) {
            if (args != null) {
                int needSubmit = (int) args.getObject("needSubmit");
                if (needSubmit == 1) {
                    if (!hasSuccessSubmit) {
                        postUserAnswer(1);
                    } else {
                        if (msgService != null) {
                            msgService.autoDisableLiveMessage(false);
                        }
                        finishSelf();
                    }
                } else {
                    if (msgService != null) {
                        msgService.autoDisableLiveMessage(false);
                    }
                    finishSelf();
                }
            } else {
                if (!hasSuccessSubmit) {
                    postUserAnswer(1);
                }
            }
            stopQuestion = true;
        } else if (QuestionActions.question_urge.equals(action)) {
            showToast("老师在等你，快快作答哦");
        }
    }

    /**
     * Chooses the primary-school toast style when the live info carries that flag. Without live
     * info it falls back to the other style.
     */
    private void showToast(String strInfo) {
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(strInfo, true);
        } else {
            BigLiveToast.showToast(strInfo, false);
        }
    }

    /**
     * 未做完题判断
     */
    private void showVerifyDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                postUserAnswer(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.showDialog();
    }

    /**
     * The guards run in this order: close the dialog, stop a forced submission from a user who is
     * not logged in (with a toast), stop if the visitor-login dialog is shown, and stop if a
     * request is already in flight. Only after that are logs written and isPostAnswer set. isForce
     * is 1 for a submission forced by the teacher stopping the question, and 0 when the student
     * submits.
     */
    private void postUserAnswer(int isForce) {
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        boolean isLogin = AppBll.getAppBillInstance().isAlreadyLogin();
        if (!isLogin && isForce == 1) {
            isPostAnswer = false;
            XesToastUtils.showToast("老师已结束作答");
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {// 访客登录
            return;
        }
        if (isPostAnswer) {
            return;
        }

        // Seconds are truncated before subtracting. For example, createTime 10_999 ms and now
        // 12_001 ms give 12 - 10 = 2 seconds, not 1.
        int timeSec = (int) ((System.currentTimeMillis() / 1000 - createTime / 1000));
        QuestionLog.live_sno4_1(mContext, QuestionLog.QUESTIONEVENTTYPE, questionEntity.getInteractionId(), timeSec);
        // The answers are read fresh from the adapter. This local array hides the field of the
        // same name.
        String[] userAnswer = blankAdapter.getUserAnswers();
        if (userAnswer != null) {
            if (userAnswer.length > 0) {
                for (int i = 0; i < userAnswer.length; i++) {
                    if (!TextUtils.isEmpty(userAnswer[i])) {
                        isAnswer = true;
                        break;
                    }
                }
            }
        }
        QuestionLog.request(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        String stuId = LiveAppUserInfo.getInstance().getStuId();
        String planId = questionEntity.getPlanId();
        String interactionId = questionEntity.getInteractionId();
        String testId = questionEntity.getTestId();
        int testType = questionEntity.getTestType();
        int bizid = questionEntity.getBizid();
        int playMode = questionEntity.getPlayMode();
        requestTime = System.currentTimeMillis();
        // The in-flight flag is set just before the request. All three callbacks clear it, so a
        // later attempt can go through.
        isPostAnswer = true;
        QuestionLog.loadedSelfInteract(mContext, questionEntity.getInteractionId(), isForce);
        // The notice value comes from the mode-3 property stored under QUESTION_SUBMIT_KEY_V2.
        String notice = BusinessLiveUtil.getSuQuestionSubmit(mGetInfo.getProperties(3,
                BusinessHttpConfig.QUESTION_SUBMIT_KEY_V2));


        questionBusiness.postQuestionAnswer(isForce, notice, planId, mGetInfo.getsTime(), bizid, stuId, interactionId, playMode, testId, testType,
                userAnswer, new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // A missing "contiRight" object means there is no streak data. When no
                        // blank held text, the answered flag is taken from the server response.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        JSONObject garyData = null;
                        if (jsonObject != null) {
                            garyData = jsonObject.optJSONObject("contiRight");
                            if (!isAnswer) {
                                isAnswer = QuestionAnswerResult.getIsAnswer(jsonObject);
                            }
                        }
                        QuestionLog.submit(
                                mContext,
                                questionEntity.getInteractionId(),
                                true, QuestionLog.QUESTIONEVENTTYPE,
                                System.currentTimeMillis() - requestTime,
                                false, isForce, isAnswer);

                        // The request is marked finished and successful before any result views
                        // are built, so a later stop action just closes the page.
                        isPostAnswer = false;
                        hasSuccessSubmit = true;
                        showResultPager();
                        // With streak data, and when the achievement service reports that it
                        // showed its animation, the results appear only when that animation ends.
                        // Otherwise they appear at once. A forced submission also cancels other
                        // results that are waiting to be shown, but only on this streak path.
                        if (garyData != null) {
                            int contiRights = garyData.optInt("num");
                            int effectLevel = garyData.optInt("effectLevel");
                            int rightLabel = garyData.optInt("rightLabel");
                            IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
                            boolean animatorShowReaulst = false;
                            if (action != null) {
                                UpdateRequest updateRequest = new UpdateRequest();
                                updateRequest.setEffectLevel(effectLevel);
                                updateRequest.setRightLabel(rightLabel);
                                updateRequest.setContiRights(contiRights);
                                animatorShowReaulst = action.showContiRightAnim(updateRequest,
                                        new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                showAnswerResult(responseEntity, isForce);
                                                if (isForce == 1) {
                                                    resultPager.removeCurrentResultShowDelay();//取消其他结果展示
                                                }
                                            }
                                        });
                            }
                            if (!animatorShowReaulst) {
                                showAnswerResult(responseEntity, isForce);
                                if (isForce == 1) {
                                    resultPager.removeCurrentResultShowDelay();//取消其他结果展示
                                }
                            }
                        } else {
                            showAnswerResult(responseEntity, isForce);
                        }
                        if (msgService != null) {
                            msgService.autoDisableLiveMessage(false);
                        }
                        // From here on, closing the result pager also closes this page.
                        isShowQuestionAnswerBoard = true;

                        // The cached answer state for this interaction is marked as submitted, if
                        // one exists.
                        AnswerStateEntity answerEntity = QuestionManager.getInstance().getAnswerState(interactionId);
                        if (answerEntity != null) {
                            answerEntity.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerEntity);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        isPostAnswer = false;
                        showToast(msg);
                        saveRetrySno(questionEntity.getInteractionId(), isForce);
                        RecordedLiveAutoDisableLiveMessage(isForce);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        isPostAnswer = false;
                        showResultPager();
                        showToast(responseEntity.getErrorMsg());
                        if (responseEntity.getBusinessCode() != 60503) {
                            saveRetrySno(questionEntity.getInteractionId(), isForce);
                        } else {
                            QuestionLog.submit(
                                    mContext,
                                    questionEntity.getInteractionId(),
                                    true, QuestionLog.QUESTIONEVENTTYPE,
                                    System.currentTimeMillis() - requestTime,
                                    false, isForce, true);
                        }
                        RecordedLiveAutoDisableLiveMessage(isForce);
                    }
                });
    }

    /**
     * 录播直播强制提交时恢复直播消息
     *
     * @param isForce 是否强制提交
     */
    private void RecordedLiveAutoDisableLiveMessage(int isForce) {
        // Both conditions must hold: a forced submission and recorded live.
        if (isForce == 1 && isRecordedLive(mGetInfo)) {
            if (msgService != null) {
                msgService.autoDisableLiveMessage(false);
            }
        }
    }

    /**
     * Takes the field map returned by a failed submit log, adds isResubmit=1 and ex=Y, and
     * serialises it with Gson into the cached answer state together with the event type. Nothing
     * is saved if no cached state exists for the interaction.
     */
    private void saveRetrySno(String interactionId, int isForce) {
        ConcurrentHashMap<String, String> snoMap = QuestionLog.submit(mContext, questionEntity.getInteractionId(),
                false, QuestionLog.QUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime,
                false, isForce, isAnswer);
        snoMap.put("isResubmit", "1");
        snoMap.put("ex", "Y");
        String json = new Gson().toJson(snoMap);
        AnswerStateEntity state = QuestionManager.getInstance().getAnswerState(interactionId);
        if (state != null) {
            state.setRetrySno(json);
            state.setEventType(QuestionLog.QUESTIONEVENTTYPE);
            QuestionManager.getInstance().saveAnswerState(state);
        }
    }

    /**
     * Unsubscribes the play-mode-2 event bus registration and clears mChoiceView, so later media
     * events are ignored. It removes the keyboard hooks for both modes: unregistering is always
     * done, detaching only when a listener was attached. It then destroys the adapter and the
     * result views and sets them to null, finishes the page and writes the close log.
     * questionEntity is kept because that last log still reads it.
     */
    public void finishSelf() {
        if (questionEntity.getPlayMode() == 2) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
        mChoiceView = null;
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach(mContext, keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        if (blankAdapter != null) {
            blankAdapter.destroy();
        }
        blankAdapter = null;
        if (rankingListResultView != null && resultPager != null) {
            resultPager.removeRankListView(rankingListResultView.getRootView());
            rankingListResultView.destroy();
        }
        rankingListResultView = null;
        if (resultPager != null) {
            resultPager.onDestroy();
        }
        resultPager = null;
        if (interactiveQuestionAnswerView != null) {
            interactiveQuestionAnswerView.destroy();
        }
        interactiveQuestionAnswerView = null;
        PageManager.get().finishPage(this);
        QuestionLog.closeShow(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
    }

    private void showAnswerResult(ResponseEntity entity, int isForce) {
        // The English flag is true only when the mode-3 "isEnglish" property is exactly "1".
        String questionsBoard = mGetInfo.getProperties(3, "isEnglish");
        boolean isEnglish = false;
        if (!TextUtils.isEmpty(questionsBoard) && "1".equals(questionsBoard)) {
            isEnglish = true;
        }
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
        // Without a ranking list, the collapsed question panel expands again by itself after one
        // second.
        if (!isAddRankListView()) {//非排行榜样式
            LiveMainHandler.postDelayed(showQuestionClip, 1000);
        }
        addRankingListView();//如果有排行榜
        addQuestionAnswerView(jsonObject);//添加题目结果，如果有排行榜放下面
        addGoldRewardView(jsonObject, isEnglish, isForce);
        QuestionLog.receive(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        notifyRolePlay(questionEntity.getInteractionId(), true);
    }

    /**
     * 4、金币奖励
     */
    private void addGoldRewardView(JSONObject object, boolean isEnglish, int isForce) {
        // The reward view is placed up unless the live is a half-body layout. The force flag is
        // given to the result pager before the view is added.
        boolean isUp = !mGetInfo.isHalfBodyLive();
        resultPager.isForce(isForce == 1);
        resultPager.setNoticeCode(110);
        resultPager.addGoldRewardView(62, object, isUp, isEnglish, questionEntity.getInteractionId());
    }

    /**
     * 0、是否加排行榜,playback
     */
    private boolean isAddRankListView() {
        // Shows a ranking list only when module 119 is allowed, the page is not a playback
        // (isPlayback != 1) and the live mode is not "in-training". For example, an allowed
        // module, isPlayback 0 and any other mode give true. Missing live info gives false.
        if (mGetInfo != null) {
            if (mGetInfo.isMoudleAllowed(119)) {
                //回放中
                if (isPlayback == 1) {
                    return false;
                }
                if (!"in-training".equals(mGetInfo.getMode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 1、积分排行榜
     */
    private void addRankingListView() {
        // Returns without building anything under the same conditions that isAddRankListView uses.
        // When the ranking page is closed, recorded live asks through the back dialog and other
        // lives close this page. Switching to the answer view shows it for the given module type
        // and posts the clip expansion right away.
        if (!isAddRankListView()) {
            return;
        }
        rankingListResultView = resultPager.getRankingListView(3, questionEntity.getInteractionId(), true, new RankingListResultView.Callback() {
            @Override
            public void closeWebPage() {
                if (isRecordedLive(mGetInfo)) {
                    showBackDialog();
                } else {
                    finishSelf();
                }
            }

            @Override
            public void showAnswer(int moduleType) {
                if (interactiveQuestionAnswerView == null) {
                    return;
                }
                interactiveQuestionAnswerView.showQuestion(moduleType);
                LiveMainHandler.post(showQuestionClip);
            }
        });
    }

    /**
     * 2、添加题目结果
     */
    private void addQuestionAnswerView(JSONObject object) {
        // Hides the blanks and the submit button and adds the answer board to its container. When
        // a ranking list exists, the question panel and clip also stay hidden until the user
        // switches to them.
        Boolean isHasRank = isAddRankListView();
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(isHasRank, object, new SwitchQuestionAnswerAdapter() {

            @Override
            public void showGoneRankingListView(boolean isAnswer) {
                if (rankingListResultView == null) {
                    return;
                }
                rankingListResultView.getRootView().setVisibility(isAnswer ? View.VISIBLE : View.GONE);
                if (ll_QuestionClip != null && rlQuestionMain != null) {
                    rlQuestionMain.setVisibility(isAnswer ? View.GONE : View.VISIBLE);
                    ll_QuestionClip.setVisibility(isAnswer ? View.GONE : View.VISIBLE);
                    if (!isAnswer) {
                        showQuestionAnswerAnimation();
                    }
                }
            }

            @Override
            public void changeBoard(int boardHeight) {
                if (interactiveQuestionAnswerView == null) {
                    return;
                }
                boardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, boardHeight, mGetInfo, 3);
                Loger.d("答题器高度 boardHeight：" + boardHeight);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                layoutParams.height = boardHeight;
                rlQuestionMain.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
                layoutParams1.height = boardHeight;
                ll_QuestionClip.setLayoutParams(layoutParams1);
            }
        }, questionEntity.getInteractionId());

        rvQuestionOption.setVisibility(View.GONE);
        btQuestionPost.setVisibility(View.GONE);
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
        if (!isHasRank) {
            return;
        }
        rlQuestionMain.setVisibility(View.GONE);
        ll_QuestionClip.setVisibility(View.GONE);

    }

    /**
     * The slide offsets come from the panel heights at the first call. Later calls replay that
     * same AnimatorSet.
     */
    private void showQuestionAnswerAnimation() {
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlQuestionMain, "translationY",
                    new float[]{rlQuestionMain.getHeight(), 0});

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY",
                    new float[]{ll_QuestionClip.getHeight(), 0});
            animatorShowQuestionAnswer.playTogether(animator, animator2);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }

    /**
     * Called after a success and after an error response. It only shows a toast when the entity is
     * already marked as answered.
     */
    private void showResultPager() {
        //如果已经收到了答案，就不用切换了
        if (questionEntity.getIsAnswerd() == 1) {
            showToast("本题已做答");
        }
    }

    /**
     * Expands the panel only when the clip button shows it as collapsed.
     */
    private Runnable showQuestionClip = new Runnable() {
        @Override
        public void run() {
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            }
        }
    };

    /**
     * Runs on the main thread. In play mode 2 and before finishSelf, type 1 hides the page and
     * type 2 shows it. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent event) {
        if (event != null && questionEntity != null) {
            if (questionEntity.getPlayMode() == 2 && mChoiceView != null) {
                if (event.getType() == 1) {
                    mChoiceView.setVisibility(View.GONE);
                } else if (event.getType() == 2) {
                    mChoiceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Posts a result-view event with notice type 110 on the default EventBus, but only in play
     * mode 1 when PK is enabled.
     */
    private void notifyRolePlay(String interactionId, Boolean showResultView) {
        if (questionEntity.getPlayMode() == 1 && mGetInfo.isNeedPk()) {
            QuestionResultEvent isResultView = new QuestionResultEvent();
            isResultView.setInteractionId(interactionId);
            isResultView.setNoticeType(110);
            isResultView.setShowResultView(showResultView);
            EventBus.getDefault().post(isResultView);
        }
    }

    private KPSwitchFSPanelLinearLayout v_livevideo_question_content_bord;
    /**
     * Non-null only between the play-mode-2 attach in onCreate and the detach in finishSelf.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private Rect bounds = new Rect();

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        keyIsShowing = isShowing;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v_livevideo_question_content_bord.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) frQuestionRoot.getLayoutParams();
        int rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        int leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);

        ValueAnimator animator3 = null;
        ValueAnimator animator4 = null;
        int bottomMargin = 0;
        if (isShowing) {

            v_livevideo_question_content_bord.setVisibility(View.VISIBLE);
            bottomMargin = KeyboardUtil.getValidPanelHeight(mContext) - BusinessLiveUtil.getBottomMargin(mGetInfo);

            animator3 = ValueAnimator.ofInt(leftMargin, 0).setDuration(500);
            animator4 = ValueAnimator.ofInt(rightMargin, 0).setDuration(500);
        } else {
            v_livevideo_question_content_bord.setVisibility(View.GONE);
            animator3 = ValueAnimator.ofInt(0, leftMargin).setDuration(500);
            animator4 = ValueAnimator.ofInt(0, rightMargin).setDuration(500);
        }
        if (bottomMargin != layoutParams.height) {
            BusinessLiveUtil.setMarginAnimation(animator3, mChoiceView, 1);
            BusinessLiveUtil.setMarginAnimation(animator4, mChoiceView, 0);
            layoutParams.height = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(v_livevideo_question_content_bord, layoutParams);
            layoutParams1.rightMargin = rightMargin;
            layoutParams1.leftMargin = leftMargin;
            frQuestionRoot.setLayoutParams(layoutParams1);
        }
        logger.d("onKeyboardShowing:isShowing=" + isShowing + ",bottomMargin=" + bottomMargin);
    }

    private void questionViewStateChange(boolean isShowing) {
        if (frQuestionRoot != null) {
            int paddingLeft = frQuestionRoot.getPaddingLeft();
            int paddingTop = frQuestionRoot.getPaddingTop();
            int paddingRight = frQuestionRoot.getPaddingRight();
            int paddingBoom = 0;

            frQuestionRoot.getWindowVisibleDisplayFrame(bounds);
            int rootInvisibleHeight = frQuestionRoot.getRootView().getMeasuredHeight() - (bounds.bottom - bounds.top);

            //键盘弹出
            if (isShowing) {
                paddingBoom = rootInvisibleHeight - XesDensityUtils.dp2px(10);
            }
            frQuestionRoot.setPadding(paddingLeft, paddingTop, paddingRight, paddingBoom);
        }
    }

    //关闭键盘
    private void hideInputMode() {
        // Hides the keyboard through the focused view's window token. It does nothing when no view
        // has focus. It is called before submitting, before toggling the clip and on destroy.
        if (mContext != null && mContext.getCurrentFocus() != null) {
            InputMethodManager service = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
            if (service != null) {
                service.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
}
