/*
 * Runs one listen-write-and-retell paper in three stages. A rule page with narration comes first.
 * In the written step, rule audio, a countdown and the material audio (heard up to twice) lead to
 * a timed written answer. In the spoken step, the material is replayed and the student's spoken
 * retelling is recorded and streamed over a websocket before the paper is submitted. Progress is
 * steered by the bottom button's type read in onClickAnswerBt, by controlStep read in
 * onClickRecordBt, and by CountHandler ticks that lower desTime and call the next step at zero;
 * three ViewModels load the paper, take the submissions and return the result. Button type and
 * step are saved to ShareDataManager in onStop and read again on the next onResume, except while a
 * permission request is pending.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jakewharton.rxbinding2.view.RxView;
import com.garrora.speech.aiteacher.Level;
import com.garrora.speech.aiteacher.Logger;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisWriRepPageAdapter;
import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerInterface;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepResPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.PaperListEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.QuestionInfoEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomDialog;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.LisReadCustomUnScrollViewPager;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.LisWriListenAudioAndAnswer;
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
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadSubmitViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisWriRepPageListViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisWriRepResPageViewModel;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LoadingDialog;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageLoadingDialog;
import com.evrirex.ui.dataload.DataLoadEntity;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 *听写复述页面
 */
public class LisWriRepPageActivity extends LisReadBaseFragmentActivity {

    /**
     * Message codes for CountHandler. Each START_COUNT_* code names the running countdown and so
     * the step taken when desTime reaches zero: READ_TEST leads to listening in the written step,
     * READ_RECORD_TEST to listening in the spoken step, READ_RECORD_TEST_2 to the recording
     * prompt, ANSWER_WRITE_TEST to the spoken step, and ANSWER_TEST ends a recording.
     * STOP_COUNT_TIMER is only logged.
     */
    private static final int START_COUNT_READ_TEST = 10;
    private static final int START_COUNT_READ_RECORD_TEST_2 = 8;
    private static final int START_COUNT_ANSWER_TEST = 12;
    private static final int START_COUNT_ANSWER_WRITE_TEST = 11;
    private static final int START_COUNT_READ_RECORD_TEST = 9;
    private static final int STOP_COUNT_TIMER = 15;
    /**
     * Message code used by onAiErrorMessage to move an AiDOTEntity from the websocket listener
     * onto the handler, which passes it to onAiErrorMessageOnMainThread.
     */
    private static final int AUDIO_SOKET_TAG = -10;


    private static final int GOTO_RECORD = 1;
    /**
     * Created on the material player's first onReady; it runs a runnable that reposts itself every
     * 1000 ms and copies the playback position, in whole seconds, into audioControlImg while
     * isTestAudioPlaying stays true.
     */
    private Handler testAudioHandler;
    /**
     * desTime holds the seconds left on the active countdown. playRuleAudio, playRuleAudio_2,
     * playAnswerRuleAudio and onErrorCallRecord load it from the paper, CountHandler lowers it by
     * one per tick, and onRedoRecord reuses what is left. stepNumber is 0 for the written step and
     * 1 for the spoken step; goToRecordStep sets 1 and saveAnsStatus persists it.
     */
    private int desTime = 10, stepNumber = 0;
    /**
     * Playback position in milliseconds, taken when the record control pauses the material audio.
     */
    private long position;
    private List<Fragment> pagers;
    private LinearLayout lisChoPageFooter;
    private LisReadCustomUnScrollViewPager easyPagerView;
    private PlayAndProViewLischoUnClick playAndProgressView;
    /**
     * Created lazily by startTimerCount or startMessage; onDestroy clears all of its messages.
     */
    private CountHandler countHandler;
    private LisWriRepPageListViewModel lisWriRepPageListViewModel;
    private LisReadSubmitViewModel lisReadSubmitViewModel;
    private LisWriRepResPageViewModel mLisWriRepResPageViewModel;
    private BaseParams baseParams;
    private CustomActionbar actionbar;
    private CustomDialog customDialog;
    private TextView tvTitleScoreIntro, tvTitleContent, tvTitleStep;
    private TextView tvContHead;
    private View llPlayAudioParent;
    /**
     * audioPlayer plays the material, ruleAudioPlayer and ruleAudioPlayer2 the first and second
     * rule prompts of a step, and rulePageAudioPlayer the rule page narration. Each is released
     * and set to null by its stop method, so the next play creates a new player.
     */
    private SimpleExoPlayer audioPlayer;
    private SimpleExoPlayer ruleAudioPlayer;
    private SimpleExoPlayer rulePageAudioPlayer;
    private ProgressImageView audioControlImg;
    /**
     * tvSecondLis and tvCountTimer both act as the second-listen button while their player type is
     * 0, and tvCountTimer also shows the countdown text. tvLisAudio is the bottom button whose
     * type picks the action in onClickAnswerBt.
     */
    private LisWriListenAudioAndAnswer tvSecondLis, tvLisAudio, tvCountTimer;
    private TextView tvRule1, tvRule2;
    private TextView tvSkip;
    private RelativeLayout rlRoot;
    private LisWriRepPageFragmentOne lisWriRepPageFragment;
    /**
     * The page fragment, set by initFragmentOne. Its getAnswer() array decides whether button type
     * 3 is enabled and is sent as the written answer.
     */
    private AnswerInterface mAnswerInterface;
    /**
     * Animation shown during recording in place of the record control; tapping it ends the take.
     */
    private LottieAnimationView animationView;
    private LisWriRepPageAdapter answerPageAdapter;
    /**
     * Index of the current pager item, refreshed from easyPagerView.getCurrentItem() at most
     * steps. With one fragment in pagers, the pager has only item 0. The index selects an entry of
     * paperList, while the next-page checks compare it with the size of
     * paperList.get(0).questionInfo.
     */
    private int curPageIndex;
    /**
     * Set in onStop and cleared by initControl. Player completion callbacks return early while it
     * is true, so a callback that arrives after the activity stopped does not advance the flow.
     */
    private boolean isStop;
    /**
     * True after startAudio hands a BaseEntity to mTal, and false after syncStopAudio. While it is
     * true, submitting with button type 5 first asks for confirmation.
     */
    private boolean isRecording;
    private boolean isCommited = false;
    private String mStuId;
    /**
     * Saved bottom-button type read by getData. A value of 0 starts with the rule page and its
     * narration; any other value skips straight to the pager.
     */
    private int type;
    private LoadingDialog loadingDialog;
    private String paperId;
    private String paperIdx;
    /**
     * Permissions still ungranted, as returned by XesPermission.checkPermissionUnPerListString.
     * Each onGuarantee removes one, and the guarded action runs once the list is empty. onStop
     * also reads the list to tell whether a permission request is under way.
     */
    private List<String> permissionItems = new ArrayList<>();
    /**
     * Set before each permission request, so the pause and resume caused by the system dialog
     * neither reload the paper in onResume nor stop players and recording in onStop. Home, back
     * and every onResume clear it.
     */
    private boolean isCheckPermission;
    private int paperType;
    /**
     * Last businessErrorCode handled by showErrorDialog. A repeat of the same code only reshows
     * the dialog, and while it is 104 onStop skips saveAnsStatus.
     */
    private int errorTag;
    private SimpleExoPlayer ansRuleAudioPlayer;
    private CustomDialog audioCustomDialog;
    private CustomDialog audioSubmitDialog;
    private CustomDialog audioRucordErrorDialog;
    private LisWriRepPageEntity lisWriRepPageEntity;
    private DataLoadEntity dataLoadEntityMain;
    private String h5ResultUrl;
    private String paperName;
    /**
     * State of the record control as read by onClickRecordBt: 1 means the material is playing (a
     * tap pauses), 2 paused (a tap resumes), 3 ready to record, and 8 ready to re-record.
     * audioUIControl sets it together with the matching UI.
     */
    private int controlStep;
    /**
     * While true, clicks on either second-listen button return at once. playRuleAudio,
     * playRuleAudio_2 and stopAudioPlayer reset it to false.
     */
    private boolean isPlayTestSecond;
    /**
     * playTestAudioCount counts replays begun by onAudioPlayerFirstComplete and picks the button
     * state in onReady. playTestAudioComCount counts finished listens: at 0, a finish or
     * second-listen click replays the material; at 1 or more, the next one moves to the answer
     * step.
     */
    private int playTestAudioCount;
    private int playTestAudioComCount;
    /**
     * Rule page shown before the pager. Its visibility decides which click string the back button
     * records and whether the narration's finish builds the pager.
     */
    private View rulePage;
    private SimpleExoPlayer ruleAudioPlayer2;
    /**
     * Keeps the progress runnable reposting. It is cleared by stopAudioPlayer and by a finish
     * after the first listen, which lets the runnable stop on its next run.
     */
    private boolean isTestAudioPlaying = false;
    /**
     * Static, so it is shared by every instance of this activity. startSocket replaces it, and
     * onStop and onDestroy shut it down.
     */
    private static AudioWebsoketTal mTal;

    private CustomDialog showResultCustomDialog;

    boolean isPlay;

    /**
     * Drives every countdown with one-second messages that the handler posts to itself. Each
     * START_COUNT_* message lowers the activity's desTime, shows the seconds left and posts itself
     * again after 1000 ms; at zero it removes its pending copies and calls the next step. Because
     * startTimerCount sends the first message without delay, desTime 3 shows 2s at once, 1s a
     * second later, and acts a second after that. The weak reference lets the activity be
     * collected while messages wait; if the activity is gone or tvCountTimer is null, the message
     * is only logged.
     */
    static class CountHandler extends Handler {
        WeakReference<LisWriRepPageActivity> weakReference;

        CountHandler(LisWriRepPageActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && weakReference.get().tvCountTimer != null) {
                if (msg.what == STOP_COUNT_TIMER) {
                    ListenReadConfig.logger.i("print_receive handler message STOP_COUNT_TIMER");
                } else if (msg.what == AUDIO_SOKET_TAG) {
                    ListenReadConfig.logger.i("print_receive handler message AUDIO_SOKET_TAG");
                    weakReference.get().onAiErrorMessageOnMainThread((AiDOTEntity) msg.obj);
                } else if (msg.what == START_COUNT_READ_TEST) {
                    ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                    weakReference.get().desTime--;
                    if (weakReference.get().desTime <= 0) {
                        removeMessages(START_COUNT_READ_TEST);
                        ListenReadConfig.logger.i("print_auto_listen_to_audio");
                        //自动跳转听音
                        weakReference.get().goToListenAudio(0);
                        weakReference.get().tvCountTimer.setText("");
                    } else {
                        weakReference.get().tvCountTimer.setText("倒计时：" + weakReference.get().desTime + "s");
                        sendEmptyMessageDelayed(START_COUNT_READ_TEST, 1000);
                    }
                }
                // Countdown after the first rule prompt of the spoken step; at zero,
                // goToListenAudio(1) replays the material, and its finish queues playRuleAudio_2.
                if (msg.what == START_COUNT_READ_RECORD_TEST) {
                    ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                    weakReference.get().desTime--;
                    if (weakReference.get().desTime <= 0) {
                        removeMessages(START_COUNT_READ_RECORD_TEST);
                        ListenReadConfig.logger.i("print_auto_listen_to_audio");
                        //自动跳转听音
                        weakReference.get().goToListenAudio(1);
                        weakReference.get().tvCountTimer.setText("");
                    } else {
                        weakReference.get().tvCountTimer.setText("倒计时：" + weakReference.get().desTime + "s");
                        sendEmptyMessageDelayed(START_COUNT_READ_RECORD_TEST, 1000);
                    }
                }
                // Countdown after the second rule prompt of the spoken step; at zero,
                // goToAnswer(1) plays the answer prompt and then checks permissions and starts
                // recording.
                if (msg.what == START_COUNT_READ_RECORD_TEST_2) {
                    ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                    weakReference.get().desTime--;
                    if (weakReference.get().desTime <= 0) {
                        removeMessages(START_COUNT_READ_RECORD_TEST_2);
                        ListenReadConfig.logger.i("print_auto_listen_to_audio");
                        //自动跳转复述答题
                        weakReference.get().goToAnswer(1);
                        weakReference.get().tvCountTimer.setText("");
                    } else {
                        weakReference.get().tvCountTimer.setText("倒计时：" + weakReference.get().desTime + "s");
                        sendEmptyMessageDelayed(START_COUNT_READ_RECORD_TEST_2, 1000);
                    }
                }
                // Written-answer countdown; at zero, goToRecordStep submits the written answer and
                // opens the spoken step. The timer text is not cleared here because goToRecordStep
                // clears it itself.
                if (msg.what == START_COUNT_ANSWER_WRITE_TEST) {
                    ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                    weakReference.get().desTime--;
                    if (weakReference.get().desTime <= 0) {
                        removeMessages(START_COUNT_ANSWER_WRITE_TEST);
                        ListenReadConfig.logger.i("print_auto_write_test");
                        //听写倒计时结束，跳到录音步骤
                        weakReference.get().goToRecordStep();
                    } else {
                        weakReference.get().tvCountTimer.setText("倒计时：" + weakReference.get().desTime + "s");
                        sendEmptyMessageDelayed(START_COUNT_ANSWER_WRITE_TEST, 1000);
                    }
                }
                // Recording countdown; at zero, the recording is stopped before the page moves on.
                // The submit test compares curPageIndex with the size of paperList: with one paper
                // entry and index 0, the paper is submitted and goToNextText follows.
                if (msg.what == START_COUNT_ANSWER_TEST) {
                    ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                    weakReference.get().desTime--;
                    if (weakReference.get().desTime <= 0) {
                        weakReference.get().stopAudioRecord();
                        removeMessages(START_COUNT_ANSWER_TEST);
                        ListenReadConfig.logger.i("print_auto_next_test");
                        // 倒计时完毕，进入下一题
                        if (weakReference.get().curPageIndex + 1 == weakReference.get().lisWriRepPageEntity.paperList.size()) {
                            weakReference.get().goToSubmit();
                            weakReference.get().goToNextText();
                        } else {
                            weakReference.get().goToNextText();
                        }
                        weakReference.get().tvCountTimer.setText(" ");
                    } else {
                        weakReference.get().tvCountTimer.setText("倒计时：" + weakReference.get().desTime + "s");
                        sendEmptyMessageDelayed(START_COUNT_ANSWER_TEST, 1000);
                    }
                }

            } else {
                ListenReadConfig.logger.i("print_end timer");
            }
        }
    }


    /**
     * 初始化页面控件
     */
    @Override
    protected void initView() {
        // Inflates the layout, wires the back button, keyboard watcher, rule-page skip and
        // throttled clicks, and copies the paper identifiers from the intent into baseParams. The
        // paper itself is loaded later by getData, called from onResume.
        super.initView();
        setContentView(R.layout.ct_listenread_lis_wri_rep_page_activity);
        actionbar = findViewById(R.id.action_bar_lr_choose_list_page);
        // Back records one of two click strings, depending on whether the rule page is still
        // showing, then opens the exit confirmation.
        actionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View view) {
                if (rulePage.getVisibility() != View.VISIBLE) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_025));

                } else {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_024));
                }
                onClickBackBt();
            }
        });
        //内容部分footer
        lisChoPageFooter = findViewById(R.id.lisCho_page_footer);
        rlRoot = findViewById(R.id.rl_root);
        // Uses a change in the root's bottom edge as a keyboard signal. A drop of more than 1 px
        // collapses the footer to height 0, and a rise of more than 1 px restores it to 84 dp in
        // pixels; for example, density 2.0 gives 84 * 2.0 + 0.5 = 168.5, truncated to 168 px.
        rlRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - oldBottom < -1) {
                    //键盘弹出
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lisChoPageFooter.setLayoutParams(layoutParams);
                } else if (bottom - oldBottom > 1) {
                    //键盘收回
                    float scale = mContext.getResources().getDisplayMetrics().density;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (84 * scale + 0.5f));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lisChoPageFooter.setLayoutParams(layoutParams);
                }
            }
        });
        //intent传入的试卷参数
        mStuId = getIntent().getStringExtra("stuId");
        paperId = getIntent().getStringExtra("paperId");
        paperIdx = getIntent().getStringExtra("paperIdx");
        // paperType defaults to 1 when absent. mStuId, paperId and paperType are joined into every
        // ShareDataManager key, so progress is kept per student, paper and type.
        paperType = getIntent().getIntExtra("paperType", 1);
        paperName = getIntent().getStringExtra("paperName");
        h5ResultUrl = getIntent().getStringExtra("h5Url");

        // Used only by getData to load the paper; the submit and result requests build their own
        // BaseParams.
        baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setPaperIdx(paperIdx);
        //vp数据源
        pagers = new ArrayList<>();
        //viewpager
        easyPagerView = findViewById(R.id.easy_page);

        rulePage = findViewById(R.id.page_lis_ch_rule);
        tvRule1 = rulePage.findViewById(R.id.tv_page_lis_ch_rule1);
        tvRule2 = rulePage.findViewById(R.id.tv_page_lis_ch_rule2);
        tvSkip = rulePage.findViewById(R.id.tv_page_lis_ch_rule_skip);
        // Skipping pauses the narration without releasing it and shows the pager. Because rulePage
        // is hidden first, a later completion callback of the narration does not call initPageData
        // a second time.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_026));
                if (rulePageAudioPlayer != null) {
                    rulePageAudioPlayer.setPlayWhenReady(false);
                }
                rulePage.setVisibility(View.GONE);
                easyPagerView.setVisibility(View.VISIBLE);
                initPageData();
            }
        });

        //内容部分head
        tvTitleScoreIntro = findViewById(R.id.tv_LisCho_a_item_test_title1);

        tvTitleContent = findViewById(R.id.tv_LisCho_a_item_test_title2);
        tvTitleStep = findViewById(R.id.tv_LisCho_a_item_test_title3);

        //内容部分body
        llPlayAudioParent = findViewById(R.id.ll_item_lis_ch_a_item_page_lis_audio);
        playAndProgressView = findViewById(R.id.ppro_item_lis_ch_a_item_page_lis_audio);
        //二次听音

        tvSecondLis = findViewById(R.id.tv_item_lis_ch_a_item_page_lis_second);
        // 录音控制
        audioControlImg = findViewById(R.id.image_item_lis_ch_a_item_page_record);
        animationView = findViewById(R.id.animation_view);
        // Tapping the recording animation ends the take. State 8 shows the re-record control, and
        // stopping the countdown leaves desTime at the seconds remaining, which the re-record
        // dialog shows and onRedoRecord resumes from.
        animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_033));
                audioUIControl(8);
                stopTimerCount();
                stopAudioRecord();
            }
        });
        // throttleFirst passes only the first click in each 1000 ms window, so a double tap cannot
        // start the same step twice.
        RxView.clicks(tvSecondLis)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        ListenReadConfig.logger.i("rxview_click:tvSecondLis");
                        onClickSecondBt();
                    }
                });
        //倒计时
        tvCountTimer = findViewById(R.id.tv_item_lis_ch_a_item_page_Count_time);
        tvLisAudio = findViewById(R.id.tv_item_lis_ch_a_item_page_lis_audio);

        RxView.clicks(tvLisAudio)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        ListenReadConfig.logger.i("rxview_click:tvLisAudio");
                        onClickAnswerBt();
                    }
                });

        // The countdown label doubles as a second-listen button; onClickSecondBt2 acts only while
        // its player type is 0.
        RxView.clicks(tvCountTimer)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        ListenReadConfig.logger.i("rxview_click:tvSecondLis");
                        XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_028));
                        onClickSecondBt2();
                    }
                });

        // 录音控制点击事件
        RxView.clicks(audioControlImg)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        onClickRecordBt();
                    }
                });
        tvContHead = findViewById(R.id.tv_cont_head);
    }

    /**
     * 点击第二轮，第一次听音之后，转态同时改变，第二次播音时间显示
     */
    private void onClickSecondBt() {
        // A click counts as the end of a listen. With player type 0, onAudioPlayerFirstComplete(0)
        // sees the count before it is raised, so the first click (count 0) restarts the material
        // from the start, and the next click or finish (count 1) goes to the answer step.
        if (isPlayTestSecond) {
            return;
        }
        int playerType = tvSecondLis.getPlayerType();
        if (playerType == 0) {
            onAudioPlayerFirstComplete(0);
            playTestAudioComCount++;
        }
    }

    /**
     * 点击第二轮，第一次听音之后，转态同时改变，第二次播音时间显示
     */
    private void onClickSecondBt2() {
        // Same handling as onClickSecondBt, keyed on tvCountTimer's player type instead of
        // tvSecondLis's.
        if (isPlayTestSecond) {
            return;
        }
        int playerType = tvCountTimer.getPlayerType();
        if (playerType == 0) {
            onAudioPlayerFirstComplete(0);
            playTestAudioComCount++;
        }
    }

    /**
     * 点击最下方按钮
     */
    private void onClickAnswerBt() {
        // The bottom button's type picks the action. Type 1 listens in the written step, 2 answers
        // the written step, 3 ends the written part through goToRecordStep, 4 opens the recording
        // prompt of the spoken step, and 5 submits. The local type shadows the field of the same
        // name.
        int type = tvLisAudio.getType();
        switch (type) {
            case 1:
                //点击这段独白
                ListenReadConfig.logger.i("print_click_goToListenAudio");
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_027));
                goToListenAudio(0);
                break;
            case 2: //点击答题
                ListenReadConfig.logger.i("print_click_goToAnswer");
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_005));
                goToAnswer(0);

                break;
            case 3: //点击下一题
                ListenReadConfig.logger.i("print_click_goToNextText");
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_030));
                goToRecordStep();
                break;
            case 4:
                //进入答题计时
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_031));
                goToAnswer(1);
                break;
            case 5:
                // Submitting during a live take asks first. Confirming marks isCommited, and
                // goToSubmit stops the recording before sending; cancelling leaves the take
                // running.
                if (isRecording) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_037));
                    //go to 提交
                    ListenReadConfig.logger.i("print_click_goToSubmit");
                    audioSubmitDialog = new CustomDialog(this);
                    audioSubmitDialog.setTitle("正在录音中确认提交吗？");
                    audioSubmitDialog.setMessage("");
                    audioSubmitDialog.setCanceledOnTouchOutside(false);
                    audioSubmitDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {

                        }
                    });
                    audioSubmitDialog.setConfirm("提交", new CustomDialog.IOnConfirmListener() {
                        @Override
                        public void onConfirm(CustomDialog dialog) {
                            isCommited = true;
                            audioSubmitDialog.dismiss();
                            goToSubmit();
                        }
                    });
                    audioSubmitDialog.show();
                } else {
                    goToSubmit();
                }
                break;
        }

    }

    /**
     * 初始化数据
     *
     * @param bundle
     */
    @Override
    protected void initData(Bundle bundle) {
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS so a home press clears isCheckPermission and the
        // next resume reloads. createVm sets up lisWriRepPageListViewModel, which getData in
        // onResume depends on.
        super.initData(bundle);
        // 注册home键广播
        HomeKeyEventBroadcastReceiver mHomeKeyEventReceiver = new HomeKeyEventBroadcastReceiver(new HomeKeyListenerHelper.HomeKeyListener() {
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

        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        createVm();
    }

    /**
     * After a permission request (isCheckPermission true), state is not reset and the paper is not
     * reloaded, so the step in progress continues. Otherwise every resume resets the controls and
     * fetches the paper again. Pressing home or back, or this resume itself, clears the flag so the
     * next resume reloads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isCheckPermission) {
            initControl();
            getData();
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
        // Dialogs are dismissed first. While a permission request is pending with permissions
        // still listed, state is kept so the step can continue. Otherwise the activity is marked
        // stopped, all five players are released, recording, countdown and socket end, and
        // progress is saved unless the last result error was 104. The try block only logs
        // exceptions, so saving still happens.
        super.onStop();
        stopAllDialog();
        if (isCheckPermission && !permissionItems.isEmpty()) {
            //权限申请过程中出现暂停不保存状态
        } else {
            isCheckPermission = false;
            isStop = true;
            try {

                stopRuleAudioPlayer();
                stopAnsRuleAduioPlayer();
                stopAudioPlayer();
                stopRulePageAudioPlayer();

                stopAudioRecord();
                stopTimerCount();
                if (mTal != null) {
                    mTal.shutdown();
                }
            } catch (Exception e) {
                ListenReadConfig.logger.e("onStop():" + e.toString());
            }
            if (errorTag != 104) {
                saveAnsStatus();
            }
        }
    }

    /**
     * Dismisses the five CustomDialog fields so none stays open after onStop. Each is checked for
     * null because the dialogs are created on demand.
     */
    private void stopAllDialog() {
        if (audioCustomDialog != null) {
            audioCustomDialog.dismiss();
        }
        if (audioSubmitDialog != null) {
            audioSubmitDialog.dismiss();
        }
        if (audioRucordErrorDialog != null) {
            audioRucordErrorDialog.dismiss();
        }
        if (showResultCustomDialog != null) {
            showResultCustomDialog.dismiss();
        }
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending countdown messages are removed so no tick reaches a destroyed activity; then
        // recording and the static socket are stopped.
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        stopAudioRecord();

        if (mTal != null) {
            mTal.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Resets the flow flags and indices and returns the controls to the default state: button type
     * 1, with the record control and animation hidden. onResume calls it before reloading the
     * paper.
     */
    private void initControl() {
        isStop = false;
        controlStep = 0;
        position = 0;
        curPageIndex = 0;

        isRecording = false;
        isCommited = false;
        audioUIControl(0);
    }

    /**
     * 创建ViewModel并监听数据
     */
    private void createVm() {
        // The ViewModels are scoped to this activity. Error and progress LiveData post load-state
        // events only when dataLoadEntityMain exists, and the paper goes to onDataBack. An ok
        // reply to the final submission triggers the result request, while the written submission
        // only reports failures. A result with businessErrorCode 0 opens the H5 result page and
        // finishes.
        lisReadSubmitViewModel = ViewModelProviders.of(this).get(LisReadSubmitViewModel.class);
        lisWriRepPageListViewModel = ViewModelProviders.of(this).get(LisWriRepPageListViewModel.class);
        mLisWriRepResPageViewModel = ViewModelProviders.of(this).get(LisWriRepResPageViewModel.class);

        lisWriRepPageListViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable throwable) {
                if (dataLoadEntityMain != null) {
                    postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                }
            }
        });
        lisWriRepPageListViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (dataLoadEntityMain != null) {
                    if (show) {
                        postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }
            }
        });
        lisWriRepPageListViewModel.listenWriteRepPagesEntityMutableLiveData.observe(this, new Observer<LisWriRepPageEntity>() {
            @Override
            public void onChanged(@Nullable LisWriRepPageEntity lisReadAndRecordPageEntity) {
                onDataBack(lisReadAndRecordPageEntity);
            }
        });

        mLisWriRepResPageViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable throwable) {
                if (dataLoadEntityMain != null) {
                    postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                }
            }
        });
        mLisWriRepResPageViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (dataLoadEntityMain != null) {
                    if (show) {
                        postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }
            }
        });

        //成功回调1：提交完毕，跳转h5
        mLisWriRepResPageViewModel.lisChoResPageEntityMutableLiveData.observe(this, new Observer<LisWriRepResPageEntity>() {
            @Override
            public void onChanged(@Nullable LisWriRepResPageEntity lisChoResPageEntity) {
                // A non-zero businessErrorCode goes to showErrorDialog instead of opening the
                // result page.
                if (lisChoResPageEntity.businessErrorCode != 0) {
                    showErrorDialog(lisChoResPageEntity);
                } else {
                    //跳转h5结果页面
                    H5JumpUtil.startH5Result(LisWriRepPageActivity.this, h5ResultUrl, paperType + "", paperId, paperName, paperIdx);
                    finish();
                }
            }
        });

        //成功回调2：提交完毕
        mLisWriRepResPageViewModel.subMitMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                ListenReadConfig.logger.i("print_on_submit_suc:" + s);
                // Only the exact string ok counts as success; any other text is shown as a toast,
                // and the page switches to its error state.
                if ("ok".equals(s)) {
                    //答题成功发送获取结果
                    startReqResult();
                } else {
                    XesToastUtils.showToast(mContext, s + "");
                    if (dataLoadEntityMain != null) {
                        postDataLoadEvent(dataLoadEntityMain.webDataError());
                    }
                }
            }
        });

        //听写答案提交回调
        mLisWriRepResPageViewModel.subMitMutableLiveData2.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                ListenReadConfig.logger.i("print_on_submit_suc:" + s);
                // A successful written submission is silent; only a non-ok reply is shown.
                if (!"ok".equals(s)) {
                    XesToastUtils.showToast(mContext, s + "");
                    if (dataLoadEntityMain != null) {
                        postDataLoadEvent(dataLoadEntityMain.webDataError());
                    }
                }
            }
        });
    }

    /**
     * 请求听读和复述试卷数据回调结果 成功回调
     */
    private void onDataBack(@Nullable LisWriRepPageEntity lisWriRepPageEntity) {
        // A null paper shows the empty state. Otherwise the rule texts are filled in: saved type 0
        // plays the rule page narration, whose finish builds the pager, and any other type hides
        // the rule page, builds the pager at once and moves it to the saved index. The fragment's
        // onPageVisible then starts the written step with playRuleAudio(0, 0).
        if (lisWriRepPageEntity == null) {
            //暂无数据
            if (dataLoadEntityMain != null) {
                postDataLoadEvent(dataLoadEntityMain.dataIsEmpty());
            }
            return;
        }
        // Saved page index, defaulting to 0; saveAnsStatus stores 0 under this key.
        curPageIndex = ShareDataManager.getInstance().getInt("lis_read_and_record_page_index" + mStuId
                + paperId + paperType, 0, 1);

        ListenReadConfig.logger.i("print_test_info_onChanged" + type + ":" + curPageIndex);

        this.lisWriRepPageEntity = lisWriRepPageEntity;
        actionbar.setTitle(paperName);
        //rule set
        tvRule1.setText("(" + getString(R.string.tv_lis_wri_rep_test_title1_text2, this.lisWriRepPageEntity.questionNum, this.lisWriRepPageEntity.questionScore, this.lisWriRepPageEntity.totalScore) + ")");
        tvRule2.setText(this.lisWriRepPageEntity.questionRuleContent);

        if (type == 0) {
            playRulePageAudio();
        } else {
            //重新进入
            rulePage.setVisibility(View.GONE);

            initPageData();
            curPageIndex = ShareDataManager.getInstance().getInt("lis_read_and_record_page_index" + mStuId
                    + paperId + paperType, 0, 1);
            ListenReadConfig.logger.i("print_curPageIndex_setCurrentItem" + curPageIndex);
            easyPagerView.setCurrentItem(curPageIndex);

            // The saved options are read here but only logged.
            String[] opts = LisReadUtils.getSharedPreference("lis_chos_page_ans_opts" + mStuId + paperId + paperType + curPageIndex);
            ListenReadConfig.logger.i("print_curPageIndex_arrOptValue" + opts);

        }
    }

    /**
     * 请求试卷数据
     */
    public void getData() {
        // Reads the saved button type and step, both defaulting to 0, under keys built from
        // mStuId, paperId and paperType, then requests the paper, which arrives in onDataBack. For
        // stuId 7, paperId 42 and paperType 1, the type key is lis_wri_audio_status7421.
        type = ShareDataManager.getInstance().getInt("lis_wri_audio_status" + mStuId
                + paperId + paperType, 0, 1);
        //复述进行到第几步骤
        stepNumber = ShareDataManager.getInstance().getInt("is_enter_lis_wri_rep_page" + mStuId
                + paperId + paperType, 0, 1);

        lisWriRepPageListViewModel.startReqLisWriRepPages(baseParams, dataLoadEntityMain);
    }

    /**
     * 数据在主页面添加
     */
    private void initPageData() {
        // Shows the header and clears the loading state, then builds the single-fragment pager and
        // the score line. The score text is grey from its first '(' to the end.
        findViewById(R.id.lisCho_page_header).setVisibility(View.VISIBLE);
        if (dataLoadEntityMain != null) {
            ListenReadConfig.logger.i("print_initPageData_close_dialog");
            postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
        }
        //成功状态，添加viewpager fragment
        if (lisWriRepPageEntity == null) {
            XesToastUtils.showToast(mContext, "no data");
            return;
        }
        initFragmentOne();
        answerPageAdapter = new LisWriRepPageAdapter(getSupportFragmentManager(), pagers);
        easyPagerView.setAdapter(answerPageAdapter);
        curPageIndex = easyPagerView.getCurrentItem();

        String title2Text = mContext.getString(R.string.tv_lis_wri_rep_test_title1_text5, this.lisWriRepPageEntity.questionNum, this.lisWriRepPageEntity.questionScore, this.lisWriRepPageEntity.totalScore);
        SpannableString spannableString = new SpannableString(title2Text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), title2Text.indexOf("("), title2Text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitleScoreIntro.setText(spannableString);

    }

    /**
     * 创建题目fragment
     */
    private void initFragmentOne() {
        // pagers is cleared first so a repeated call does not stack fragments. When the fragment
        // becomes visible, it hides the rule page and starts the written step with
        // playRuleAudio(0, 0). The fragment also becomes mAnswerInterface and receives the whole
        // paper entity and page index 0 as arguments.
        pagers.clear();
        lisWriRepPageFragment = new LisWriRepPageFragmentOne();
        lisWriRepPageFragment.setOnPageVisible(new OnPageVisibleListener() {
            @Override
            public void onPageVisible() {
                rulePage.setVisibility(View.GONE);
                playRuleAudio(0, 0);
            }
        });
        setmAnswerInterface(lisWriRepPageFragment);
        Bundle bundle = new Bundle();
        //进入fragment之前，放入题目数据
        bundle.putSerializable("per_LisCho_page_help_entity", lisWriRepPageEntity);
        //设置当前页面为题目页
        bundle.putInt("cur_page_index", 0);
        lisWriRepPageFragment.setArguments(bundle);

        pagers.add(lisWriRepPageFragment);
    }

    /**
     * 把实现接口的fragment传递到activity方便复用
     */
    public void setmAnswerInterface(AnswerInterface mAnswerInterface) {
        this.mAnswerInterface = mAnswerInterface;
    }

    /**
     * 播放rule 页面ruleAudio
     */
    private void playRulePageAudio() {
        // The loading dialog stays up until the player reports ready or fails. On failure, a toast
        // appears and the rule page stays, leaving the skip button as the way forward.
        showAudioLoadingDialog();
        rulePageAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisWriRepPageEntity.questionRuleAudio, 0, new LisReadPlayerManager.OnPlayCallback() {
            @Override
            public void onCompletion(boolean b) {
                ListenReadConfig.logger.i("onCompletion");
                if (isStop) {
                    return;
                }

                // Builds the pager only if the skip button has not already done so.
                if (rulePage.getVisibility() == View.VISIBLE) {
                    rulePage.setVisibility(View.GONE);
                    initPageData();
                }

            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onReady(boolean b) {
                closeAudioLoadingDialog();
            }

            @Override
            public void onPlayError(ExoPlaybackException error) {
                closeAudioLoadingDialog();
                XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, 0);
            }
        });
        rulePageAudioPlayer.setPlayWhenReady(true);
    }

    /**
     * 播放指定音频
     */
    public void playRuleAudio(int type, int stepNumber) {
        //此处可能出现多次进入
        tvSecondLis.setVisibility(View.INVISIBLE);

        // recoverBtStatus releases every player except the rule page one and resets the controls,
        // so ruleAudioPlayer is null below and each call creates a new player. The type parameter
        // selects an entry of paperList and stepNumber an entry of questionInfo; both shadow
        // fields of the same names. Example: singleRuleSeconds [30, 20] in the written step shows
        // 30s, and once the prompt ends the READ_TEST countdown reaches 0 and calls
        // goToListenAudio(0).
        recoverBtStatus(type);
        isPlayTestSecond = false;
        playTestAudioCount = 0;
        playTestAudioComCount = 0;
        desTime = (int) lisWriRepPageEntity.paperList.get(type).questionInfo.get(stepNumber).singleRuleSeconds.get(0);

        stopTimerCount();
        if (stepNumber == 0) {
            tvCountTimer.setText("倒计时：" + desTime + "s");
            tvCountTimer.setVisibility(View.VISIBLE);
            tvLisAudio.setType(1, true);
        } else {
            // In the spoken step, the countdown label is hidden during the prompt and the bottom
            // button becomes type 4.
            tvCountTimer.setType(-1, false);
            tvLisAudio.setType(4, true);
        }
        tvSecondLis.setClickable(true);

        tvTitleContent.setVisibility(View.VISIBLE);
        llPlayAudioParent.setVisibility(View.GONE);
        if (ruleAudioPlayer == null) {
            showAudioLoadingDialog();
            ruleAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisWriRepPageEntity.paperList.get(type).questionInfo.get(stepNumber).singleRuleAudio.get(0), 0, new LisReadPlayerManager.OnPlayCallback() {
                @Override
                public void onCompletion(boolean b) {
                    ListenReadConfig.logger.i("print_ruleAudioPlayer：onCompletion" + type + b);
                    if (isStop) {
                        return;
                    }

                    stopRuleAudioPlayer();

                    // The rule players are released on every finish, but only a finish with b true
                    // starts a countdown.
                    if (b) {
                        if (stepNumber == 0) {
                            startTimerCount(START_COUNT_READ_TEST);
                        } else {
                            startTimerCount(START_COUNT_READ_RECORD_TEST);
                        }
                    }
                }

                @Override
                public void onIdle() {
                }

                @Override
                public void onReady(boolean b) {
                    ListenReadConfig.logger.i("print_ruleAudioPlayer：onReady" + b);
                    closeAudioLoadingDialog();
                }

                @Override
                public void onPlayError(ExoPlaybackException error) {
                    closeAudioLoadingDialog();
                    XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, 0);
                }
            });
        }
        ruleAudioPlayer.seekTo(0);
        ruleAudioPlayer.setPlayWhenReady(true);

        tvTitleContent.setText(lisWriRepPageEntity.paperList.get(type).questionInfo.get(stepNumber).singleRuleContent.get(0));

        tvTitleStep.setText(lisWriRepPageEntity.paperList.get(type).questionInfo.get(stepNumber).answerRuleTitle);
    }

    /**
     * 播放指定音频
     */
    public void playRuleAudio_2(int type, int stepNumber) {
        //此处可能出现多次进入
        tvSecondLis.setVisibility(View.INVISIBLE);

        // Plays the second rule prompt of the spoken step, 200 ms after the replayed material
        // ends. It mirrors playRuleAudio but uses index 1 of singleRuleSeconds, singleRuleAudio
        // and singleRuleContent, and keeps the countdown text visible in both branches. When the
        // prompt finishes, it starts READ_RECORD_TEST_2, whose zero leads to goToAnswer(1).
        recoverBtStatus(type);
        isPlayTestSecond = false;
        playTestAudioCount = 0;
        playTestAudioComCount = 0;
        desTime = (int) lisWriRepPageEntity.paperList.get(type).questionInfo.get(stepNumber).singleRuleSeconds.get(1);

        stopTimerCount();
        if (stepNumber == 0) {
            tvCountTimer.setText("倒计时：" + desTime + "s");
            tvCountTimer.setVisibility(View.VISIBLE);
            tvLisAudio.setType(1, true);
        } else {
            tvCountTimer.setText("倒计时：" + desTime + "s");
            tvCountTimer.setVisibility(View.VISIBLE);
            tvLisAudio.setType(4, true);
        }
        tvSecondLis.setClickable(true);

        tvTitleContent.setVisibility(View.VISIBLE);
        llPlayAudioParent.setVisibility(View.GONE);
        if (ruleAudioPlayer2 == null) {
            showAudioLoadingDialog();
            ruleAudioPlayer2 = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisWriRepPageEntity.paperList.get(type).questionInfo.get(stepNumber).singleRuleAudio.get(1), 0, new LisReadPlayerManager.OnPlayCallback() {
                @Override
                public void onCompletion(boolean b) {
                    ListenReadConfig.logger.i("print_ruleAudioPlayer：onCompletion" + type + b);
                    if (isStop) {
                        return;
                    }

                    stopRuleAudioPlayer();

                    if (b) {
                        startTimerCount(START_COUNT_READ_RECORD_TEST_2);
                    }
                }

                @Override
                public void onIdle() {
                }

                @Override
                public void onReady(boolean b) {
                    ListenReadConfig.logger.i("print_ruleAudioPlayer：onReady" + b);
                    closeAudioLoadingDialog();
                }

                @Override
                public void onPlayError(ExoPlaybackException error) {
                    closeAudioLoadingDialog();
                    XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, 0);
                }
            });
        }
        ruleAudioPlayer2.seekTo(0);
        ruleAudioPlayer2.setPlayWhenReady(true);
        tvTitleContent.setText(lisWriRepPageEntity.paperList.get(type).questionInfo.get(stepNumber).singleRuleContent.get(1));

        tvTitleStep.setText(lisWriRepPageEntity.paperList.get(type).questionInfo.get(stepNumber).answerRuleTitle);
    }

    /**
     * 播放答题规则音频，然后显示答题框和各种按钮
     */
    private void playAnswerRuleAudio(int i) {
        // Plays the answer prompt of questionInfo[i] for the current page, then starts answering.
        // For i 0 that is the written countdown; for i 1 it is a permission check followed by
        // recording and the recording countdown. desTime is loaded from answerRuleSeconds before
        // playback, so the countdown starts from the full value.
        if (curPageIndex >= lisWriRepPageEntity.paperList.size()) {
            XesToastUtils.showToast(mContext, "数据异常");
            return;
        }

        desTime = lisWriRepPageEntity.paperList.get(curPageIndex).questionInfo.get(i).answerRuleSeconds;
        tvCountTimer.setType(-1, true);
        tvCountTimer.setText("倒计时：" + desTime + "s");

        // In the spoken step, the record control shows its ready state and the submit button stays
        // disabled until recording starts; in the written step, the record control is hidden.
        if (i == 1) {
            audioUIControl(3);
            tvCountTimer.setVisibility(View.VISIBLE);
            tvLisAudio.setType(5, false);
        } else {
            audioControlImg.setVisibility(View.GONE);
        }

        ListenReadConfig.logger.i("print_playAnswerRuleAudio" + this.lisWriRepPageEntity.paperList.get(curPageIndex).getAnswerRuleAudio());
        curPageIndex = easyPagerView.getCurrentItem();
        showAudioLoadingDialog();
        ansRuleAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisWriRepPageEntity.paperList.get(curPageIndex).questionInfo.get(i).answerRuleAudio, 0, new LisReadPlayerManager.OnPlayCallback() {
            @Override
            public void onCompletion(boolean b) {
                ListenReadConfig.logger.i("print_answerAudio:onCompletion():" + b + ":" + curPageIndex);
                if (isStop) {
                    return;
                }
                // A finish with b false leads to nothing further.
                if (b) {
                    curPageIndex = easyPagerView.getCurrentItem();
                    if (i != 1) {
                        setNextBtStatus();
                    }
                    //i为0开始听写倒计时，否则申请权限后开始录音
                    if (i == 0) {
                        startTimerCount(START_COUNT_ANSWER_WRITE_TEST);
                    } else {
                        // Flagged before the request so the pause and resume of the system
                        // permission dialog neither reload the paper nor end the flow.
                        isCheckPermission = true;
                        permissionItems = XesPermission.checkPermissionUnPerListString(mContext, new PermissionCallback() {
                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                String s;
                                // A denied permission at position 0 is reported with the
                                // record_lischo text; any other position uses storage_lischo.
                                if (position == 0) {
                                    s = getString(R.string.record_lischo);

                                } else {
                                    s = getString(R.string.storage_lischo);
                                }
                                XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, s));
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                permissionItems.remove(permission);
                                if (permissionItems.size() == 0) {
                                    goToRecord();
                                    startTimerCount(START_COUNT_ANSWER_TEST);
                                    setNextBtStatus();
                                } else {
                                    ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);
                                }
                            }
                        }, 202, 205);
                        // When the returned list is already empty, recording starts here rather
                        // than in onGuarantee.
                        if (permissionItems.size() == 0) {
                            goToRecord();
                            startTimerCount(START_COUNT_ANSWER_TEST);
                            setNextBtStatus();
                        }
                    }

                }
            }

            @Override
            public void onIdle() {

            }

            @Override
            public void onReady(boolean b) {
                ListenReadConfig.logger.i("print_answerAudio:onReady()");
                closeAudioLoadingDialog();
            }

            @Override
            public void onPlayError(ExoPlaybackException error) {
                closeAudioLoadingDialog();
                XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, 0);
            }
        });
        ansRuleAudioPlayer.seekTo(0);
        ansRuleAudioPlayer.setPlayWhenReady(true);
    }

    /**
     * 获取下一页状态
     */
    private void setNextBtStatus() {
        // If another question follows curPageIndex in paperList.get(0).questionInfo, type 3 is
        // enabled only when some answer is non-empty; otherwise type 5 is shown disabled. The loop
        // disables the button on each blank entry and enables it and stops at the first filled
        // one: for ["", "cat"] it sets false, then true. An empty array makes no call and leaves
        // the button as it was.
        if (curPageIndex + 1 < lisWriRepPageEntity.paperList.get(0).questionInfo.size()) {
            //答案检测栏
            String[] answer = mAnswerInterface.getAnswer();
            for (int i = 0; i < answer.length; i++) {
                String s = answer[i];
                if (s != null && !"".equals(s)) {
                    tvLisAudio.setType(3, true);
                    break;
                }
                tvLisAudio.setType(3, false);
            }
        } else {
            tvLisAudio.setType(5, false);
        }
    }

    /**
     * 播放测试音频文件
     */
    private void playTestAudio(long startPosition, int i) {
        // While the material plays, typing toggles whether button type 3 is enabled. The player is
        // created only when audioPlayer is null, so a resume from the record control reuses the
        // paused one; a new player loads paperList.get(0).audio behind the loading dialog. The
        // callbacks capture i: 1 means the spoken step, anything else the written step.
        lisWriRepPageFragment.setEditTextChangeListener(new LisWriRepPageFragmentOne.EditTextChangeListener() {
            @Override
            public void change(boolean b) {
                tvLisAudio.setType(3, b);
            }
        });
        isTestAudioPlaying = true;
        tvSecondLis.setPlayerType(0, true);
        tvSecondLis.setVisibility(View.VISIBLE);
        audioControlImg.setBackgroundResource(R.drawable.ct_pause);
        curPageIndex = easyPagerView.getCurrentItem();
        if (audioPlayer == null) {
            showAudioLoadingDialog();
            audioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisWriRepPageEntity.paperList.get(0).audio, 0, new LisReadPlayerManager.OnPlayCallback() {
                @Override
                public void onCompletion(boolean b) {
                    //测试音频播放完毕准备答题
                    if (playTestAudioComCount > 0) {
                        isTestAudioPlaying = false;
                    }

                    if (isStop) {
                        return;
                    }

                    // In the spoken step, the rule players are released and the second rule prompt
                    // is queued 200 ms later. In the written step, the finish counts as the end of
                    // a listen, and the count is raised only after onAudioPlayerFirstComplete has
                    // read it.
                    if (b) {
                        if (i == 1) {
                            stopRuleAudioPlayer();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playRuleAudio_2(0, 1);
                                }
                            }, 200);
                        } else {
                            onAudioPlayerFirstComplete(i);
                            playTestAudioComCount++;
                        }
                    }
                }

                @Override
                public void onIdle() {
                }

                @Override
                public void onReady(boolean b) {
                    closeAudioLoadingDialog();
                    if (isStop) {
                        return;
                    }
                    if (b) {
                        // In the spoken step, the record control is shown and the bottom button
                        // becomes type 4. In the written step, playTestAudioCount picks the
                        // second-listen state: 0 leaves the second listen available (state 6), and
                        // 1 or more marks it used (state 7).
                        if (i == 1) {
                            tvLisAudio.setType(4, true);
                            audioControlImg.setVisibility(View.VISIBLE);
                            tvCountTimer.setType(-1, false);
                        } else {
                            //根据听音次数设置按钮状态
                            if (playTestAudioCount < 1) {
                                tvSecondLis.setPlayerType(0, true);
                                tvCountTimer.setPlayerType(0, true);
                                audioUIControl(6);
                            } else {
                                tvSecondLis.setPlayerType(1, true);
                                tvCountTimer.setPlayerType(0, false);
                                audioUIControl(7);
                            }
                        }
                        // Progress is measured in whole seconds, so a duration of 95,400 ms gives
                        // a maximum of 95.
                        audioControlImg.startProgress();
                        audioControlImg.setProgress(0);
                        audioControlImg.setMaxProgress(audioPlayer.getDuration() / 1000);
                        if (testAudioHandler == null) {
                            testAudioHandler = new Handler();
                        }
                        // The runnable reposts only while audioPlayer exists and
                        // isTestAudioPlaying is true; a position of 12,800 ms is shown as 12.
                        testAudioHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (audioPlayer != null && isTestAudioPlaying) {
                                    int pos = (int) (audioPlayer.getCurrentPosition() / 1000);
                                    audioControlImg.setProgress(pos);
                                    testAudioHandler.postDelayed(this, 1000);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onPlayError(ExoPlaybackException error) {
                    closeAudioLoadingDialog();
                    XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info), -1, 0);
                }
            });
        }
        tvCountTimer.setText("");
        playAndProgressView.setPlayer(audioPlayer, 1f, 1f, lisWriRepPageEntity.paperList.get(curPageIndex).audio);
        // controlStep 1 makes the next tap on the record control pause playback.
        controlStep = 1;
        audioPlayer.setPlayWhenReady(true);
    }

    /**
     * 播放完之后
     */
    private void onAudioPlayerFirstComplete(int i) {
        // Before any finished listen, the material restarts from 0, playTestAudioCount rises and
        // the second-listen buttons switch to their used state. After at least one finished
        // listen, it moves to goToAnswer(i). If audioPlayer is null in the first branch nothing
        // happens, but the caller still raises the finish count, so the next call moves on.
        if (playTestAudioComCount < 1) {
            if (audioPlayer != null) {
                playTestAudioCount++;
                audioPlayer.seekTo(0);
                audioPlayer.setPlayWhenReady(true);
                controlStep = 1;
                ListenReadConfig.logger.i("print_play_onCompletion:" + playTestAudioCount);
                tvSecondLis.setPlayerType(1, true);
                tvCountTimer.setPlayerType(0, false);
            }
        } else {
            goToAnswer(i);
        }
    }

    /**
     * 听读步骤，跳听写录音步骤，进入录音按钮界面
     */
    private void goToRecordStep() {
        // Ends the written step. The fragment's first layout is hidden, the countdown and material
        // stop, playRuleAudio(0, 1) starts the first prompt of the spoken step, and the written
        // answer is submitted. playRuleAudio leaves the button at type 4, so saveAnsStatus stores
        // type 4 and step 1.
        lisWriRepPageFragment.hintLayoutOne();
        tvCountTimer.setText("");
        stopTimerCount();
        stopAudioPlayer();
        tvLisAudio.setType(4, true);
        playRuleAudio(0, 1);
        startReqSubmit_write();
        stepNumber = 1;
        saveAnsStatus();
    }


    /**
     * 进入听音页面
     */
    private void goToListenAudio(int stepNumber) {
        // Starts a listen of the material after stopping the countdown. The written step gets a
        // fixed title; the spoken step shows the prompt text of questionInfo[1], hides the
        // countdown label and puts the question's testInfo in the header. playTestAudio then plays
        // the material with stepNumber as its i.
        ListenReadConfig.logger.i("print_goToListenAudio_stopTimerCount");

        curPageIndex = easyPagerView.getCurrentItem();
        saveAnswers(curPageIndex);

        stopTimerCount();

        // The rule player is paused, released and dropped so playRuleAudio creates a fresh one
        // next time.
        if (ruleAudioPlayer != null) {
            ruleAudioPlayer.setPlayWhenReady(false);
            ruleAudioPlayer.seekTo(0);
            ruleAudioPlayer.release();
            ruleAudioPlayer = null;
        }

        if (stepNumber == 0) {
            tvTitleContent.setText("现在请听这段对话");
        } else {
            tvTitleContent.setText(lisWriRepPageEntity.paperList.get(0).questionInfo.get(stepNumber).singleRuleContent.get(0));
            tvTitleStep.setText("第二节，听后转述");
            tvCountTimer.setType(-1, false);
            tvContHead.setText(lisWriRepPageEntity.paperList.get(0).questionInfo.get(1).testInfo);
        }
        playTestAudio(0, stepNumber);

    }

    /**
     * 进入下一题
     */
    private void goToNextText() {
        // The countdown is cleared and stopped before moving on, so no pending tick fires on the
        // next page.
        tvCountTimer.setText("");
        stopTimerCount();
        skipNextPage();
    }

    /**
     * 跳转答题界面
     */
    private void goToAnswer(int stepNumber) {
        // Sets the bottom button first: type 5 disabled on the last question of
        // paperList.get(0).questionInfo, otherwise type 3 enabled only with a non-empty answer. It
        // then stops the rule and material players and the countdown and plays the answer prompt.
        // With questionInfo of size 2 and curPageIndex 0, 0 + 1 is not 2, so the answer check
        // decides; for stepNumber 1, playAnswerRuleAudio then sets type 5 disabled.
        curPageIndex = easyPagerView.getCurrentItem();
        saveAnswers(curPageIndex);

        if (curPageIndex + 1 == lisWriRepPageEntity.paperList.get(0).questionInfo.size()) {
            tvLisAudio.setType(5, false);
        } else {
            //答案检测栏
            String[] answer = mAnswerInterface.getAnswer();
            for (int i = 0; i < answer.length; i++) {
                String s = answer[i];
                if (s != null && !"".equals(s)) {
                    tvLisAudio.setType(3, true);
                    break;
                }
                tvLisAudio.setType(3, false);
            }
        }

        stopRuleAudioPlayer();
        stopAudioPlayer();
        stopTimerCount();

        playAnswerRuleAudio(stepNumber);
        tvTitleContent.setVisibility(View.VISIBLE);
        curPageIndex = easyPagerView.getCurrentItem();
        tvTitleContent.setText(lisWriRepPageEntity.paperList.get(curPageIndex).questionInfo.get(stepNumber).answerRuleContent);
        tvTitleStep.setText(lisWriRepPageEntity.paperList.get(curPageIndex).questionInfo.get(stepNumber).answerRuleTitle);
        llPlayAudioParent.setVisibility(View.GONE);
    }

    /**
     * 跳转到下一页
     */
    public void skipNextPage() {
        // If another question follows in paperList.get(0).questionInfo, the pager is asked for the
        // next item and curPageIndex is raised; otherwise the players are released and the submit
        // state is shown. Example: with questionInfo of size 2, index 0 asks for item 1, and index
        // 1 shows the submit state.
        saveAnswers(curPageIndex);
        cachedAnsOpts();
        //判断是否是最后一页，如果不是最后一页，显示下一页
        curPageIndex = easyPagerView.getCurrentItem();
        if (curPageIndex + 1 < lisWriRepPageEntity.paperList.get(0).questionInfo.size()) {
            easyPagerView.setCurrentItem(curPageIndex + 1);
            curPageIndex++;
        } else {
            stopRuleAudioPlayer();
            stopAudioPlayer();
            stopAnsRuleAduioPlayer();
            //到达最后一页，显示交卷按钮
            audioUIControl(5);
            tvLisAudio.setType(5, false);
        }
    }

    /**
     * 提交试卷
     */
    private void goToSubmit() {
        // Stops the rule, answer-prompt and material players and the recording, then shows the
        // submit state and sends the final submission; the reply arrives on subMitMutableLiveData.
        stopRuleAudioPlayer();
        stopAnsRuleAduioPlayer();
        stopAudioPlayer();
        stopAudioRecord();
        audioUIControl(5);
        startReqSubmit();
    }


    /**
     * 启动网络请求结果
     */
    private void startReqResult() {
        // Runs after the final submission replies ok. It stops the countdown and requests the
        // result with a fresh BaseParams of student, paper and type; the reply goes to
        // lisChoResPageEntityMutableLiveData.
        stopTimerCount();
        saveAnswers(curPageIndex);
        BaseParams baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        mLisWriRepResPageViewModel.startReqLisWriRepPages(baseParams, 12, dataLoadEntityMain);
    }

    /**
     * 提交使用viewmodel
     */
    private void startReqSubmit() {
        // The final submission carries the identifiers and the question type of the first paper
        // entry.
        stopTimerCount();
        PaperListEntity paperList = this.lisWriRepPageEntity.paperList.get(0);

        saveAnswers(0);

        //请求提交数据
        BaseParams baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setQuestionType(paperList.questionType);
        this.mLisWriRepResPageViewModel.startReqAnswerSubmit(baseParams, dataLoadEntityMain);
    }

    /**
     * 提交听写answer
     */
    private void startReqSubmit_write() {
        // Sends the written answer of the current paper entry, together with its materialId and
        // the questionId of questionInfo[0]. The answer array is added as JsonUtil.toJson output
        // only when getAnswer() is non-null, and the reply arrives on subMitMutableLiveData2.
        BaseParams baseParams = new BaseParams();

        PaperListEntity paperList = this.lisWriRepPageEntity.paperList.get(curPageIndex);

        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setMaterialId(paperList.materialId);

        baseParams.setTestId(paperList.questionInfo.get(0).questionId);
        if (mAnswerInterface.getAnswer() != null) {
            baseParams.setStuAnswer(JsonUtil.toJson(mAnswerInterface.getAnswer()));
        }
        mLisWriRepResPageViewModel.startReqListenAfterSubmit(baseParams, dataLoadEntityMain);
    }

    /**
     * 保存通用信息
     */
    private void saveAnsStatus() {
        // Writes three values under keys made of a prefix plus mStuId, paperId and paperType: the
        // bottom button's type, page index 0 and stepNumber. getData and onDataBack read the same
        // keys on the next entry, and showErrorDialog removes two of them for code 104.
        curPageIndex = easyPagerView.getCurrentItem();
        //保存当前按钮状态
        ShareDataManager.getInstance().put("lis_wri_audio_status" + mStuId + paperId + paperType, tvLisAudio.getType(), 1);
        //0代表初始页
        ShareDataManager.getInstance().put("lis_read_and_record_page_index" + mStuId + paperId + paperType, 0, 1);
        //保存步骤
        ShareDataManager.getInstance().put("is_enter_lis_wri_rep_page" + mStuId + paperId + paperType, stepNumber, 1);

        cachedAnsOpts();

        ListenReadConfig.logger.i("print_curPageIndex_onStop" + curPageIndex);
    }

    /**
     * 不收集答案，始终返回null
     */
    private String[] saveAnswers(int pagerIndex) {
        if (pagers != null) {
            pagers.size();
        }
        return null;
    }


    /**
     * 释放播放器
     */
    private void stopRulePageAudioPlayer() {
        // Each stop method follows the same order (seek to 0, pause, release, set null) and does
        // nothing when its player is already null, so it can be called at any point, and the next
        // play creates a new player.
        if (rulePageAudioPlayer != null) {
            rulePageAudioPlayer.seekTo(0);
            rulePageAudioPlayer.setPlayWhenReady(false);
            rulePageAudioPlayer.release();
            rulePageAudioPlayer = null;
        }
    }

    /**
     * 释放播放器
     */
    private void stopAudioPlayer() {
        // Besides releasing the material player, it resets both listen counts and
        // isPlayTestSecond, so a later listen starts again from the first play, and clears
        // isTestAudioPlaying so the progress runnable stops reposting.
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

        isTestAudioPlaying = false;
    }

    /**
     * 释放复述提示播放器
     */
    private void stopAnsRuleAduioPlayer() {
        if (ansRuleAudioPlayer != null) {
            ansRuleAudioPlayer.seekTo(0);
            ansRuleAudioPlayer.setPlayWhenReady(false);
            ansRuleAudioPlayer.release();
            ansRuleAudioPlayer = null;
        }
    }

    /**
     * 释放播放器
     */
    private void stopRuleAudioPlayer() {
        // Releases both rule prompt players, so one call ends whichever prompt of a step is
        // playing.
        if (ruleAudioPlayer != null) {
            ruleAudioPlayer.seekTo(0);
            ruleAudioPlayer.setPlayWhenReady(false);
            ruleAudioPlayer.release();
            ruleAudioPlayer = null;
        }
        if (ruleAudioPlayer2 != null) {
            ruleAudioPlayer2.seekTo(0);
            ruleAudioPlayer2.setPlayWhenReady(false);
            ruleAudioPlayer2.release();
            ruleAudioPlayer2 = null;
        }
    }

    /**
     * 恢复播放器状态
     */
    private void recoverBtStatus(int type) {
        // Returns a step to a clean start: the rule, answer-prompt and material players are
        // released, the listen counts are cleared, and the controls go back to state 0.
        ListenReadConfig.logger.i("print_recoverBtStatus_stopTimerCount");
        stopRuleAudioPlayer();
        stopAudioPlayer();
        stopAnsRuleAduioPlayer();
        tvTitleContent.setVisibility(View.VISIBLE);
        playTestAudioComCount = 0;
        playTestAudioCount = 0;
        audioUIControl(0);
    }

    /**
     * 点击返回时候退出dialog
     */
    public void onClickBackBt() {
        // isCheckPermission is cleared so the next resume reloads. Confirming finishes the
        // activity, after which onStop saves progress unless the last error code was 104;
        // cancelling leaves everything running.
        isCheckPermission = false;
        customDialog = new CustomDialog(this);
        customDialog.setTitle("确定退出答题答题？");
        customDialog.setMessage("退出后自动保存进度");
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
            }
        });
        customDialog.setConfirm("确认", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                finish();
            }
        });
        customDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is consumed and replaced by the exit dialog, so back does not close the
        // page directly; other keys return false.
        isCheckPermission = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onClickBackBt();
            return true;
        } else {
            return false;
        }
    }

    // ===========================================定时器控制===================================================
    private void startTimerCount(int wh) {
        // Pending STOP_COUNT_TIMER, READ_TEST, ANSWER_TEST and READ_RECORD_TEST_2 messages are
        // removed before the new code is sent without delay. Example: with desTime 60,
        // START_COUNT_ANSWER_TEST shows 59s at once and acts 59 seconds later.
        if (countHandler == null) {
            countHandler = new CountHandler(this);
        }
        countHandler.removeMessages(STOP_COUNT_TIMER);

        countHandler.removeMessages(START_COUNT_READ_TEST);
        countHandler.removeMessages(START_COUNT_ANSWER_TEST);
        countHandler.removeMessages(START_COUNT_READ_RECORD_TEST_2);

        countHandler.sendEmptyMessage(wh);
    }

    private void startMessage(Message msg) {
        // Sends an AI error message through the same handler after removing pending STOP,
        // READ_TEST and ANSWER_TEST messages, so an error during recording halts the recording
        // countdown before the error is handled.
        if (countHandler == null) {
            countHandler = new CountHandler(this);
        }
        countHandler.removeMessages(STOP_COUNT_TIMER);

        countHandler.removeMessages(START_COUNT_READ_TEST);
        countHandler.removeMessages(START_COUNT_ANSWER_TEST);

        countHandler.sendMessage(msg);
    }

    /**
     * 停止计时
     */
    private void stopTimerCount() {
        // Removes pending messages of all five START codes, so the running countdown halts with
        // desTime at its current value, then sends STOP_COUNT_TIMER, which the handler only logs.
        if (countHandler != null) {

            countHandler.removeMessages(START_COUNT_READ_TEST);
            countHandler.removeMessages(START_COUNT_READ_RECORD_TEST);

            countHandler.removeMessages(START_COUNT_ANSWER_TEST);
            countHandler.removeMessages(START_COUNT_ANSWER_WRITE_TEST);
            countHandler.removeMessages(START_COUNT_READ_RECORD_TEST_2);

            countHandler.sendEmptyMessage(STOP_COUNT_TIMER);
        }
    }

    /**
     * 普通模式加载页面
     */
    @Override
    void createLoadEntity() {
        // Builds the load-state entity once, bound to the root view. The LiveData observers and
        // initPageData check it for null before posting events.
        if (dataLoadEntityMain == null) {
            dataLoadEntityMain = new DataLoadEntity(R.id.root_lis_chos_ans_page, 1).setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
        }
    }

    /**
     * ================ “录音”流程 ================
     */

    /**
     * 录音的开始
     */
    private void goToRecord() {
        // Starts a take. The animation replaces the record control as the stop button, the
        // controls move to the recording state, and startSocket connects and opens the microphone.
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
        startRecordAndTimeCounter();
        startSocket();
    }

    /**
     * startRecord & 倒计时
     */
    private void startRecordAndTimeCounter() {
        // Only switches the controls to the recording state with the submit button enabled; the
        // callers start the countdown.
        audioUIControl(4);
        tvLisAudio.setType(5, true);
    }

    /**
     * 重新录音
     */
    private void reRocord() {
        // Shows the submit state and sets desTime to 0.
        audioUIControl(5);
        desTime = 0;
    }

    //================  “录音”流程 end ================


    /**
     * 点击录音相关控制
     */
    private void onClickRecordBt() {
        // Taps follow controlStep: 1 pauses the material and saves its position, 2 resumes through
        // playTestAudio, 3 checks permissions and starts recording, and 8 shows the re-record
        // state. Each case repeats its own condition, and states 0, 4 and 5 match no case, so a
        // tap then does nothing.
        switch (controlStep) {
            case 1:
                if (controlStep == 1) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_029));

                    position = audioPlayer.getCurrentPosition();
                    if (audioPlayer != null) {
                        audioPlayer.setPlayWhenReady(false);
                    }
                    audioControlImg.setBackgroundResource(R.drawable.ct_play);
                    controlStep = 2;
                }
                break;
            case 2:
                if (controlStep == 2) {
                    // The paused player still exists, so playTestAudio reuses it and playback
                    // continues from where it stopped.
                    playTestAudio(position, 1);
                    audioControlImg.startProgress();
                    audioControlImg.setBackgroundResource(R.drawable.ct_pause);
                    controlStep = 1;
                }
                break;
            case 3://去录音
                if (controlStep == 3) {
                    //请求权限
                    isCheckPermission = true;
                    permissionItems = XesPermission.checkPermissionUnPerListString(mContext, new PermissionCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            String s;
                            if (position == 0) {
                                s = getString(R.string.record_lischo);

                            } else {
                                s = getString(R.string.storage_lischo);
                            }
                            XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, s));
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            permissionItems.remove(permission);
                            if (permissionItems.size() == 0) {
                                clickCallRecord();
                            } else {
                                ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);
                            }
                        }

                    }, 202, 205);
                    // When the returned list is already empty, recording starts here rather than
                    // in onGuarantee.
                    if (permissionItems.size() == 0) {
                        clickCallRecord();
                    }
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_032));
                }
                break;
            case 8://停止 去重录
                if (controlStep == 8) {
                    audioUIControl(8);
                    desTime = 0;
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_033));
                }
                break;
        }
    }

    /**
     * 停止播放并开始录音
     */
    private void clickCallRecord() {
        // Stops every prompt and material player and any countdown, then records, with the
        // ANSWER_TEST countdown starting from the desTime set by playAnswerRuleAudio.
        stopRuleAudioPlayer();
        stopAudioPlayer();
        stopAnsRuleAduioPlayer();
        stopTimerCount();
        goToRecord();
        startTimerCount(START_COUNT_ANSWER_TEST);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        audioCustomDialog = new CustomDialog(this);
    }

    /**
     * Maps a UI state number to the bottom button's type, the record control's icon and
     * visibility, the animation and controlStep. State 0 is the default, 3 ready to record with
     * submit disabled, 4 recording, 5 submit, 6 and 7 listening in the written step, and 8
     * re-record. State 6 also arms the countdown label as a second-listen button and sets
     * controlStep to 1, while 7 leaves controlStep unchanged.
     */
    private void audioUIControl(int i) {
        switch (i) {
            //默认
            case 0:
                tvLisAudio.setType(1, true);
                audioControlImg.setVisibility(View.GONE);
                animationView.setVisibility(View.GONE);
                tvCountTimer.setType(-1, false);
                controlStep = 0;
                break;
            case 1:
                tvLisAudio.setType(3, true);
                audioControlImg.setBackgroundResource(R.drawable.ct_record);
                audioControlImg.setVisibility(View.VISIBLE);
                controlStep = 1;
                break;
            case 2:
                tvLisAudio.setType(3, true);
                audioControlImg.setBackgroundResource(R.drawable.ct_record);
                audioControlImg.setVisibility(View.VISIBLE);
                controlStep = 2;
                break;
            //去录音
            case 3:
                tvLisAudio.setType(5, false);
                audioControlImg.setBackgroundResource(R.drawable.ct_record);
                audioControlImg.setVisibility(View.VISIBLE);
                audioControlImg.closeProgress();
                animationView.setVisibility(View.GONE);
                audioControlImg.setEnabled(true);
                tvCountTimer.setType(-1, true);
                controlStep = 3;
                break;
            //正在录音
            case 4:
                tvLisAudio.setType(5, true);
                audioControlImg.closeProgress();
                audioControlImg.setBackgroundResource(R.drawable.ct_stop_record);
                audioControlImg.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                controlStep = 4;
                break;
            //交卷按钮
            case 5:
                tvLisAudio.setType(5, true);
                audioControlImg.closeProgress();
                audioControlImg.setBackgroundResource(R.drawable.ct_commit_result);
                audioControlImg.setVisibility(View.VISIBLE);
                audioControlImg.setEnabled(false);
                animationView.cancelAnimation();
                animationView.setVisibility(View.GONE);
                controlStep = 5;
                break;
            //听音中
            case 6:
                //答案检测栏
                String[] answer = mAnswerInterface.getAnswer();
                for (int i1 = 0; i1 < answer.length; i1++) {
                    String s = answer[i1];
                    if (s != null && !"".equals(s)) {
                        tvLisAudio.setType(3, true);
                        break;
                    }
                    tvLisAudio.setType(3, false);
                }
                audioControlImg.setBackgroundResource(R.drawable.ct_pause);
                audioControlImg.setVisibility(View.VISIBLE);
                audioControlImg.startProgress();
                tvCountTimer.setPlayerType(0, true);
                controlStep = 1;
                break;
            //听音中
            case 7:
                //答案检测栏
                String[] answer2 = mAnswerInterface.getAnswer();
                for (int i1 = 0; i1 < answer2.length; i1++) {
                    String s = answer2[i1];
                    if (s != null && !"".equals(s)) {
                        tvLisAudio.setType(3, true);
                        break;
                    }
                    tvLisAudio.setType(3, false);
                }
                audioControlImg.setBackgroundResource(R.drawable.ct_pause);
                audioControlImg.setVisibility(View.VISIBLE);
                audioControlImg.startProgress();
                break;
            //重新录音
            case 8:
                tvLisAudio.setType(5, true);
                audioControlImg.closeProgress();
                audioControlImg.setBackgroundResource(R.drawable.ct_re_record);
                audioControlImg.setVisibility(View.VISIBLE);
                animationView.cancelAnimation();
                animationView.setVisibility(View.GONE);
                controlStep = 8;
                // setOnClickListener replaces the listener RxView installed on audioControlImg, so
                // from here on taps on it open this dialog instead of reaching onClickRecordBt.
                audioControlImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_034));
                        if (audioCustomDialog == null) {
                            audioCustomDialog = new CustomDialog(LisWriRepPageActivity.this);
                        } else {
                            if (audioCustomDialog.isShowing()) {
                                audioCustomDialog.dismiss();
                            }
                        }
                        audioCustomDialog = new CustomDialog(LisWriRepPageActivity.this);
                        // desTime still holds the seconds left when the take was stopped, so the
                        // dialog shows the remaining time.
                        audioCustomDialog.setTitle("重录将覆盖当前录音，答题时间剩余" + desTime + "s,确定重录吗？");
                        audioCustomDialog.setMessage("");
                        audioCustomDialog.setCanceledOnTouchOutside(false);
                        audioCustomDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {
                                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_035));
                            }
                        });
                        audioCustomDialog.setConfirm("重录", new CustomDialog.IOnConfirmListener() {
                            @Override
                            public void onConfirm(CustomDialog dialog) {
                                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_036));
                                isCheckPermission = true;
                                permissionItems = XesPermission.checkPermissionUnPerListString(mContext, new PermissionCallback() {
                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {
                                        String s;
                                        if (position == 0) {
                                            s = getString(R.string.record_lischo);

                                        } else {
                                            s = getString(R.string.storage_lischo);
                                        }
                                        XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, s));
                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {
                                        permissionItems.remove(permission);
                                        if (permissionItems.size() == 0) {
                                            onRedoRecord();
                                        } else {
                                            ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);
                                        }
                                    }

                                }, 202, 205);
                                if (permissionItems.size() == 0) {
                                    onRedoRecord();
                                }
                            }
                        });
                        audioCustomDialog.show();
                    }
                });
                break;
        }
    }

    /**
     * 重录
     */
    private void onRedoRecord() {
        // Restarts recording with the remaining desTime, unlike onErrorCallRecord, which reloads
        // the full time. If the take was stopped at 25 s, the label shows 25s and the countdown
        // resumes from there.
        stopTimerCount();
        tvCountTimer.setType(-1, true);
        tvCountTimer.setText("倒计时：" + desTime + "s");
        audioUIControl(4);

        stopRuleAudioPlayer();
        stopAudioPlayer();
        stopAnsRuleAduioPlayer();
        animationView.playAnimation();
        goToRecord();
        startTimerCount(START_COUNT_ANSWER_TEST);
    }

    /**
     * 错误状态AI报错
     *
     * @param obj
     */
    private void onAiErrorMessageOnMainThread(AiDOTEntity obj) {

        // A non-zero code stops the countdown and recording, returns to the ready-to-record state
        // and offers a retake. Code -302 gets its own title; every other code gets the network
        // title. Confirming runs the permission check again and then onErrorCallRecord.
        if (obj != null) {
            if (obj.getCode() != 0) {
                XesToastUtils.showToast(mContext, obj.getMsg());
                stopTimerCount();
                stopAudioRecord();
                audioUIControl(3);
                //建议重录
                if (audioRucordErrorDialog == null) {
                    // The error dialog is created once and reused; its title and confirm action
                    // are set again for each error.
                    audioRucordErrorDialog = new CustomDialog(this);
                }
                String title = "";
                if (obj.getCode() == -302) {
                    title = "没有检测到声音，请重录";
                } else {
                    title = "网络出现问题，请重录";
                }
                audioRucordErrorDialog.setTitle(title);
                audioRucordErrorDialog.setMessage("");
                audioRucordErrorDialog.setCanceledOnTouchOutside(false);
                audioRucordErrorDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        //去掉dialog 重新录音，继续计时
                        audioRucordErrorDialog.dismiss();
                        isCheckPermission = true;
                        permissionItems = XesPermission.checkPermissionUnPerListString(mContext, new PermissionCallback() {
                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                String s;
                                if (position == 0) {
                                    s = getString(R.string.record_lischo);

                                } else {
                                    s = getString(R.string.storage_lischo);
                                }
                                XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, s));
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                permissionItems.remove(permission);
                                if (permissionItems.size() == 0) {
                                    onErrorCallRecord();
                                } else {
                                    ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);
                                }
                            }

                        }, 202, 205);
                        if (permissionItems.size() == 0) {
                            onErrorCallRecord();
                        }
                    }
                });
                // An already visible dialog is not shown twice, and exceptions from show are
                // caught and ignored.
                try {
                    if (!audioRucordErrorDialog.isShowing()) {
                        audioRucordErrorDialog.show();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 出错后重新录音
     */
    private void onErrorCallRecord() {
        // After an AI error, the retake gets the full answer time of questionInfo[1] rather than
        // the remainder. The controls, players and ANSWER_TEST countdown are then set up as in
        // onRedoRecord.
        stopTimerCount();
        desTime = lisWriRepPageEntity.paperList.get(curPageIndex).questionInfo.get(1).answerRuleSeconds;
        tvCountTimer.setType(-1, true);
        tvCountTimer.setText("倒计时：" + desTime + "s");
        audioUIControl(4);

        stopRuleAudioPlayer();
        stopAudioPlayer();
        stopAnsRuleAduioPlayer();
        goToRecord();
        startTimerCount(START_COUNT_ANSWER_TEST);
    }


    /**
     * 把AI错误信息发送到主线程处理
     *
     * @param obj
     */
    private void onAiErrorMessage(AiDOTEntity obj) {
        // Turns a listener callback into a handler message so the UI work in
        // onAiErrorMessageOnMainThread runs on the handler's thread.
        Message msg = Message.obtain(); // 实例化消息对象
        msg.obj = obj;
        msg.what = AUDIO_SOKET_TAG;
        startMessage(msg);

    }


    /**
     * 启动websoket 并开始录音
     */
    private void startSocket() {
        // Runs on the UI thread and creates a new mTal whose listener forwards non-zero message
        // codes, and socket errors as code -1, to onAiErrorMessage. After connecting, it sleeps
        // 150 ms on the UI thread to give the socket time to open, logs whether it did, and opens
        // the microphone either way.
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
                    public void onUpdateVoolume(int volume) {
                        Log.e("AiTeacherTal", "onUpdateVoolume-----------");

                    }

                    @Override
                    public void onAiTalMessage(AiDOTEntity dotEntity) {

                        Log.e("AiTeacherTal", "soket onAiTalMessage-----------");

                        //返回code 不等于0发生异常
                        if (dotEntity != null) {
                            if (dotEntity.getCode() != 0) {
                                onAiErrorMessage(dotEntity);

                            }
                        }

                    }

                    @Override
                    public void onSocketOpened() {

                        Log.e("AiTeacherTal", "soket onSocketOpened-----------");


                    }

                    @Override
                    public void onSocketError() {
                        Log.e("AiTeacherTal", "soket onSocketError-------00----");

                        //socket  异常
                        AiDOTEntity aiDOTEntity = new AiDOTEntity();
                        aiDOTEntity.setCode(-1);
                        aiDOTEntity.setMsg("服务异常，请重试");
                        onAiErrorMessage(aiDOTEntity);

                    }
                });
                mTal.socketConnect("wss://speech.example/v1/api/speech/traffic/lispk/base?app_key=YOUR_APP_KEY");
                //控制语音和socket的时序
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mTal.isOpen()) {
                    Log.e("AiTeacherTal", "isOpen-----0------");
                } else {
                    Log.e("AiTeacherTal", "isOpen-----1-----");
                }
                Log.e("AiTeacherTal", "sendPreDataFirst-----0---");
                //直接录音
                startAudio();
                Log.e("AiTeacherTal", "sendPreDataFirst-----1-----");
            }
        });
    }

    /**
     * 录音
     */
    private void startRecording() {
        // Posts startAudio to the UI thread; if already on it, runOnUiThread runs it at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startAudio();
            }
        });

    }

    //语音开始时，发送的实体
    public void startAudio() {
        // Starts the microphone only when mTal reports its audio as stopped; otherwise it only
        // logs, and isRecording stays unchanged.
        Log.e("AiTeacherTal", "开启麦克风");


        // Logger is set to DEBUG when AppConfig.DEBUG is true and to CLOSE otherwise.
        Logger.initialize(AppConfig.DEBUG, AppConfig.DEBUG ? Level.DEBUG : Level.CLOSE);
        if (mTal.audioIsStop()) {
            Log.e("AiTeacherTal", "麦克风 已经开启----------");

            BaseEntity baseEntity = new BaseEntity();
            // The ids are parsed with Integer.parseInt, so mStuId, paperId, materialId and the
            // first option's test_id must be decimal integer strings or NumberFormatException is
            // thrown; stu_id is set only when mStuId is non-null.
            if (mStuId != null) {
                baseEntity.stu_id = Integer.parseInt(mStuId);
            }
            baseEntity.paper_id = Integer.parseInt(paperId);
            baseEntity.paper_type = paperType;
            // The current paper entry supplies material_id, and questionInfo[1] supplies the test
            // id and, as data, the first entry of its answer list, so recording needs the paper to
            // have a second question entry.
            PaperListEntity paperListEntity = lisWriRepPageEntity.paperList.get(curPageIndex);
            baseEntity.material_id = Integer.parseInt(paperListEntity.materialId);

            QuestionInfoEntity questionInfoEntity = paperListEntity.questionInfo.get(1);
            baseEntity.test_id = Integer.parseInt(questionInfoEntity.options.get(0).test_id);
            baseEntity.data = questionInfoEntity.answer.get(0);
            mTal.startAudio(baseEntity);
            isRecording = true;


        } else {
            Log.e("AiTeacherTal", "麦克风 开启失败------------");

        }

    }

    /**
     * 停止录音
     */
    private void stopAudioRecord() {
        // Posted to the UI thread, where it runs at once if already there; isRecording is cleared
        // only when mTal exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTal != null) {
                    Log.e("AiTeacherTal", "stopAudioRecord-------------------------00");
                    mTal.syncStopAudio();
                    isRecording = false;
                    Log.e("AiTeacherTal", "stopAudioRecord-------------------------22");

                }

            }
        });
    }

    /**
     * Code 102 only closes the dialog and shows a toast. A code different from errorTag rebuilds
     * the dialog: 101 offers a retry that re-requests the result, -1 shows a processing message
     * without buttons, 103 closes the page on confirm, and 104 clears the saved step and type,
     * resubmits with isReAnswer 1 and closes. A repeat of the last code only reshows the existing
     * dialog.
     */
    private void showErrorDialog(final LisWriRepResPageEntity lisChoResPageEnt) {
        if (showResultCustomDialog == null) {
            showResultCustomDialog = new CustomDialog(this);
        }
        if (lisChoResPageEnt.businessErrorCode == 102) {
            showResultCustomDialog.dismiss();
            XesToastUtils.showToast(mContext, lisChoResPageEnt.businessErrorMsg);
            return;
        }
        if (errorTag != lisChoResPageEnt.businessErrorCode) {
            errorTag = lisChoResPageEnt.businessErrorCode;
            if (showResultCustomDialog.isShowing()) {
                showResultCustomDialog.dismiss();
            }

            showResultCustomDialog = new CustomDialog(this);
            String msg = lisChoResPageEnt.businessErrorMsg;
            String success = "确认";
            String cancel = "取消";
            if (lisChoResPageEnt.businessErrorCode == 101) {
                msg = "服务超时，请重试";
                success = "重试";
                cancel = "关闭";
            }
            //处理中状态，隐藏底部按钮
            if (lisChoResPageEnt.businessErrorCode == -1) {
                showResultCustomDialog.setBottomVisible(false);
                msg = "音频处理中12s";
            } else {
                showResultCustomDialog.setBottomVisible(true);
            }
            showResultCustomDialog.setTitle(msg);
            showResultCustomDialog.setCanceledOnTouchOutside(false);
            showResultCustomDialog.setCancel(cancel, new CustomDialog.IOnCancelListener() {
                @Override
                public void onCancel(CustomDialog dialog) {
                }
            });
            showResultCustomDialog.setConfirm(success, new CustomDialog.IOnConfirmListener() {
                @Override
                public void onConfirm(CustomDialog dialog) {
                    // errorTag was set to 104 above, so onStop does not call saveAnsStatus as the
                    // page finishes, and the removed keys are not written back.
                    if (lisChoResPageEnt.businessErrorCode == 104) {
                        //清除答题状态并重新答题
                        ShareDataManager.getInstance().remove(1, "is_enter_lis_wri_rep_page" + mStuId
                                + paperId + paperType);
                        ShareDataManager.getInstance().remove(1, "lis_wri_audio_status" + mStuId
                                + paperId + paperType);
                        BaseParams baseParams = new BaseParams();
                        baseParams.setStuId(mStuId);
                        baseParams.setPaperId(paperId);
                        baseParams.setPaperType(paperType);
                        baseParams.setIsReAnswer(1);
                        baseParams.requestTag = 1;
                        mLisWriRepResPageViewModel.startReqAnswerSubmit(baseParams, null);
                        finish();
                    } else if (lisChoResPageEnt.businessErrorCode == 103) {
                        //已经提交，退出页面
                        finish();
                    } else if (lisChoResPageEnt.businessErrorCode == 101) {
                        //服务超时，重新请求结果
                        BaseParams baseParams = new BaseParams();
                        baseParams.setStuId(mStuId);
                        baseParams.setPaperId(paperId);
                        baseParams.setPaperType(paperType);
                        mLisWriRepResPageViewModel.startReqLisWriRepPages(baseParams, 12, null);
                    }
                }
            });

            showResultCustomDialog.show();

        } else {
            if (!showResultCustomDialog.isShowing()) {
                showResultCustomDialog.show();
            }
        }
    }

    private void cachedAnsOpts() {
    }

    /**
     * Shared loading dialog, created on first use. Each player start shows it, and that player's
     * onReady or onPlayError closes it.
     */
    private LrPageLoadingDialog lrPageLoadingDialog;

    private void showAudioLoadingDialog() {
        if (lrPageLoadingDialog == null) {
            lrPageLoadingDialog = new LrPageLoadingDialog(this, "加载中");
        }
        lrPageLoadingDialog.show();
    }

    private void closeAudioLoadingDialog() {
        if (lrPageLoadingDialog != null) {
            lrPageLoadingDialog.dismiss();
        }
    }


}
