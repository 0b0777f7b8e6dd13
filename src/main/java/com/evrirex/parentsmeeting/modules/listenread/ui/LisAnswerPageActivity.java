/*
 * Runs a timed listen-and-answer exam. The paper is fetched through the answer view model, and an
 * intro rule page may play its own audio first. A pager of question pages then takes each page
 * through these steps: rule audio with a reading countdown, test audio that can be heard twice,
 * answer-rule audio, a permission check, and a timed recording streamed to a speech websocket.
 * onStop writes the button state, page index and chosen options to ShareDataManager, and
 * onDataBack reads them back after the reload that onResume starts, so a returning user resumes on
 * the same page. Countdowns run as CountHandler messages and test-audio progress runs as
 * PlayHandler messages. Submission goes through the view model, and its reply either opens the H5
 * result page or shows a business error dialog.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.jakewharton.rxbinding2.view.RxView;
import com.garrora.speech.aiteacher.Level;
import com.garrora.speech.aiteacher.Logger;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.network.httpUtil.NetworkUtil;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisAnswerPageAdapter;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisChoAnsItemAdapter;
import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomDialog;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.LisChoListenAudioAndAnswer;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.LisReadCustomUnScrollViewPager;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischoUnClick;
import com.evrirex.parentsmeeting.modules.listenread.utils.H5JumpUtil;
import com.evrirex.parentsmeeting.modules.listenread.utils.HomeKeyEventBroadcastReceiver;
import com.evrirex.parentsmeeting.modules.listenread.utils.HomeKeyListenerHelper;
import com.evrirex.parentsmeeting.modules.listenread.utils.LisReadUtils;
import com.evrirex.parentsmeeting.modules.listenread.utils.ProgressImageView;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.AudioWebsoketTal;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.ListenreadTalListener;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.AiDOTEntity;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.BaseEntity;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisAnswerAnsResPageViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadSubmitViewModel;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LoadingDialog;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageLoadingDialog;
import com.evrirex.ui.dataload.DataLoadEntity;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 听读答题页
 */
public class LisAnswerPageActivity extends LisReadBaseFragmentActivity {
    /**
     * Obtained in createVm from the same ViewModelProviders scope as the answer view model.
     */
    private LisReadSubmitViewModel lisReadSubmitViewModel;
    private LisAnswerAnsResPageViewModel lisChoAnsPageListViewModel;
    /**
     * Message codes handled by CountHandler: a reading countdown, a recording countdown, and a
     * stop message that only logs. The real stopping is done by removing queued ticks.
     */
    private static final int START_COUNT_READ_TEST = 100;
    private static final int START_COUNT_ANSWER_TEST = 101;
    private static final int STOP_COUNT_TIMER = 102;
    /**
     * 试卷数据
     */
    private LisAnswerPageEntity lisChoAnsPagesEntity;
    /**
     * Created in onResume, or lazily by startTimerCount and startMessage. It holds the activity
     * only weakly, so a tick still queued after the activity is gone just logs and returns.
     */
    private CountHandler countHandler;
    /**
     * Created on the first STATE_READY of the test audio. Each message refreshes audioControlImg's
     * progress and posts the next one 300 ms later, until audioPlayer becomes null.
     */
    private PlayHandler mPlayHandler;
    /**
     * 答题页面当前页
     */
    private int curPageIndex;
    /**
     * Seconds left on whichever countdown is running. It is loaded from the page's rule seconds or
     * answer-rule seconds and drops by one on each CountHandler tick.
     */
    private int desTime = 10;
    private CustomActionbar actionbar;
    /**
     * One fragment per paper entry, rebuilt by initPageData. The list index equals the pager
     * position and the page index used in the stored option keys.
     */
    private List<LisAnswerAnsPageFragment> pagers;
    private LisAnswerPageAdapter answerPageAdapter;
    private LisReadCustomUnScrollViewPager easyPagerView;
    private TextView tvSkip, tvRule1, tvRule2;
    /**
     * 当前听读答题状态 0播放规则-进入；1播放听读+答题规则；2听读暂停；3点击录音；4正在录音，倒计时；5点击提交
     */
    private int controlStep;
    /**
     * 听读段落+答题规则
     */
    private TextView tvTitleScoreIntro, tvTitleContent;
    /**
     * 只听+答题结合体
     */
    private LisChoListenAudioAndAnswer tvLisAudio;
    /**
     * When true, both listen-again handlers return without acting. playRuleAudio and
     * stopAudioPlayer reset it to false.
     */
    private boolean isPlayTestSecond;
    private LisChoListenAudioAndAnswer tvSecondLis;
    /**
     * 测试音频重播次数
     */
    private int playTestAudioCount;
    /**
     * Counts completions of the test audio, whether natural or triggered by listen-again. At 0,
     * the next completion replays the audio; at 1 or more, it sends the page into goToAnswer.
     */
    private int playTestAudioComCount;
    /**
     * Besides showing the countdown, this view acts as a second listen-again button while the test
     * audio plays.
     */
    private LisChoListenAudioAndAnswer tvCountTimer;
    private PlayAndProViewLischoUnClick playAndProgressView;
    private LottieAnimationView mLotmtieAnimationView;
    /**
     * 录音/暂停按钮
     */
    private ProgressImageView audioControlImg;
    private View llPlayAudioParent;
    /**
     * Playback position saved when the record button pauses the test audio in step 1. It is reset
     * to 0 in initControl.
     */
    private long position = 0;
    private BaseParams baseParams;
    /**
     * Permissions still missing, as returned by checkPermissionUnPerListString. Each granted
     * permission is removed from the list, and recording starts once it is empty. While it is
     * non-empty during a check, onStop keeps the session running.
     */
    private List<String> permissionItems = new ArrayList<>();
    private CustomDialog showResultCustomDialog, audioRucordErrorDialog, mCustomDialog;
    private SimpleExoPlayer ansRuleAudioPlayer, rulePageAudioPlayer, audioPlayer, ruleAudioPlayer;
    private String h5ResultUrl, paperId, mStuId, paperIdx, paperName;
    /**
     * Duration of the test audio in milliseconds, used as audioControlImg's maximum progress.
     * initControl resets it to 0.
     */
    private long maxLong;
    private int paperType;
    /**
     * 本地保存的听答按钮状态，0为首次进入
     */
    private int type;
    /**
     * Message code for speech-service errors. It shares CountHandler with the countdown codes so
     * that the error handling runs on the main thread.
     */
    private static final int AUDIO_SOKET_TAG = -10;
    /**
     * Static, so one recorder is shared by the class. startSocket replaces it for each recording,
     * and onStop and onDestroy shut it down.
     */
    private static AudioWebsoketTal mTal;
    /**
     * True while a runtime permission request is in progress. The system permission dialog can
     * pause and stop this activity. While this is true, onResume skips its reset and reload, and
     * onStop leaves players and recording running while a permission is still missing. The home
     * key, the back key, the back button and onResume itself clear it, so a later return does
     * reset the page.
     */
    private boolean isCheckPermission;
    /**
     * 规则页
     */
    private View rulePage;
    private LoadingDialog loadingDialog;
    private LrPageLoadingDialog lrPageLoadingDialog;
    private DataLoadEntity dataLoadEntityMain;
    /**
     * Set in onStop and cleared in initControl. While it is true, completion callbacks and
     * autoCallRecord return early, so audio finishing after the page stopped starts no next step.
     */
    private boolean isStop;
    private CustomDialog resultLoadingDialog;

    /**
     * Reads the paper identity from the intent and wires every control. Each tappable control
     * except Skip and the wave animation goes through an RxView stream with throttleFirst(1000
     * ms): the first tap passes and any more taps within a second are dropped, so a double tap
     * cannot replay, skip or record twice.
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_lisans_ans_page);
        actionbar = findViewById(R.id.action_bar_lr_choose_list_page);
        // The back action records a different tracking event depending on whether the intro rule
        // page is still showing, then opens the exit confirmation.
        actionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View view) {
                if (rulePage.getVisibility() != View.VISIBLE) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_047));
                } else {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_046));
                }
                onClickBackBt();
            }
        });
        // paperType defaults to 1 when the extra is absent. These values fill baseParams and every
        // ShareDataManager key, which are built as prefix plus stuId plus paperId plus paperType.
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
        easyPagerView = findViewById(R.id.easy_page);
        /**
         * 规则页
         */
        rulePage = findViewById(R.id.page_lis_ch_rule);
        tvRule1 = rulePage.findViewById(R.id.tv_page_lis_ch_rule1);
        tvRule2 = rulePage.findViewById(R.id.tv_page_lis_ch_rule2);
        tvSkip = rulePage.findViewById(R.id.tv_page_lis_ch_rule_skip);
        // Skip pauses the intro audio without releasing it, hides the rule page and builds the
        // pager at once. This is the same result as the intro audio finishing on its own.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_048));
                if (rulePageAudioPlayer != null) {
                    rulePageAudioPlayer.setPlayWhenReady(false);
                }
                rulePage.setVisibility(View.GONE);
                easyPagerView.setVisibility(View.VISIBLE);
                initPageData();
            }
        });
        /**
         * 听读段落+答题规则
         */
        tvTitleScoreIntro = findViewById(R.id.tv_LisCho_a_item_test_title1);//题目介绍
        tvTitleContent = findViewById(R.id.tv_LisCho_a_item_test_title2);
        /**
         * 只听+答题结合体组件
         */
        llPlayAudioParent = findViewById(R.id.ll_item_lis_ch_a_item_page_lis_audio);// 听答组件容器
        playAndProgressView = findViewById(R.id.ppro_item_lis_ch_a_item_page_lis_audio);//button
        tvSecondLis = findViewById(R.id.tv_item_lis_ch_a_item_page_lis_second);//再听一次
        audioControlImg = findViewById(R.id.image_item_lis_ch_a_item_page_record);// button
        mLotmtieAnimationView = findViewById(R.id.animation_view);
        // Tapping the wave animation ends the recording early. The recording countdown and the
        // websocket audio stop, and the UI moves to step 5, which shows the commit icon and
        // enables the next or submit button.
        mLotmtieAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimerCount();
                stopAudioRecord();
                audioUIControl(5);
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_054));
            }
        });
        RxView.clicks(tvSecondLis).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {//再听一次
                ListenReadConfig.logger.i("rxview_click:tvSecondLis");
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_003));
                onClickSecondBt();
            }
        });
        tvCountTimer = findViewById(R.id.tv_item_lis_ch_a_item_page_Count_time);
        tvLisAudio = findViewById(R.id.tv_item_lis_ch_a_item_page_lis_audio);
        RxView.clicks(tvLisAudio).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                ListenReadConfig.logger.i("rxview_click:tvLisAudio");
                onClickAnswerBt();
            }
        });
        // Goes through onClickSecondBt2, which checks tvCountTimer's own player type rather than
        // tvSecondLis's.
        RxView.clicks(tvCountTimer).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {//再听一次
                ListenReadConfig.logger.i("rxview_click:tvSecondLis");
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_050));
                onClickSecondBt2();
            }
        });
        // Every recording streams to the speech websocket, so the record button checks
        // connectivity first. When offline, a tap only shows a toast.
        RxView.clicks(audioControlImg).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    XesToastUtils.showToast("网络异常，请重试");
                    return;
                }
                onClickRecordBt();
            }
        });
    }

    /**
     * Listen-again acts only when the button is in player type 0. It behaves like a natural
     * completion of the test audio: the first use replays from the start, and any later use moves
     * on to answering.
     */
    private void onClickSecondBt() {
        if (isPlayTestSecond) {
            return;
        }
        if (tvSecondLis.getPlayerType() == 0) {//再听一次
            onAudioPlayerFirstComplete();
            playTestAudioComCount++;
        }
    }

    /**
     * Same logic as onClickSecondBt, but gated on the countdown label's player type.
     */
    private void onClickSecondBt2() {
        if (isPlayTestSecond) {
            return;
        }
        if (tvCountTimer.getPlayerType() == 0) {//再听一次
            onAudioPlayerFirstComplete();
            playTestAudioComCount++;
        }
    }

    // 听答按钮业务
    private void onClickAnswerBt() {
        // The main button's type decides the action. Type 1 starts the test audio before the
        // reading countdown ends, types 2 and 4 skip ahead to answering, type 3 jumps to the next
        // page, and type 5 submits. audioUIControl and the flow methods set the type.
        switch (tvLisAudio.getType()) {
            case 1://点击听音频
                ListenReadConfig.logger.i("print_click_goToListenAudio");
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_049));
                goToListenAudio();
                break;
            case 2://进入答题
                ListenReadConfig.logger.i("print_click_goToAnswer");
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_005));
                goToAnswer();
                break;
            case 3://点击快速下一个
                ListenReadConfig.logger.i("print_click_goToNextText");
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_055));
                goToNextText();
                break;
            case 4://进入答题
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_052));
                goToAnswer();
                break;
            case 5://提交
                ListenReadConfig.logger.i("print_click_goToSubmit");
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_056));
                goToSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered for ACTION_CLOSE_SYSTEM_DIALOGS. A short or long home press clears
        // isCheckPermission, so the next onResume resets and reloads the page instead of treating
        // the return as the end of a permission prompt.
        HomeKeyEventBroadcastReceiver receiver = new HomeKeyEventBroadcastReceiver(
                new HomeKeyListenerHelper.HomeKeyListener() {
                    @Override
                    public void onHomeKeyShortPressed() {
                        ListenReadConfig.logger.i("onHomeKeyShortPressed");
                        isCheckPermission = false;
                    }

                    @Override
                    public void onHomeKeyLongPressed() {
                        ListenReadConfig.logger.i("onHomeKeyLongPressed");
                        isCheckPermission = false;
                    }
                });
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // The view models must exist before onResume calls getData, which uses
        // lisChoAnsPageListViewModel.
        createVm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every ordinary return to the foreground restarts the page: control state is reset and
        // the paper is fetched again. onDataBack then restores the page index and button type that
        // onStop saved. Back on the page, the permission request is over.
        if (!isCheckPermission) {
            initControl();
            getData();
            if (countHandler == null) {
                countHandler = new CountHandler(this);
            }
        }
        isCheckPermission = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ListenReadConfig.logger.i("print_onPause:");
    }

    @Override
    protected void onStop() {
        // Dialogs are dismissed before super.onStop. This also happens in the permission case,
        // which returns early below.
        stopAllDialog();
        super.onStop();
        // Stopping for a permission dialog (a permission is still missing, so its prompt is up)
        // keeps the session as it is. The flag stays true so the following onResume also skips
        // its reset.
        if (isCheckPermission && !permissionItems.isEmpty()) {
            return;
        }
        // From here on the stop is a real leave, so the page will be reset on return.
        isCheckPermission = false;
        isStop = true;
        // Every player is released, timers are cleared, recording stops and the socket shuts. Any
        // exception is logged, so the status save below still runs.
        try {
            stopRuleAudioPlayer();//规则1
            stopAnsRuleAduioPlayer();//规则2
            stopAudioPlayer();
            stopRulePageAudioPlayer();
            stopTimerCount();
            stopAudioRecord();
            if (mTal != null) {
                mTal.shutdown();
            }
        } catch (Exception e) {
            ListenReadConfig.logger.e("onStop():" + e.toString());
        }
        // Error code 104's confirm path has already removed the stored progress and finished, so
        // saving here would write that progress back.
        if (errorTag != 104) {
            saveAnsStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued countdown ticks and speech-error messages so that none reach a destroyed
        // activity.
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        if (mTal != null) {
            stopAudioRecord();
            mTal.shutdown();
        }
    }

    /**
     * Returns the control state to the start of the flow. isStop is cleared so player callbacks
     * act again, and audioUIControl(0) sets the main button to type 1 and hides the record image
     * and the animation.
     */
    private void initControl() {
        isStop = false;
        controlStep = 0;
        position = 0;
        maxLong = 0;
        audioUIControl(0);
    }

    /**
     * Wires the view model's outputs to the page. Load progress and errors drive the loading
     * overlay in dataLoadEntityMain. The paper arrives through onDataBack. A submit reply of "ok"
     * leads to a result request for the same student and paper, and that result comes back through
     * lisAnswerResPageEntityMutableLiveData.
     */
    private void createVm() {
        lisReadSubmitViewModel = ViewModelProviders.of(this).get(LisReadSubmitViewModel.class);
        lisChoAnsPageListViewModel = ViewModelProviders.of(LisAnswerPageActivity.this)
                .get(LisAnswerAnsResPageViewModel.class);
        lisChoAnsPageListViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable e) {
                if (dataLoadEntityMain != null) {
                    postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                }
            }
        });
        lisChoAnsPageListViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (dataLoadEntityMain != null) {
                    if (aBoolean) {
                        postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }
            }
        });
        lisChoAnsPageListViewModel.lisChoResPageAnswerAgainEntityMutableLiveData
                .observe(this, new Observer<LisAnswerPageEntity>() {
                    @Override
                    public void onChanged(@Nullable LisAnswerPageEntity lisChoAnsPagesEntity) {
                        onDataBack(lisChoAnsPagesEntity);
                    }
                });
        lisChoAnsPageListViewModel.lisAnswerResPageEntityMutableLiveData
                .observe(this, new Observer<AnswerResEntity>() {
                    @Override
                    public void onChanged(@Nullable AnswerResEntity lisAnswerResPageEntity) {
                        // Business code 0 opens the H5 result page with the paper's ids and closes
                        // this page. Every other code goes to showErrorDialog, which decides what
                        // to do per code.
                        if (lisAnswerResPageEntity.businessErrorCode == 0) {
                            H5JumpUtil.startH5Result(LisAnswerPageActivity.this, h5ResultUrl, paperType + "", paperId, paperName, paperIdx);
                            finish();
                        } else {
                            showErrorDialog(lisAnswerResPageEntity);
                        }
                    }
                });
        lisChoAnsPageListViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable e) {
                if (dataLoadEntityMain != null) {
                    postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                }
            }
        });
        lisChoAnsPageListViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (dataLoadEntityMain != null) {
                    if (aBoolean) {
                        postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }
            }
        });
        lisChoAnsPageListViewModel.subMitMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                ListenReadConfig.logger.i("print_on_submit_suc:" + msg);
                // On "ok" a fresh BaseParams with student, paper and type is built for the result
                // request. Any other message is shown as a toast, and the overlay switches to its
                // error state.
                if ("ok".equals(msg)) {
                    BaseParams baseParams = new BaseParams();
                    baseParams.setStuId(mStuId);
                    baseParams.setPaperId(paperId);
                    baseParams.setPaperType(paperType);
                    lisChoAnsPageListViewModel
                            .startReqAnswerAnsResPage1(baseParams, 12, dataLoadEntityMain);
                } else {
                    XesToastUtils.showToast(mContext, msg + "");
                    if (dataLoadEntityMain != null) {
                        postDataLoadEvent(dataLoadEntityMain.webDataError());
                    }
                }
            }
        });
    }

    /**
     * A null paper shows the empty state. Otherwise the type read in getData picks the start. Type
     * 0 means first entry: the intro rule audio plays, and its completion or Skip builds the
     * pager. Any other saved type hides the rule page, builds the pager at once and moves it to
     * the saved page index.
     */
    private void onDataBack(@Nullable LisAnswerPageEntity lisChoAnsPagesEntity) {
        if (lisChoAnsPagesEntity == null) {
            if (dataLoadEntityMain != null) {
                postDataLoadEvent(dataLoadEntityMain.dataIsEmpty());
            }
            return;
        }
        // The key includes stuId, paperId and paperType, so each paper keeps its own index. A
        // missing key gives 0.
        curPageIndex = ShareDataManager.getInstance().getInt("lis_read_answer_page_index" + mStuId + paperId + paperType, 0, 1);
        ListenReadConfig.logger.i("print_test_info_onChanged" + type + ":" + curPageIndex);
        this.lisChoAnsPagesEntity = lisChoAnsPagesEntity;
        actionbar.setTitle(paperName);
        tvRule1.setText(getString(R.string.tv_LisCho_a_item_test_rule1, this.lisChoAnsPagesEntity.getQuestionNum(), this.lisChoAnsPagesEntity.getQuestionScore(), this.lisChoAnsPagesEntity.getTotalScore()));
        tvRule2.setText(this.lisChoAnsPagesEntity.getQuestionRuleContent());
        if (type == 0) {//开始听读答题
            playRulePageAudio();
        } else {//听读答题继续
            rulePage.setVisibility(View.GONE);
            initPageData();
            //从本地恢复保存的当前页
            curPageIndex = ShareDataManager.getInstance().getInt("lis_read_answer_page_index" + mStuId + paperId + paperType, 0, 1);
            ListenReadConfig.logger.i("print_curPageIndex_setCurrentItem" + curPageIndex);
            // curPageIndex must be below the paper list size, because the lookups below index both
            // the paper list and pagers with it.
            easyPagerView.setCurrentItem(curPageIndex);
            String[] arrOptValue = LisReadUtils.getSharedPreference("lis_answer_page_ans_opts" + mStuId + paperId + paperType + curPageIndex);//恢复该page的答案
            ListenReadConfig.logger.i("print_curPageIndex_arrOptValue" + arrOptValue);
            int curTestNum = this.lisChoAnsPagesEntity.getPaperList().get(curPageIndex).getQuestionInfo().size();
            LisAnswerAnsPageFragment pagerCurrent = pagers.get(curPageIndex);
            LisChoAnsItemAdapter adapter = pagerCurrent.getAdapter();
            // Redraws the restored page's option list, if its fragment has created an adapter yet.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 听读答题内容
     */
    public void getData() {
        // type is read before the request is sent, so onDataBack sees the button state saved by
        // onStop. A paper never stopped on reads as 0.
        type = ShareDataManager.getInstance()
                .getInt("lis_read_answer_audio_status" + mStuId + paperId + paperType, 0, 1);
        lisChoAnsPageListViewModel.startReqLisChooAnsPages(baseParams, dataLoadEntityMain);
    }

    /**
     * 主页面的初始化
     */
    private void initPageData() {
        // Closes the loading overlay first, so a pager rebuilt after a reload is not hidden behind
        // it.
        if (dataLoadEntityMain != null) {
            ListenReadConfig.logger.i("print_initPageData_close_dialog");
            postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
        }
        if (lisChoAnsPagesEntity == null) {
            XesToastUtils.showToast(mContext, "no data");
            return;
        }
        // Earlier fragments are discarded, so repeated calls on resume do not stack duplicate
        // pages.
        pagers.clear();
        // 初始化pager
        for (int i = 0; i < lisChoAnsPagesEntity.getPaperList().size(); i++) {
            // Each fragment gets the first question's test info and its own index. Its visibility
            // callback captures finalI, so it plays the rule audio of that fragment's page and not
            // of whatever curPageIndex holds.
            LisAnswerAnsPageFragment fragment = new LisAnswerAnsPageFragment();
            int finalI = i;
            fragment.setOnPageVisible(new OnPageVisibleListener() {
                @Override
                public void onPageVisible() {// 页面可见时播放规则音频
                    ListenReadConfig.logger.i("print_playRuleAudio" + finalI + ":" + lisChoAnsPagesEntity.getPaperList().get(finalI).getRuleAudio());
                    rulePage.setVisibility(View.GONE);
                    playRuleAudio(finalI);
                }
            });
            Bundle bundle = new Bundle();
            bundle.putString("per_LisCho_page_help_entity", lisChoAnsPagesEntity.getPaperList().get(i).getQuestionInfo().get(0).getTestInfo());
            bundle.putInt("cur_page_index", i);// 第几页
            fragment.setArguments(bundle);
            pagers.add(fragment);
        }
        // A new adapter replaces the pager's contents whenever the paper is rebuilt.
        answerPageAdapter = new LisAnswerPageAdapter(getSupportFragmentManager(), pagers);
        easyPagerView.setAdapter(answerPageAdapter);
        // 题目介绍：包含作答规则的简短介绍
        curPageIndex = easyPagerView.getCurrentItem();
        String string = mContext.getString(R.string.tv_LisAns_a_item_test_title1_text, lisChoAnsPagesEntity.getQuestionNum(), lisChoAnsPagesEntity.getQuestionScore(), lisChoAnsPagesEntity.getTotalScore());
        SpannableString ss = new SpannableString(string);
        // The grey span runs from the first '(' to the end of the text. The formatted string must
        // contain '(', because indexOf gives -1 otherwise and setSpan rejects a negative start.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), string.indexOf("("), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitleScoreIntro.setText(ss);
    }

    /**
     * Plays the paper-wide rule audio behind a loading dialog. If the rule page is still visible
     * when the audio ends, the pager is built. If Skip already hid the page, completion does
     * nothing, and after onStop isStop suppresses it.
     */
    private void playRulePageAudio() {
        showAudioLoadingDialog();
        rulePageAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisChoAnsPagesEntity.getQuestionRuleAudio(), 0, new LisReadPlayerManager.OnPlayCallback() {
            @Override
            public void onCompletion(boolean playWhenReady) {
                ListenReadConfig.logger.i("onCompletion");
                if (isStop) {
                    return;
                }
                if (rulePage.getVisibility() == View.VISIBLE) {
                    rulePage.setVisibility(View.GONE);
                    initPageData();
                }
            }

            @Override
            public void onPlayError(ExoPlaybackException error) {
                closeAudioLoadingDialog();
                XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, 0);
            }

            @Override
            public void onReady(boolean playWhenReady) {
                closeAudioLoadingDialog();
            }

            @Override
            public void onIdle() {

            }
        });
        rulePageAudioPlayer.setPlayWhenReady(true);
    }

    /**
     * 每个页面的开头部分（听读规则）
     */
    public void playRuleAudio(int pagePos) {
        // recoverBtStatus releases all three players, ruleAudioPlayer included, so the null check
        // below creates a fresh player for this page each time.
        recoverBtStatus(pagePos);
        isPlayTestSecond = false;
        playTestAudioCount = 0;
        playTestAudioComCount = 0;
        // The rule seconds seed the reading countdown. For example, with 10 the label starts at
        // 10s. The first tick is sent at once and decrements, so the labels go 9, 8 … 1, and
        // goToListenAudio runs about 9 seconds after the rule audio ends.
        desTime = lisChoAnsPagesEntity.getPaperList().get(pagePos).getRuleSeconds();
        stopTimerCount();
        tvCountTimer.setText("倒计时：" + desTime + "s");
        tvCountTimer.setVisibility(View.VISIBLE);
        tvSecondLis.setClickable(true);

        tvLisAudio.setType(1, true);
        tvTitleContent.setVisibility(View.VISIBLE);
        llPlayAudioParent.setVisibility(View.GONE);
        if (ruleAudioPlayer == null) {
            showAudioLoadingDialog();
            ruleAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisChoAnsPagesEntity.getPaperList().get(pagePos).getRuleAudio(), 0, new LisReadPlayerManager.OnPlayCallback() {
                @Override
                public void onCompletion(boolean playWhenReady) {
                    ListenReadConfig.logger.i("print_ruleAudioPlayer：onCompletion" + pagePos + playWhenReady);
                    if (isStop) {
                        return;
                    }
                    stopRuleAudioPlayer();
                    // The reading countdown starts only when the player finished while set to
                    // play, not when it was paused.
                    if (playWhenReady) {
                        startTimerCount(START_COUNT_READ_TEST);//规则播放完，开始读题倒计时
                    }
                }

                @Override
                public void onPlayError(ExoPlaybackException error) {
                    closeAudioLoadingDialog();
                    XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, 0);
                }

                @Override
                public void onReady(boolean playWhenReady) {
                    ListenReadConfig.logger.i("print_ruleAudioPlayer：onReady" + playWhenReady);
                    closeAudioLoadingDialog();
                }

                @Override
                public void onIdle() {

                }
            });
        }
        // Rewinds before playing, so a revisited page hears its rule audio from the start.
        ruleAudioPlayer.seekTo(0);
        ruleAudioPlayer.setPlayWhenReady(true);
        tvTitleContent.setText(lisChoAnsPagesEntity.getPaperList().get(pagePos).getRuleContent());
    }

    /**
     * 播放答题规则
     */
    private void playAnswerRuleAudio() {
        // Step 3 is shown before the audio starts, so the record button is available while the
        // answer rule plays. desTime set here later seeds the recording countdown.
        audioUIControl(3);
        if (curPageIndex >= lisChoAnsPagesEntity.getPaperList().size()) {
            XesToastUtils.showToast(mContext, "数据异常");
            return;
        }
        desTime = lisChoAnsPagesEntity.getPaperList().get(curPageIndex).getAnswerRuleSeconds();
        tvCountTimer.setText("倒计时：" + desTime + "s");
        ListenReadConfig.logger.i("print_playAnswerRuleAudio" + lisChoAnsPagesEntity.getPaperList().get(curPageIndex).getAnswerRuleAudio());
        // curPageIndex is re-read from the pager only after the bounds check above. The check and
        // the seconds lookup use the value held before this call.
        curPageIndex = easyPagerView.getCurrentItem();
        showAudioLoadingDialog();
        ansRuleAudioPlayer = LisReadPlayerManager.getmInstance()
                .startWithSpeed(mContext, lisChoAnsPagesEntity.getPaperList().get(curPageIndex).getAnswerRuleAudio(), 0,
                        new LisReadPlayerManager.OnPlayCallback() {
                            @Override
                            public void onCompletion(boolean playWhenReady) {
                                ListenReadConfig.logger.i("print_answerAudio:onCompletion():" + playWhenReady + ":" + curPageIndex);
                                // Set before asking, so that the stop and resume caused by the
                                // system permission dialog leave the page state as it is (see
                                // onStop and onResume).
                                isCheckPermission = true;
                                permissionItems = XesPermission.checkPermissionUnPerListString(mContext,
                                        new PermissionCallback() {
                                            @Override
                                            public void onDeny(String permission, int position) {
                                                String item = null;
                                                if (position == 0) {
                                                    item = getString(R.string.record_lischo);
                                                } else {
                                                    item = getString(R.string.storage_lischo);
                                                }
                                                XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, item));
                                            }

                                            @Override
                                            public void onGuarantee(String permission, int position) {
                                                // 权限全部授予后开始录音
                                                permissionItems.remove(permission);
                                                // Recording starts only when the last missing
                                                // permission is granted. For example, with two
                                                // permissions missing, the first grant leaves one in
                                                // the list and only logs.
                                                if (permissionItems.size() == 0) {
                                                    autoCallRecord(playWhenReady);
                                                } else {
                                                    ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);
                                                }
                                            }

                                            @Override
                                            public void onFinish() {

                                            }
                                        }, 202, 205);
                                // When nothing was missing, the check returns an empty list and
                                // recording starts right away.
                                if (permissionItems.size() == 0) {
                                    autoCallRecord(playWhenReady);
                                }
                            }

                            @Override
                            public void onPlayError(ExoPlaybackException error) {
                                closeAudioLoadingDialog();
                                XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, 0);
                            }

                            @Override
                            public void onReady(boolean playWhenReady) {
                                ListenReadConfig.logger.i("print_answerAudio:onReady()");
                                closeAudioLoadingDialog();
                            }

                            @Override
                            public void onIdle() {

                            }
                        });
        ansRuleAudioPlayer.seekTo(0);
        ansRuleAudioPlayer.setPlayWhenReady(true);
    }

    /**
     * Does nothing after onStop, or when the answer rule audio ended while paused. Otherwise the
     * button becomes next (3), or submit (5) on the last page, recording starts, and the answer
     * countdown runs down from desTime.
     */
    private void autoCallRecord(boolean playWhenReady) {
        if (isStop) {
            return;
        }
        if (playWhenReady) {
            curPageIndex = easyPagerView.getCurrentItem();
            if (curPageIndex + 1 < lisChoAnsPagesEntity.getPaperList().size()) {
                tvLisAudio.setType(3, false);
            } else {
                tvLisAudio.setType(5, false);
            }
            goToRecord();
            startTimerCount(START_COUNT_ANSWER_TEST);//开始录音倒计时
        }
    }

    /**
     * 播放测试音频，可重听一次，之后进入录音答题
     */
    private void playTestAudio(long position, int status) {
        // An existing audioPlayer is reused, so calling this again after a pause continues from
        // the paused spot. A new player for the current page's audio is created only after
        // stopAudioPlayer has released and cleared the old one.
        tvSecondLis.setPlayerType(0, false);
        curPageIndex = easyPagerView.getCurrentItem();
        if (audioPlayer == null) {
            showAudioLoadingDialog();
            audioPlayer = LisReadPlayerManager.getmInstance()
                    .startWithSpeed(mContext,
                            lisChoAnsPagesEntity.getPaperList().get(curPageIndex).getAudio(), 0,
                            new LisReadPlayerManager.OnPlayCallback() {
                                @Override
                                public void onCompletion(boolean playWhenReady) {
                                    ListenReadConfig.logger.i("print_play_onCompletion" + playTestAudioCount + ":" + playWhenReady + ":" + isStop);
                                    if (isStop) {
                                        return;
                                    }
                                    if (playWhenReady) {
                                        // Only a completion while set to play counts. The first
                                        // one replays the audio and the second moves to answering.
                                        onAudioPlayerFirstComplete();
                                        playTestAudioComCount++;
                                    }
                                }

                                @Override
                                public void onPlayError(ExoPlaybackException error) {
                                    closeAudioLoadingDialog();
                                    XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, 0);
                                }

                                @Override
                                public void onReady(boolean playWhenReady) {
                                    closeAudioLoadingDialog();
                                    if (isStop) {
                                        return;
                                    }
                                    if (playWhenReady) {
                                        // playTestAudioCount tells the first play from the replay.
                                        // The first play gives step 6 with the countdown label
                                        // usable as listen-again. The replay gives step 7 with
                                        // that label disabled.
                                        if (playTestAudioCount < 1) {
                                            tvSecondLis.setPlayerType(0, true);
                                            tvCountTimer.setPlayerType(0, true);
                                            tvLisAudio.setType(4, true);
                                            audioUIControl(6);
                                        } else {
                                            tvSecondLis.setPlayerType(1, true);
                                            tvCountTimer.setPlayerType(0, false);
                                            tvLisAudio.setType(4, true);
                                            audioUIControl(7);
                                        }
                                    }
                                }

                                @Override
                                public void onIdle() {

                                }
                            });
        }
        // On STATE_READY with a known, non-negative duration, this sets the progress maximum and
        // starts the PlayHandler polling.
        audioPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                //准备或者重新开启
                if (audioPlayer == null) {
                    return;
                }
                if (playbackState == Player.STATE_READY) {
                    if (audioPlayer.getDuration() < 0) {
                        return;
                    }
                    maxLong = audioPlayer.getDuration();
                    audioControlImg.setMaxProgress(maxLong);
                    if (mPlayHandler == null) {
                        mPlayHandler = new PlayHandler();
                    }
                    // The polling chain ends by itself once audioPlayer is set to null.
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
        audioControlImg.startProgress();
        audioControlImg.setProgress(0);
        tvCountTimer.setText("");
        playAndProgressView.setPlayer(audioPlayer, 1, 1,
                lisChoAnsPagesEntity.getPaperList().get(curPageIndex).getAudio());
        audioPlayer.setPlayWhenReady(true);
    }

    /**
     * Worked trace: on the first completion playTestAudioComCount is 0, so the audio rewinds,
     * plays again and playTestAudioCount becomes 1; the caller then raises playTestAudioComCount
     * to 1. On the next completion, or listen-again, the count is 1 and the page goes to
     * goToAnswer.
     */
    private void onAudioPlayerFirstComplete() {
        if (playTestAudioComCount < 1) {
            if (audioPlayer != null) {
                audioPlayer.seekTo(0);
                audioPlayer.setPlayWhenReady(true);
                controlStep = 1;
                ListenReadConfig.logger.i("print_play_onCompletion:" + playTestAudioCount);
                audioUIControl(7);
                tvCountTimer.setPlayerType(0, false);
                playTestAudioCount++;
            }
        } else {
            goToAnswer();
        }
    }

    // 进入听一遍
    private void goToListenAudio() {
        // Reached from button type 1 and from the reading countdown hitting 0. It saves the
        // current page's answers, stops the countdown and the rule audio, and starts the test
        // audio from the beginning.
        ListenReadConfig.logger.i("print_goToListenAudio_stopTimerCount");
        curPageIndex = easyPagerView.getCurrentItem();
        saveAnswers(curPageIndex);
        stopTimerCount();
        tvLisAudio.setType(4, true);
        stopRuleAudioPlayer();
        // Falls back to an empty start text when the paper or the page entry is missing.
        if (lisChoAnsPagesEntity != null && lisChoAnsPagesEntity.getPaperList() != null && lisChoAnsPagesEntity.getPaperList().size() > curPageIndex && lisChoAnsPagesEntity.getPaperList().get(curPageIndex) != null) {
            tvTitleContent.setText(lisChoAnsPagesEntity.getPaperList().get(curPageIndex).getAudioStartText());
        } else {
            tvTitleContent.setText("");
        }
        playTestAudio(0, 0);
    }

    // 快速下一个
    private void goToNextText() {
        // Clears the countdown label, moves to the next page (or to the submit state on the last
        // page), and stops any recording.
        tvCountTimer.setText("");
        stopTimerCount();
        skipNextPage();
        stopAudioRecord();
    }

    // 听完音频进入答题
    private void goToAnswer() {
        // Saves answers, stops every countdown and player, then plays the answer-rule audio and
        // shows its text. The test-audio area is hidden for the rest of the page.
        curPageIndex = easyPagerView.getCurrentItem();
        saveAnswers(curPageIndex);
        // index + 1 equal to the size means the last page, so the button becomes submit (5).
        // Otherwise it becomes next (3). For example, with 3 pages, index 2 gets submit.
        if (curPageIndex + 1 == lisChoAnsPagesEntity.getPaperList().size()) {
            tvLisAudio.setType(5, false);
        } else {
            tvLisAudio.setType(3, false);
        }
        stopRuleAudioPlayer();
        stopAudioPlayer();
        stopTimerCount();
        playAnswerRuleAudio();
        tvTitleContent.setVisibility(View.VISIBLE);
        curPageIndex = easyPagerView.getCurrentItem();
        tvTitleContent.setText(lisChoAnsPagesEntity.getPaperList().get(curPageIndex).getAnswerRuleContent());
        llPlayAudioParent.setVisibility(View.GONE);
    }

    // 切换考题
    public void skipNextPage() {
        // The answers of the page being left are saved and cached under its index before
        // curPageIndex moves. For example, with 3 pages, index 1 advances to 2. At index 2 the
        // players stop and the button becomes submit.
        saveAnswers(curPageIndex);
        cachedAnsOpts();
        curPageIndex = easyPagerView.getCurrentItem();
        audioUIControl(5);
        if (curPageIndex + 1 < lisChoAnsPagesEntity.getPaperList().size()) {
            easyPagerView.setCurrentItem(curPageIndex + 1);
            curPageIndex++;
        } else {
            stopRuleAudioPlayer();
            stopAudioPlayer();
            stopAnsRuleAduioPlayer();
            tvLisAudio.setType(5, true);
        }
    }

    /**
     * Returns null when no fragment exists at pagePos. Otherwise it returns that fragment's saved
     * answers, which cachedAnsOpts turns into the stored string.
     */
    private String[] saveAnswers(int pagePos) {
        if (pagers == null || pagers.size() <= pagePos) {
            return null;
        }
        LisAnswerAnsPageFragment pagerCurrent = pagers.get(pagePos);
        return pagerCurrent.saveAnswers();
    }

    private void goToSubmit() {
        // Stops the countdown and recording, shows step 5, then submits with the current page's
        // question type. The reply arrives through subMitMutableLiveData.
        stopTimerCount();
        stopAudioRecord();
        audioUIControl(5);
        LisAnswerPageEntity.PaperListBean paperListBean = lisChoAnsPagesEntity.getPaperList().get(curPageIndex);
        // 保存答案
        saveAnswers(curPageIndex);
        BaseParams baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setQuestionType(paperListBean.getQuestionType());
        lisChoAnsPageListViewModel.startReqAnswerSubmit(baseParams, dataLoadEntityMain);
    }

    /**
     * Saves the main button type and the pager index under the paper's keys, then caches the
     * current page's options. onDataBack restores all three.
     */
    private void saveAnsStatus() {
        curPageIndex = easyPagerView.getCurrentItem();
        ShareDataManager.getInstance().put("lis_read_answer_audio_status" + mStuId + paperId + paperType,
                tvLisAudio.getType(), 1);
        ShareDataManager.getInstance().put("lis_read_answer_page_index" + mStuId + paperId + paperType, curPageIndex, 1);
        cachedAnsOpts();
        ListenReadConfig.logger.i("print_curPageIndex_onStop" + curPageIndex);
    }

    private void cachedAnsOpts() {
        // Each option is followed by "#"; for example, {"A","C"} is stored as "A#C#". When
        // saveAnswers returns null, nothing is written and any earlier value stays.
        String cachedOptValue = "";
        if (saveAnswers(curPageIndex) == null) {
            return;
        }
        String[] arrOptValue1 = saveAnswers(curPageIndex);
        for (String newKey : arrOptValue1) {
            cachedOptValue += newKey;
            cachedOptValue += "#";
        }
        ShareDataManager.getInstance()
                .put("lis_answer_page_ans_opts" + mStuId + paperId + paperType + curPageIndex, cachedOptValue, 1);
        ListenReadConfig.logger.i("print_curPageIndex_onStop_optVaule" + cachedOptValue);
    }

    /**
     * 销毁播放器
     */
    private void stopRulePageAudioPlayer() {
        // Each stop method rewinds, pauses, releases and clears its player, so the next use builds
        // a new one. It does nothing when the player is already null.
        if (rulePageAudioPlayer != null) {
            rulePageAudioPlayer.seekTo(0);
            rulePageAudioPlayer.setPlayWhenReady(false);
            rulePageAudioPlayer.release();
            rulePageAudioPlayer = null;
        }
    }

    /**
     * 销毁播放器
     */
    private void stopAudioPlayer() {
        // Besides releasing the player, this resets both replay counters and the listen-again
        // flag, so the next test playback starts as a first play. Clearing audioPlayer also ends
        // the PlayHandler polling.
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


    /**
     * 页面切换时恢复按钮状态
     */
    private void recoverBtStatus(int pagePos) {
        ListenReadConfig.logger.i("print_recoverBtStatus_stopTimerCount");
        /* 停止所有播放器 */
        stopRuleAudioPlayer();
        stopAudioPlayer();
        stopAnsRuleAduioPlayer();
        // Stops all playback and returns the UI to step 0 before a page's rule audio starts.
        tvTitleContent.setVisibility(View.VISIBLE);
        playTestAudioComCount = 0;
        playTestAudioCount = 0;
        audioUIControl(0);
    }

    /**
     * 点击返回按钮
     */
    public void onClickBackBt() {
        // Clears isCheckPermission before showing the exit dialog. Confirm finishes the activity,
        // after which onStop saves progress; cancel only dismisses the dialog.
        isCheckPermission = false;
        mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(getString(R.string.sure_exit_Ans_title));
        mCustomDialog.setMessage(getString(R.string.rct_exit_ans_dialog_content));
        mCustomDialog.setCanceledOnTouchOutside(false);
        mCustomDialog.setCancel(getString(R.string.cancelBtn), new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
                mCustomDialog.dismiss();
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
        // Every key clears isCheckPermission. A back key press opens the exit dialog and is
        // consumed; other keys return false without calling super.
        isCheckPermission = false;
        //拦截返回键，弹出退出确认框
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onClickBackBt();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 开始计时
     */
    private void startTimerCount(int tag) {
        // Queued stop and countdown messages are removed before sending, so only one countdown
        // chain runs. For example, starting the recording countdown while a reading tick is queued
        // cancels that tick.
        if (countHandler == null) {
            countHandler = new CountHandler(this);
        }
        countHandler.removeMessages(STOP_COUNT_TIMER);
        countHandler.removeMessages(START_COUNT_READ_TEST);
        countHandler.removeMessages(START_COUNT_ANSWER_TEST);
        countHandler.sendEmptyMessage(tag);
    }

    /**
     * Same clearing as startTimerCount, but for a prepared message. Speech errors come through
     * here, so an error also halts any running countdown.
     */
    private void startMessage(Message message) {
        if (countHandler == null) {
            countHandler = new CountHandler(this);
        }
        countHandler.removeMessages(STOP_COUNT_TIMER);
        countHandler.removeMessages(START_COUNT_READ_TEST);
        countHandler.removeMessages(START_COUNT_ANSWER_TEST);
        countHandler.sendMessage(message);
    }

    /**
     * 停止计时
     */
    private void stopTimerCount() {
        // Removing the queued ticks is what halts a countdown; the STOP message only logs. Does
        // nothing before countHandler exists.
        if (countHandler != null) {
            countHandler.removeMessages(START_COUNT_READ_TEST);
            countHandler.removeMessages(START_COUNT_ANSWER_TEST);
            countHandler.sendEmptyMessage(STOP_COUNT_TIMER);
        }
    }

    /**
     * Reads the outer audioPlayer on each message. Repaints the progress every 300 ms while the
     * player exists, even when playback is paused.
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

    /**
     * Drives both countdowns and delivers speech errors on the main thread. One message advances
     * one second: the handler decrements desTime and either reposts itself 1000 ms later or runs
     * the step for time up.
     */
    static class CountHandler extends Handler {
        WeakReference<LisAnswerPageActivity> weakReference;

        CountHandler(LisAnswerPageActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops processing once the activity has been collected or its countdown view is gone.
            if (weakReference.get() == null || weakReference.get().tvCountTimer == null) {
                ListenReadConfig.logger.i("print_end timer");
                return;
            }
            if (msg.what == STOP_COUNT_TIMER) {// 停止计时
                ListenReadConfig.logger.i("print_receive handler message STOP_COUNT_TIMER");
            } else if (msg.what == AUDIO_SOKET_TAG) {// ai返回错误信息
                ListenReadConfig.logger.i("print_receive handler message AUDIO_SOKET_TAG");
                weakReference.get().onAiErrorMessageOnMainThread((AiDOTEntity) msg.obj);
            }
            if (msg.what == START_COUNT_READ_TEST) {// 开始听读倒计时
                ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                weakReference.get().desTime--;
                // At 0 the page moves to the test audio and the label is cleared. Otherwise the
                // label shows the remaining seconds.
                if (weakReference.get().desTime <= 0) {
                    removeMessages(START_COUNT_READ_TEST);
                    ListenReadConfig.logger.i("print_auto_listen_to_audio");
                    weakReference.get().goToListenAudio();
                    weakReference.get().tvCountTimer.setText("");
                } else {
                    weakReference.get().tvCountTimer.setText("倒计时：" + weakReference.get().desTime + "s");
                    sendEmptyMessageDelayed(START_COUNT_READ_TEST, 1000);
                }
            }
            if (msg.what == START_COUNT_ANSWER_TEST) {// 开始录音倒计时
                ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                weakReference.get().desTime--;
                // At 0 recording stops before the page moves on, so the answer audio ends with the
                // countdown.
                if (weakReference.get().desTime <= 0) {
                    removeMessages(START_COUNT_ANSWER_TEST);
                    weakReference.get().stopAudioRecord();
                    ListenReadConfig.logger.i("print_auto_next_test");
                    // On the last page goToNextText stops the players and shows submit, and
                    // goToSubmit then sends the answers. On other pages only the move to the next
                    // page happens.
                    if (weakReference.get().curPageIndex + 1 == weakReference.get().lisChoAnsPagesEntity.getPaperList().size()) {
                        weakReference.get().goToNextText();
                        weakReference.get().goToSubmit();
                    } else {
                        weakReference.get().goToNextText();
                        weakReference.get().tvCountTimer.setText("");
                    }
                } else {
                    weakReference.get().tvCountTimer.setText("倒计时：" + weakReference.get().desTime + "s");
                    sendEmptyMessageDelayed(START_COUNT_ANSWER_TEST, 1000);
                }
            }
        }
    }

    @Override
    void createLoadEntity() {
        if (dataLoadEntityMain == null) {
            dataLoadEntityMain = new DataLoadEntity(R.id.root_lis_chos_ans_page, 1)
                    .setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
        }
    }

    private void goToRecord() {
        startRecordAndTimeCounter();
    }

    /**
     * 用于开始录音，和进行录音的计时器
     */
    private void startRecordAndTimeCounter() {
        // Switches to step 4, opens a new speech socket and microphone session, and shows the wave
        // animation. Callers start the recording countdown themselves.
        audioUIControl(4);
        startSocket();
        startWaveAnim();
    }

    /**
     * 用于开启波形动画
     */
    private void startWaveAnim() {
        mLotmtieAnimationView.setVisibility(View.VISIBLE);
        mLotmtieAnimationView.playAnimation();
    }

    /**
     * 用于关闭波形动画
     */
    private void dimissWaveAnim() {
        mLotmtieAnimationView.cancelAnimation();
        mLotmtieAnimationView.setVisibility(View.GONE);
    }

    /**
     * Acts by control step. Step 1 pauses the test audio, step 2 resumes it, and step 3 checks
     * permissions and then records. Steps 0, 4 and 5 ignore the tap.
     */
    private void onClickRecordBt() {
        switch (controlStep) {
            case 0:
                break;
            case 1:
                if (controlStep == 1) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_051));
                    // Saves where playback stopped, pauses it and shows the play icon.
                    position = audioPlayer.getCurrentPosition();
                    if (audioPlayer != null) {
                        audioPlayer.setPlayWhenReady(false);
                    }
                    audioControlImg.setBackgroundResource(R.drawable.ct_play);//暂停状态图标
                    controlStep = 2;
                }
                break;
            case 2:
                if (controlStep == 2) {
                    // audioPlayer is still set while paused, so playTestAudio continues it instead
                    // of starting over.
                    playTestAudio(position, 1);
                    audioControlImg.startProgress();
                    audioControlImg.setBackgroundResource(R.drawable.ct_pause);//播放状态图标
                    controlStep = 1;
                }
                break;
            case 3:
                // Same permission flow as after the answer-rule audio, but recording starts
                // through clickcallRecord, which first stops every player and the pending
                // countdown.
                isCheckPermission = true;
                permissionItems = XesPermission.checkPermissionUnPerListString(mContext,
                        new PermissionCallback() {
                            @Override
                            public void onDeny(String permission, int position) {
                                String item = null;
                                if (position == 0) {
                                    item = getString(R.string.record_lischo);
                                } else {
                                    item = getString(R.string.storage_lischo);
                                }
                                XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, item));
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                // 权限全部授予后开始录音
                                permissionItems.remove(permission);
                                if (permissionItems.size() == 0) {
                                    clickcallRecord();
                                } else {
                                    ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);
                                }
                            }

                            @Override
                            public void onFinish() {

                            }
                        }, 202, 205);
                if (permissionItems.size() == 0) {
                    clickcallRecord();
                }
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_053));
                break;
            default:
                break;
        }
    }

    /**
     * Starts recording from a tap. desTime is not reset here, so the recording countdown continues
     * from the value playAnswerRuleAudio loaded.
     */
    private void clickcallRecord() {
        stopRuleAudioPlayer();
        stopAudioPlayer();
        stopAnsRuleAduioPlayer();
        stopTimerCount();
        goToRecord();
        startTimerCount(START_COUNT_ANSWER_TEST);
    }

    /**
     * Maps a UI step to the button type, the record image, the animation and controlStep.
     * curPageIndex is re-read from the pager on each call. Steps 3, 4 and 5 choose next or submit
     * by whether index + 1 is below the page count.
     */
    private void audioUIControl(int step) {
        curPageIndex = easyPagerView.getCurrentItem();
        switch (step) {
            case 0:
                tvLisAudio.setType(1, true);
                audioControlImg.setVisibility(View.GONE);
                mLotmtieAnimationView.setVisibility(View.GONE);
                // Type -1 on the countdown label hides its player role; the boolean differs per
                // step.
                tvCountTimer.setType(-1, false);
                controlStep = 0;
                break;
            case 1:
                tvLisAudio.setType(3, false);
                audioControlImg.setBackgroundResource(R.drawable.ct_record);
                audioControlImg.setVisibility(View.VISIBLE);
                controlStep = 1;
                break;
            case 2:
                tvLisAudio.setType(3, false);
                audioControlImg.setBackgroundResource(R.drawable.ct_record);
                audioControlImg.setVisibility(View.VISIBLE);
                controlStep = 2;
                break;
            case 3:
                if (curPageIndex + 1 < lisChoAnsPagesEntity.getPaperList().size()) {
                    tvLisAudio.setType(3, false);
                } else {
                    tvLisAudio.setType(5, false);
                }
                audioControlImg.setBackgroundResource(R.drawable.ct_record);
                audioControlImg.setVisibility(View.VISIBLE);
                audioControlImg.setEnabled(true);
                audioControlImg.closeProgress();
                mLotmtieAnimationView.setVisibility(View.GONE);
                tvCountTimer.setType(-1, true);
                controlStep = 3;
                break;
            case 4:
                if (curPageIndex + 1 < lisChoAnsPagesEntity.getPaperList().size()) {
                    tvLisAudio.setType(3, false);
                } else {
                    tvLisAudio.setType(5, false);
                }
                audioControlImg.setBackgroundResource(R.drawable.ct_stop_record);
                audioControlImg.setVisibility(View.GONE);
                audioControlImg.closeProgress();
                controlStep = 4;
                break;
            case 5:
                if (curPageIndex + 1 < lisChoAnsPagesEntity.getPaperList().size()) {
                    tvLisAudio.setType(3, true);
                } else {
                    tvLisAudio.setType(5, true);
                }
                dimissWaveAnim();
                audioControlImg.setBackgroundResource(R.drawable.ct_commit_result);
                audioControlImg.setVisibility(View.VISIBLE);
                tvCountTimer.setType(-1, false);
                controlStep = 5;
                break;
            case 6://首次播放测试音频
                dimissWaveAnim();
                tvLisAudio.setType(4, true);
                audioControlImg.setBackgroundResource(R.drawable.ct_pause);
                audioControlImg.setVisibility(View.VISIBLE);
                tvCountTimer.setPlayerType(0, true);
                controlStep = 1;
                break;
            // Unlike step 6, this leaves controlStep unchanged, so a pause started earlier still
            // maps to step 2.
            case 7://再次播放测试音频
                dimissWaveAnim();
                tvLisAudio.setType(4, true);
                audioControlImg.setBackgroundResource(R.drawable.ct_pause);
                audioControlImg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Code 0 is not an error and is ignored. Any other code stops the countdown and recording,
     * returns to step 3 and shows a retry dialog.
     */
    private void onAiErrorMessageOnMainThread(AiDOTEntity aiDOTEntity) {
        if (aiDOTEntity == null || aiDOTEntity.getCode() == 0) {
            return;// 只监听错误信号
        }
        XesToastUtils.showToast(mContext, aiDOTEntity.getMsg());
        stopTimerCount();
        stopAudioRecord();
        audioUIControl(3);
        if (audioRucordErrorDialog == null) {
            audioRucordErrorDialog = new CustomDialog(this);
        }
        String titile = "网络出现问题，请重录";
        // Code -302 gets the no-sound title. Every other code, including -1 from a socket error,
        // gets the network title.
        if (aiDOTEntity.getCode() == -302) {
            titile = "没有检测到声音，请重录";
        }
        audioRucordErrorDialog.setTitle(titile);
        audioRucordErrorDialog.setMessage("");
        audioRucordErrorDialog.setCanceledOnTouchOutside(false);
        audioRucordErrorDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                audioRucordErrorDialog.dismiss();
                stopTimerCount();
                // Confirm reloads the answer-rule seconds, so the retry gets a full recording
                // countdown and not what was left of the previous one.
                desTime = lisChoAnsPagesEntity.getPaperList().get(curPageIndex).getAnswerRuleSeconds();
                tvCountTimer.setType(-1, true);
                tvCountTimer.setText("倒计时：" + desTime + "s");
                audioUIControl(4);
                stopRuleAudioPlayer();
                stopAudioPlayer();
                stopAnsRuleAduioPlayer();
                goToRecord();
                startTimerCount(START_COUNT_ANSWER_TEST);
            }
        });
        // Any failure while showing the dialog is swallowed, so the page goes on without it.
        try {
            if (!audioRucordErrorDialog.isShowing()) {
                audioRucordErrorDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hands the error to CountHandler, which processes it on the main thread through the
     * AUDIO_SOKET_TAG branch.
     */
    private void onAiErrorMessage(AiDOTEntity aiDOTEntity) {
        Message message = Message.obtain();
        message.obj = aiDOTEntity;
        message.what = AUDIO_SOKET_TAG;
        startMessage(message);
    }

    /**
     * Enables the next or submit button, then on the UI thread creates a new recorder. Its
     * listener forwards messages with a non-zero code, and socket errors mapped to code -1, to
     * onAiErrorMessage.
     */
    private void startSocket() {
        curPageIndex = easyPagerView.getCurrentItem();
        if (curPageIndex + 1 < lisChoAnsPagesEntity.getPaperList().size()) {
            tvLisAudio.setType(3, true);
        } else {
            tvLisAudio.setType(5, true);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTal = new AudioWebsoketTal(new ListenreadTalListener() {
                    @Override
                    public void onAiTalStarted() {
                        Log.e("AiTeacherTal", "audio onAiTalStarted-----------");
                    }

                    @Override
                    public void onAiTalStartError() {
                        Log.e("AiTeacherTal", "audio onAiTalStartError-----------");
                    }

                    @Override
                    public void onAiTalStop() {
                        Log.e("AiTeacherTal", "audio onAiTalStop-----------");
                    }

                    @Override
                    public void onUpdateVoolume(int vooluem) {
                        Log.e("AiTeacherTal", "onUpdateVoolume-----------");
                    }

                    @Override
                    public void onAiTalMessage(AiDOTEntity aiDOTEntity) {
                        Log.e("AiTeacherTal", "soket onAiTalMessage-----------");
                        if (aiDOTEntity == null || aiDOTEntity.getCode() == 0) {
                            return;// 只监听错误信号
                        }
                        onAiErrorMessage(aiDOTEntity);
                    }

                    @Override
                    public void onSocketOpened() {
                        Log.e("AiTeacherTal", "soket onSocketOpened-----------");
                    }

                    @Override
                    public void onSocketError() {
                        Log.e("AiTeacherTal", "soket onSocketError-------00----");
                        AiDOTEntity aiDOTEntity = new AiDOTEntity();
                        aiDOTEntity.setCode(-1);
                        aiDOTEntity.setMsg("服务已断开，请重试");
                        onAiErrorMessage(aiDOTEntity);
                    }
                });
                mTal.socketConnect("wss://speech.example/v1/api/speech/traffic/lispk/base?app_key=YOUR_APP_KEY");
                try {
                    // Waits 150 ms after connecting, logs whether the socket reports open, and
                    // starts the microphone in both cases.
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mTal.isOpen()) {
                    Log.e("AiTeacherTal", "isOpen-----0------");
                } else {
                    Log.e("AiTeacherTal", "isOpen-----1-----");
                }
                Log.e("AiTeacherTal", "sendPreDataFirst-----0------");
                startAudio();
                Log.e("AiTeacherTal", "sendPreDataFirst-----1------");
            }
        });
    }

    private void startRecording() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startAudio();
            }
        });
    }

    /**
     * Starts streaming only when the recorder reports audioIsStop() as true; otherwise it only
     * logs. The request carries the student, paper, question and material ids of the current page,
     * plus the first question's test info.
     */
    public void startAudio() {
        Log.e("AiTeacherTal", "开启麦克风");
        Logger.initialize(AppConfig.DEBUG, AppConfig.DEBUG ? Level.DEBUG : Level.CLOSE);
        if (mTal.audioIsStop()) {
            Log.e("AiTeacherTal", "麦克风 已经开启----------");
            BaseEntity baseEntity = new BaseEntity();
            // A null mStuId leaves stu_id at its default. paperId, the question id and the
            // material id must be decimal integers, or parseInt throws NumberFormatException.
            if (mStuId != null) {
                baseEntity.stu_id = Integer.parseInt(mStuId);
            }
            baseEntity.paper_id = Integer.parseInt(paperId);
            baseEntity.paper_type = paperType;
            LisAnswerPageEntity.PaperListBean liscChoItemEntity = lisChoAnsPagesEntity.getPaperList().get(curPageIndex);
            baseEntity.test_id = Integer.parseInt(liscChoItemEntity.getQuestionInfo().get(0).getQuestionId());
            baseEntity.material_id = Integer.parseInt(liscChoItemEntity.getMaterialId());
            baseEntity.data = liscChoItemEntity.getQuestionInfo().get(0).getTestInfo();
            mTal.startAudio(baseEntity);
        } else {
            Log.e("AiTeacherTal", "麦克风 开启失败------------");
        }
    }

    /**
     * Posted to the UI thread. Does nothing when no recorder was ever created.
     */
    private void stopAudioRecord() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTal != null) {
                    Log.e("AiTeacherTal", "stopAudioRecord-------------------------00");
                    mTal.syncStopAudio();
                    Log.e("AiTeacherTal", "stopAudioRecord-------------------------22");
                }
            }
        });
    }

    /**
     * Last business error code shown in a dialog. The same code again re-shows the existing
     * dialog, and 104 keeps onStop from saving progress.
     */
    private int errorTag;

    /**
     * Handles a non-zero result code. 102 only shows a toast. A code other than the last one
     * builds a fresh dialog whose buttons depend on the code. A repeat of the last code only
     * re-shows the current dialog if it is hidden.
     */
    private void showErrorDialog(AnswerResEntity answerResEntity) {
        if (showResultCustomDialog == null) {
            showResultCustomDialog = new CustomDialog(this);
        }
        if (answerResEntity.businessErrorCode == 102) {
            showResultCustomDialog.dismiss();
            XesToastUtils.showToast(mContext, answerResEntity.businessErrorMsg);
            return;
        }
        // For example, two 101 replies in a row build one retry dialog and then only show it again
        // if it was closed.
        if (errorTag != answerResEntity.businessErrorCode) {
            errorTag = answerResEntity.businessErrorCode;
            if (showResultCustomDialog.isShowing()) {
                showResultCustomDialog.dismiss();
            }
            showResultCustomDialog = new CustomDialog(this);
            String titile = answerResEntity.businessErrorMsg;
            String confirm = "确认";
            String cancel = "取消";
            if (answerResEntity.businessErrorCode == 101) {
                titile = "服务超时，请重试";
                confirm = "重试";
                cancel = "关闭";
            }
            // Code -1 gets a dialog with no bottom buttons, so it can only be replaced by a later
            // reply or dismissed by onStop.
            if (answerResEntity.businessErrorCode == -1) {
                showResultCustomDialog.setBottomVisible(false);
                titile = "音频处理中12s";
            } else {
                showResultCustomDialog.setBottomVisible(true);
            }
            showResultCustomDialog.setTitle(titile);
            showResultCustomDialog.setCanceledOnTouchOutside(false);
            showResultCustomDialog.setCancel(cancel, new CustomDialog.IOnCancelListener() {
                @Override
                public void onCancel(CustomDialog dialog) {
                }
            });
            showResultCustomDialog.setConfirm(confirm, new CustomDialog.IOnConfirmListener() {
                @Override
                public void onConfirm(CustomDialog dialog) {
                    // Confirm on 104 marks the paper as entering re-answer and removes the stored
                    // status, index, and option caches for page indices 0 to 9. It then submits
                    // with isReAnswer 1 and no load entity, and closes the page.
                    if (answerResEntity.businessErrorCode == 104) {
                        ShareDataManager.getInstance().put("is_enter_pra_record_ans_page" + mStuId + paperId + paperType,
                                true, 2);
                        ShareDataManager.getInstance().remove(1, "lis_read_answer_page_index" + mStuId + paperId + paperType);
                        ShareDataManager.getInstance().remove(1, "lis_read_answer_audio_status" + mStuId + paperId + paperType, "lis_read_answer_page_index" + mStuId + paperId + paperType);
                        ShareDataManager.getInstance().remove(1, "lis_read_answer_audio_status" + mStuId + paperId + paperType);
                        for (int i = 0; i < 10; i++) {
                            ShareDataManager.getInstance().remove(1, "lis_answer_page_ans_opts" + mStuId + paperId + paperType + i);
                        }
                        BaseParams baseParams = new BaseParams();
                        baseParams.setStuId(mStuId);
                        baseParams.setPaperId(paperId);
                        baseParams.setPaperType(paperType);
                        baseParams.setIsReAnswer(1);
                        baseParams.requestTag = 1;
                        lisChoAnsPageListViewModel.startReqAnswerSubmit(baseParams, null);
                        finish();
                    } else if (answerResEntity.businessErrorCode == 103) {
                        finish();
                    } else if (answerResEntity.businessErrorCode == 101) {
                        BaseParams baseParams = new BaseParams();
                        baseParams.setStuId(mStuId);
                        baseParams.setPaperId(paperId);
                        baseParams.setPaperType(paperType);
                        lisChoAnsPageListViewModel.startReqAnswerAnsResPage1(baseParams, 12, dataLoadEntityMain);
                    }
                }
            });
            showResultCustomDialog.show();
        } else {
            // Same code as before: no new dialog, just show the existing one if hidden.
            if (!showResultCustomDialog.isShowing()) {
                showResultCustomDialog.show();
            }
        }
    }

    /**
     * 加载进度条加载
     */
    private void showAudioLoadingDialog() {
        // One dialog is reused across players. Each player's onReady or onPlayError closes it.
        if (lrPageLoadingDialog == null) {
            lrPageLoadingDialog = new LrPageLoadingDialog(this, "加载中");
        }
        lrPageLoadingDialog.show();
    }

    /**
     * 隐藏进度条加载
     */
    private void closeAudioLoadingDialog() {
        if (lrPageLoadingDialog != null) {
            lrPageLoadingDialog.dismiss();
        }
    }

    /**
     * 隐藏所有dialog
     */
    private void stopAllDialog() {
        // Called at the start of onStop, so no dialog stays attached to a stopped page.
        if (audioRucordErrorDialog != null) {
            if (audioRucordErrorDialog.isShowing()) {
                audioRucordErrorDialog.dismiss();
            }
        }
        if (showResultCustomDialog != null) {
            if (showResultCustomDialog.isShowing()) {
                showResultCustomDialog.dismiss();
            }
        }
        if (mCustomDialog != null) {
            if (mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
            }
        }
        if (lrPageLoadingDialog != null) {
            if (lrPageLoadingDialog.isShowing()) {
                lrPageLoadingDialog.dismiss();
            }
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (resultLoadingDialog != null) {
            if (resultLoadingDialog.isShowing()) {
                resultLoadingDialog.dismiss();
            }
        }
    }

}
