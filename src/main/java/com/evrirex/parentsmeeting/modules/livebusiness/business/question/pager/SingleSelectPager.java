/*
 * Shows a single-choice question panel that slides up from the bottom of the live view, lets the
 * student pick one option from a horizontal row, and sends that choice to the server. The choice
 * is sent when the submit button is tapped, or it is forced when a stop action arrives. onCreate
 * reads the question, the live info and a shared ResultPagerManager from the ArgumentSet, builds
 * the option list and wires the click handlers; onAction reacts to start, stop and urge actions.
 * postUserAnswer uses isPostAnswer to block a second request while one is running. On success,
 * showAnswerResult adds the ranking, answer-analysis and gold reward views through the shared
 * manager. The panel can be folded sideways with the clip button, and finishSelf destroys the
 * result views and ends the page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.SingleSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.SingleSelectListener;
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

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 单选作答题
 */
public class SingleSelectPager extends AbsPageView implements View.OnClickListener {
    /**
     * 答题组件高度 左边题目面板高度
     */
    private FrameLayout rlQuestionMain;
    /**
     * 答题组件高度 右边竖图片的高度
     */
    private LinearLayout ll_QuestionClip;
    /**
     * 是否显示成绩。 和答案页布局
     */
    private FrameLayout fl_live_business_question_answer_layout;
    /**
     * Comes from the "business" argument and performs the answer POST in postUserAnswer.
     */
    private QuestionBusiness questionBusiness;
    /**
     * The question being answered, read from the "entity" argument; nearly every handler
     * dereferences it, so onCreate must receive a non-null entity.
     */
    private QuestionEntity questionEntity;
    private LiveGetInfo mGetInfo;
    private Button btQuestionPost;
    private RecyclerView rvQuestionOption;
    private SingleSelectAdapter selectAdapter;
    /**
     * Wall-clock milliseconds when the last submit started; the failure, error and success logs
     * report now minus this value as the request time.
     */
    private long requestTime;
    /**
     * Shared result manager from the "resultPager" argument. It builds the ranking, answer and
     * gold views, and its close callback may finish this page; finishSelf destroys it and sets it
     * to null.
     */
    private ResultPagerManager resultPager;
    /**
     * Created only after a successful submit when the ranking list is allowed; finishSelf destroys
     * it and clears the reference.
     */
    private RankingListResultView rankingListResultView;
    /**
     * Created after a successful submit; the ranking and board callbacks check it for null because
     * finishSelf clears it.
     */
    private InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    /**
     * 1 means playback, and in that case isAddRankListView returns false.
     */
    private int isPlayback;
    /**
     * Built on the first showQuestionAnswerAnimation call and reused afterwards, so its start
     * offsets are the view heights measured at that first call.
     */
    private AnimatorSet animatorShowQuestionAnswer;
    private ImageView ivQuestionClip;
    private ImageView ivQuestionClipShadow;
    private View vQuestionClipLine;
    /**
     * Becomes true only after a successful submit; until then the result manager's close callback
     * leaves the page open.
     */
    private boolean isShowQuestionAnswerBoard = false;
    private View mChoiceView;//整个答题器
    /**
     * postUserAnswer uses this to compute the whole seconds the student spent before submitting.
     */
    private long createTime;//页面创建时间
    private boolean stopQuestion;
    /**
     * True while a fold or unfold slide is running; onClick ignores the clip button during that
     * time so two slides never overlap.
     */
    private Boolean isClipAnim = false;
    /**
     * Interaction id that has already been logged as answered; onSelectChanged compares against it
     * so the answered log fires once per question, not on every tap.
     */
    private String mCurrentInteractionId;//当前的答题id
    /**
     * Single-slot array that is sent as the answer; it holds the chosen option text, or an empty
     * string when nothing is selected.
     */
    private String[] userAnswer;

    /**
     * Order matters here. The question entity must be read before the first log call, and the view
     * must be added before any findViewById. The panel starts invisible and slides in 50 ms later,
     * and play mode 2 also subscribes to media-control events.
     */
    @Override
    public void onCreate(ArgumentSet argumentSet) {
        super.onCreate(argumentSet);
        Loger.i("big_four_ui", "SingleSelectPager init");
        // If this yields null, the QuestionLog.loading call below throws a NullPointerException.
        questionEntity = (QuestionEntity) argumentSet.getObject("entity");
        mGetInfo = (LiveGetInfo) argumentSet.getObject("getInfo");
        resultPager = (ResultPagerManager) argumentSet.getObject("resultPager");
        isPlayback = argumentSet.getInt("isPlayback");
        //加载中日志
        QuestionLog.loading(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        View view = addContentView(R.layout.live_business_question_singleselect_new, LiveVideoLevel.LEVEL_QUES_BIG);
        // Margins are applied only when the parent uses RelativeLayout params; ALIGN_PARENT_BOTTOM
        // pins the panel to the bottom edge that AnimShow slides it up from.
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
            layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        mChoiceView = view;
        // Stays invisible until AnimShow runs, so the panel is laid out and its height is known
        // when the upward slide starts.
        mChoiceView.setVisibility(View.INVISIBLE);
        LiveMainHandler.postDelayed(AnimShow, 50);
        questionBusiness = (QuestionBusiness) argumentSet.getObject("business");
        resultPager.setOnCloseListener(new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                // Before a successful submit this flag is false, so a close request from the
                // result manager is ignored and the question stays on screen.
                if (!isShowQuestionAnswerBoard) {
                    Loger.d("2秒后收题，如果重新发题，则不关闭页面");
                    return;
                }
                finishSelf();
            }
        });

        //左右控制条显示位置
        ll_QuestionClip = findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = findViewById(R.id.iv_questionClip_shadow);
        rlQuestionMain = findViewById(R.id.rlQuestionMain);
        btQuestionPost = findViewById(R.id.btQuestionPost);
        LayoutParamsUtil.setFrameViewLeftRightMargin(btQuestionPost, 0, XesDensityUtils.dp2px(LivePluginUtil.
                getPropertyByModeId(mGetInfo, 62, "content_margin")));
        rvQuestionOption = findViewById(R.id.rvQuestionOption);
        // Waits for the first layout so the submit button's measured width is known, and removes
        // itself so it runs only once. The option list's right margin then becomes the converted
        // right margin plus content margin, plus the button width. For example, if dp2px returns
        // 40 for the summed margins and the button measures 120 px, the margin is 160 px, which
        // keeps the options clear of the button.
        btQuestionPost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                btQuestionPost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int margin = XesDensityUtils.dp2px(LivePluginUtil.
                        getPropertyByModeId(mGetInfo, 3, "options_right_margin") +
                        LivePluginUtil.getPropertyByModeId(mGetInfo, 3, "content_margin"));
                margin += btQuestionPost.getMeasuredWidth();
                LayoutParamsUtil.setFrameViewLeftRightMargin(rvQuestionOption, 0, margin);
            }

        });
        fl_live_business_question_answer_layout = findViewById(R.id.fl_live_business_question_answer_layout);
        /**
         * 指定容量空的string数组
         */
        userAnswer = new String[1];
        // Options are laid out in one horizontal row, in their normal order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvQuestionOption.setLayoutManager(layoutManager);
        // The first item gets the content margin on its left and each later item gets the option
        // margin. A view with no adapter position (RecyclerView.NO_POSITION, -1) gets no left
        // offset.
        rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = XesDensityUtils.dp2px(LivePluginUtil.
                            getPropertyByModeId(mGetInfo, 3, "content_margin"));
                } else if (pos > 0) {
                    outRect.left = XesDensityUtils.dp2px(LivePluginUtil.
                            getPropertyByModeId(mGetInfo, 3, "option_margin"));
                } else {
                    outRect.left = 0;
                }
            }
        });
        // The adapter reports the selected index, or a negative value when nothing is selected;
        // the submit button is enabled only while the index is valid.
        selectAdapter = new SingleSelectAdapter(mGetInfo.isBigLivePrimarySchool(), questionEntity.getTestOption(), new SingleSelectListener() {
            @Override
            public void onSelectChanged(int position) {
                btQuestionPost.setEnabled(position >= 0);
                if (position >= 0) {
                    // Logs the answered event the first time a valid option is chosen for this
                    // interaction id; later changes of option for the same id do not log again.
                    if (TextUtils.isEmpty(mCurrentInteractionId) ||
                            !mCurrentInteractionId.equals(questionEntity.getInteractionId())) {

                        mCurrentInteractionId = questionEntity.getInteractionId();

                        //学生输入作答完毕并且提交过日志id相同仅提交一次日志
                        QuestionLog.answered(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
                    }
                }
            }
        });
        rvQuestionOption.setAdapter(selectAdapter);
        //点击事件
        rlQuestionMain.setOnClickListener(this);
        ivQuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);

        // The live message area is auto-disabled while the question is open. Stop actions that
        // close the page, a successful submit, and forced recorded-live failures pass false to
        // turn it back on.
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (msgService != null) {
            msgService.autoDisableLiveMessage(true);
        }
        // In play mode 2 the panel follows the media controls. It starts hidden if the control bar
        // is already shown, and the subscription lets mediaCtrChange hide or show it later;
        // finishSelf unregisters for the same mode. The isRegistered check prevents a second
        // registration.
        if (questionEntity.getPlayMode() == 2) {
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mChoiceView.setVisibility(View.GONE);
            }
            if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
                LiveEventBus.getDefault(mContext).register(this);
            }
        }
        // Start of the answering time that postUserAnswer reports in whole seconds.
        createTime = System.currentTimeMillis();
        //记录题目信息
        QuestionLog.loaded(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        //题目显示
        QuestionLog.show(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        // Cleared so that a stop action forces a submit until the server has accepted an answer.
        hasSuccessSubmit = false;
    }

    /**
     * Unfolds the panel only when the clip button's selected state says it is folded; otherwise it
     * does nothing. It is posted after results appear so the answer board can be seen.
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

    @Override
    public void onDestroy() {
        // Cancels a pending slide-in so it does not run after the page is destroyed.
        LiveMainHandler.removeCallbacks(AnimShow);
        super.onDestroy();
    }

    /**
     * The submit button posts a voluntary answer (isForce 0). The clip button toggles folding, and
     * its selected state records whether the panel is folded. The logged value is "1" when
     * unfolding and "0" when folding. Every path, including the early return during an animation,
     * reports the click to the tracking helper.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btQuestionPost) {
            postUserAnswer(0);
        } else if (id == R.id.ivQuestionClip) {
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
                QuestionLog.snoClick(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, "1");
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
                QuestionLog.snoClick(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, "0");
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Folding rotates the clip arrow from 0 to 180 degrees and slides the main panel left by its
     * own width over 500 ms. The panel is hidden and the shadow shown only when that slide ends.
     * Unfolding makes the panel visible first so the reverse slide is seen, then restores the
     * rotation. Both directions set isClipAnim only for the duration of the slide.
     */
    private void QuestionClipAnim(Boolean isShow) {
        if (isShow) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0f, 180f);
            objectAnimator.setDuration(500);
            objectAnimator.start();
            // The width is read when the animation starts, so a 600 px panel slides from 0 to -600
            // and ends fully off its place.
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0f, -rlQuestionMain.getWidth());
            xAnimator.setDuration(500);
            xAnimator.addListener(new AnimatorListenerAdapter() {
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
            xAnimator.start();
        } else {
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180f, 0f);
            objectAnimator.setDuration(500);
            objectAnimator.start();
            // Mirrors the fold: a 600 px panel comes back from -600 to 0.
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain.getWidth(), 0f);
            xAnimator.setDuration(500);
            xAnimator.addListener(new AnimatorListenerAdapter() {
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
            xAnimator.start();
        }

    }

    /**
     * Slides the panel up from one full height below its place to 0 over 500 ms. It is skipped if
     * finishSelf has already cleared the view.
     */
    private Runnable AnimShow = new Runnable() {
        @Override
        public void run() {
            if (mChoiceView == null) {
                return;
            }
            mChoiceView.setVisibility(View.VISIBLE);
            ObjectAnimator animX = ObjectAnimator.ofFloat(mChoiceView, "translationY", mChoiceView.getHeight(), 0);
            animX.setDuration(500);
            animX.start();
        }
    };

    /**
     * A new question start closes this page. A stop with needSubmit 1 forces a submit unless an
     * answer was already accepted, in which case messages are re-enabled and the page closes. Any
     * other needSubmit value closes the page at once. A stop without arguments only forces a
     * submit when nothing was accepted yet, and it leaves the page open. An urge shows a reminder
     * toast.
     */
    @Override
    public void onAction(String action, ArgumentSet argumentSet) {
        super.onAction(action, argumentSet);
        if (QuestionActions.question_start.equals(action)) {
            finishSelf();
        } else if (QuestionActions.question_stop.equals(action)) {
            if (argumentSet != null) {
                // The cast unboxes the value, so stop arguments must contain needSubmit; a missing
                // value throws a NullPointerException.
                int needSubmit = (int) argumentSet.getObject("needSubmit");
                if (needSubmit == 1) {
                    if (!hasSuccessSubmit) {
                        postUserAnswer(1);
                    } else {
                        //已经提交了答案的，手动关闭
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
     * Uses the primary-school toast style when the live info says so, and the other style
     * otherwise, including when the live info is null.
     */
    private void showToast(String message) {
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(message, true);
        } else {
            BigLiveToast.showToast(message, false);
        }
    }

    /**
     * isPostAnswer blocks a second request while one is in flight; hasSuccessSubmit records that
     * the server accepted an answer and decides whether stop actions submit or close.
     */
    private boolean isPostAnswer, hasSuccessSubmit;
    ILiveMsgService msgService;
    /**
     * Once true it stays true. It is set when a non-empty choice is sent, or taken from the
     * success response when the sent choice was empty.
     */
    private boolean isAnswer;

    /**
     * 提交作答
     */
    private void postUserAnswer(int isForce) {

        // A forced submit while not logged in stops here; isPostAnswer is reset so that nothing
        // stays blocked.
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && isForce == 1) {
            isPostAnswer = false;
            XesToastUtils.showToast("老师已结束作答");
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            return;
        }
        if (isPostAnswer) {
            return;
        }
        // Both times are cut to whole seconds before subtracting. For example, a page created at
        // 10 900 ms and posted at 15 100 ms gives 15 - 10 = 5.
        int st = (int) (System.currentTimeMillis() / 1000 - createTime / 1000);
        QuestionLog.live_sno4_1(mContext, QuestionLog.QUESTIONEVENTTYPE, questionEntity.getInteractionId(), st);
        QuestionLog.loadedSelfInteract(mContext, questionEntity.getInteractionId(), isForce);
        // A negative selection means no choice; an empty answer is sent instead of indexing the
        // options array.
        int position = selectAdapter.getSelected();
        String[] options = questionEntity.getTestOption();
        if (position >= 0) {
            userAnswer[0] = options[position];
        } else {
            userAnswer[0] = "";
        }
        boolean result = false;
        String[] tureay = questionEntity.getRightAnswer();
        if (tureay.length > 0) {
            result = userAnswer[0].equals(tureay[0]);
        }
        int gold = 0;
        if (result) {
            gold += questionEntity.getGold();
        }
        //点击答题
        QuestionLog.request(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);

        String stuId = LiveAppUserInfo.getInstance().getStuId();
        String testId = questionEntity.getPlanId();
        String interactionId = questionEntity.getInteractionId();
        String paperId = questionEntity.getTestId();
        int paperType = questionEntity.getTestType();
        // userAnswer always has exactly one slot, so this is true exactly when an option was
        // chosen.
        if (userAnswer.length > 0 && !TextUtils.isEmpty(userAnswer[0])) {
            isAnswer = true;
        }
        // Set just before the request so that taps during the call are ignored; each of the three
        // callbacks clears it.
        isPostAnswer = true;
        requestTime = System.currentTimeMillis();
        int bizId = questionEntity.getBizid();
        int planmode = questionEntity.getPlayMode();

        // The submit address is taken from the live properties of group 3 and passed through
        // BusinessLiveUtil before the request.
        String questionSubmit = BusinessLiveUtil.getSuQuestionSubmit(mGetInfo.getProperties(3, BusinessHttpConfig.QUESTION_SUBMIT_KEY_V2));
        questionBusiness.postQuestionAnswer(isForce, questionSubmit, testId, mGetInfo.getsTime(), bizId, stuId, interactionId,
                planmode, paperId, paperType, userAnswer,
                new HttpCallBack() {
                    // On a network failure it frees the button, shows the message and stores a
                    // retry log entry. A forced submit in recorded live also re-enables messages.
                    @Override
                    public void onPmFailure(Throwable throwable, String s) {
                        isPostAnswer = false;
                        showToast(s);
                        saveRetrySno(questionEntity.getInteractionId(), isForce);
                        RecordedLiveAutoDisableLiveMessage(isForce);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        isPostAnswer = false;
                        showResultPager();
                        showToast(responseEntity.getErrorMsg());
                        // Business code 60503 only writes a submit log marked as answered; any
                        // other error code stores a retry entry instead.
                        if (responseEntity.getBusinessCode() != 60503) {
                            saveRetrySno(questionEntity.getInteractionId(), isForce);
                        } else {
                            QuestionLog.submit(mContext, questionEntity.getInteractionId(), true, QuestionLog.QUESTIONEVENTTYPE
                                    , (System.currentTimeMillis() - requestTime), false, isForce, true);
                        }
                        RecordedLiveAutoDisableLiveMessage(isForce);
                    }

                    // Records whether the student answered, marks the submit as accepted, then
                    // shows the results. When the response has contiRight and the achievement
                    // service plays its animation, the results wait until that animation ends;
                    // otherwise they show at once. In the contiRight paths a forced submit also
                    // cancels the result manager's delayed close.
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        JSONObject contiRight = null;
                        if (jsonObject != null) {
                            contiRight = jsonObject.optJSONObject("contiRight");
                            //已判定作答的不再修改，否则根据返回结果判断是否作答
                            if (!isAnswer) {
                                isAnswer = QuestionAnswerResult.getIsAnswer(jsonObject);
                            }
                        }
                        // 记录题目提交日志
                        QuestionLog.submit(mContext, questionEntity.getInteractionId(), true, QuestionLog.QUESTIONEVENTTYPE,
                                (System.currentTimeMillis() - requestTime), false, isForce, isAnswer);
                        isPostAnswer = false;
                        hasSuccessSubmit = true;
                        showResultPager();
                        JSONObject finalContiRight = contiRight;
                        if (finalContiRight != null) {
                            int num = finalContiRight.optInt("num");
                            int effectLevel = finalContiRight.optInt("effectLevel");
                            int rightLabel = finalContiRight.optInt("rightLabel");
                            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                            // anim stays false when the achievement service is absent or returns
                            // false, so the results are still shown exactly once.
                            boolean anim = false;
                            if (achievementAction != null) {
                                UpdateRequest requestInfo = new UpdateRequest();
                                requestInfo.setEffectLevel(effectLevel);
                                requestInfo.setRightLabel(rightLabel);
                                requestInfo.setContiRights(num);
                                anim = achievementAction.showContiRightAnim(requestInfo, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        showAnswerResult(responseEntity, isForce);
                                        if (isForce == 1) {
                                            resultPager.removeCurrentResultShowDelay();
                                        }
                                    }
                                });
                            }
                            if (!anim) {
                                showAnswerResult(responseEntity, isForce);
                                if (isForce == 1) {
                                    resultPager.removeCurrentResultShowDelay();
                                }
                            }
                        } else {
                            showAnswerResult(responseEntity, isForce);
                        }
                        // Messages are re-enabled after every successful submit, whichever result
                        // path runs.
                        if (msgService != null) {
                            msgService.autoDisableLiveMessage(false);
                        }
                        // From here on, the result manager's close callback is allowed to finish
                        // the page.
                        isShowQuestionAnswerBoard = true;
                        //本地缓存的作答状态标记为已提交
                        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactionId);
                        // Only an existing cache entry for this interaction id is updated; nothing
                        // is created when there is none.
                        if (answerStateEntity != null) {
                            answerStateEntity.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                        }
                    }
                });
    }

    /**
     * 录播强制收题时重新开启消息栏
     *
     * @param isForce
     */
    private void RecordedLiveAutoDisableLiveMessage(int isForce) {
        if (isForce == 1 && isRecordedLive(mGetInfo)) {
            if (msgService != null) {
                msgService.autoDisableLiveMessage(false);
            }
        }
        if (isForce == 1 && isRecordedLive(mGetInfo) && questionEntity.getPlayMode() == 1) {
            if (resultPager != null) {
                resultPager.removeCurrentResultShowDelay();
            }
        }
    }

    /**
     * Writes a failed-submit log and modifies the returned map directly. isResubmit is set to "1"
     * and ex to "Y", and the map is serialized with Gson and saved as the retry entry of the
     * cached answer state. Nothing is saved when no state exists for the interaction id.
     */
    private void saveRetrySno(final String interactionId, int isForce) {
        ConcurrentHashMap<String, String> toRedisSuccess = QuestionLog.submit
                (mContext, questionEntity.getInteractionId()
                        , false, QuestionLog.QUESTIONEVENTTYPE, (System.currentTimeMillis() - requestTime), false, isForce, isAnswer);
        toRedisSuccess.put("isResubmit", "1");
        toRedisSuccess.put("ex", "Y");
        Gson gson = new Gson();
        String str = gson.toJson(toRedisSuccess);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(str);
            answerStateEntity.setEventType(QuestionLog.QUESTIONEVENTTYPE);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }

    /**
     * The steps run in a fixed order. It unregisters the event bus in play mode 2, then drops the
     * panel reference so AnimShow and mediaCtrChange do nothing. Next it removes and destroys the
     * ranking view and destroys and clears the result manager and answer view. Finally it asks the
     * PageManager to finish the page and logs the close.
     */
    public void finishSelf() {
        if (questionEntity.getPlayMode() == 2) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
        mChoiceView = null;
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
        //关闭
        QuestionLog.closeShow(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
    }

    /**
     * isEnglish is true only when the property equals "1". Without a ranking list, the answer view
     * shows at once and the panel unfolds after 1 s. With a ranking list, the unfold is posted
     * when the ranking view asks to show the answer. Then the ranking, answer and gold views are
     * added, the result is logged and the notice is sent.
     */
    private void showAnswerResult(ResponseEntity responseEntity, int isForce) {
        String isSingleEnglish = mGetInfo.getProperties(3, "isEnglish");
        boolean isEnglish = false;
        if (!TextUtils.isEmpty(isSingleEnglish) && "1".equals(isSingleEnglish)) {
            isEnglish = true;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (!isAddRankListView()) {
            LiveMainHandler.postDelayed(showQuestionClip, 1000);
        }
        //排行榜
        addRankingListView();
        addQuestionAnswerView(jsonObject);
        //金币+N
        addGoldRewardView(jsonObject, isEnglish, isForce);
        // 从网络获取结果日志
        QuestionLog.receive(mContext, questionEntity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
        notifyRolePlay(questionEntity.getInteractionId(), true);
    }

    /**
     * 金币奖励
     *
     * @param jsonObject
     * @param isEnglish
     */
    private void addGoldRewardView(JSONObject jsonObject, boolean isEnglish, int isForce) {
        boolean isPortrait = !mGetInfo.isHalfBodyLive();
        resultPager.isForce(isForce == 1);
        resultPager.setNoticeCode(110);
        resultPager.addGoldRewardView(62, jsonObject, isPortrait, isEnglish, questionEntity.getInteractionId());
    }

    /**
     * True only when module 119 is allowed, the page is not playback and the live mode is not
     * "in-training". For example, an allowed module in playback gives false. A null live info
     * gives false before the mode is read.
     */
    private boolean isAddRankListView() {
        boolean isAllow = true;
        if (mGetInfo != null && mGetInfo.isMoudleAllowed(119)) {
            isAllow = true;
        } else {
            isAllow = false;
        }
        if (isAllow) {
            //回放或互动练习不显示排行榜
            if (isPlayback == 1) {
                isAllow = false;
            } else {
                Boolean isRe = "in-training".equals(mGetInfo.getMode());
                if (isRe) {
                    isAllow = false;
                }
            }
        }
        return isAllow;
    }

    /**
     * 排行榜
     */
    private void addRankingListView() {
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
            public void showAnswer(int isRightAnswer) {
                if (interactiveQuestionAnswerView == null) {
                    return;
                }
                interactiveQuestionAnswerView.showQuestion(isRightAnswer);
                LiveMainHandler.post(SingleSelectPager.this.showQuestionClip);
            }
        });
    }

    /**
     * 下方答案解析Item
     *
     * @param jsonObject
     */
    private void addQuestionAnswerView(JSONObject jsonObject) {
        boolean isAddRankListView = isAddRankListView();
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(isAddRankListView, jsonObject, new SwitchQuestionAnswerAdapter() {
            @Override
            public void changeBoard(int heightType) {
                if (interactiveQuestionAnswerView == null) {
                    return;
                }
                //答案展示面板高度
                int boardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, heightType, mGetInfo, 3);
                Loger.d("答题器高度 boardHeight：" + boardHeight);
                //左答题
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                layoutParams.height = boardHeight;
                rlQuestionMain.setLayoutParams(layoutParams);
                //右答题
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
                layoutParams2.height = boardHeight;
                ll_QuestionClip.setLayoutParams(layoutParams2);

            }

            /**
             * 切换展示翻转的布局
             * @param isRankList
             */
            @Override
            public void showGoneRankingListView(boolean isRankList) {
                if (rankingListResultView == null) {
                    return;
                }
                rankingListResultView.getRootView().setVisibility(isRankList ? View.VISIBLE : View.GONE);
                if (ll_QuestionClip == null || rlQuestionMain == null) {
                    return;
                }
                rlQuestionMain.setVisibility(isRankList ? View.GONE : View.VISIBLE);
                ll_QuestionClip.setVisibility(isRankList ? View.GONE : View.VISIBLE);
                if (!isRankList) {
                    showQuestionAnswerAnimation();
                }
            }
        }, questionEntity.getInteractionId());
        rvQuestionOption.setVisibility(View.GONE);
        btQuestionPost.setVisibility(View.GONE);
        View view = interactiveQuestionAnswerView.createView();
        fl_live_business_question_answer_layout.addView(view);
        if (!isAddRankListView) {
            return;
        }
        rlQuestionMain.setVisibility(View.GONE);
        ll_QuestionClip.setVisibility(View.GONE);
    }

    /**
     * 作答结束，显示答案
     */
    private void showQuestionAnswerAnimation() {
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            // Both views slide up together from their own height to 0 over 500 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", rlQuestionMain.getHeight(), 0);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", ll_QuestionClip.getHeight(), 0);
            animatorShowQuestionAnswer.playTogether(objectAnimator, objectAnimator2);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }

    @Override
    public String getModuleTag() {
        return "question_tag";
    }

    /**
     * 本题已经做答
     */
    private void showResultPager() {
        if (questionEntity.getIsAnswerd() == 1) {
            showToast("本题已做答");
        }
    }

    /**
     * Delivered on the main thread by the event bus. In play mode 2, type 1 hides the panel and
     * type 2 shows it, and other types are ignored. Nothing happens once finishSelf has cleared
     * the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent event) {
        if (event != null && questionEntity != null
                && questionEntity.getPlayMode() == 2 && mChoiceView != null) {
            if (event.getType() == 1) {
                mChoiceView.setVisibility(View.GONE);
            } else if (event.getType() == 2) {
                mChoiceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 通知答题结果
     *
     * @param isShowResultView 是否显示题目结果
     */
    private void notifyRolePlay(final String interactionId, Boolean isShowResultView) {
        if (questionEntity.getPlayMode() != 1) return;
        if (!mGetInfo.isNeedPk())
            return;
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setInteractionId(interactionId);
        questionResultEvent.setNoticeType(110);
        questionResultEvent.setShowResultView(isShowResultView);
        EventBus.getDefault().post(questionResultEvent);
    }
}
