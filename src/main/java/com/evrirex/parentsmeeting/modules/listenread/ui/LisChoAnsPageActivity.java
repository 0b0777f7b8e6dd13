/*
 * Runs a timed answer session over the pages of one paper: a paper-level rule screen with its own
 * audio, then one LisChoAnsPageFragment per paperList entry shown in a pager. For each page the
 * flow is rule audio, a read countdown, the question audio played twice, answer-rule audio and an
 * answer countdown. After that the code moves to the next page with a partial submission or, on
 * the last page, submits and opens the H5 result page. The tvLisAudio button type, controlStep,
 * curPageIndex, desTime and the play counters are shared state that player callbacks, CountHandler
 * ticks and click handlers all read and overwrite. onStop releases the four players and writes the
 * button type, page index and current answers to ShareDataManager. Each resume refetches the paper
 * and, when the saved button type is non-zero, skips the rule screen and returns to the saved
 * page.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.jakewharton.rxbinding2.view.RxView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.AnswerPageAdapter;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisChoAnsItemAdapter;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPagesEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageQueInfo;
import com.evrirex.parentsmeeting.modules.listenread.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.listenread.entity.StuAnswerMaterial;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.AnsScrollDispatcher;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomDialog;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.LisChoListenAudioAndAnswer;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.LisReadCustomUnScrollViewPager;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischoUnClick;
import com.evrirex.parentsmeeting.modules.listenread.utils.H5JumpUtil;
import com.evrirex.parentsmeeting.modules.listenread.utils.LisReadUtils;
import com.evrirex.parentsmeeting.modules.listenread.utils.ProgressImageView;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisChoAnsPageListViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadSubmitViewModel;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LoadingDialog;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageLoadingDialog;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.EasyScrollLayout;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnGlobalLayoutListener so that onGlobalLayout can give the pager whatever height is
 * left above the footer after each layout pass of easy_page_parent.
 */
public class LisChoAnsPageActivity extends LisReadBaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Loads the paper pages; its progress, error and page LiveData are observed in createVm, and
     * getData starts the request on every resume.
     */
    private LisChoAnsPageListViewModel lisChoAnsPageListViewModel;
    /**
     * Sends the answers; its observers are attached only in goToSubmit, while skipNextPage also
     * sends through it with the progress display off.
     */
    private LisReadSubmitViewModel lisReadSubmitViewModel;
    /**
     * Receives the loading, success, empty and error states that are posted through
     * postDataLoadEvent; every use checks it for null first.
     */
    private DataLoadEntity dataLoadEntityMain;
    private AnswerPageAdapter answerPageAdapter;
    /**
     * Holds one fragment per paperList entry, so a pager position, a pagers index and a paperList
     * index all refer to the same page; initPageData clears and rebuilds it.
     */
    private List<LisChoAnsPageFragment> pagers;
    private LisReadCustomUnScrollViewPager easyPagerView;
    private String paperId;
    private String paperName;
    private String mStuId;
    private int paperType;
    private String paperIdx;
    /**
     * Stays null until onDataBack receives a non-null result; most flow methods index its
     * paperList with curPageIndex without checking it.
     */
    private LisChoAnsPagesEntity lisChoAnsPagesEntity;
    private CustomActionbar actionbar;
    private View rulePage;
    private TextView tvRule1;
    private TextView tvRule2;
    private TextView tvSkip;
    private SimpleExoPlayer ruleAudioPlayer; //题目规则
    private SimpleExoPlayer ansRuleAudioPlayer;//题目作答完毕
    private SimpleExoPlayer audioPlayer;//题目中音频

    private TextView tvTitleScoreIntro;
    private TextView tvTitleContent;
    private LisChoListenAudioAndAnswer tvSecondLis;     //播放中，听第二遍
    private LisChoListenAudioAndAnswer tvCountTimer;    //倒计时
    /**
     * getType values handled in onClickAnswerBt: 1 listen to audio, 2 answer, 3 next question, 5
     * submit. saveAnsStatus persists the value, and getData reads it back into type.
     */
    private LisChoListenAudioAndAnswer tvLisAudio;      //听音频、下一题、交卷
    private View llPlayAudioParent;
    private PlayAndProViewLischoUnClick playAndProgressView;
    private ProgressImageView audioControlImg; //答题界面 重录、录音、暂停图片
    private CustomDialog mCustomDialog;
    private LisChoAnsItemAdapter mItemAdapter;
    /**
     * Cached pager position; most methods refresh it from easyPagerView.getCurrentItem() before
     * use, because the pager can move while callbacks are pending.
     */
    private int curPageIndex;
    /**
     * Filled with student and paper ids in initView and reused for both the page request and every
     * submission, where startReqSubmit also sets the answer JSON on it.
     */
    private BaseParams baseParams;
    /**
     * Read from the intent and handed to H5JumpUtil.startH5Result after a submission returns "ok".
     */
    private String h5ResultUrl;
    private SimpleExoPlayer rulePageAudioPlayer;//规则页音频

    private LrPageLoadingDialog lrPageLoadingDialog;//加载音频对话框
    private LoadingDialog loadingDialog; //提交加载对话框

    /**
     * What-codes for CountHandler: START_COUNT_READ_TEST and START_COUNT_ANSWER_TEST drive the two
     * countdowns, while STOP_COUNT_TIMER is only logged when it arrives.
     */
    private static final int STOP_COUNT_TIMER = 102;
    private static final int START_COUNT_ANSWER_TEST = 101;
    private static final int START_COUNT_READ_TEST = 100;

    /**
     * Playback position stored when the record button pauses the question audio.
     */
    private long position;
    /**
     * Mirrors the last audioUIControl step: 1 playing, 2 paused, 3 answered, 4 recording, 0
     * initial. onClickRecordBt toggles only between 1 and 2, so a tap in any other step does
     * nothing.
     */
    private int controlStep;
    //读题目倒计时
    private int desTime = 10;

    /**
     * Created lazily by startTimerCount, so it is null until the first countdown starts;
     * stopTimerCount and onDestroy check it for null.
     */
    private CountHandler countHandler;
    //用来判断用户当前的听力动作
    private int type;
    //播放题目音频已经完成的次数
    private int playTestAudioComCount;
    //开始播放第二遍
    private boolean isPlayTestSecond;
    //播放题目音频次数
    private int playTestAudioCount;

    /**
     * Set in onStop and cleared in onResume; every player completion and ready callback returns
     * early while it is true, so audio ending after the screen stops cannot advance the flow.
     */
    private boolean isStop;


    /**
     * Dismisses only the dialogs that exist and are showing; onStop calls it before
     * super.onStop().
     */
    private void stopAllDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
        if (lrPageLoadingDialog != null && lrPageLoadingDialog.isShowing()) {
            lrPageLoadingDialog.dismiss();
        }
    }

    /**
     * Static and holding the activity through a WeakReference, so one-second messages still queued
     * do not keep the activity reachable.
     */
    static class CountHandler extends Handler {
        WeakReference<LisChoAnsPageActivity> weakReference;

        CountHandler(LisChoAnsPageActivity lisChoAnsPageActivity) {
            weakReference = new WeakReference<>(lisChoAnsPageActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the tick when the activity has been collected or the countdown view is gone,
            // which also ends the countdown because no further message is posted.
            if (weakReference.get() == null || weakReference.get().tvCountTimer == null) {
                ListenReadConfig.logger.i("print_end timer");
                return;
            }
            // The stop message has no effect here; stopTimerCount stops the countdown by removing
            // the pending START messages.
            if (msg.what == STOP_COUNT_TIMER) {
                ListenReadConfig.logger.i("print_receive handler message STOP_COUNT_TIMER");
                return;
            }
            if (msg.what == START_COUNT_READ_TEST) {
                //计时开始
                ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                // Decrements before checking, so desTime 10 shows 9 at once and triggers at 0
                // about nine seconds later; the message re-posts itself every 1000 ms until then.
                --weakReference.get().desTime;
                if (weakReference.get().desTime <= 0) {
                    removeMessages(START_COUNT_READ_TEST);
                    //倒计时结束自动开始听音频
                    ListenReadConfig.logger.i("print_auto_listen_to_audio");
                    // A finished read countdown starts the question audio just as tapping the
                    // listen button would, then blanks the countdown text.
                    weakReference.get().goToListenAudio();
                    weakReference.get().tvCountTimer.setText("");
                } else {
                    weakReference.get().tvCountTimer.setText("倒计时：" + weakReference.get().desTime + "s");
                    sendEmptyMessageDelayed(START_COUNT_READ_TEST, 1000);
                }
            }

            if (msg.what == START_COUNT_ANSWER_TEST) {
                //计时开始
                ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                // Same decrement-then-check scheme as the read countdown, but it runs after the
                // answer-rule audio and ends the answer time for the page.
                --weakReference.get().desTime;
                weakReference.get().tvCountTimer.setType(-1, true);
                if (weakReference.get().desTime <= 0) {
                    removeMessages(START_COUNT_ANSWER_TEST);
                    //作答结束自动开始下一题
                    ListenReadConfig.logger.i("print_auto_next_test");
                    // On the last page the expired answer time submits the whole paper; on any
                    // other page it advances through goToNextText.
                    if ((weakReference.get().curPageIndex + 1) == weakReference.get().lisChoAnsPagesEntity.paperList.size()) {//答题结束，直接提交
                        weakReference.get().goToSubmit();
                    } else {
                        weakReference.get().goToNextText();
                        weakReference.get().tvCountTimer.setText("倒计时：" + weakReference.get().desTime + "s");
                    }
                } else {
                    weakReference.get().tvCountTimer.setText("倒计时：" + weakReference.get().desTime + "s");
                    sendEmptyMessageDelayed(START_COUNT_ANSWER_TEST, 1000);
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The content view is set before any findViewById below, and the global layout listener
        // keeps the pager height in step with the footer.
        setContentView(R.layout.activity_lischo_ans_page);
        EasyScrollLayout easyScrollLayout = (EasyScrollLayout) findViewById(R.id.easy_page_parent);
        easyScrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        actionbar = (CustomActionbar) findViewById(R.id.action_bar_lr_choose_list_page);
        // The back arrow logs a different event depending on whether the rule screen is still
        // showing, then asks for confirmation through onClickBackBt.
        actionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View view) {
                //听力答题-返回
                if (rulePage.getVisibility() != View.VISIBLE) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_007));
                } else {
                    //听力答题-返回
                    XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_017));
                }
                onClickBackBt();
            }
        });

        // Intent extras identify the student and paper; paperType falls back to 1 when absent, and
        // these values also form the ShareDataManager keys used for saved progress.
        mStuId = getIntent().getStringExtra("stuId");
        paperId = getIntent().getStringExtra("paperId");
        paperIdx = getIntent().getStringExtra("paperIdx");
        paperType = getIntent().getIntExtra("paperType", 1);
        paperName = getIntent().getStringExtra("paperName");
        h5ResultUrl = getIntent().getStringExtra("h5Url");

        baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setPaperIdx(paperIdx);
        pagers = new ArrayList<>();
        easyPagerView = (LisReadCustomUnScrollViewPager) findViewById(R.id.easy_page);
        View tessFooter = findViewById(R.id.tessFooter);
        // Hands the pager and footer to AnsScrollDispatcher so that EasyScrollLayout can route
        // scrolling between them.
        easyScrollLayout.setScrollDispatcher(new AnsScrollDispatcher(easyPagerView, tessFooter));
        //规则页相关UI
        rulePage = findViewById(R.id.page_lis_ch_rule);
        tvRule1 = rulePage.findViewById(R.id.tv_page_lis_ch_rule1);
        tvRule2 = rulePage.findViewById(R.id.tv_page_lis_ch_rule2);
        tvSkip = rulePage.findViewById(R.id.tv_page_lis_ch_rule_skip);
        // Skipping pauses the rule-page audio and builds the pages at once; because the rule page
        // becomes GONE, that audio's later onCompletion no longer calls initPageData a second
        // time.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //听力答题-开始答题
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_012));

                if (rulePageAudioPlayer != null) {
                    rulePageAudioPlayer.setPlayWhenReady(false);//跳过答题说明
                }

                rulePage.setVisibility(View.GONE);
                easyPagerView.setVisibility(View.VISIBLE);
                initPageData();
            }
        });

        //答题页相关UI
        tvTitleScoreIntro = (TextView) findViewById(R.id.tv_LisCho_a_item_test_title1);
        tvTitleContent = (TextView) findViewById(R.id.tv_LisCho_a_item_test_title2);

        llPlayAudioParent = findViewById(R.id.ll_item_lis_ch_a_item_page_lis_audio);
        playAndProgressView = (PlayAndProViewLischoUnClick) findViewById(R.id.ppro_item_lis_ch_a_item_page_lis_audio);

        tvSecondLis = (LisChoListenAudioAndAnswer) findViewById(R.id.tv_item_lis_ch_a_item_page_lis_second);
        audioControlImg = (ProgressImageView) findViewById(R.id.image_item_lis_ch_a_item_page_record);
        // throttleFirst keeps the first tap in each 1000 ms window and drops the rest, so quick
        // double taps cannot run the handler twice.
        RxView.clicks(tvSecondLis).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                ListenReadConfig.logger.i("rxview_click:tvSecondLis");
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_003));
                onClickSecondBt();
            }
        });
        tvCountTimer = (LisChoListenAudioAndAnswer) findViewById(R.id.tv_item_lis_ch_a_item_page_Count_time);
        tvLisAudio = (LisChoListenAudioAndAnswer) findViewById(R.id.tv_item_lis_ch_a_item_page_lis_audio);
        // The countdown view doubles as a replay button; it runs the same early-second-play logic
        // as tvSecondLis, but checks its own player type.
        RxView.clicks(tvCountTimer).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                ListenReadConfig.logger.i("rxview_click:tvSecondLis");
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_003));
                //重听
                onClickSecondBt2();
            }
        });
        RxView.clicks(tvLisAudio).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                ListenReadConfig.logger.i("rxview_click:tvLisAudio");
                onClickAnswerBt();
            }
        });

        // The record image toggles pause and resume of the question audio through onClickRecordBt.
        RxView.clicks(audioControlImg).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                onClickRecordBt();
            }
        });
    }

    /**
     * 第二遍重听音频
     */
    private void onClickSecondBt() {
        // Returns early while isPlayTestSecond is true. When tvSecondLis has player type 0, set
        // when playTestAudio starts, a tap ends the first play early: onAudioPlayerFirstComplete
        // sees a completed count of 0 and restarts from the beginning.
        if (this.isPlayTestSecond) {
            return;
        }
        if (tvSecondLis.getPlayerType() == 0) {
            //听第二遍按钮置灰
            onAudioPlayerFirstComplete();
            // The increment comes after the call so that the check inside sees 0; with the count
            // at 1, the next natural completion goes to the answer phase.
            playTestAudioComCount++;

        }
    }

    /**
     * 重听
     */
    private void onClickSecondBt2() {
        // Same as onClickSecondBt, but the check uses tvCountTimer's player type.
        if (this.isPlayTestSecond) {
            return;
        }
        if (tvCountTimer.getPlayerType() == 0) {
            //听第二遍按钮置灰
            onAudioPlayerFirstComplete();
            playTestAudioComCount++;
        }
    }

    //重录作答
    private void goToRecord() {
        // goToRecord, playAnswerAudio and startRecordAndTimeCounter only pass the call along to
        // audioUIControl(1), which shows the pause icon and sets controlStep to 1.
        playAnswerAudio();
    }

    private void playAnswerAudio() {
        startRecordAndTimeCounter();
    }

    private void startRecordAndTimeCounter() {
        audioUIControl(1);
    }

    private void onClickRecordBt() {
        if (controlStep == 1) {
            if (controlStep == 1) {
                //暂停播放
                if (audioPlayer != null) {
                    // Saves the position before pausing; the player is only paused, not released,
                    // so resuming continues from there.
                    position = audioPlayer.getCurrentPosition();
                    audioPlayer.setPlayWhenReady(false);
                }
                audioControlImg.setBackgroundResource(R.drawable.ct_play);
                controlStep = 2;
            }
        } else if (controlStep == 2) {
            if (controlStep == 2) {
                //开始播放
                playTestAudio(position, 1);
                audioControlImg.startProgress();
                audioControlImg.setBackgroundResource(R.drawable.ct_pause);
                controlStep = 1;
            }
        }
    }

    private void audioUIControl(int step) {
        // Every step first re-reads the pager position, and several steps choose button type 5
        // (submit) instead of 3 (next) when curPageIndex + 1 reaches the page count.
        curPageIndex = easyPagerView.getCurrentItem();
        switch (step) {
            case 7://play audio
                //倒数   继续
                if ((curPageIndex + 1) < lisChoAnsPagesEntity.paperList.size()) {
                    tvLisAudio.setType(3, false);
                } else {
                    tvLisAudio.setType(5, true);
                }
                // Step 7 is the second play of the question audio: the countdown view gets player
                // type 0 with false, and controlStep is left unchanged.
                tvCountTimer.setPlayerType(0, false);
                audioControlImg.setBackgroundResource(R.drawable.ct_pause);
                audioControlImg.setVisibility(View.VISIBLE);
                break;
            case 6://play test audio reset answer

                //重听第二遍
                if ((curPageIndex + 1) < lisChoAnsPagesEntity.paperList.size()) {
                    tvLisAudio.setType(3, false);
                } else {
                    tvLisAudio.setType(5, true);
                }
                audioControlImg.setBackgroundResource(R.drawable.ct_pause);
                audioControlImg.setVisibility(View.VISIBLE);
                // Step 6 is the first play: same buttons as step 7, but the countdown view gets
                // player type 0 with true and controlStep becomes 1.
                tvCountTimer.setPlayerType(0, true);
                controlStep = 1;
                break;
            case 5:
                break;
            case 4://录制中
                tvLisAudio.setType(3, false);
                audioControlImg.setBackgroundResource(R.drawable.ct_stop_record);
                audioControlImg.setVisibility(View.VISIBLE);
                controlStep = 4;
                break;
            case 3://录制完毕
                // flag becomes true when at least one entry in the fragment's answer array is
                // non-null; a null fragment or null array leaves it false and only logs a debug
                // event.
                boolean flag = false;
                LisChoAnsPageFragment fragment = pagers.get(curPageIndex);
                if (fragment != null) {
                    String[] answers = fragment.saveAnswers();
                    if (answers != null) {
                        for (int i = 0; i < answers.length; i++) {
                            if (answers[i] != null) {
                                flag = true;
                                break;
                            }
                        }
                    } else {
                        UmsAgentManager.umsAgentDebug(getApplicationContext(), "startAnswer-pagers.get(curPageIndex).saveAnswers()", "null exception");
                    }
                } else {
                    UmsAgentManager.umsAgentDebug(getApplicationContext(), "startAnswer-pagers.get(curPageIndex)", "null exception");
                }

                //根据答题状态设置按钮状态
                if ((curPageIndex + 1) < lisChoAnsPagesEntity.paperList.size()) {
                    if (flag) {
                        tvLisAudio.setType(3, true);
                    } else {
                        tvLisAudio.setType(3, false);
                    }
                } else {
                    if (flag) {
                        tvLisAudio.setType(5, true);
                    } else {
                        tvLisAudio.setType(5, false);
                    }
                }
                audioControlImg.setVisibility(View.GONE);
                controlStep = 3;
                break;
            case 2://暂停

                tvLisAudio.setType(3, false);
                audioControlImg.setBackgroundResource(R.drawable.ct_begin);
                audioControlImg.setVisibility(View.VISIBLE);
                controlStep = 2;
                break;
            case 1:
                tvLisAudio.setType(3, false);
                audioControlImg.setBackgroundResource(R.drawable.ct_pause);
                audioControlImg.setVisibility(View.VISIBLE);
                controlStep = 1;
                break;
            case 0://初始状态

                // Initial step: the main button returns to listen (type 1) and the record image is
                // hidden.
                tvLisAudio.setType(1, true);
                audioControlImg.setVisibility(View.GONE);
                controlStep = 0;
                break;
            default:
                break;
        }
    }

    //听音频、下一题、交卷操作
    private void onClickAnswerBt() {
        // Dispatches on the button's current type; type 4 and unknown types do nothing.
        curPageIndex = easyPagerView.getCurrentItem();
        switch (tvLisAudio.getType()) {
            case 1: //听音频
                ListenReadConfig.logger.i("print_click_goToListenAudio");
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_004));
                goToListenAudio();
                // Runs after goToListenAudio, which sets type 5 with false on the last page; this
                // line then replaces it with type 5 with true.
                if ((curPageIndex + 1) < lisChoAnsPagesEntity.paperList.size()) {
                    tvLisAudio.setType(3, false);
                } else {
                    tvLisAudio.setType(5, true);
                }
                break;
            case 2: //作答
                ListenReadConfig.logger.i("print_click_goToAnswer");
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_005));
                goToAnswer();
                break;
            case 3: //下一题
                ListenReadConfig.logger.i("print_click_goToNextText");
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_006));
                goToNextText();
                break;
            case 4:
                break;
            case 5:    //提交试卷
                ListenReadConfig.logger.i("print_click_goToSubmit");
                goToSubmit();
                break;
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // View models are created here, while the request itself is sent from onResume through
        // getData.
        createVm();
    }

    @Override
    protected void onResume() {
        // Clears isStop so player callbacks act again, then refetches the paper on every resume,
        // including a return from the background.
        super.onResume();
        isStop = false;
        getData();
    }

    private void createVm() {
        // ViewModelProviders.of(this) scopes both view models to this activity, so a later call
        // returns the same instances.
        lisReadSubmitViewModel = ViewModelProviders.of(this).get(LisReadSubmitViewModel.class);

        lisChoAnsPageListViewModel = ViewModelProviders.of(this).get(LisChoAnsPageListViewModel.class);
        // Load errors and progress are forwarded to dataLoadEntityMain; the page data itself goes
        // to onDataBack.
        lisChoAnsPageListViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable throwable) {
                if (dataLoadEntityMain != null) {
                    postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                }
            }
        });
        lisChoAnsPageListViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                if (dataLoadEntityMain != null) {
                    if (b) {
                        postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }

            }
        });
        lisChoAnsPageListViewModel.listenChooseAnswerPagesEntityMutableLiveData.observe(this, new Observer<LisChoAnsPagesEntity>() {
            @Override
            public void onChanged(@Nullable final LisChoAnsPagesEntity listenResultBack) {
                onDataBack(listenResultBack);
            }
        });
    }

    private void onDataBack(@Nullable final LisChoAnsPagesEntity listenResultBack) {
        // A null result shows the empty state and leaves lisChoAnsPagesEntity unchanged.
        if (listenResultBack == null) {
            if (dataLoadEntityMain != null) {
                postDataLoadEvent(dataLoadEntityMain.dataIsEmpty());
            }
            return;
        }
        // Restores the page index saved by saveAnsStatus, keyed by student, paper id and paper
        // type; it is 0 when nothing was saved.
        curPageIndex = ShareDataManager.getInstance().getInt("lis_read_page_index" + mStuId + paperId + paperType,
                0, 1);

        ListenReadConfig.logger.i("print_test_info_onChanged" + type + ":" + curPageIndex);
        this.lisChoAnsPagesEntity = listenResultBack;
        actionbar.setTitle(paperName);
        // Fills the rule screen with question count, score per question and total score from the
        // paper entity.
        tvRule1.setText(getString(R.string.tv_LisCho_a_item_test_rule1, lisChoAnsPagesEntity.questionNum,
                lisChoAnsPagesEntity.questionScore, lisChoAnsPagesEntity.totalScore));
        tvRule2.setText(getString(R.string.tv_LisCho_a_item_test_rule2));
        // type is 0 only when no button type was saved for this paper, so a first visit plays the
        // paper rule audio and a return skips straight to the saved page.
        if (type == 0) {
            playRulePageAudio();
        } else {
            rulePage.setVisibility(View.GONE);
            initPageData();
            curPageIndex = ShareDataManager.getInstance().getInt("lis_read_page_index" + mStuId + paperId + paperType, 0,
                    1);
            ListenReadConfig.logger.i("print_curPageIndex_setCurrentItem" + curPageIndex);
            // Moves the pager to the saved page after initPageData has attached a fresh adapter.
            easyPagerView.setCurrentItem(curPageIndex);

            String[] arrOptValue = LisReadUtils.getSharedPreference("lis_chos_page_ans_opts" + mStuId + paperId + paperType + curPageIndex);
            ListenReadConfig.logger.i("print_curPageIndex_arrOptValue" + arrOptValue);
            for (int i = 0; i < lisChoAnsPagesEntity.paperList.get(curPageIndex).questionInfo.size(); i++) {

            }
            // Refreshes the restored page's option list so that it redraws.
            mItemAdapter = pagers.get(curPageIndex).getAdapter();
            if (mItemAdapter != null) {
                mItemAdapter.notifyDataSetChanged();
            }
        }
    }

    public void getData() {
        //获取听力状态
        type = ShareDataManager.getInstance().getInt("lis_read_audio_status" + mStuId + paperId + paperType,
                0, 1);
        lisChoAnsPageListViewModel.startReqLisChooAnsPages(baseParams, dataLoadEntityMain);
    }

    private void initPageData() {
        // Posting success first closes any loading state that is still showing before the pages
        // are built.
        if (dataLoadEntityMain != null) {
            ListenReadConfig.logger.i("print_initPageData_close_dialog");
            postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
        }

        if (lisChoAnsPagesEntity == null) {
            XesToastUtils.showToast(mContext, "no data");
            return;
        }
        // Clearing first means a rebuild on a later resume replaces the fragments instead of
        // appending to them.
        pagers.clear();
        for (int i = 0; i < lisChoAnsPagesEntity.paperList.size(); i++) {
            final LisChoAnsPageFragment bf = new LisChoAnsPageFragment();
            final int finalI = i;
            //设置规则音频播放回调
            bf.setOnPageVisible(new OnPageVisibleListener() {
                @Override
                public void onPageVisible() {
                    ListenReadConfig.logger.i("print_playRuleAudio" + finalI + ":" + lisChoAnsPagesEntity.paperList.get(finalI).ruleAudio);
                    rulePage.setVisibility(View.GONE);
                    //播放规则音频
                    playRuleAudio(finalI);
                }
            });

            Bundle b = new Bundle();
            // Each fragment receives its page entity and index as arguments.
            b.putSerializable("per_LisCho_page_help_entity", lisChoAnsPagesEntity.paperList.get(i));
            b.putInt("cur_page_index", i);
            bf.setArguments(b);
            pagers.add(bf);
            // Selecting an option re-sets a next or submit button with true, keeping its type;
            // other button types are left alone.
            bf.setLisenter(new LisChoAnsItemAdapter.OnCheckLisenter() {
                @Override
                public void onCheck() {
                    if (tvLisAudio.getType() == 3) {
                        tvLisAudio.setType(3, true);
                    } else if (tvLisAudio.getType() == 5) {
                        tvLisAudio.setType(5, true);
                    }
                }
            });
        }

        answerPageAdapter = new AnswerPageAdapter(getSupportFragmentManager(), pagers);
        easyPagerView.setAdapter(answerPageAdapter);

        // Right after setAdapter, the pager position is read back; it can differ from the saved
        // index, which onDataBack applies afterwards.
        curPageIndex = easyPagerView.getCurrentItem();

        String text = mContext.getString(R.string.tv_LisCho_a_item_test_title1_text, lisChoAnsPagesEntity.questionNum, lisChoAnsPagesEntity.questionScore, lisChoAnsPagesEntity.totalScore);
        SpannableString spannableString = new SpannableString(text);
        // Colours the title from its first "(" to the end grey.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), text.indexOf("("), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitleScoreIntro.setText(spannableString);
    }

    /**
     * 播放规则页音频
     */
    private void playRulePageAudio() {
        // The loading dialog stays up until the player reports ready or an error.
        showAudioLoadingDialog();
        rulePageAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisChoAnsPagesEntity.questionRuleAudio, 0, new LisReadPlayerManager.OnPlayCallback() {
            @Override
            public void onReady(boolean ready) {
                closeAudioLoadingDialog();
            }

            @Override
            public void onCompletion(boolean clickCompletion) {
                ListenReadConfig.logger.i("onCompletion");
                if (isStop) {
                    return;
                }
                // Building the pages only while the rule screen is still visible avoids a second
                // initPageData when the skip button already did it.
                if (rulePage.getVisibility() == View.VISIBLE) {
                    rulePage.setVisibility(View.GONE);
                    initPageData();
                }
            }

            @Override
            public void onPlayError(ExoPlaybackException error) {
                closeAudioLoadingDialog();
                XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, Toast.LENGTH_SHORT);
            }

            @Override
            public void onIdle() {

            }

        });
        rulePageAudioPlayer.setPlayWhenReady(true);
    }

    /**
     * 播放规则音频
     *
     * @param pageIndex
     */
    public void playRuleAudio(final int pageIndex) {

        // Releases all three page-level players and resets the buttons and play counters, so every
        // page starts from a clean state whichever path reached it.
        recoverBtStatus(pageIndex);
        isPlayTestSecond = false;
        playTestAudioCount = 0;
        playTestAudioComCount = 0;
        // The read countdown for this page starts from its ruleSeconds, shown at once but not
        // started until the rule audio ends.
        desTime = lisChoAnsPagesEntity.paperList.get(pageIndex).ruleSeconds;

        stopTimerCount();
        tvCountTimer.setType(-1, true);
        tvCountTimer.setText("倒计时：" + desTime + "s");
        tvCountTimer.setVisibility(View.VISIBLE);
        tvSecondLis.setClickable(true);

        tvLisAudio.setType(1, true);
        tvTitleContent.setVisibility(View.VISIBLE);
        llPlayAudioParent.setVisibility(View.GONE);

        // recoverBtStatus has just released and nulled this player, so a new one is created for
        // the current page's rule audio on each call.
        if (ruleAudioPlayer == null) {
            showAudioLoadingDialog();
            ruleAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisChoAnsPagesEntity.paperList.get(pageIndex).ruleAudio, 0, new LisReadPlayerManager.OnPlayCallback() {
                @Override
                public void onReady(boolean ready) {
                    ListenReadConfig.logger.i("print_ruleAudioPlayer：onReady" + ready);
                    closeAudioLoadingDialog();
                }

                @Override
                public void onCompletion(boolean isCompletion) {
                    ListenReadConfig.logger.i("print_ruleAudioPlayer：onCompletion" + pageIndex + isCompletion);
                    // Stopping the rule player on completion frees it; the read countdown starts
                    // only when the callback reports true.
                    if (isStop) {
                        return;
                    }
                    stopRuleAudioPlayer();
                    if (isCompletion) {
                        //开始读题计时
                        startTimerCount(START_COUNT_READ_TEST);
                    }
                }

                @Override
                public void onPlayError(ExoPlaybackException error) {
                    closeAudioLoadingDialog();
                    XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, Toast.LENGTH_SHORT);
                }

                @Override
                public void onIdle() {

                }

            });
        }
        // Seeks to 0 so that the rule audio always starts from the beginning.
        ruleAudioPlayer.seekTo(0);
        ruleAudioPlayer.setPlayWhenReady(true);
        tvTitleContent.setText(lisChoAnsPagesEntity.paperList.get(pageIndex).ruleContent);

    }

    /**
     * 播放说明音频
     */
    private void playAnswerRuleAudio() {
        // Step 3 reads the fragment's answers and sets the next or submit button before the
        // answer-rule audio starts.
        int check = 3;
        audioUIControl(check);
        if (curPageIndex >= lisChoAnsPagesEntity.paperList.size()) {
            XesToastUtils.showToast(mContext, "数据异常");
            return;
        }
        // The answer countdown starts from the page's answerRuleSeconds and is displayed now, but
        // ticks only after this audio completes.
        desTime = lisChoAnsPagesEntity.paperList.get(curPageIndex).answerRuleSeconds;
        tvCountTimer.setType(-1, true);
        tvCountTimer.setText("倒计时：" + desTime + "s");
        ListenReadConfig.logger.i("print_playAnswerRuleAudio" + lisChoAnsPagesEntity.paperList.get(curPageIndex).answerRuleAudio);
        curPageIndex = easyPagerView.getCurrentItem();
        showAudioLoadingDialog();
        ansRuleAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisChoAnsPagesEntity.paperList.get(curPageIndex).answerRuleAudio,
                0, new LisReadPlayerManager.OnPlayCallback() {
                    @Override
                    public void onReady(boolean ready) {
                        ListenReadConfig.logger.i("print_answerAudio:onReady()");
                        closeAudioLoadingDialog();
                    }

                    @Override
                    public void onCompletion(boolean isCompletion) {
                        ListenReadConfig.logger.i("print_answerAudio:onCompletion():" + isCompletion + ":" + curPageIndex);
                        if (isStop) {
                            return;
                        }
                        if (isCompletion) {
                            // The page is re-read at completion time, since the pager may have
                            // moved while the audio played.
                            curPageIndex = easyPagerView.getCurrentItem();
                            LisChoAnsPageFragment fragment = pagers.get(curPageIndex);
                            boolean flag = false;
                            if (fragment != null) {
                                String[] answers = fragment.saveAnswers();
                                if (answers != null) {
                                    for (int i = 0; i < answers.length; i++) {
                                        if (answers[i] != null) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                } else {
                                    UmsAgentManager.umsAgentDebug(getApplicationContext(), "playAnswerRuleAudio-pagers.get(curPageIndex).saveAnswers()", "null exception");
                                }
                            } else {
                                UmsAgentManager.umsAgentDebug(getApplicationContext(), "playAnswerRuleAudio-pagers.get(curPageIndex)", "null exception");
                            }
                            // Re-evaluates the next or submit button from the current answers just
                            // before the answer countdown begins.
                            if ((curPageIndex + 1) < lisChoAnsPagesEntity.paperList.size()) {
                                if (flag) {
                                    tvLisAudio.setType(3, true);
                                } else {
                                    tvLisAudio.setType(3, false);
                                }
                            } else {
                                if (flag) {
                                    tvLisAudio.setType(5, true);
                                } else {
                                    tvLisAudio.setType(5, false);
                                }
                            }
                            //开始答题倒计时
                            startTimerCount(START_COUNT_ANSWER_TEST);
                        }
                    }

                    @Override
                    public void onPlayError(ExoPlaybackException error) {
                        closeAudioLoadingDialog();
                        XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onIdle() {

                    }
                });
        ansRuleAudioPlayer.seekTo(0);
        ansRuleAudioPlayer.setPlayWhenReady(true);
    }

    /**
     * 播放题目音频
     *
     * @param playType 1 暂停后继续播放  0 首次播放
     */
    private void playTestAudio(long position, final int playType) {
        // tvSecondLis gets player type 0 at once, which enables the early second play in
        // onClickSecondBt while the first play runs.
        tvSecondLis.setPlayerType(0, true);
        curPageIndex = easyPagerView.getCurrentItem();
        // A player is created only when none exists; after a pause audioPlayer is still set, so
        // resuming reuses it.
        if (audioPlayer == null) {
            showAudioLoadingDialog();
            audioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisChoAnsPagesEntity.paperList.get(curPageIndex).audio, 0, new LisReadPlayerManager.OnPlayCallback() {
                @Override
                public void onReady(boolean ready) {
                    closeAudioLoadingDialog();
                    if (isStop) {
                        return;
                    }
                    if (ready) {
                        // playTestAudioCount is 0 on the first play and becomes 1 when
                        // onAudioPlayerFirstComplete restarts the audio, so a ready event picks
                        // step 6 first and step 7 on the replay.
                        if (playTestAudioCount < 1) {
                            tvSecondLis.setPlayerType(0, true);
                            audioUIControl(6);
                        } else {
                            tvSecondLis.setPlayerType(1, true);
                            audioUIControl(7);
                        }
                        boolean flag = false;
                        LisChoAnsPageFragment fragment = pagers.get(curPageIndex);
                        if (fragment != null) {
                            String[] answers = fragment.saveAnswers();
                            if (answers != null) {
                                // Both branches scan for a non-null answer; the last page chooses
                                // between submit types and the others between next types.
                                if ((curPageIndex + 1) == lisChoAnsPagesEntity.paperList.size()) {
                                    for (int i = 0; i < answers.length; i++) {
                                        if (answers[i] != null) {
                                            flag = true;
                                            break;
                                        }
                                    }

                                    //根据答题状态设置按钮状态
                                    if (flag) {
                                        tvLisAudio.setType(5, true);
                                    } else {
                                        tvLisAudio.setType(5, false);
                                    }
                                } else {
                                    for (int i = 0; i < answers.length; i++) {
                                        if (answers[i] != null) {
                                            flag = true;
                                            break;
                                        }
                                    }

                                    //根据答题状态设置按钮状态
                                    if (flag) {
                                        tvLisAudio.setType(3, true);
                                    } else {
                                        tvLisAudio.setType(3, false);
                                    }
                                }
                            } else {
                                UmsAgentManager.umsAgentDebug(getApplicationContext(), "playTestAudio-pagers.get(curPageIndex)", "null exception");
                            }
                        } else {
                            UmsAgentManager.umsAgentDebug(getApplicationContext(), "playTestAudio-pagers.get(curPageIndex)", "null exception");
                        }
                    }
                }

                @Override
                public void onCompletion(boolean isCompletion) {
                    ListenReadConfig.logger.i("print_play_onCompletion" + playTestAudioCount + ":" + isCompletion + ":" + isStop);
                    if (isStop) {
                        return;
                    }
                    // Each reported completion is counted after onAudioPlayerFirstComplete runs:
                    // the first one restarts the audio, and the second one moves to answering.
                    if (isCompletion) {
                        onAudioPlayerFirstComplete();
                        playTestAudioComCount++;//播放结束自增
                    }
                }

                @Override
                public void onPlayError(ExoPlaybackException error) {
                    closeAudioLoadingDialog();
                    XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, Toast.LENGTH_SHORT);
                }

                @Override
                public void onIdle() {

                }

            });
        }

        // The listener is added on every call, including resumes that reuse the player.
        audioPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (audioPlayer == null) {
                    // 播放器已释放，直接返回。
                    return;
                }
                if (playbackState == Player.STATE_READY) {
                    // ExoPlayer reports a negative duration while the length is unknown, and using
                    // it as the maximum progress would be meaningless.
                    if (audioPlayer.getDuration() < 0) {
                        return;
                    }
                    audioControlImg.startProgress();
                    audioControlImg.setMaxProgress(audioPlayer.getDuration());
                    // The progress poller is created once and kicked each time the player becomes
                    // ready.
                    if (mPlayHandler == null) {
                        mPlayHandler = new PlayHandler();
                    }
                    mPlayHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        // The progress bar restarts at 0 before playback.
        audioControlImg.startProgress();
        audioControlImg.setProgress(0);
        tvCountTimer.setType(-1, true);
        // The progress view is bound to the same player, so it follows the question audio.
        playAndProgressView.setPlayer(audioPlayer, 1.0f, 1.0f, lisChoAnsPagesEntity.paperList.get(curPageIndex).audio);
        audioPlayer.setPlayWhenReady(true);
    }

    /**
     * 题目音频播放结束
     */
    private void onAudioPlayerFirstComplete() {

        //播放第一遍
        if (playTestAudioComCount < 1) {
            // First completion (count 0): restart the same player from 0 for the second listen;
            // with no player, nothing happens.
            if (audioPlayer != null) {
                // Raising the play count makes the replay's onReady take the step-7 branch.
                playTestAudioCount++;
                audioPlayer.seekTo(0);
                audioPlayer.setPlayWhenReady(true);
                controlStep = 1;
                ListenReadConfig.logger.i("print_play_onCompletion:" + playTestAudioCount);
                tvSecondLis.setPlayerType(1, false);
            }
        } else {//已播放两遍，进入作答
            // Reached once the count is at least 1: the answer phase begins, and it releases the
            // question player.
            goToAnswer();
        }
    }

    /**
     * 跳过题目页及说明音频页，直接开始播放音频
     */
    private void goToListenAudio() {
        // Stops the read countdown and the rule audio before starting the question audio from the
        // beginning with play type 0.
        ListenReadConfig.logger.i("print_goToListenAudio_stopTimerCount");
        curPageIndex = easyPagerView.getCurrentItem();
        saveAnswers(curPageIndex);
        stopTimerCount();
        if ((curPageIndex + 1) == lisChoAnsPagesEntity.paperList.size()) {
            tvLisAudio.setType(5, false);
        } else {
            tvLisAudio.setType(3, false);
        }
        stopRuleAudioPlayer();
        // Shows the page's audioStartText in place of the rule text while the question plays.
        tvTitleContent.setText(lisChoAnsPagesEntity.paperList.get(curPageIndex).audioStartText);
        playTestAudio(0, 0);
    }

    /**
     * 准备下一题
     */
    private void goToNextText() {
        // Stops the countdown before moving on, so the old page's timer cannot fire on the new
        // page.
        tvCountTimer.setType(-1, false);
        stopTimerCount();
        skipNextPage();
    }

    /**
     * 作答
     */
    private void goToAnswer() {
        curPageIndex = easyPagerView.getCurrentItem();
        saveAnswers(curPageIndex);
        //根据答题状态设置按钮状态
        if ((curPageIndex + 1) == lisChoAnsPagesEntity.paperList.size()) {
            tvLisAudio.setType(5, true);
        } else if (pagers.get(curPageIndex).saveAnswers() != null && pagers.get(curPageIndex).saveAnswers().length > 0) {
            tvLisAudio.setType(3, true);
        } else {
            tvLisAudio.setType(3, false);
        }

        // All other audio and the timer stop before the answer-rule audio, so only one player
        // sounds and only the answer countdown can start.
        stopRuleAudioPlayer();
        stopAudioPlayer();
        stopTimerCount();
        playAnswerRuleAudio();
        tvTitleContent.setVisibility(View.VISIBLE);

        curPageIndex = easyPagerView.getCurrentItem();
        // Shows the page's answerRuleContent and hides the player row during the answer phase.
        tvTitleContent.setText(lisChoAnsPagesEntity.paperList.get(curPageIndex).answerRuleContent);
        llPlayAudioParent.setVisibility(View.GONE);
    }

    /**
     * 跳至下一页
     */
    public void skipNextPage() {
        saveAnswers(curPageIndex);
        // Persists the current page's answers before the pager moves, so a later submission can
        // read them from the cache.
        cachedAnsOpts();
        audioUIControl(5);
        curPageIndex = easyPagerView.getCurrentItem();
        if ((curPageIndex + 1) < lisChoAnsPagesEntity.paperList.size()) {
            // Before advancing, sends every page's answers gathered so far without a progress
            // display, then moves the pager and keeps curPageIndex in step.
            startReqSubmit(false);
            easyPagerView.setCurrentItem(curPageIndex + 1);
            ++curPageIndex;
        } else {
            // On the last page it does not advance: it releases the page players, resets the UI
            // and leaves a submit button with true.
            stopRuleAudioPlayer();
            stopAudioPlayer();
            stopAnsRuleAduioPlayer();
            audioUIControl(0);
            tvLisAudio.setType(5, true);
        }
    }

    /**
     * 保存答题结果
     *
     * @param index
     */
    private String[] saveAnswers(int index) {
        // Returns the fragment's saveAnswers result for the index, or null when pagers is null or
        // the index is not below its size; several callers ignore the result.
        return pagers != null && pagers.size() > index ? pagers.get(index).saveAnswers() : null;
    }

    private void goToSubmit() {

        // Existing observers are removed before new ones are added, so repeated submits do not
        // stack duplicate callbacks on the same LiveData.
        lisReadSubmitViewModel.errorLiveData.removeObservers(this);
        lisReadSubmitViewModel.progressLiveData.removeObservers(this);
        lisReadSubmitViewModel.lisChoAnsPagesSubmitMutableLiveData.removeObservers(this);
        lisReadSubmitViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable throwable) {
                if (dataLoadEntityMain != null) {
                    postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                }
            }
        });
        lisReadSubmitViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                if (dataLoadEntityMain != null) {
                    if (b) {
                        postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }

            }
        });
        lisReadSubmitViewModel.lisChoAnsPagesSubmitMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                ListenReadConfig.logger.i("print_on_submit_suc:" + s);

                // Only the exact string "ok" counts as success, which opens the H5 result page and
                // finishes; any other value is toasted and shows the error state.
                if ("ok".equals(s)) {
                    H5JumpUtil.startH5Result(LisChoAnsPageActivity.this, h5ResultUrl, paperType + "", paperId, paperName, paperIdx);
                    finish();
                } else {
                    XesToastUtils.showToast(mContext, s + "");
                    if (dataLoadEntityMain != null) {
                        postDataLoadEvent(dataLoadEntityMain.webDataError());
                    }
                }
            }
        });
        startReqSubmit(true);
    }

    private void startReqSubmit(boolean isShowProgress) {
        // Stops the countdown first so that a tick cannot trigger another submit or page change
        // while the request is built.
        stopTimerCount();
        saveAnswers(curPageIndex);
        HttpRequestParams params = new HttpRequestParams();
        List<StuAnswerMaterial> stuAnswerMaterialList = new ArrayList<>();
        // Builds one StuAnswerMaterial per page, with one QuestionInfo per question in that page.
        for (int i = 0; i < lisChoAnsPagesEntity.paperList.size(); i++) {
            LisChoAnsPerPageEntity bean = lisChoAnsPagesEntity.paperList.get(i);
            StuAnswerMaterial stuAnswerMaterial = new StuAnswerMaterial();
            stuAnswerMaterial.materialId = bean.materialId;
            List<QuestionInfo> ques = new ArrayList<>();
            for (int j = 0; j < bean.questionInfo.size(); j++) {
                LisChoAnsPerPageQueInfo mItem = bean.questionInfo.get(j);
                QuestionInfo info = new QuestionInfo();
                // Cached answers for page i are the base value; a question beyond the cached array
                // gets "".
                String[] arrOptValue = LisReadUtils.getSharedPreference("lis_chos_page_ans_opts" + mStuId + paperId + paperType + i);
                String optVlaue = j < arrOptValue.length ? arrOptValue[j] : "";
                // A non-empty live answer from the page's fragment overrides the cached one.
                if (saveAnswers(i) != null && !TextUtils.isEmpty(saveAnswers(i)[j])) {
                    optVlaue = saveAnswers(i)[j];
                }

                if (TextUtils.isEmpty(optVlaue)) {
                    optVlaue = "";

                }
                // cachedAnsOpts writes a null answer as the text "null", so that value is treated
                // as unanswered.
                if ("null".equals(optVlaue)) {
                    optVlaue = "";
                }
                info.questionId = mItem.questionId;
                info.message = "";
                info.url = bean.audio;
                // Correctness compares with the first accepted answer, ignoring case: "b" against
                // "B" gives 1, and an empty answer gives 0.
                int isRight = optVlaue.equalsIgnoreCase(mItem.answer.get(0)) ? 1 : 0;
                info.isRight = isRight;
                // Score is isRight times questionScore as a double, so "2" gives "2.0" when right
                // and "0.0" when wrong.
                info.stuQuestionScore = "" + isRight * Double.parseDouble(lisChoAnsPagesEntity.questionScore);
                info.answer = optVlaue;
                ques.add(info);

                ListenReadConfig.logger.i("print_answer:" + optVlaue + ":" + mItem.answer);
                ListenReadConfig.logger.i("print_isRight:" + isRight + ":" + lisChoAnsPagesEntity.questionScore);
            }
            stuAnswerMaterial.questionInfo = ques;
            stuAnswerMaterialList.add(stuAnswerMaterial);
            // Adds one materialId body parameter per page, all under the same key.
            params.addBodyParam("materialId", bean.materialId);
        }

        baseParams.setPaperType(paperType);
        baseParams.setQuestionType(paperType);
        // Serializes the per-page answer list with fastjson into baseParams; study time is always
        // 100.
        baseParams.setStuAnswer(JSON.toJSONString(stuAnswerMaterialList));
        baseParams.setStudyTime(100);
        lisReadSubmitViewModel.startReqChoSubmit(baseParams, params, dataLoadEntityMain, isShowProgress);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ListenReadConfig.logger.i("print_onPause:");
    }

    @Override
    protected void onStop() {
        // Dialogs are dismissed before super.onStop(), then isStop blocks late player callbacks
        // before the players are released.
        stopAllDialog();
        super.onStop();
        isStop = true;
        stopTimerCount();
        // Releasing is wrapped so that a failure in one release is only logged and saveAnsStatus
        // still runs.
        try {
            stopRuleAudioPlayer();
            stopAnsRuleAduioPlayer();
            stopAudioPlayer();
            stopRulePageAudioPlayer();
        } catch (Exception e) {
            ListenReadConfig.logger.e("onStop():" + e.toString());
        }
        saveAnsStatus();
    }

    private void saveAnsStatus() {
        curPageIndex = easyPagerView.getCurrentItem();
        // Saves the button type and pager position under keys built from student, paper id and
        // paper type; getData and onDataBack read them back on the next resume.
        ShareDataManager.getInstance().put("lis_read_audio_status" + mStuId + paperId + paperType, tvLisAudio.getType(), 1);
        ShareDataManager.getInstance().put("lis_read_page_index" + mStuId + paperId + paperType, curPageIndex, 1);
        cachedAnsOpts();
        ListenReadConfig.logger.i("print_curPageIndex_onStop" + curPageIndex);
    }

    private void cachedAnsOpts() {
        // Does nothing when the current page has no answers; otherwise it joins them with "#"
        // after each entry, so {"A", null, "C"} is stored as "A#null#C#".
        if (saveAnswers(curPageIndex) == null) {
            return;
        }
        String[] arrOptValue = saveAnswers(curPageIndex);
        String optVlaue = "";
        for (String value : arrOptValue) {
            optVlaue += value;
            optVlaue += "#";
        }
        ShareDataManager.getInstance().put("lis_chos_page_ans_opts" + mStuId + paperId + paperType + curPageIndex,
                optVlaue, 1);
        ListenReadConfig.logger.i("print_curPageIndex_onStop_optVaule" + optVlaue);
    }

    private void stopRulePageAudioPlayer() {
        // Each stop method rewinds, pauses, releases and nulls its player, so a later call is
        // harmless and the next use must create a new player.
        if (rulePageAudioPlayer != null) {
            rulePageAudioPlayer.seekTo(0);
            rulePageAudioPlayer.setPlayWhenReady(false);
            rulePageAudioPlayer.release();
            rulePageAudioPlayer = null;
        }
    }

    /**
     * 停止音频播放器
     */
    private void stopAudioPlayer() {
        // Stops the progress view's playback and resets both play counters and the second-play
        // flag, so the next question audio starts at its first play.
        if (playAndProgressView != null) {
            playAndProgressView.stopVoice();
        }
        if (audioPlayer != null) {
            audioPlayer.seekTo(0);
            audioPlayer.setPlayWhenReady(false);
            audioPlayer.release();
            audioPlayer = null;
        }
        playTestAudioCount = 0;
        playTestAudioComCount = 0;
        isPlayTestSecond = false;
    }

    /**
     * 停止答题开始的音频播放
     */
    private void stopAnsRuleAduioPlayer() {
        if (ansRuleAudioPlayer != null) {
            ansRuleAudioPlayer.seekTo(0);
            ansRuleAudioPlayer.setPlayWhenReady(false);
            ansRuleAudioPlayer.release();
            ansRuleAudioPlayer = null;
        }
    }

    private void stopRuleAudioPlayer() {
        if (ruleAudioPlayer != null) {
            ruleAudioPlayer.seekTo(0);
            ruleAudioPlayer.setPlayWhenReady(false);
            ruleAudioPlayer.release();
            ruleAudioPlayer = null;
        }
    }

    //重置按钮状态
    private void recoverBtStatus(int pageIndex) {
        ListenReadConfig.logger.i("print_recoverBtStatus_stopTimerCount");
        stopRuleAudioPlayer();
        stopAudioPlayer();
        stopAnsRuleAduioPlayer();
        tvTitleContent.setVisibility(View.VISIBLE);
        playTestAudioComCount = 0;
        playTestAudioCount = 0;
        // Step 0 returns the main button to listen and hides the record image.
        audioUIControl(0);
    }

    public void onClickBackBt() {
        // Confirming finishes the activity; cancelling or touching outside keeps the session
        // running.
        mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(getString(R.string.sure_exit_Ans_title));
        mCustomDialog.setMessage(getString(R.string.rct_exit_ans_dialog_content));
        mCustomDialog.setCanceledOnTouchOutside(false);
        mCustomDialog.setCancel(getString(R.string.cancelBtn), new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
                //取消
            }
        });
        mCustomDialog.setConfirm(getString(R.string.okBtn), new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                finish();
            }
        });
        mCustomDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed to show the same exit confirmation as the action bar; all other
        // keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onClickBackBt();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending countdown messages so no tick runs after destruction.
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup parent = (ViewGroup) easyPagerView.getParent();
        View footerView = parent.findViewById(R.id.tessFooter);
        // The pager gets the parent height minus the footer height; for a 1920 px parent and a 240
        // px footer it becomes 1680 px.
        int realHeight = parent.getMeasuredHeight() - footerView.getMeasuredHeight();
        EasyScrollLayout.LayoutParams layoutParams = (EasyScrollLayout.LayoutParams) easyPagerView.getLayoutParams();
        // Setting layout params triggers another layout pass and so this listener again; updating
        // only on change ends that loop.
        if (layoutParams.height != realHeight) {
            layoutParams.height = realHeight;
            easyPagerView.setLayoutParams(layoutParams);
        }
    }


    /**
     * 开始倒计时
     *
     * @param what 读题倒计时或作答倒计时消息
     */
    private void startTimerCount(int what) {
        if (countHandler == null) {
            countHandler = new CountHandler(this);
        }
        // Clears all pending timer messages so that only one countdown runs, then sends the first
        // tick at once, which decrements without waiting a second.
        countHandler.removeMessages(STOP_COUNT_TIMER);
        countHandler.removeMessages(START_COUNT_READ_TEST);
        countHandler.removeMessages(START_COUNT_ANSWER_TEST);
        countHandler.sendEmptyMessage(what);
    }

    /**
     * stop timer
     */
    private void stopTimerCount() {
        if (countHandler != null) {
            // Removing the pending START messages is what stops the countdown; the STOP message
            // that follows is only logged by CountHandler.
            countHandler.removeMessages(START_COUNT_READ_TEST);
            countHandler.removeMessages(START_COUNT_ANSWER_TEST);
            countHandler.sendEmptyMessage(STOP_COUNT_TIMER);
        }
    }

    @Override
    void createLoadEntity() {
        // Created only once; later calls keep the same entity and its error tip.
        if (dataLoadEntityMain == null) {
            dataLoadEntityMain = new DataLoadEntity(R.id.root_lis_chos_ans_page, 1).
                    setWebErrorTip(R.string.web_error_tip_homework)
                    .setOverrideBackgroundColor();
        }
    }

    /**
     * 显示音频加载框
     */
    private void showAudioLoadingDialog() {
        // The audio loading dialog is created once and reused for every player that loads.
        if (lrPageLoadingDialog == null)
            lrPageLoadingDialog = new LrPageLoadingDialog(this, "加载中");
        lrPageLoadingDialog.show();
    }

    /**
     * 关闭音频加载框
     */
    private void closeAudioLoadingDialog() {
        if (lrPageLoadingDialog != null)
            lrPageLoadingDialog.dismiss();
    }

    /**
     * Updates the record image's progress from the question player every 300 ms and stops polling
     * once audioPlayer is null after release.
     */
    class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (audioPlayer != null) {
                audioControlImg.setProgress(audioPlayer.getCurrentPosition());
                sendEmptyMessageDelayed(0, 300);
            }
        }
    }

    private PlayHandler mPlayHandler;

}
