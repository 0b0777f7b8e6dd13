/*
 * Shows one question from a courseware page as a panel at the bottom of the screen and submits the
 * student's answer. A type 2 question gets lettered option buttons for single or multiple choice,
 * and a type 1 question gets fill-in blanks. The answer is packed into a JSON object keyed by
 * position and posted through QuestionBusiness. The response then goes to ResultPagerManager,
 * which builds the ranking, gold-reward and answer views inside the same panel. onCreate wires
 * everything up. A tap on the post button or a question_stop action both lead into postUserAnswer,
 * and its callbacks lead either to showAnswerResult or to finishSelf. The flags isSubmit,
 * hasSuccessSubmit and isShowQuestionAnswerBoard are shared by these paths. finishSelf releases
 * the page and nulls fields that later code checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BigQuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.SingleSelectListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.WriteBlankListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.BigQuestionOneQuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 干扰项多选 大题
 */
public class BigQuestionMutilSelectPager extends AbsPageView implements View.OnClickListener,KeyboardUtil.OnKeyboardShowingListener{
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected String TAG;
    /**
     * Holds a BigQuestionMutilSelectAdapter when questionType is 2 and a WriteBlankAdapter when it
     * is 1. Code elsewhere casts it according to questionType, so the two must stay in step.
     */
    private RecyclerView.Adapter selectAdapter;
    /**
     * Page response passed in as "entity". Only the first page's interact list is read, and
     * getInteractIds is the key used by every log call and by the cached answer state.
     */
    private CourseWarePageResponseEntity questionEntity;

    private LiveGetInfo mGetInfo;
    private View mChoiceView;
    /**
     * Set once the layout and adapters are built, then used for the whole-second countTime
     * reported when the answer is posted.
     */
    private long createTime;
    /**
     * Set after the show and request logs, then used for dotCountTime, which truncates the elapsed
     * milliseconds rather than each timestamp.
     */
    private long showQuestionTime;
    protected LiveViewAction liveViewAction;
    /**
     * 1 means playback. It switches keyboard handling and event-bus registration, and makes a
     * failed submit close the page.
     */
    private int isPlayback;
    /**
     * Builds the result views. finishSelf destroys it and sets it to null, and showAnswerResult
     * treats null as "page already closed".
     */
    private ResultPagerManager resultPager;
    /**
     * Letters from A upward, one per option. Index i in this array is the same index i used as a
     * key in the posted answer JSON.
     */
    private String testOption[];
    /**
     * The question chosen in onCreate from the first page's interact list; its type, choiceType
     * and num drive the whole layout.
     */
    private BigQuestionOneQuestionInfo questioninfo;
    //2:选择题 1:非选择题
    private int questionType = -1;
    private ILiveMsgService msgService;
    private QuestionBusiness questionBusiness;
    private RecyclerView rvQuestionOption;
    private Button btQuestionPost;
    private FrameLayout rlQuestionMain;
    private ImageView ivQuestionClip;
    private ImageView ivQuestionClipShadow;
    private View vQuestionClipLine;
    ConfirmAlertDialog alertDialog;
    private boolean isSubmit = false;
    /**
     * Values used here are "1" for multiple choice, "2" for single choice and "3" for fill-in
     * blanks.
     */
    private String rizhiquestiontype;//日志 题目类型
    /**
     * Together with isBigQuestion, picks the logging family. Only loadType 1 with isBigQuestion 0
     * uses FutureCourseWareSnoLog; every other combination uses QuestionLog.
     */
    private int loadType;

    private int isBigQuestion = 0;

    /**
     * Taken just before the request is sent; each callback subtracts it from the current time to
     * report the request duration in milliseconds.
     */
    private long requestTime;
    private int columnNumbers;
    private static final int MAX_COLUMNS = 3;
    /**
     * Becomes true once any posted key has a non-empty value, or when the server response reports
     * an answer. No shown line sets it back to false once it is true.
     */
    private boolean isAnswer = false;

    private LinearLayout ll_QuestionClip;
    private FrameLayout fl_live_business_question_answer_layout;
    /**
     * Only set to true after a successful submit; the result manager's close callback in onCreate
     * reads it.
     */
    private boolean isShowQuestionAnswerBoard = false;//判断是否需要显示结果面板
    private RankingListResultView rankingListResultView;
    private InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    /**
     * Created on first use with the panel heights at that moment, so every later start replays the
     * same start offsets.
     */
    private AnimatorSet animatorShowQuestionAnswer;
    /**
     * Remembers which interaction already logged "answered", so that log fires only once per
     * interaction id however often the selection or text changes.
     */
    private String mCurrentInteractionId;
    /**
     * 是否已经提交
     */
    private boolean hasSuccessSubmit;
    private LogToFile mLogtf;
    /**
     * Created lazily by getMainHandler; finishSelf removes its pending callbacks and clears it.
     */
    private Handler mainHandler;
    private boolean stopQuestion;
    private FrameLayout frQuestionRoot; //题目区根布局
    /**
     * Reused Rect that receives the visible window frame in questionViewStateChange.
     */
    private Rect bounds;
    /**
     * Its length is the question's blank count, and it is handed to WriteBlankAdapter.
     */
    private String[] userAnswer;    //记录选中的答案
    /**
     * Keyboard placeholder panel. onKeyboardShowing sets its height to the keyboard height while
     * the keyboard is up.
     */
    private KPSwitchFSPanelLinearLayout v_livevideo_question_content_bord;
    private boolean isPostAnswer;
    /**
     * Only set for blanks in playback; finishSelf detaches it and clears it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Builds the page in a fixed order. It reads collaborators from the ArgumentSet, picks the
     * question, inflates the layout, wires the adapter, then logs loaded, show and request. Fields
     * such as resultPager and questionEntity are dereferenced without checks, so the caller must
     * supply "entity", "getInfo", "resultPager" and "business".
     */
    @Override
    public void onCreate(ArgumentSet argumentSet) {
        super.onCreate(argumentSet);
        TAG = getClass().getSimpleName();
        mLogtf = new LogToFile(mContext, TAG);
        Loger.i("big_four_ui","BigQuestionMutilSelectPager init");
        //从外面传递过来的问题实体类(view提交用的是dotid，是从里面获取的)
        questionEntity = (CourseWarePageResponseEntity) argumentSet.getObject("entity");
        mGetInfo = (LiveGetInfo) argumentSet.getObject("getInfo");
        liveViewAction = (LiveViewAction) argumentSet.getObject("liveViewAction");
        // getObject returns an Object that is unboxed to int here, so the "isPlayback" argument
        // must always be present.
        isPlayback = (int) argumentSet.getObject("isPlayback");
        resultPager = (ResultPagerManager) argumentSet.getObject("resultPager");
        questionBusiness = (QuestionBusiness) argumentSet.getObject("business");
        loadType = argumentSet.getInt("loadType");
        isBigQuestion = argumentSet.getInt("isBigQuestion");
        mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  onCreate");
        // Loading log: loadType 1 with isBigQuestion 0 goes to FutureCourseWareSnoLog, and every
        // other case goes to QuestionLog with the big-question event type.
        if (loadType == 1) {
            if (isBigQuestion == 0) {
                FutureCourseWareSnoLog.snoLoading(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds(), 0, 0, "", "");
            } else {
                QuestionLog.loading(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
            }
        } else {
            QuestionLog.loading(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        // Both submit flags start false for each new page, so the first post and the stop action
        // behave as "not yet submitted".
        hasSuccessSubmit = false;
        isSubmit = false;
        // The result manager calls this when it wants to close. Before a successful submit the
        // board flag is false and the page stays open; afterwards the whole page is finished.
        resultPager.setOnCloseListener(new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                //判断是否需要显示结果面板
                if (!isShowQuestionAnswerBoard) {
                    logger.d("2秒后收题，如果重新发题，则不关闭页面");
                    return;
                }
                finishSelf();
            }
        });
        // With exactly one entry that entry is used whatever its id. Otherwise the entry whose id
        // matches the dot id is chosen, and the loop stops at the first match.
        List<BigQuestionOneQuestionInfo> interactIds = questionEntity.getPageList().get(0).getInteractList();
        Log.e("BigTrac","bigMultPager_onCreate:"+interactIds.size()+":"+questionEntity.getDotId());
        if (interactIds.size() != 1) {
            for (int i = 0; i < interactIds.size(); i++) {
                Log.e("BigTrac","===bigMultPager_onCreate_interlist_itemID=:"+interactIds.get(i).getId());
                if (interactIds.get(i).getId() == questionEntity.getDotId()) {
                    questioninfo = interactIds.get(i);
                    break;
                }
            }
        } else {
            questioninfo = interactIds.get(0);
        }

        questionType = questioninfo.getType();

        // Choice layout. When its parent uses RelativeLayout params, it gets the live-specific
        // side and bottom margins and is pinned to the parent's bottom.
        if (questionType == 2) {
            //选择题
            Loger.i("big_four_ui","BigQuestionMutilSelectPager select");
            mChoiceView = addContentView(R.layout.live_business_question_singleselect_new, LiveVideoLevel.LEVEL_QUES_BIG);
            if (mChoiceView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChoiceView.getLayoutParams();
                layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            //默认不显示，给动画效果用
            mChoiceView.setVisibility(View.INVISIBLE);
            mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  ChoiceView INVISIBLE");
            // AnimShow uses mChoiceView.getHeight() as its start offset, so it is posted 50 ms
            // later instead of running inline; onDestroy removes it if it is still pending.
            LiveMainHandler.postDelayed(AnimShow,50);
        } else {
            //选词填空
            Loger.i("big_four_ui","BigQuestionMutilSelectPager blank");
            mChoiceView = addContentView(R.layout.live_business_question_writeblank_new, LiveVideoLevel.LEVEL_QUES_BIG);
            if (mChoiceView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChoiceView.getLayoutParams();
                layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            //解决键盘遮挡
            v_livevideo_question_content_bord = (KPSwitchFSPanelLinearLayout) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.v_livevideo_question_content_bord);//根布局
            // Keyboard tracking for blanks. Playback attaches a layout listener to the panel and
            // forwards its callbacks to this page, while live registers this page directly;
            // finishSelf undoes both.
            if (isPlayback == 1) {
                keyboardLayoutListener = KeyboardUtil.attach(mContext, v_livevideo_question_content_bord,
                        new KeyboardUtil.OnKeyboardShowingListener() {
                            @Override
                            public void onKeyboardShowing(boolean isShowing) {
                                BigQuestionMutilSelectPager.this.onKeyboardShowing(isShowing);
                            }
                        });
            } else {
                KeyboardUtil.registKeyboardShowingListener(this);
            }
            //默认不显示，给动画效果用
            mChoiceView.setVisibility(View.INVISIBLE);
            mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  BlankView INVISIBLE");
            LiveMainHandler.postDelayed(AnimShow,50);
        }
        ll_QuestionClip = (LinearLayout) findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = (ImageView) findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = (ImageView) findViewById(R.id.iv_questionClip_shadow);
        rlQuestionMain = (FrameLayout) findViewById(R.id.rlQuestionMain);
        btQuestionPost = (Button) findViewById(R.id.btQuestionPost);
        //处理提交按钮左边距
        LayoutParamsUtil.setFrameViewLeftRightMargin(btQuestionPost, 0, XesDensityUtils
                .dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 62, "content_margin")));
        rvQuestionOption = (RecyclerView) findViewById(R.id.rvQuestionOption);
        //处理提交按钮右侧＋选项右侧间距
        btQuestionPost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                btQuestionPost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //获取到按钮的宽度，以及间距，灵活设置
                int marginLeft = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 3,
                        "options_right_margin") + LivePluginUtil.getPropertyByModeId(mGetInfo, 3,
                        "content_margin"));
                // The option list's right margin clears the button. For example, a 120 px button
                // with 10 + 16 dp at density 2 gives 120 + 52 = 172 px.
                int mLeft = btQuestionPost.getMeasuredWidth() + marginLeft;
                LayoutParamsUtil.setFrameViewLeftRightMargin(rvQuestionOption, 0, mLeft);
            }
        });
        fl_live_business_question_answer_layout = (FrameLayout) findViewById(R.id.fl_live_business_question_answer_layout);
        rlQuestionMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Both question types use a horizontal list with the same item spacing; only the adapter
        // differs.
        if (questionType == 2) {
            //选择题
            LinearLayoutManager selectLayoutManager = new LinearLayoutManager(mContext, RecyclerView
                    .HORIZONTAL, false);
            rvQuestionOption.setLayoutManager(selectLayoutManager);
            setItemDecoration();
            boolean isMultiples = false;//是否是多选
            // choiceType 1 means multiple choice; any other value is treated as single choice.
            int choice = questioninfo.getChoiceType();
            if (choice == 1) {
                rizhiquestiontype = "1";
                isMultiples = true;
            } else {
                rizhiquestiontype = "2";
                isMultiples = false;
            }
            testOption = getEnglishCharName(questioninfo.getNum());//获取字母选项
            // A negative position from the adapter means nothing is selected, which disables the
            // post button. The first real selection for this interaction logs "answered".
            selectAdapter = new BigQuestionMutilSelectAdapter(mGetInfo.isBigLivePrimarySchool(), isMultiples, testOption, new SingleSelectListener() {
                @Override
                public void onSelectChanged(int position) {
                    btQuestionPost.setEnabled(position >= 0);
                    if(position >= 0&&(TextUtils.isEmpty(mCurrentInteractionId)||!mCurrentInteractionId.equals(questionEntity.getInteractIds()))) {
                        mCurrentInteractionId = questionEntity.getInteractIds();
                        QuestionLog.answered(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
                    }
                }
            });
        } else if (questionType == 1) {
            //选词填空
            rizhiquestiontype = "3";
            // Root of the blanks area; questionViewStateChange adjusts its bottom padding.
            frQuestionRoot = (FrameLayout) findViewById(R.id.frQuestionRoot);
            int num = questioninfo.getNum();
            userAnswer = new String[num];
            columnNumbers = num;
            LinearLayoutManager selectLayoutManager = new LinearLayoutManager(mContext);
            selectLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rvQuestionOption.setLayoutManager(selectLayoutManager);
            setItemDecoration();
            WriteBlankAdapter writeBlankAdapter = new WriteBlankAdapter(mGetInfo.isBigLivePrimarySchool(), userAnswer, new WriteBlankListener() {
                @Override
                public void onTextChanged() {
                    // Counts the blanks that hold text. Any count above zero enables posting and
                    // logs "answered" once per interaction; clearing every blank disables the
                    // button again.
                    String[] userAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
                    int answerSize = 0;
                    for (String text : userAnswers) {
                        if (!TextUtils.isEmpty(text)) {
                            answerSize += 1;
                        }
                    }
                    if (answerSize > 0 && (TextUtils.isEmpty(mCurrentInteractionId) || !mCurrentInteractionId.equals(questionEntity.getInteractIds()))) {
                        mCurrentInteractionId = questionEntity.getInteractIds();
                        QuestionLog.answered(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
                    }
                    btQuestionPost.setEnabled(answerSize > 0 ? true : false);
                }
            }, this, v_livevideo_question_content_bord);
            writeBlankAdapter.setmInteractId(questionEntity.getInteractIds());
            selectAdapter = writeBlankAdapter;
        }
        // For any questionType other than 1 or 2 no adapter is created, and the list gets a null
        // adapter.
        rvQuestionOption.setAdapter(selectAdapter);

        //加载化
        rlQuestionMain.setOnClickListener(this);
        ivQuestionClip.setOnClickListener(this);
        //提交
        btQuestionPost.setOnClickListener(this);
        // Live messages are disabled while the question is open. They are re-enabled on a
        // successful submit, on a stop that needs no submit, and on a failed forced submit in
        // recorded live.
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (msgService != null) {
            msgService.autoDisableLiveMessage(true);
        }
        createTime = System.currentTimeMillis();
        if (loadType == 1) {
            if (isBigQuestion == 0) {
                FutureCourseWareSnoLog.snoLoad(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds(), "Y", true, "", "", 0, "", 0, 0, "", "");
            } else {
                QuestionLog.loaded(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
            }
        } else {
            //加载化
            QuestionLog.loaded(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        }

        if (loadType == 1) {
            if (isBigQuestion == 0) {
                FutureCourseWareSnoLog.snoShow(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds());
            } else {
                QuestionLog.show(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
            }
        } else {
            //完成展示
            QuestionLog.show(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        // Logged immediately after show; showQuestionTime is then taken for dotCountTime.
        QuestionLog.request(mContext, questionEntity.getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        showQuestionTime = System.currentTimeMillis();

        // In playback the panel starts hidden when the media controller is already showing. The
        // page registers once on LiveEventBus to receive MediaCtrEvent, and finishSelf unregisters
        // it.
        if (isPlayback == 1) {
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mChoiceView.setVisibility(View.GONE);
            }
            if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
                LiveEventBus.getDefault(mContext).register(this);
            }
        }
        mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  onCreate  end");
    }

    /**
     * 设置左右margin
     */
    private void setItemDecoration() {
        // The first item is offset by content_margin and later items by option_margin, both from
        // module 62. A view whose adapter position is unknown (negative) gets no offset.
        rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = XesDensityUtils
                            .dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 62,
                                    "content_margin"));
                } else if (position > 0) {
                    outRect.left = XesDensityUtils
                            .dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 62,
                                    "option_margin"));
                } else {
                    outRect.left = 0;
                }
            }
        });
    }

    /**
     * 加载默认字符创
     *
     * @param range
     * @return
     */
    private String[] getEnglishCharName(int range) {
        // Builds the letters by offsetting from 'A'. For example, range 4 gives A, B, C, D, and
        // range 0 gives an empty array.
        List<String> gridList = new ArrayList<>();
        for (int i = 0; i < range; i++) {
            char letter = (char) ('A' + i);
            gridList.add(String.valueOf(letter));
        }
        return gridList.toArray(new String[]{});
    }

    /**
     * Only cancels the dialog and the pending panel animation; listener and adapter teardown
     * happens in finishSelf, not here.
     */
    @Override
    public void onDestroy() {
        if ((alertDialog != null) && (alertDialog.isDialogShow())) {
            alertDialog.cancelDialog();
        }
        LiveMainHandler.removeCallbacks(AnimShow);
        super.onDestroy();
    }

    /**
     * The post button and the clip icon are the only ids handled. Every path ends in a tracking
     * call, including the early return taken while the clip animation runs.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // While a request is in flight a toast replaces the post. Blanks go through the
        // empty-blank check first, while choices post immediately as a voluntary submit (0).
        if (id == R.id.btQuestionPost) {
            // 提交答案
            if (!isSubmit) {
                //防错提示
                if (questionType == 1) {
                    showVerifyDialog();
                } else {
                    postUserAnswer(0);
                }
            } else {
                XesToastUtils.showToast("正在提交中");
            }
        } else if (id == R.id.ivQuestionClip) {
            mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  ivQuestionClip");
            // The clip icon can collapse the panel, so any open keyboard for the blanks is closed
            // first.
            if(questionType == 1){
                hideInputMode();
            }
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A selected icon means the panel is collapsed; the tap expands it, and the log value
            // "1" records that, while "0" records a collapse.
            if (ivQuestionClip.isSelected()) {
                //图标朝上
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
                QuestionLog.snoClick(mContext, questionEntity
                        .getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE, "1");
            } else {
                //图标朝左
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
                QuestionLog.snoClick(mContext, questionEntity
                        .getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE, "0");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Set true when the slide starts and false when it ends. While it is true, clip taps are
     * ignored so two slides never run at once.
     */
    private Boolean isClipAnim = false;

    /**
     * true collapses the panel: the icon rotates 0 to 180 degrees and the panel slides left by its
     * own width over 500 ms, then hides and shows the shadow. false reverses this, making the
     * panel visible before it slides back from minus its width.
     */
    private void QuestionClipAnim(Boolean appear) {
        if (appear) {
            ObjectAnimator objectAnimatorroataion = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0F, 180F);
            objectAnimatorroataion.setDuration(500);
            objectAnimatorroataion.start();
            ObjectAnimator objectAnimatorL = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0F, -rlQuestionMain.getWidth());
            objectAnimatorL.setDuration(500);
            objectAnimatorL.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rlQuestionMain.setVisibility(View.GONE);
                    ivQuestionClipShadow.setVisibility(View.VISIBLE);
                    vQuestionClipLine.setVisibility(View.GONE);
                    isClipAnim = false;
                    mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  ivQuestionClip gone");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isClipAnim = true;
                }
            });
            objectAnimatorL.start();
        } else {
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimatorroataion = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180F, 0F);
            objectAnimatorroataion.setDuration(500);
            objectAnimatorroataion.start();
            ObjectAnimator objectAnimatorT = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain.getWidth(), 0F);
            objectAnimatorT.setDuration(500);
            objectAnimatorT.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isClipAnim = false;
                    mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  ivQuestionClip visible");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isClipAnim = true;
                }
            });
            objectAnimatorT.start();
        }
    }

    /**
     * question_start closes this page outright. For question_stop, a missing data set or
     * needSubmit 1 forces a post unless one already succeeded, and otherwise closes the page on
     * the main thread. Any other needSubmit re-enables live messages and closes the page directly.
     */
    @Override
    public void onAction(String action, ArgumentSet data) {
        super.onAction(action, data);
        if (QuestionActions.question_start.equals(action)) {
            finishSelf();
        } else if (QuestionActions.question_stop.equals(action)) {
            if (data != null) {
                // The value is unboxed to int, so a stop action that carries data must always
                // include "needSubmit".
                int needSubmit = (int) data.getObject("needSubmit");
                if (needSubmit == 1) {
                    //是否提交成功
                    if (!hasSuccessSubmit) {
                        postUserAnswer(1);
                    } else {
                        // finishSelf touches views, so when the stop arrives off the main thread
                        // it is posted to the main-looper handler instead.
                        if (isMainThread()) {
                            finishSelf();
                        } else {
                            getMainHandler()
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishSelf();
                                        }
                                    });
                        }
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
                } else {
                    if (isMainThread()) {
                        finishSelf();
                    } else {
                        getMainHandler()
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishSelf();
                                    }
                                });
                    }
                }
            }
            // Set after every stop action, including the forced-post and close paths.
            stopQuestion = true;
        }
    }

    /**
     * Compares the main looper with the current thread's looper, which is null on a thread that
     * has no looper, giving false.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Created lazily on the main looper; finishSelf clears pending posts and drops it, so a later
     * call creates a new one.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * isForce 0主动提交 1被动提交
     * 提交答案
     */
    private void postUserAnswer(final int isForce) {
        // Builds and posts the answer; isForce 1 marks a stop-triggered post. A forced post from a
        // user who is not logged in just closes the page, and when the login alert reports true
        // nothing is sent. The callbacks run after the request, which is why they re-check state
        // such as resultPager.
        if ((alertDialog != null) && (alertDialog.isDialogShow())) {
            alertDialog.cancelDialog();
        }
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && isForce == 1) {
            if (isMainThread()) {
                finishSelf();
            } else {
                getMainHandler()
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                finishSelf();
                            }
                        });
            }
            return;
        }
        // 使用登录弹窗弹出页
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            return;
        }
        //多次点击
        if (isSubmit) {
            return;
        }
        // Set before the answer is built, so repeated taps or a stop action during the request are
        // dropped. The failure and success callbacks reset it, as does a configuration error.
        isSubmit = true;
        int countTime = 0;
        JSONObject answerJson = new JSONObject();
        // Blanks: null entries are replaced by "" in the array returned by getUserAnswers, then
        // each entry is passed through getFilterAnswer and stored under its index. For example,
        // ["ab", null] gives keys "0" and "1".
        if (questionType == 1) {
            hideInputMode();
            String[] userAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
            int num = userAnswers.length;
            // A question with zero blanks cannot be posted, so the in-flight flag is released for
            // the next attempt.
            if (num > 0) {
                for (int i = 0; i < num; i++) {
                    // 未作答的空置为空串
                    if (userAnswers[i] == null) {
                        userAnswers[i] = "";
                    }
                    String upperCaseAnswer = CommenFunction.getFilterAnswer(userAnswers[i]);
                    try {
                        answerJson.put("" + i, upperCaseAnswer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG,e);
                    }
                }
            } else {
                XesToastUtils.showToast("题目配置错误");
                isSubmit = false;
                return;
            }
        } else if (questionType == 2) {
            // Choices: only the selected indices are written, each with its letter. For example,
            // selections [0, 2] out of four options give {"0":"A","2":"C"}; an empty selection
            // posts an empty object.
            List<Integer> itemlist = ((BigQuestionMutilSelectAdapter) selectAdapter).getSelected();
            try {
                if (itemlist.size() > 0) {
                    for (int i = 0; i < testOption.length; i++) {
                        if (itemlist.contains(i)) {
                            answerJson.put("" + i, testOption[i]);
                        }
                    }
                }
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(TAG,e);
            }
        }
        // Seconds are truncated separately before subtracting. createTime 10.9 s and now 12.1 s
        // give 12 − 10 = 2. createTime is set when the page finishes loading.
        countTime = (int) (System.currentTimeMillis() / 1000 - createTime / 1000);
        //答题结束 提交答案时调用
        QuestionLog.live_sno4_1(mContext, QuestionLog.BIGQUESTIONEVENTTYPE, questionEntity
                .getInteractIds(), countTime);
        if (loadType == 1) {
            if (isBigQuestion == 0) {
                FutureCourseWareSnoLog.snoSubmitRequest(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds(), isForce);
            } else {
                QuestionLog.loadedBigInteractDot(mContext, isPlayback, questionEntity.getInteractIds(),
                        String.valueOf(questionEntity.getDotId()), isForce);//新接口数据收集,答案提交
            }
        } else {
            QuestionLog.loadedBigInteractDot(mContext, isPlayback, questionEntity.getInteractIds(),
                    String.valueOf(questionEntity.getDotId()), isForce);//新接口数据收集,答案提交
        }
        // Unlike countTime, this truncates the difference. A show at 10.9 s and a post at 12.1 s
        // give 1200 / 1000 = 1.
        int dotCountTime = (int) ((System.currentTimeMillis() - showQuestionTime) / 1000);
        // The submit URL comes from module 62's submitCourseWareV2 property.
        String url = BusinessLiveUtil.getCourseWareSubmit(mGetInfo.getProperties(62, "submitCourseWareV2"), mGetInfo);
        // Marks the post as answered when any key has a non-empty value; optString yields "" for
        // missing values, so empty blanks do not count.
        Iterator<String> iterator = answerJson.keys();
        if (iterator != null) {
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(answerJson.optString(key))) {
                    isAnswer = true;
                    break;
                }
            }
        }
        //用于存档使用
        final String finalInteractId = questionEntity.getInteractIds();
        requestTime = System.currentTimeMillis();
        // The callbacks use finalInteractId and isForce from this call, but they read flags such
        // as isPlayback and the fields questionEntity and resultPager at the moment they fire.
        questionBusiness.postBigQuestionAnswer(url, isPlayback, isForce, dotCountTime, mGetInfo, questionEntity,
                answerJson, loadType, isBigQuestion, new HttpCallBack() {

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        showToast(msg);
                        // 自动提交
                        if (isPlayback == 1 || isForce == 1) {
                            finishSelf();
                            showResultPager();
                        }
                        isSubmit = false;
                        // Each logging family stores its own retry record; the four-argument form
                        // also keeps the request duration and message.
                        if (loadType == 1 && isBigQuestion == 0) {
                            //多进程统计
                            saveRetrySno(questionEntity.getInteractIds(), System.currentTimeMillis() - requestTime, msg, isForce);
                        } else {
                            //多进程统计
                            saveRetrySno(questionEntity.getInteractIds(), isForce);//异常
                        }
                        RecordedLiveAutoDisableLiveMessage(isForce);
                    }

                    @Override
                    public void onPmError(final ResponseEntity responseEntity) {
                        showToast(responseEntity.getErrorMsg());
                        // 自动提交
                        if (isPlayback == 1 || isForce == 1) {
                            finishSelf();
                            showResultPager();
                        }
                        isSubmit = false;
                        if (loadType == 1 && isBigQuestion == 0) {
                            if (responseEntity.getBusinessCode() != 60902) {
                                //多进程统计
                                saveRetrySno(questionEntity.getInteractIds(), System.currentTimeMillis() - requestTime, responseEntity.getErrorMsg(), isForce);
                            }
                        } else {
                            if (responseEntity.getBusinessCode() != 60902) {
                                //多进程统计
                                saveRetrySno(questionEntity.getInteractIds(), isForce);//异常
                            }
                        }
                        // 60902 命令不合法(已提交，重复提交)
                        if (loadType == 1 && isBigQuestion == 0 &&
                                responseEntity.getBusinessCode() == 60902) {
                            FutureCourseWareSnoLog.snoSubmit(QuestionLog.getDebugInstance(mContext), questionEntity
                                    .getInteractIds(), "Y", isForce, true, System.currentTimeMillis() - requestTime, responseEntity.getErrorMsg(), "");
                        } else if (responseEntity.getBusinessCode() == 60902) {
                            QuestionLog.submit(mContext, questionEntity
                                    .getInteractIds(), true, QuestionLog.BIGQUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false,
                                    isForce, true);
                        }
                        RecordedLiveAutoDisableLiveMessage(isForce);
                    }

                    @Override
                    public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                        JSONObject objData = (JSONObject) responseEntity.getJsonObject();
                        JSONObject contiRight = null;
                        if (objData != null) {
                            // 兼容回放显示连对
                            contiRight = objData.optJSONObject("contiRight");
                            // A post with no local answer can still be marked answered by what the
                            // server returns.
                            if (!isAnswer) {
                                isAnswer = QuestionAnswerResult.getIsAnswer(objData);
                            }
                        }
                        // The submit log runs on its own thread named BigQuestion1, so it does not
                        // delay building the result views.
                        new Thread("BigQuestion1") {
                            @Override
                            public void run() {
                                if (loadType == 1 && isBigQuestion == 0) {
                                    FutureCourseWareSnoLog.snoSubmit(QuestionLog.getDebugInstance(mContext), questionEntity
                                            .getInteractIds(), "Y", isForce, isAnswer, System.currentTimeMillis() - requestTime, "", "");
                                } else {
                                    QuestionLog.submit(mContext, questionEntity
                                                    .getInteractIds(), true, QuestionLog.BIGQUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false,
                                            isForce, isAnswer);
                                }
                            }
                        }.start();

                        boolean showing = false;
                        if (contiRight != null) {
                            //展示连对动画
                            int num = contiRight.optInt("num");
                            int effectLevel = contiRight.optInt("effectLevel");
                            int rightLabel = contiRight.optInt("rightLabel");
                            IAchievementAction iAchievement = ProxUtil.getProvide(mContext, IAchievementAction.class);
                            if (iAchievement != null) {
                                UpdateRequest req = new UpdateRequest();
                                req.setEffectLevel(effectLevel);
                                req.setRightLabel(rightLabel);
                                req.setContiRights(num);
                                // When the achievement service reports the animation is showing,
                                // the results are built in its end callback; otherwise the check
                                // below builds them at once.
                                showing = iAchievement.showContiRightAnim(req, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        showAnswerResult(responseEntity, isForce);
                                        if (isForce == 1 && resultPager != null) {
                                            resultPager.removeCurrentResultShowDelay();
                                        }
                                    }
                                });
                            }
                        }
                        if (!showing) {
                            showAnswerResult(responseEntity, isForce);
                            if (isForce == 1 && resultPager != null) {
                                resultPager.removeCurrentResultShowDelay();
                            }
                        }
                        if (msgService != null) {
                            msgService.autoDisableLiveMessage(false);
                        }
                        if (isPlayback == 1) {
                            showResultPager();
                        }
                        // These flags are set after the results are requested. Only from here do a
                        // later stop action and the result manager's close callback take the
                        // "already submitted" paths.
                        isSubmit = false;
                        hasSuccessSubmit = true;
                        //答案提交成功才能显示结果面板
                        isShowQuestionAnswerBoard = true;
                        // Marks the cached answer state for this interaction as submitted; if
                        // nothing is cached for the id, nothing is saved.
                        AnswerStateEntity answerState = QuestionManager
                                .getInstance().getAnswerState(finalInteractId);
                        if (answerState != null) {
                            answerState.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerState);
                        }
                    }
                });
    }

    /**
     * Only a forced post in recorded live re-enables live messages on failure or error; success
     * re-enables them for every mode.
     */
    private void RecordedLiveAutoDisableLiveMessage(int isForce) {
        //录播 自动提交 解除弹幕灰度（之前已经屏蔽）
        if (isForce == 1) {
            if (isRecordedLive(mGetInfo)) {
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(false);
                }
            }
        }
    }

    /**
     * Stores a failed-submit log record on the cached answer state as JSON, flagged with
     * isResubmit "1" and ex "Y", along with QuestionLog's event type. Nothing is stored when the
     * interaction has no cached state.
     */
    private void saveRetrySno(String interactId, int isForce) {
        //多进程统计
        ConcurrentHashMap<String, String> submit = QuestionLog.submit(mContext, interactId, false, QuestionLog.BIGQUESTIONEVENTTYPE, System
                .currentTimeMillis() - requestTime, false, isForce, isAnswer);
        submit.put("isResubmit", "1");
        submit.put("ex", "Y");//异常
        String snoStr = new Gson().toJson(submit);
        AnswerStateEntity answerState = QuestionManager
                .getInstance().getAnswerState(interactId);
        if (answerState != null) {
            answerState.setRetrySno(snoStr);
            answerState.setEventType(QuestionLog.BIGQUESTIONEVENTTYPE);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    /**
     * Same as the two-argument form, but the record comes from FutureCourseWareSnoLog with the
     * result "N", the measured time and the message, and it uses that log's event type.
     */
    private void saveRetrySno(String interactId, long time, String msg, int isForce) {
        //多进程统计
        ConcurrentHashMap<String, String> snoSubmit = FutureCourseWareSnoLog.snoSubmit(QuestionLog.getDebugInstance(mContext),
                interactId, "N", isForce, isAnswer, time, msg, "");
        snoSubmit.put("isResubmit", "1");
        snoSubmit.put("ex", "Y");//异常
        String snoStr = new Gson().toJson(snoSubmit);
        AnswerStateEntity answerState = QuestionManager
                .getInstance().getAnswerState(interactId);
        if (answerState != null) {
            answerState.setRetrySno(snoStr);
            answerState.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    /**
     * Builds the result views in order: ranking, then gold reward, then answer view. The answer
     * view's callbacks use rankingListResultView, so ranking is added first. English mode comes
     * from module 59 or 62, depending on the logging family, and only the value "1" enables it.
     */
    private void showAnswerResult(ResponseEntity responseEntity, int isForce) {
        // The page has already been closed.
        if (resultPager == null) {
            return;
        }
        String property;
        if (loadType == 1 && isBigQuestion == 0) {
            property = mGetInfo.getProperties(59, "isEnglish");
        } else {
            property = mGetInfo.getProperties(62, "isEnglish");
        }
        boolean isEnglish = false;
        if (!TextUtils.isEmpty(property)) {
            if ("1".equals(property)) {
                isEnglish = true;
            }
        }
        JSONObject answerJson = ((JSONObject) responseEntity.getJsonObject());
        // Without a ranking list, the clip is re-expanded after one second so it appears after the
        // result animation.
        if (!isAddRankListView()) {
            //加个定时器，延时显示出栏按钮，确保动画结束
            LiveMainHandler.postDelayed(showQuestionClip, 1000);
        }
        addRankingListView();
        addGoldRewardView(answerJson, isEnglish, isForce);
        addQuestionAnswerView(answerJson);
        if (loadType == 1 && isBigQuestion == 0) {
            FutureCourseWareSnoLog.snoReceiveResult(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds());
        } else {
            QuestionLog.receive(mContext, questionEntity
                    .getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        // Notifies role-play PK that results are being shown; notifyRolePlay itself limits this to
        // live PK classes.
        notifyRolePlay(questionEntity.getInteractIds(), true);
    }

    /**
     * Gold rewards are offered except in half-body live. Notice code 113 matches the notice type
     * that notifyRolePlay posts.
     */
    private void addGoldRewardView(JSONObject answerJson, boolean isEnglish, int isForce) {
        boolean isHalfBodyLive = mGetInfo.isHalfBodyLive();
        boolean isGoldReward = !isHalfBodyLive;
        if (resultPager != null) {
            resultPager.isForce(isForce == 1 ? true : false);
            resultPager.setNoticeCode(113);
            resultPager.addGoldRewardView(62, answerJson, isGoldReward, isEnglish, questionEntity
                    .getInteractIds());
        }
    }

    /**
     * 是否添加排行榜
     */
    private boolean isAddRankListView() {
        // A ranking list is added only when module 119 is allowed and the class is neither
        // playback nor in "in-training" mode.
        if (mGetInfo != null && mGetInfo.isMoudleAllowed(119)) {
            if (isPlayback == 1) {
                return false;
            }
            // 体验课
            if ("in-training".equals(mGetInfo.getMode())) {
                return false;
            }
            return true;
        }
        return false;
    }

    private void addRankingListView() {
        if (!isAddRankListView()) {
            return;
        }
        // 排行榜界面
        final RankingListResultView.Callback callback = new RankingListResultView.Callback() {
            @Override
            public void closeWebPage() {
                //录播不可关闭页面
                if (isRecordedLive(mGetInfo)) {
                    showBackDialog();
                } else {
                    finishSelf();
                }

            }

            @Override
            public void showAnswer(int index) {
                if (interactiveQuestionAnswerView == null) {
                    return;
                }
                interactiveQuestionAnswerView.showQuestion(index);
                LiveMainHandler.post(showQuestionClip);
            }
        };

        rankingListResultView = resultPager.getRankingListView(62, questionEntity.getInteractIds(),
                true, callback);
    }

    /**
     * 新增布局结果页
     */
    private void addQuestionAnswerView(JSONObject answerJson) {
        // Replaces the options and post button with the answer view inside the panel. With a
        // ranking list, the panel and clip stay invisible until the callback below reveals them.
        final boolean openedRanklistView = isAddRankListView();
        SwitchQuestionAnswerAdapter callbck = new SwitchQuestionAnswerAdapter() {
            @Override
            public void showGoneRankingListView(boolean showRankingList) {
                if (rankingListResultView == null) {
                    return;
                }
                rankingListResultView.getRootView().setVisibility(showRankingList ? View.VISIBLE : View.GONE);
                if (ll_QuestionClip != null && rlQuestionMain != null) {
                    rlQuestionMain.setVisibility(showRankingList
                            ? View.INVISIBLE
                            : View.VISIBLE);
                    ll_QuestionClip.setVisibility(showRankingList
                            ? View.INVISIBLE
                            : View.VISIBLE);
                    if (!showRankingList) {
                        showQuestionAnswerAnimation();
                    }
                }
            }

            @Override
            public void changeBoard(int allHeight) {
                if (interactiveQuestionAnswerView == null) {
                    return;
                }
                //计算分界面高度
                int height = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, allHeight, mGetInfo,
                        62);
                Loger.d("答题器高度 boardHeight：" + height);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                layoutParams.height = height;
                rlQuestionMain.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
                layoutParams2.height = height;
                ll_QuestionClip.setLayoutParams(layoutParams2);
            }

        };
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(openedRanklistView, answerJson, callbck,
                questionEntity.getInteractIds());
        rvQuestionOption.setVisibility(View.GONE);
        btQuestionPost.setVisibility(View.GONE);
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
        // Without a ranking list the panel and clip stay visible, so the answer board shows
        // straight away.
        if (!openedRanklistView) {
            //显示出栏按钮
            return;
        }
        rlQuestionMain.setVisibility(View.INVISIBLE);
        ll_QuestionClip.setVisibility(View.INVISIBLE);
    }

    /**
     * Slides the panel and clip up from their own heights to 0 together over 500 ms, using the
     * heights captured when the set was first built.
     */
    private void showQuestionAnswerAnimation() {
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlQuestionMain,
                    "translationY", rlQuestionMain.getHeight(), 0f);
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(ll_QuestionClip,
                    "translationY", ll_QuestionClip.getHeight(), 0f);
            animatorShowQuestionAnswer.playTogether(objectAnimator, objectAnimator1);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }

    /**
     * 完成自身
     */
    private void finishSelf() {
        // Releases the page in a fixed order. The bus, keyboard hooks, adapters, handler posts and
        // result views are released before finishPage and the end-show log. mChoiceView is nulled
        // early so a pending AnimShow or MediaCtrEvent finds null and does nothing.
        if (isPlayback == 1) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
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
        // The ranking view is removed from the result manager before the manager itself is
        // destroyed below.
        if(rankingListResultView != null && resultPager != null) {
            resultPager.removeRankListView(rankingListResultView.getRootView());
            rankingListResultView.destroy();
        }
        rankingListResultView = null;
        if (resultPager != null) {
            // The close listener is cleared before the manager is destroyed and nulled; later
            // checks such as showAnswerResult's then see null.
            resultPager.setOnCloseListener(null);
            resultPager.onDestroy();
        }
        resultPager = null;
        if (interactiveQuestionAnswerView != null) {
            interactiveQuestionAnswerView.destroy();
        }
        interactiveQuestionAnswerView = null;
        PageManager.get().finishPage(this);
        if (loadType == 1 && isBigQuestion == 0) {
            FutureCourseWareSnoLog.snoEndShow(QuestionLog.getDebugInstance(mContext), questionEntity.getInteractIds());
        } else {
            QuestionLog.closeShow(mContext, questionEntity
                    .getInteractIds(), QuestionLog.BIGQUESTIONEVENTTYPE);
        }
    }

    /**
     * Despite its name, this only toasts "already answered" when the entity says the question was
     * answered, in primary-school style where that applies.
     */
    private void showResultPager() {
        if (questionEntity.getIsAnswer() == 1) {
            if (mGetInfo.isBigLivePrimarySchool()) {
                BigLiveToast.showToast("本题已作答", true);
            } else {
                BigLiveToast.showToast("本题已作答");
            }
        }
    }

    /**
     * Primary-school live classes use the styled toast variant; a null mGetInfo falls back to the
     * plain one.
     */
    private void showToast(String msg) {
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(msg, true);
        } else {
            BigLiveToast.showToast(msg, false);
        }
    }

    @Override
    public String getModuleTag() {
        return "big_question_tag";
    }

    /**
     * Only reaches this page in playback, where it is registered. Event type 1 hides the panel and
     * type 2 shows it, while other types and a finished page (mChoiceView null) are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent event) {
        if (event != null) {
            if (isPlayback == 1 && mChoiceView != null) {
                if (event.getType() == 1) {
                    mChoiceView.setVisibility(View.GONE);
                } else if (event.getType() == 2) {
                    mChoiceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * pk角色扮演通知
     *
     * @param interactionId 题目id
     * @param isShow        是否展示结果
     */
    private void notifyRolePlay(String interactionId, boolean isShow) {
        //直播且属于扮演pk时推送结果
        if (isPlayback == 0 && mGetInfo.isNeedPk()) {
            // Posted on the default EventBus, not LiveEventBus, with notice type 113 so listeners
            // can match it to this question's result.
            QuestionResultEvent questionResultEvent = new QuestionResultEvent();
            questionResultEvent.setInteractionId(interactionId);
            questionResultEvent.setNoticeType(113);
            questionResultEvent.setShowResultView(isShow);
            EventBus.getDefault().post(questionResultEvent);
            Log.e("PkTrace", "========>BigQuetionMultSelectPager notifyRolePlay send questionResultEvent");
        }
    }

    // 键盘是否显示
    private boolean keyIsShowing;

    /**
     * 键盘状态监听
     * @param isShowing
     */
    @Override
    public void onKeyboardShowing(boolean isShowing) {
        // The panel's height follows the keyboard: valid panel height minus the live bottom margin
        // when it shows, and 0 when it hides. For example, 600 minus 40 gives 560 px. The
        // side-margin animators run from the margins to 0 on show and back on hide.
        keyIsShowing = isShowing;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v_livevideo_question_content_bord.getLayoutParams();

        int rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        int leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        int bottomMargin = 0;
        ValueAnimator bottomAnimator = null;
        ValueAnimator rightValueAnimator = null;
        if (isShowing) {
            v_livevideo_question_content_bord.setVisibility(View.VISIBLE);
            bottomMargin = KeyboardUtil.getValidPanelHeight(mContext) - BusinessLiveUtil.getBottomMargin(mGetInfo);
            bottomAnimator = ValueAnimator.ofInt(leftMargin, 0).setDuration(500);
            rightValueAnimator = ValueAnimator.ofInt(rightMargin, 0).setDuration(500);
        } else {
            v_livevideo_question_content_bord.setVisibility(View.GONE);
            bottomAnimator = ValueAnimator.ofInt(0, leftMargin).setDuration(500);
            rightValueAnimator = ValueAnimator.ofInt(0, rightMargin).setDuration(500);
        }
        // Animations and the height update run only when the height actually changes, so a
        // repeated callback for the same state does nothing.
        if (bottomMargin != params.height) {
            BusinessLiveUtil.setMarginAnimation(bottomAnimator, mChoiceView, 1);
            BusinessLiveUtil.setMarginAnimation(rightValueAnimator, mChoiceView, 0);
            params.height = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(v_livevideo_question_content_bord, params);
        }
        logger.d("onKeyboardShowing:isShowing=" + isShowing + "," + "bottomMargin=" + bottomMargin);
    }

    /**
     * 题目区域变化时，对应恢复的渲染问题
     *
     * @param isShowing
     */
    private void questionViewStateChange(boolean isShowing) {
        // Sets the blank area's bottom padding to the height covered by the keyboard. For example,
        // a 1080 px root with a visible frame from 0 to 700 gives 380, minus 10 dp (20 px at
        // density 2) for 360 while showing; hiding resets it to 0.
        if (frQuestionRoot != null) {
            if (bounds == null) {
                bounds = new Rect();
            }
            //重置padding，防止键盘弹出后收起，选项超出原本的题目区域，显示异常
            int paddingLeft = frQuestionRoot.getPaddingLeft();
            int paddingTop = frQuestionRoot.getPaddingTop();
            int paddingRight = frQuestionRoot.getPaddingRight();
            frQuestionRoot.getWindowVisibleDisplayFrame(bounds);
            int paddingBottom = frQuestionRoot.getRootView().getMeasuredHeight() - (bounds.bottom - bounds.top);
            if (isShowing) {
                //显示状态下避免键盘挡住输入框，向上移动10dp
                paddingBottom = paddingBottom - XesDensityUtils.dp2px(10);
            } else {
                paddingBottom = 0;
            }
            frQuestionRoot.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * 点击侧边图标主动隐藏键盘
     */
    private void hideInputMode() {
        // Hides the soft keyboard for whichever view currently has focus; with no focused view
        // there is nothing to hide and nothing happens.
        if (null != mContext && mContext.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0); //关闭软键盘
            }
        }
    }

    /**
     * 防错拦截
     */
    private void showVerifyDialog() {
        // 检测输入，为空则提示
        String[] userAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
        // Counts empty blanks. When any remain, a reused dialog offers to keep answering; its
        // cancel button, labelled as confirm, posts anyway. With every blank filled, it posts
        // directly.
        int answerSize = 0;
        for (String text : userAnswers) {
            if (TextUtils.isEmpty(text)) {
                answerSize += 1;
            }
        }
        if (answerSize > 0) {
            if (alertDialog == null) {
                alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                        1);
            }
            alertDialog.initInfo("您还有题目未答完，加油完成吧");
            alertDialog.setVerifyShowText("继续作答");
            alertDialog.setCancelShowText("确认提交");
            alertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postUserAnswer(0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            alertDialog.showDialog();
        } else {
            postUserAnswer(0);
        }
    }

    /***  延时展示答题器动画  **/
    private Runnable AnimShow = new Runnable() {
        // Reveals the panel by sliding it up from its own height to 0 over 500 ms. A page finished
        // before this runs has a null mChoiceView and is skipped.
        @Override
        public void run() {
            if (mChoiceView == null) {
                mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  mChoiceView==null return");
                return;
            }
            mLogtf.d("mInteractId = " + questionEntity.getInteractIds() + "  mChoiceView is visible");
            mChoiceView.setVisibility(View.VISIBLE);
            ObjectAnimator oa = ObjectAnimator.ofFloat(mChoiceView, "translationY", mChoiceView.getHeight(), 0);
            oa.setDuration(500);
            oa.start();
        }
    };

    /**** 展开题目区   ******/
    private Runnable showQuestionClip = new Runnable() {
        // Expands the panel only when the clip icon shows it is collapsed (selected); an expanded
        // panel or a cleared icon is left as is.
        @Override
        public void run() {
            if (ivQuestionClip == null) {
                return;
            }
            if (!ivQuestionClip.isSelected()) {
                return;
            }
            ivQuestionClip.setSelected(false);
            QuestionClipAnim(false);
        }
    };
}
