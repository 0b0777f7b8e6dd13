/*
 * Shows an old-style interactive question, live or in playback, as either a horizontal row of
 * choice options (type 2) or a row of fill-in blanks (type 1), built in onCreate from the question
 * info in the ArgumentSet. The panel slides up from the bottom, and the submit button is enabled
 * once an option is picked or any blank has text. Clicks, teacher actions (question_start,
 * question_stop) and playback media events all go through postUserAnswer or finishSelf. finishSelf
 * releases listeners, adapters, the handler and the result views, then finishes the page.
 * Subclasses implement submitAnswer and showAnswerResult and call addGoldRewardView and
 * addQuestionAnswerView to present results.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BigQuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.SingleSelectListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.WriteBlankListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.BigQuestionOneQuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.OldQuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 英语标记题，多选题和填空题基类（老的互动题）
 */
abstract class OldMutilSelectBasePager extends AbsPageView implements View.OnClickListener, KeyboardUtil.OnKeyboardShowingListener {
    
    private static final int MAX_COLUMNS = 3;
    /**
     * Created lazily by showVerifyDialog and reused on later taps. postUserAnswer and onDestroy
     * cancel it if it is still showing.
     */
    ConfirmAlertDialog alertDialog;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected String TAG;
    
    // 该题题型  1 = 填空    2 = 选择
    protected int questionType = -1;
    
    /**
     * Looked up only for fill-in questions, so it stays null for choice questions.
     */
    protected FrameLayout frQuestionRoot;
    private RecyclerView rvQuestionOption;
    private Button btQuestionPost;
    
    /**
     * Read by the result pager's close callback. While it is false, closing the result pager
     * leaves this page open.
     */
    protected boolean isShowQuestionAnswerBoard = false;
    
    private FrameLayout fl_live_business_question_answer_layout;
    protected InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    
    /**
     * Holds a BigQuestionMutilSelectAdapter for choice questions or a WriteBlankAdapter for
     * fill-in questions. Fill-in-only paths such as showVerifyDialog cast it to WriteBlankAdapter.
     */
    protected RecyclerView.Adapter selectAdapter;
    protected LiveViewAction liveViewAction;
    protected ResultPagerManager resultPager;
    protected RankingListResultView rankingListResultView;
    
    protected OldQuestionBusiness questionBusiness;
    protected QuestionEntity questionEntity;
    
    protected long requestTime;
    protected long createTime;
    
    /**
     * When loadType is 1 and isBigQuestion is 0, the choice labels are generated from the
     * question's option count instead of the default A–D.
     */
    protected int loadType;
    
    // 日志中的题型
    protected String rizhiquestiontype;
    
    // 提交状态
    protected boolean isPostAnswer;
    
    protected LiveGetInfo mGetInfo;
    protected int isPlayback;
    
    /**
     * The inflated question layout. finishSelf sets it to null so that a pending AnimShow and
     * later mediaCtrChange events no longer touch it.
     */
    private View mChoiceView;
    protected ILiveMsgService msgService;
    
    // 填空题用户答案
    protected String[] userAnswer;
    // 选项字符
    protected String[] testOption = new String[]{"A", "B", "C", "D"};
    
    protected int isBigQuestion;
    protected BigQuestionOneQuestionInfo questioninfo;
    protected String srcType;
    protected String testData;
    
    /**
     * Set by postUserAnswer once its guards pass. After that, onClick shows a "submitting" toast
     * instead of submitting again.
     */
    protected boolean isSubmit = false; // 默认未提交
    /**
     * Created on first use by getMainHandler. finishSelf removes its pending callbacks and clears
     * it.
     */
    protected Handler mainHandler;
    
    protected LinearLayout ll_QuestionClip;//收起区域
    protected ImageView ivQuestionClip;//左侧箭头
    private View vQuestionClipLine;//分割线
    private ImageView ivQuestionClipShadow;//阴影
    protected FrameLayout rlQuestionMain;
    
    private Rect bounds;
    /**
     * True from the start to the end of a clip slide. onClick ignores taps on the arrow during
     * that time, so two slides never overlap.
     */
    protected Boolean isClipAnim = false;//动画中
    
    /**
     * Reset in onCreate. On question_stop, a forced submit is attempted only while this is still
     * false.
     */
    protected boolean hasSuccessSubmit;
    /**
     * Set after every question_stop action, including the branch that finishes the page.
     */
    protected boolean stopQuestion;
    /**
     * Equals the number of blanks for fill-in questions. It is not set for choice questions.
     */
    protected int columnNumbers;
    /**
     * The panel under the blanks that is resized to the keyboard height. It exists only in the
     * fill-in layout, so onKeyboardShowing must only be reached for fill-in questions.
     */
    private KPSwitchFSPanelLinearLayout v_livevideo_question_content_bord;
    /**
     * Returned by KeyboardUtil.attach in playback and kept so that finishSelf can detach it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * The last keyboard state reported to onKeyboardShowing.
     */
    protected boolean keyIsShowing;
    
    /**
     * Reads every collaborator and setting from the ArgumentSet, inflates the layout that matches
     * the question type, builds its adapter, and wires the click and keyboard listeners. All other
     * methods depend on the fields set here. questionInfo and resultPager must be present, because
     * both are dereferenced without a check.
     */
    @Override
    public void onCreate(ArgumentSet data) {
        super.onCreate(data);
        TAG = getClass().getSimpleName();
        Loger.i("big_four_ui", "OldMutilSelectBasePager init");
    
        questionEntity = (QuestionEntity) data.getObject("entity");
        mGetInfo = (LiveGetInfo) data.getObject("getInfo");
        liveViewAction = (LiveViewAction) data.getObject("liveViewAction");
        // Casts to Integer and unboxes to int, so the argument set must contain isPlayback; a
        // missing value throws a NullPointerException here.
        isPlayback = (Integer) data.getObject("isPlayback");
        resultPager = (ResultPagerManager) data.getObject("resultPager");
        questionBusiness = (OldQuestionBusiness) data.getObject("business");
    
        loadType = data.getInt("loadType");
        isBigQuestion = data.getInt("isBigQuestion");
        questioninfo = (BigQuestionOneQuestionInfo) data.getObject("questionInfo");
        srcType = data.getString("srcType");
        testData = data.getString("testData");
    
        hasSuccessSubmit = false;
        isSubmit = false;
    
        // Finishes the page only when the answer board is showing. Otherwise it just logs, and the
        // page stays open.
        resultPager.setOnCloseListener(new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                if (isShowQuestionAnswerBoard) {
                    finishSelf();
                } else {
                    logger.d("2秒后收题，如果重新发题，则不关闭页面");
                }
            }
        });
    
        // Type 2 takes the choice layout. Every other value takes the fill-in layout, but only 1
        // builds an adapter below, so any other value leaves the list without an adapter.
        questionType = questioninfo.getType();
        // mChoiceView不为null，在mediaCtrChange会用到
        if (questionType == 2) {
            Loger.i("big_four_ui", "OldMutilSelectBasePager select");
            // Added at the LEVEL_QUES_BIG level and pinned to the bottom when the parent uses
            // RelativeLayout params.
            View view1 = addContentView(R.layout.live_business_question_singleselect_new, LiveVideoLevel.LEVEL_QUES_BIG);
            if (view1.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();
                lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mChoiceView = view1;
            // AnimShow reads getHeight, which is 0 until the view has been laid out. Starting
            // invisible and posting the animation 50 ms later lets a layout pass happen first, so
            // the panel slides up from exactly its own height.
            mChoiceView.setVisibility(View.INVISIBLE);
            LiveMainHandler.postDelayed(AnimShow, 50);
        } else {
            Loger.i("big_four_ui", "OldMutilSelectBasePager blank");
            mChoiceView = addContentView(R.layout.live_business_question_writeblank_new, LiveVideoLevel.LEVEL_QUES_BIG);
            if (mChoiceView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mChoiceView.getLayoutParams();
                lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            //输入法出现的布局
            v_livevideo_question_content_bord = (KPSwitchFSPanelLinearLayout)
                    findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.v_livevideo_question_content_bord);
            // In playback the keyboard panel is attached through KeyboardUtil.attach; live
            // registers this page as a global listener instead. Both paths end in
            // onKeyboardShowing, and finishSelf removes whichever one was added.
            if (isPlayback == 1) {
                keyboardLayoutListener = KeyboardUtil.attach(mContext, v_livevideo_question_content_bord, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        OldMutilSelectBasePager.this.onKeyboardShowing(isShowing);
                    }
                });
            } else {
                KeyboardUtil.registKeyboardShowingListener(this);
            }
            mChoiceView.setVisibility(View.INVISIBLE);
            LiveMainHandler.postDelayed(AnimShow, 50);
        }
    
        // These ids are looked up in whichever layout was inflated, so both layouts have to
        // contain them. The click wiring below dereferences them without a null check.
        ll_QuestionClip = (LinearLayout) findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = (ImageView) findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = (ImageView) findViewById(R.id.iv_questionClip_shadow);
        rlQuestionMain = (FrameLayout) findViewById(R.id.rlQuestionMain);
    
        btQuestionPost = findViewById(R.id.btQuestionPost);
        rvQuestionOption = findViewById(R.id.rvQuestionOption);
    
        fl_live_business_question_answer_layout = findViewById(R.id.fl_live_business_question_answer_layout);
    
        // Overwritten by the later setOnClickListener(this). Either way the main panel becomes
        // clickable, so taps on it are consumed rather than falling through to views beneath.
        rlQuestionMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    
        if (questionType == 2) {
    
            // 左右移动
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvQuestionOption.setLayoutManager(manager);
            rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView
                        parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds a 20 dp gap before every option except the first. With three options,
                    // the left offsets are 0, 20 dp and 20 dp.
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = XesDensityUtils.dp2px(20);
                    } else {
                        outRect.left = 0;
                    }
                }
            });
    
            // A choiceType of 1 logs as "1" and is passed to the adapter as true. Any other value
            // logs as "2" and is passed as false.
            int choiceType = questioninfo.getChoiceType();
            rizhiquestiontype = choiceType == 1 ? "1" : "2";
    
            // 大题标记题ABCD
            if (loadType == 1 && isBigQuestion == 0) {
                // For example, a count of 5 gives A, B, C, D, E in place of the default four
                // letters.
                testOption = getEnglishCharName(questioninfo.getNum());
            }
            selectAdapter = new BigQuestionMutilSelectAdapter(mGetInfo.isBigLivePrimarySchool(), choiceType == 1, testOption, new
                    SingleSelectListener() {
                        @Override
                        public void onSelectChanged(int index) {
                            // The adapter reports the selected index. Any index of 0 or more
                            // enables submit, and a negative index (nothing selected) disables it.
                            btQuestionPost.setEnabled(index >= 0);
                        }
                    });
        } else if (questionType == 1) {
            rizhiquestiontype = "3";
            frQuestionRoot = findViewById(R.id.frQuestionRoot);
    
            int num = questioninfo.getNum();
            // One slot per blank. The adapter is given this array as the store for the typed
            // answers.
            userAnswer = new String[num];
            columnNumbers = num;
    
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvQuestionOption.setLayoutManager(manager);
            rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = XesDensityUtils.dp2px(16);
                    } else {
                        outRect.left = 0;
                    }
                }
            });
            WriteBlankAdapter adapter = new WriteBlankAdapter(mGetInfo.isBigLivePrimarySchool(), userAnswer, new WriteBlankListener() {
                @Override
                public void onTextChanged() {
                    // Counts blanks whose text is neither null nor empty. For example, three
                    // blanks holding "a", "" and null give a count of 1, so submit is enabled; all
                    // empty disables it.
                    String[] researchAnswer = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
                    int answerCount = 0;
                    for (String answer : researchAnswer) {
                        if (!TextUtils.isEmpty(answer)) {
                            answerCount++;
                        }
                    }
                    btQuestionPost.setEnabled(answerCount > 0);
                }
            },this,v_livevideo_question_content_bord);
            adapter.setmInteractId("");//没有interactIid，所以设置为空
            selectAdapter = adapter;
        }
        rvQuestionOption.setAdapter(selectAdapter);
    
        rlQuestionMain.setOnClickListener(this);
        ivQuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);
    
        // 禁止拉起学生端聊天室
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (msgService != null) {
            msgService.autoDisableLiveMessage(true);
        }
        showQuestionTime = System.currentTimeMillis();
        // In playback, hides the question at once if the media controls are already showing. It
        // then subscribes to MediaCtrEvent, and the isRegistered check prevents a double
        // registration.
        if (isPlayback == 1) {
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mChoiceView.setVisibility(View.GONE);
            }
            if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
                LiveEventBus.getDefault(mContext).register(this);
            }
        }
    }
    
    /**
     * Maps index i to the character with code 65 + i, so 0 gives "A" and 2 gives "C". A count of 0
     * gives an empty array.
     */
    private String[] getEnglishCharName(int num) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            arrayList.add(String.valueOf((char) (i + 65)));
        }
        return arrayList.toArray(new String[]{});
    }
    
    @Override
    public void onDestroy() {
        // Dismisses a dialog left open by showVerifyDialog before the page is torn down.
        if (null != alertDialog) {
            if (alertDialog != null && alertDialog.isDialogShow()) {
                alertDialog.cancelDialog();
            }
        }
        super.onDestroy();
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
    
        if (id == R.id.btQuestionPost) {
            // 防止重复提交
            if (isSubmit) {
                XesToastUtils.showToast("正在提交中");
            } else {
                // Fill-in questions first check for empty blanks and may ask for confirmation.
                // Choice questions submit straight away, as non-forced.
                if (questionType == 1) {
                    showVerifyDialog();
                } else {
                    postUserAnswer(0);
                }
            }
        } else if (id == R.id.ivQuestionClip) { // 展开
            // Hides the keyboard before the panel slides away, so the keyboard does not stay up
            // over a hidden input.
            if (questionType == 1) {
                hideInputMode();
            }
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The arrow's selected state means "clipped". Each tap flips it and runs the matching
            // slide.
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    /**
     * Clipping rotates the arrow from 0 to 180 degrees and slides the main panel left by its full
     * width over 500 ms. When that ends, the panel is hidden, the shadow shown and the divider
     * hidden. Unclipping restores visibility first and then runs both animations in reverse.
     */
    private void QuestionClipAnim(Boolean isClip) {
        if (isClip) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0f, 180f);
            animator.setDuration(500);
            animator.start();
    
            // The width is read when the animation is built. For example, a 600 px panel moves
            // from 0 to -600 px, which takes it fully off to the left.
            ObjectAnimator animatorQuestionMain = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0, -rlQuestionMain
                    .getWidth());
            animatorQuestionMain.setDuration(500);
            animatorQuestionMain.addListener(new AnimatorListenerAdapter() {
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
            animatorQuestionMain.start();
        } else {
            // Made visible before sliding back in from -width, because a GONE view would not be
            // drawn during the animation.
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180f, 0f);
            animator.setDuration(500);
            animator.start();
    
            ObjectAnimator animatorQuestionMain = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain
                    .getWidth(), 0);
            animatorQuestionMain.setDuration(500);
            animatorQuestionMain.addListener(new AnimatorListenerAdapter() {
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
            animatorQuestionMain.start();
        }
    }
    
    /**
     * Makes the question panel visible and slides it up from its measured height to its resting
     * position. It does nothing once finishSelf has cleared mChoiceView.
     */
    private Runnable AnimShow = new Runnable() {
        @Override
        public void run() {
            if (mChoiceView != null) {
                mChoiceView.setVisibility(View.VISIBLE);
                ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mChoiceView, "translationY", mChoiceView.getHeight(),
                        0);
                mAnimator.setDuration(500);
                mAnimator.start();
            }
        }
    };
    
    /**
     * Expands the panel if it is currently clipped and does nothing otherwise. The ivQuestionClip
     * null check covers runs that happen before onCreate has looked the view up.
     */
    protected Runnable showQuestionClip = new Runnable() {
        @Override
        public void run() {
            if (ivQuestionClip != null) {
                if (ivQuestionClip.isSelected()) {
                    ivQuestionClip.setSelected(false);
                    QuestionClipAnim(false);
                }
            }
        }
    };
    
    @Override
    public void onAction(String action, ArgumentSet args) {
        super.onAction(action, args);
        // A new question start closes this page outright, whatever its submit state.
        if (QuestionActions.question_start.equals(action)) {
            finishSelf();
        } else if (QuestionActions.question_stop.equals(action)) {
            // 收题
            if (args != null) {
                // Unboxed from the argument set, so needSubmit must be present whenever args is
                // non-null. A value of 1 forces a submit unless one already succeeded and keeps
                // the page open for the result. Any other value re-enables chat and closes the
                // page. A null args behaves like a forced stop.
                int needSubmit = (int) args.getObject("needSubmit");
                if (needSubmit == 1) {  // 需要强收
                    if (!hasSuccessSubmit) {
                        postUserAnswer(1);
                    }
                } else {
                    if (msgService != null) {
                        msgService.autoDisableLiveMessage(false);
                    }
                    finishSelf();
                }
            } else {
                // 未提交成功时强制提交
                if (!hasSuccessSubmit) {
                    postUserAnswer(1);
                }
            }
            stopQuestion = true;
        }
    }
    
    /**
     * True only when the calling thread's looper is the main looper.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
    
    protected Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
    
    /**
     * Runs its guards in order. First it dismisses the verify dialog. A forced submit from a user
     * who is not logged in closes the page without submitting. A visitor login prompt stops the
     * call. A submit already in progress makes later calls return. Only after all of these is
     * isSubmit set. Because the login check comes first, a forced stop never shows the visitor
     * prompt.
     */
    protected void postUserAnswer(int forceFlag) {
        if (null != alertDialog) {
            if (alertDialog.isDialogShow()) {
                alertDialog.cancelDialog();
            }
        }
        // finishSelf changes views, so when called off the main thread it is posted to the
        // main-looper handler instead.
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && forceFlag == 1) {
            if (isMainThread()) {
                finishSelf();
            } else {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finishSelf();
                    }
                });
            }
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            return;
        }
        if (isSubmit) {
            return;
        }
        isSubmit = true;
    }
    
    /**
     * 提交答案
     *
     * @param forceFlag=1强制提交
     */
    abstract void submitAnswer(String continuousTime, int forceFlag);
    
    /**
     * 展示提交答题后服务器返回的结果
     *
     * @param entity
     */
    abstract void showAnswerResult(ResponseEntity entity, final int forceFlag);
    
    protected void addGoldRewardView(JSONObject object, boolean isRight, int forceFlag) {
        boolean showRightPartView;
        // The right-hand part of the reward view is shown except in half-body live. The forced
        // flag is handed to the result pager before the view is added.
        showRightPartView = !mGetInfo.isHalfBodyLive();
        resultPager.isForce(forceFlag == 1);
        resultPager.addGoldRewardView(0, object, showRightPartView, isRight, null);
    }
    
    /**
     * Set to the current time at the end of onCreate, marking when the question appeared.
     */
    protected long showQuestionTime = 0;
    
    /**
     * 添加答案解析界面
     *
     * @param object answerVideoBean的json格式
     */
    protected void addQuestionAnswerView(JSONObject object) {
        // Asks the result pager for the answer-analysis view, with callbacks for switching to the
        // ranking view and for resizing the board. The option list and submit button are then
        // hidden, and the created view is added where they were.
        boolean isAddRankListView = isAddRankListView();
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(isAddRankListView, object, new SwitchQuestionAnswerAdapter() {
            @Override
            public void showGoneRankingListView(boolean isShow) {
                if (rankingListResultView == null) {
                    return;
                }
                // 显示或者隐藏排行榜界面
                rankingListResultView.getRootView().setVisibility(isShow ? View.VISIBLE : View.GONE);
                // 显示或者隐藏答案解析界面
                if (ll_QuestionClip != null && rlQuestionMain != null) {
                    rlQuestionMain.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
                    ll_QuestionClip.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
                    showQuestionAnswerAnimation();
                }
            }
            
            @Override
            public void changeBoard(int dataSize) {
                // Computes the board height from the number of entries and applies it to both the
                // main panel and the clip column, so the two stay the same height. Both views must
                // sit in RelativeLayout parents, because their layout params are cast to
                // RelativeLayout.LayoutParams.
                int boardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, dataSize, mGetInfo, 62);
                Loger.d("答题器高度 boardHeight：" + boardHeight);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                layoutParams.height = boardHeight;
                rlQuestionMain.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
                layoutParams1.height = boardHeight;
                ll_QuestionClip.setLayoutParams(layoutParams1);
            }
        }, "");
    
        // 隐藏答题组件
        rvQuestionOption.setVisibility(View.GONE);
        btQuestionPost.setVisibility(View.GONE);
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
    
        // When a ranking view is added, the panel and clip column start invisible, and
        // showGoneRankingListView brings them back.
        if (!isAddRankListView) return;
        rlQuestionMain.setVisibility(View.INVISIBLE);
        ll_QuestionClip.setVisibility(View.INVISIBLE);
    }
    
    private AnimatorSet animatorShowQuestionAnswer;
    
    private void showQuestionAnswerAnimation() {
        // The animator set is built once, with start offsets taken from the two views' heights at
        // that first call. Every later call restarts the same set.
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator rlQuestionAnimator = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", rlQuestionMain
                    .getHeight(), 0f);
            ObjectAnimator ll_QuestionClipAnimator = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", ll_QuestionClip.getHeight(), 0f);
            animatorShowQuestionAnswer.playTogether(rlQuestionAnimator, ll_QuestionClipAnimator);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }
    
    /**
     * Tears the page down in order. It unsubscribes from events, drops the choice view, and
     * removes both keyboard listener styles, since either could have been added. It then destroys
     * the adapter according to its concrete type, clears the list, drops pending handler work,
     * removes and destroys the ranking view, and clears the result pager's close listener before
     * destroying the pager. Only then is the page finished. Fields are nulled along the way, so a
     * second call skips the parts already released.
     */
    protected void finishSelf() {
        LiveEventBus.getDefault(mContext).unregister(this);
        mChoiceView = null;
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach(mContext, keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        if (selectAdapter != null && selectAdapter instanceof BigQuestionMutilSelectAdapter) {
            ((BigQuestionMutilSelectAdapter) selectAdapter).destroy();
        }
        if (selectAdapter != null && selectAdapter instanceof WriteBlankAdapter) {
            ((WriteBlankAdapter) selectAdapter).destroy();
        }
        selectAdapter = null;
        if (rvQuestionOption != null) {
            rvQuestionOption.removeAllViews();
            rvQuestionOption.clearAnimation();
            rvQuestionOption.clearOnScrollListeners();
            rvQuestionOption = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (rankingListResultView != null && resultPager != null) {
            resultPager.removeRankListView(rankingListResultView.getRootView());
            rankingListResultView.destroy();
        }
        rankingListResultView = null;
        if (resultPager != null) {
            resultPager.setOnCloseListener(null);
            resultPager.onDestroy();
        }
        resultPager = null;
        if (interactiveQuestionAnswerView != null) {
            interactiveQuestionAnswerView.destroy();
        }
        interactiveQuestionAnswerView = null;
        PageManager.get().finishPage(this);
    }
    
    
    @Override
    public String getModuleTag() {
        return "question_tag";
    }
    
    /**
     * 显示回顾页面
     */
    protected void showResultPager() {
        // Only acts when the entity is marked as answered (1), showing an "already answered"
        // toast. Primary-school classes use BigLiveToast; others use the generic toast.
        if (questionEntity.getIsAnswerd() == 1) {
            if (mGetInfo.isBigLivePrimarySchool()) {
                BigLiveToast.showToast("该题目已作答", true);
            } else {
                XesToastUtils.showToast("该题目已作答");
            }
        }
    }
    
    //小学toast
    protected void showToast(String toastText) {
        // The second BigLiveToast argument follows the primary-school flag. A null mGetInfo is
        // treated as not primary school.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(toastText, true);
        } else {
            BigLiveToast.showToast(toastText, false);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent mediaCtrEvent) {
        // Acts only in playback and while the choice view still exists. Type 1 hides the question
        // and type 2 shows it; other types are ignored.
        if (mediaCtrEvent != null && isPlayback == 1 && mChoiceView != null) {
            if (mediaCtrEvent.getType() == 1) {
                mChoiceView.setVisibility(View.GONE);
            } else if (mediaCtrEvent.getType() == 2) {
                mChoiceView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 通知角色扮演
     */
    private void notifyRolePlay(String interactionId, Boolean showResultView) {
        // Only in live mode with PK enabled, it posts a QuestionResultEvent with notice type 113
        // on the default EventBus. It does not use LiveEventBus.
        if (isPlayback == 0) {
            if (mGetInfo.isNeedPk()) {
                QuestionResultEvent event = new QuestionResultEvent();
                event.setInteractionId(interactionId);
                event.setNoticeType(113);
                event.setShowResultView(showResultView);
                EventBus.getDefault().post(event);
                Log.e("PkTrace", "========>BigQuetionMultSelectPager notifyRolePlay send questionResultEvent");
            }
        }
    }
    
    @Override
    public void onKeyboardShowing(boolean isShowing) {
        // When the keyboard shows, the panel is made visible and sized to the valid panel height.
        // When it hides, the panel is made gone with height 0. The layout params are re-applied
        // only when the height actually changes.
        keyIsShowing = isShowing;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v_livevideo_question_content_bord.getLayoutParams();
        int validPanelHeight = 0;
        if (isShowing) {
            v_livevideo_question_content_bord.setVisibility(View.VISIBLE);
            validPanelHeight = KeyboardUtil.getValidPanelHeight(mContext);
        } else {
            v_livevideo_question_content_bord.setVisibility(View.GONE);
        }
        if (validPanelHeight != lp.height) {
            lp.height = validPanelHeight;
            LayoutParamsUtil.setViewLayoutParams(v_livevideo_question_content_bord, lp);
        }
        logger.d("onKeyboardShowing:isShowing=" + isShowing + ",bottomMargin=" + validPanelHeight);
    }
    
    private void questionViewStateChange(boolean isShowing) {
        if (frQuestionRoot == null) {
            return;
        }
        if (bounds == null) {
            bounds = new Rect();
        }
        int left = frQuestionRoot.getPaddingLeft();
        int top = frQuestionRoot.getPaddingTop();
        int right = frQuestionRoot.getPaddingRight();
        //bottom是可见区域的底部距离上部的距离
        frQuestionRoot.getWindowVisibleDisplayFrame(bounds);
        //根布局高度减去可见区域高度即为键盘的高度
        int height = frQuestionRoot.getRootView().getMeasuredHeight() - (bounds.bottom - bounds.top);
        int bottom = isShowing ? height - XesDensityUtils.dp2px(10) : 0;
        
        frQuestionRoot.setPadding(left, top, right, bottom);
    }
    
    protected void hideInputMode() {
        // Needs a focused view to get a window token, so it returns when there is no context or no
        // current focus.
        if (mContext == null || mContext.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0); //强制隐藏键盘
        }
    }
    
    /**
     * 显示提交前未作答检测弹窗
     */
    private void showVerifyDialog() {
        // Counts the blanks that are null or empty. For example, four blanks with one empty give
        // 1, which opens the dialog. The dialog is reused, but its texts and listener are set
        // again each time. Its cancel button, labelled "confirm submit", calls postUserAnswer(0).
        // With no empty blanks, the answer is submitted directly.
        String[] unAnswer = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
        int unAnswerCount = 0;
        for (String s1 : unAnswer) {
            if (TextUtils.isEmpty(s1)) {
                unAnswerCount++;
            }
        }
        if (unAnswerCount > 0) {
            int dialogType = 1;
            if (alertDialog == null) {
                alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, dialogType);
            }
            alertDialog.initInfo("有题目未作答，继续作答？");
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
        } else {
            postUserAnswer(0);
        }
    }
    
    private boolean isAddRankListView() {
        return false;
    }
}
