/*
 * Runs a read-aloud practice paper as a screen with three stages: a rule page, a reading stage and
 * a recording stage. The current stage is kept as tvRecord's type: 0, the default when nothing is
 * saved, shows the rule page, 4 is reading and 5 is recording. On each resume getData restores the
 * saved stage and asks LisReadPraRecPageViewModel for the paper, and onDataBack then jumps to that
 * stage. Rule-audio completion and the CountHandler countdown move the user forward, from rule
 * page to reading, from reading to recording, and from a recording time-out to submission.
 * Submission uploads the saved audio through LisReadSubmitViewModel, posts the scores and opens
 * the H5 result page, while onStop stops audio, speech and timers and saves the stage in
 * ShareDataManager.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jakewharton.rxbinding2.view.RxView;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechUtils;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.network.httpUtil.NetworkUtil;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPagesEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.listenread.entity.StuAnswerMaterial;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomDialog;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.LisChoListenAudioAndAnswer;
import com.evrirex.parentsmeeting.modules.listenread.utils.H5JumpUtil;
import com.evrirex.parentsmeeting.modules.listenread.utils.HomeKeyEventBroadcastReceiver;
import com.evrirex.parentsmeeting.modules.listenread.utils.HomeKeyListenerHelper;
import com.evrirex.parentsmeeting.modules.listenread.utils.ProgressImageView;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPraRecPageViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadSubmitViewModel;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LoadingDialog;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageLoadingDialog;
import com.evrirex.parentsmeeting.widget.VolumeWaveView;
import com.evrirex.parentsmeeting.widget.dialog.CPProgressDialog;
import com.evrirex.ui.dataload.DataLoadEntity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PraRecPagerActivity extends LisReadBaseFragmentActivity {

    private CustomActionbar actionbar;
    /**
     * Container of the rule page. Its visibility tells the back-button handler and the rule-audio
     * completion callback whether the user is still on the rule stage.
     */
    private View rulePage;

    private TextView tvTitleContent;
    private VolumeWaveView volumeWaveView;
    private TextView tvCountTimer;
    private ProgressImageView pivRecord;

    private TextView tvContent;
    private LisChoListenAudioAndAnswer tvRecord;

    /**
     * One player per rule audio: reading stage, rule page and recording stage. Each stop method
     * pauses, rewinds and releases its own player, then nulls the field so a repeated stop does
     * nothing.
     */
    private SimpleExoPlayer readTestRulePlayer;
    private SimpleExoPlayer rulePageAudioPlayer;
    private SimpleExoPlayer answerRuleAudioPlayer;
    private TextView tvSkip;
    private TextView tvRule1;
    private TextView tvRule2;
    private String rulePageAudio;

    /**
     * Message codes for CountHandler. Each start code drives a one-second countdown chain on
     * desTime. The stop code is only logged, because stopping works by removing the pending start
     * messages.
     */
    private static final int START_COUNT_READ_TEST = 100;//题目阅读倒计时
    private static final int START_COUNT_ANSWER_TEST = 101;//答题倒计时
    private static final int STOP_COUNT_TIMER = 102;

    private CountHandler countHandler;
    /**
     * mDir and mSaveAudioFile are set each time evaluation starts. localSavePath is the file the
     * speech engine writes to and the path later handed to the cloud upload.
     */
    private File mDir;
    private File mSaveAudioFile;
    /**
     * Latest result from the speech evaluator, overwritten on every callback, so it may hold an
     * in-progress or error result. It stays null until the first callback, and while it is null
     * the record button submits without phoneme scores.
     */
    ResultEntity resultEntity;
    private String localSavePath;
    private SpeechUtils mSpeechUtils;
    private SpeechParamEntity mParam;
    private EvaluatorListener mSpeechEvaluatorListener;
    /**
     * Seconds left in the countdown shown in tvCountTimer. setTimerCountText loads it and each
     * CountHandler tick decrements it.
     */
    private int desTime = 90;
    /**
     * Set once an upload progress dialog is dismissed. After that, a tap on the record button in
     * stage 5 resubmits directly through uploadSingleSubmit instead of going through goToSubmit.
     */
    private boolean tryAgainSubmit = false;

    private LisReadPraRecPageViewModel lisReadPraRecPageViewModel;
    private LisReadSubmitViewModel lisReadSubmitViewModel;
    private int paperType;
    /**
     * True while a permission request started by this screen is in progress. onResume uses it to
     * skip the reload and onStop to skip teardown. Home-key presses, the back button and any key
     * press clear it.
     */
    private boolean isCheckPermission;

    private LottieAnimationView mLotmtieAnimationView;

    /**
     * Permissions still missing, as returned by XesPermission.checkPermissionUnPerListString. The
     * grant callbacks remove entries one by one, and recording starts once the list is empty.
     */
    private List<String> permissionItems = new ArrayList<>();

    private BaseParams baseParams;

    private CPProgressDialog aliyunProgressDialog;
    private String paperId;
    private String paperName;
    /**
     * Guards onClickRecord, which starts recording only while this is true. startRecord clears it,
     * and nothing in this class sets it back to true.
     */
    private boolean isRecord = true;
    private String h5ResultUrl;

    private LoadingDialog loadingDialog;

    /**
     * Stage read from ShareDataManager in getData; onDataBack uses it to pick which page to open.
     */
    private int type;

    /**
     * Set when the user ends recording through the animation view or taps submit. After that, the
     * evaluator's 1302 error branch stops without showing the re-record button and dialog.
     */
    private boolean isCheck = false;
    private String paperIdx;
    private LrPageLoadingDialog lrPageLoadingDialog;

    /**
     * Paper data from the view model. Most stage methods read its first paper and first question,
     * so the paper must be loaded before they run.
     */
    private LisChoAnsPagesEntity praRecPageEntity;
    /**
     * Kept as fields so stopAllDialog can dismiss them in onStop. customDialog holds the 1302
     * re-record prompt and customDialog1 the exit confirmation.
     */
    private CustomDialog customDialog;
    private CustomDialog customDialog1;

    private String mStuId;

    /**
     * Copies the paper identity from the intent into fields and baseParams, with paperType
     * defaulting to 1. Then binds the views and click handlers for the action bar, the rule page
     * and the record area.
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_pra_rec_pager);
        Intent intent = getIntent();
        mStuId = intent.getStringExtra("stuId");
        baseParams = new BaseParams();
        paperType = intent.getIntExtra("paperType", 1);
        paperId = intent.getStringExtra("paperId");
        paperIdx = intent.getStringExtra("paperIdx");
        paperName = intent.getStringExtra("paperName");
        h5ResultUrl = getIntent().getStringExtra("h5Url");
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setPaperIdx(paperIdx);
        {
            actionbar = (CustomActionbar) findViewById(R.id.action_bar_pra_rec_page);
            actionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
                @Override
                public void onClick(View view) {
                    // Records a different click key depending on whether the rule page is still
                    // visible, then shows the exit confirmation.
                    if (rulePage.getVisibility() != View.VISIBLE) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_015));
                    } else {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_016));
                    }
                    onClickBackBt();
                }
            });

            actionbar.setTitle(paperName);
        }
        {
            rulePage = findViewById(R.id.view_page_pra_record_rule);
            rulePage.findViewById(R.id.tv_page_pra_per_rule_title);
            tvRule1 = (TextView) rulePage.findViewById(R.id.tv_pagepra_per_rule1);
            tvRule2 = (TextView) rulePage.findViewById(R.id.tv_page_pra_per_rule2);
            tvSkip = (TextView) rulePage.findViewById(R.id.tv_page_pra_per_rule_skip);
            // Skipping goes straight to the reading stage. goToReadTest hides the rule page and
            // stops its audio, and the completion callback checks that visibility, so the
            // transition does not happen twice.
            tvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_013));
                    goToReadTest();
                }
            });
            View header = findViewById(R.id.pra_rec_page_header);
            tvTitleContent = (TextView) header.findViewById(R.id.tv_LisCho_a_item_test_title2);
            volumeWaveView = (VolumeWaveView) findViewById(R.id.vmv_record_view);
            volumeWaveView.setLineWidth(2);
            volumeWaveView.setColors(new int[]{0xEC5156, 0x80EC5156, 0x60EC5156, 0x40EC5156, 0x20EC5156});
            tvCountTimer = (TextView) findViewById(R.id.tv_item_pra_rec_page_Count_time);
            tvRecord = (LisChoListenAudioAndAnswer) findViewById(R.id.tv_item_pra_rec_page_lis_audio);
            mLotmtieAnimationView = findViewById(R.id.animation_view);
            // throttleFirst keeps only the first tap in any one-second window, so a double tap
            // cannot open recording or submit twice.
            RxView.clicks(tvRecord)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            ListenReadConfig.logger.i("rxview_click:tvRecord");
                            onClickAnswerBt();
                        }
                    });

            tvContent = (TextView) findViewById(R.id.tv_content_pra_rec_page);
            pivRecord = (ProgressImageView) findViewById(R.id.piv_record);
            // Tapping the recording animation ends recording early. The countdown and speech
            // evaluation stop, and the record image switches to the commit-result drawable with no
            // click handler. isCheck then keeps the evaluator's 1302 branch from restoring the
            // re-record UI.
            mLotmtieAnimationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopTimerCount();
                    stopAudioRecord();
                    mLotmtieAnimationView.setVisibility(View.GONE);
                    pivRecord.setVisibility(View.VISIBLE);
                    pivRecord.setBackgroundResource(R.drawable.ct_commit_result);
                    pivRecord.setOnClickListener(null);
                    isCheck = true;
                }
            });
        }
    }

    /**
     * Acts on tvRecord's current stage: stage 4 opens recording, stage 5 submits, and any other
     * stage ignores the tap.
     */
    private void onClickAnswerBt() {
        int type1 = tvRecord.getType();
        switch (type1) {
            case 4:
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_014));
                goToRecord();
                break;
            case 5:


                // isCheck is set before submitting, so a late 1302 evaluator error cannot put the
                // re-record button back.
                isCheck = true;
                // With no evaluation result, or after an earlier upload dialog was dismissed, this
                // uploads the current local path with no phoneme list and no network check.
                // Otherwise goToSubmit checks the network, stops evaluation and sends the phoneme
                // scores. Example: tapping submit before any evaluator callback leaves
                // resultEntity null, so the server receives score "0" and zero sub-scores.
                if ((resultEntity == null) || (tryAgainSubmit)) {
                    ListenReadConfig.logger.i("print_have_cache_audio_can_submit");
                    stopTimerCount();
                    uploadSingleSubmit(localSavePath, resultEntity,
                            null);
                } else {
                    goToSubmit();
                }
                stopAnswerRulePlayer();
                break;
            default:
                break;
        }
    }

    /**
     * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS whose home-key callbacks clear
     * isCheckPermission. After a home press, the next onResume therefore reloads the page even if
     * a permission request was running. The view models are then created.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        BroadcastReceiver mHomeKeyReceiver = new HomeKeyEventBroadcastReceiver(new HomeKeyListenerHelper.HomeKeyListener() {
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
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        ListenReadConfig.logger.i("print_result_keypra_rec_record_audio_result_entity" + mStuId + paperId + paperType);

        createVm();
    }

    /**
     * Both view models are scoped to this activity. Page observers are attached once here; submit
     * observers are re-attached on every submission in uploadSingleSubmit.
     */
    private void createVm() {
        lisReadSubmitViewModel = ViewModelProviders.of(this).get(LisReadSubmitViewModel.class);
        lisReadPraRecPageViewModel = ViewModelProviders.of(this).get(LisReadPraRecPageViewModel.class);
        lisReadPraRecPageViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable e) {
            }
        });
        // Maps the view model's loading flag onto the shared load view: true shows loading, false
        // shows the loaded state.
        lisReadPraRecPageViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean flag) {
                if (dataLoadEntityMain != null) {
                    if (flag) {
                        postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }
            }
        });
        // Every page result goes to onDataBack, and a result arrives on each getData reload from
        // onResume.
        lisReadPraRecPageViewModel.praRecPageEntityMutableLiveData.observe(this, new Observer<LisChoAnsPagesEntity>() {
            @Override
            public void onChanged(@Nullable LisChoAnsPagesEntity entity) {
                onDataBack(entity);
            }
        });
    }

    /**
     * A null entity shows the empty-data page and leaves the stage as it is. Otherwise it stores
     * the paper and fills the question text from the first paper's first question, which the
     * evaluator later uses as its reference text. It then jumps to the saved stage.
     */
    private void onDataBack(@Nullable LisChoAnsPagesEntity entity) {
        if (entity == null) {
            if (dataLoadEntityMain != null) {
                postDataLoadEvent(dataLoadEntityMain.dataIsEmpty());
            }

        } else {
            praRecPageEntity = entity;
            ListenReadConfig.logger.i("onPraRecPageData:" + praRecPageEntity.toString());
            actionbar.setTitle(paperName);
            tvContent.setText(praRecPageEntity.paperList.get(0).questionInfo.get(0).testInfo);
            ListenReadConfig.logger.i("onPraRecPageData:type = " + type);

            // Type 0 fills the rule page with question count, total score and rule text, then
            // plays its audio. Types 4 and 5 resume the reading and recording stages. Other values
            // only show the content.
            switch (type) {
                case 0:
                    //规则页
                    tvRule1.setText(getString(R.string.tv_pra_record_test_rule1, praRecPageEntity.questionNum, praRecPageEntity.totalScore));
                    tvRule2.setText(praRecPageEntity.questionRuleContent);
                    rulePageAudio = praRecPageEntity.paperList.get(0).ruleAudio;
                    tvTitleContent.setText(praRecPageEntity.paperList.get(0).ruleContent);
                    playRulePageAudio();//播放规则页音频
                    break;
                case 4:
                    goToReadTest();
                    break;
                case 5:
                    goToRecord();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the stage saved by saveAudioFile under a key built from stuId, paperId and paperType,
     * defaulting to 0 (the rule page), and shows it on the button before requesting the page.
     * Example: student "s1", paper "p9" and type 1 give the key
     * "pra_rec_record_audio_statuss1p91".
     */
    private void getData() {
        type = ShareDataManager.getInstance().getInt("pra_rec_record_audio_status" + mStuId + paperId + paperType, 0, 1);
        tvRecord.setType(type, true);
        lisReadPraRecPageViewModel.startRequesPraRecPage(baseParams, dataLoadEntityMain);
    }

    /**
     * Submits from the recording stage. When offline it shows a toast and returns. Otherwise it
     * stops the countdown and evaluation, and uploads only if an evaluator result exists, sending
     * that result's phoneme scores.
     */
    private void goToSubmit() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            XesToastUtils.showToast("当前设备无网络，请检测");
            return;
        }
        stopTimerCount();
        stopSpeechEva();
        // If no evaluator callback has arrived yet, nothing is sent after the stop.
        if (resultEntity != null) {
            uploadSingleSubmit(localSavePath, resultEntity,
                    resultEntity.getLstPhonemeScore());
        }
    }

    /**
     * Full speech shutdown used by onStop: cancel the evaluation, stop recording, stop the
     * service. mSpeechUtils is not nulled, so startEvalutionVoice will not call prepar on it
     * again.
     */
    private void cancelSpeech() {
        if (mSpeechUtils != null) {
            ListenReadConfig.logger.i("print_ceping_cancel");
            mSpeechUtils.cancel();
            mSpeechUtils.stop();
            mSpeechUtils.stopService();
        }
    }

    /**
     * Stops the current evaluation but leaves the service running, so recording can start again
     * later.
     */
    private void stopSpeechEva() {
        if (mSpeechUtils != null) {
            ListenReadConfig.logger.i("print_ceping_stop");
            mSpeechUtils.stop();
        }
    }

    /**
     * Enters the recording stage: it sets the button to stage 5, shows the record image and wires
     * that image to a permission check. It then stops the reading-rule audio and countdown and
     * plays the answer-rule audio, whose completion also starts recording without a tap.
     */
    private void goToRecord() {
        tvRecord.setType(5, false);
        pivRecord.setVisibility(View.VISIBLE);
        mLotmtieAnimationView.setVisibility(View.GONE);
        pivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckPermission = true;

                // The returned list holds the permissions still missing. If none are missing,
                // recording starts below; otherwise each grant callback removes one entry and the
                // last grant starts recording. In a denial, position 0 names the recording
                // permission and any other position the storage permission.
                permissionItems = XesPermission.checkPermissionUnPerListString(mContext, new PermissionCallback() {
                    @Override
                    public void onDeny(String permission, int position) {
                        String permissionName = "";
                        if (position == 0) {
                            permissionName = getString(R.string.record_lischo);
                        } else {
                            permissionName = getString(R.string.storage_lischo);
                        }
                        XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, permissionName));
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        permissionItems.remove(permission);
                        if (permissionItems.size() == 0) {
                            onClickRecord();

                        } else {
                            ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);

                        }

                    }

                    @Override
                    public void onFinish() {

                    }
                }, 202, 205);
                // Nothing is missing, so recording starts right away.
                if (permissionItems.size() == 0) {
                    onClickRecord();
                }
            }
        });
        // These steps run whether or not the image is tapped. Entering the stage therefore
        // silences the earlier audio and countdown before the answer-rule audio starts.
        dimissWaveAnim();
        stopReadTestRulePlayer();
        stopTimerCount();
        playAnswerAudio();
        rulePage.setVisibility(View.GONE);
    }

    /**
     * Runs only while isRecord is still true. It stops the reading-rule and answer-rule audio and
     * starts the answer countdown from the current desTime.
     */
    private void onClickRecord() {
        if (isRecord) {
            stopReadTestRulePlayer();
            startRecord();
            startTimerCount(START_COUNT_ANSWER_TEST);
            stopAnswerAudio();
            isRecord = false;
        }
    }

    /**
     * Enters the reading stage: stage 4 on the button, countdown and rule-page audio stopped. The
     * reading-rule audio then plays, and its completion starts the reading countdown.
     */
    private void goToReadTest() {
        tvRecord.setType(4, true);
        dimissWaveAnim();
        stopTimerCount();
        stopRulePagePlayer();
        playReadTestRuleAudio();
        rulePage.setVisibility(View.GONE);
    }

    /**
     * Shows the recording animation in place of the record image, marks stage 5 and starts speech
     * evaluation. Timers and permissions are left to the callers.
     */
    private void startRecord() {
        isRecord = false;
        mLotmtieAnimationView.setVisibility(View.VISIBLE);
        tvRecord.setType(5, true);
        pivRecord.setVisibility(View.GONE);
        startEvalutionVoice(false);
    }


    /**
     * Plays the rule-page audio behind a loading dialog that closes on ready or on error. An error
     * only shows a toast and leaves the user on the rule page.
     */
    private void playRulePageAudio() {
        ListenReadConfig.logger.i("playRulePageAudio" + rulePageAudio);
        showAudioLoadingDialog();
        rulePageAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(this, rulePageAudio, 0, new LisReadPlayerManager.OnPlayCallback() {
            @Override
            public void onCompletion(boolean isComplete) {
                ListenReadConfig.logger.i("onCompletion");
                // The visibility check stops a second transition when the user has already
                // skipped, since goToReadTest hides the rule page.
                if (isComplete) {
                    if (rulePage.getVisibility() == View.VISIBLE) {
                        rulePage.setVisibility(View.GONE);
                        goToReadTest();
                    }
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

            @Override
            public void onReady(boolean currentState) {
                closeAudioLoadingDialog();
            }
        });
        rulePageAudioPlayer.setPlayWhenReady(true);

    }

    /**
     * Without paper data the reading stage cannot start. This can happen when skip is tapped
     * before onDataBack runs; a toast is shown and nothing else changes.
     */
    private void playReadTestRuleAudio() {
        if (praRecPageEntity == null) {
            XesToastUtils.showToast(mContext, "暂无数据");
            return;
        }
        ListenReadConfig.logger.i("playRuleAudio" + praRecPageEntity.questionRuleAudio);
        showAudioLoadingDialog();
        readTestRulePlayer = LisReadPlayerManager.getmInstance().startWithSpeed(this, praRecPageEntity.questionRuleAudio, 0,
                new LisReadPlayerManager.OnPlayCallback() {
                    @Override
                    public void onCompletion(boolean isComplete) {
                        // The reading countdown starts only when the rule audio ends, not when it
                        // starts.
                        if (isComplete) {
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

                    @Override
                    public void onReady(boolean currentState) {
                        closeAudioLoadingDialog();
                    }
                });
        readTestRulePlayer.setPlayWhenReady(true);
        // The countdown text is set now but does not move until the audio completes. Example:
        // ruleSeconds 3 shows 3s; CountHandler then shows 2s at once, 1s a second later, and opens
        // recording after two seconds.
        tvTitleContent.setText(praRecPageEntity.paperList.get(0).ruleContent);
        setTimerCountText(praRecPageEntity.paperList.get(0).ruleSeconds);
    }

    /**
     * Pauses, rewinds and releases the answer-rule player and clears the field, so a later call
     * does nothing.
     */
    private void stopAnswerAudio() {
        if (answerRuleAudioPlayer != null) {
            answerRuleAudioPlayer.setPlayWhenReady(false);
            answerRuleAudioPlayer.seekTo(0);
            answerRuleAudioPlayer.release();
            answerRuleAudioPlayer = null;
        }
    }

    /**
     * Plays the recording-stage rule audio and shows its title and time limit. answerRuleSeconds
     * becomes desTime, which the answer countdown later counts down.
     */
    private void playAnswerAudio() {
        ListenReadConfig.logger.i("playRuleAudio" + praRecPageEntity.paperList.get(0).answerRuleAudio);
        showAudioLoadingDialog();
        answerRuleAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(this, praRecPageEntity.paperList.get(0).answerRuleAudio, 0,
                new LisReadPlayerManager.OnPlayCallback() {
                    @Override
                    public void onCompletion(boolean isComplete) {
                        // When the audio ends, this checks permissions and starts recording
                        // without a tap, handling the missing-permission list the same way as the
                        // record button.
                        if (isComplete) {
                            isCheckPermission = true;
                            permissionItems = XesPermission.checkPermissionUnPerListString(mContext, new PermissionCallback() {
                                @Override
                                public void onFinish() {
                                    ListenReadConfig.logger.i("print_permission_onFinish ");

                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    ListenReadConfig.logger.i("print_permission_onDeny " + permission + ":" + position + ":" + permissionItems.size());

                                    String permissionName = "";
                                    if (position == 0) {
                                        permissionName = getString(R.string.record_lischo);
                                    } else {
                                        permissionName = getString(R.string.storage_lischo);
                                    }
                                    XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, permissionName));

                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    permissionItems.remove(permission);
                                    if (permissionItems.size() == 0) {
                                        ListenReadConfig.logger.i("print_permission_all_onGuarantee " + permission + ":" + position);
                                        startRecordAndTimeCounter();

                                    } else {
                                        ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);

                                    }
                                }
                            }, 202, 205);
                            // startRecordAndTimeCounter runs its own permission check again before
                            // recording.
                            if (permissionItems.size() == 0) {
                                ListenReadConfig.logger.i("print_permission_have");
                                startRecordAndTimeCounter();
                            }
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

                    @Override
                    public void onReady(boolean currentState) {
                        closeAudioLoadingDialog();
                    }
                });
        answerRuleAudioPlayer.setPlayWhenReady(true);
        tvTitleContent.setText(praRecPageEntity.paperList.get(0).answerRuleContent);
        setTimerCountText(praRecPageEntity.paperList.get(0).answerRuleSeconds);
    }

    /**
     * Checks recording and storage permissions, then starts the answer countdown and recording
     * together. It does not check isRecord, so it is the path for automatic starts and re-records.
     * If a permission is missing, recording starts from the last grant callback instead.
     */
    private void startRecordAndTimeCounter() {
        isCheckPermission = true;

        permissionItems = XesPermission.checkPermissionUnPerListString(mContext, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                String permissionName = "";
                if (position == 0) {
                    permissionName = getString(R.string.record_lischo);
                } else {
                    permissionName = getString(R.string.storage_lischo);
                }
                XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, permissionName));
            }

            @Override
            public void onGuarantee(String permission, int position) {
                permissionItems.remove(permission);
                if (permissionItems.size() == 0) {
                    startTimerCount(START_COUNT_ANSWER_TEST);
                    startRecord();

                } else {
                    ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);

                }

            }

            @Override
            public void onFinish() {

            }
        }, 202, 205);
        if (permissionItems.size() == 0) {
            startTimerCount(START_COUNT_ANSWER_TEST);
            startRecord();
        }
    }

    /**
     * Loads desTime and shows it without starting any countdown; for example, 60 shows "倒计时: 60s".
     */
    private void setTimerCountText(int time) {
        desTime = time;
        tvCountTimer.setText("倒计时: " + desTime + "s");
    }

    /**
     * Starts one evaluation. The audio goes to backup<questionId>.mp3 in the listen-read voice
     * directory, so re-recording the same question overwrites the same file. The engine and
     * listener are created once and reused, and the parameters are rewritten on every call.
     */
    private void startEvalutionVoice(boolean isResume) {
        mDir = XesFileUtils.createOrExistsSDCardDirForFile(ListenReadConfig.listenReadVoiceDir);
        mSaveAudioFile = new File(mDir, "backup" + praRecPageEntity.paperList.get(0).questionInfo.get(0).questionId + ".mp3");
        localSavePath = mSaveAudioFile.getAbsolutePath();
        if (mSpeechUtils == null) {
            mSpeechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            mSpeechUtils.prepar();
        }
        if (mSpeechEvaluatorListener == null) {
            mSpeechEvaluatorListener = new EvaluatorListener() {
                @Override
                public void onBeginOfSpeech() {
                    ListenReadConfig.logger.i("onBeginOfSpeech");
                    startWaveAnim();
                }

                @Override
                public void onResult(ResultEntity mResultEntity) {

                    // Every callback replaces resultEntity, so a submit uses whichever result
                    // arrived last.
                    resultEntity = mResultEntity;
                    // 0: 测评成功, 1: 测评中, -100: 测评出错
                    if (resultEntity.getStatus() == 0) {
                        ListenReadConfig.logger.i("print_ceping_EVALUATOR_SUCCESS");


                    } else if (resultEntity.getStatus() == 1) {
                        ListenReadConfig.logger.i("print_ceping_EVALUATOR_ING");
                    } else if (resultEntity.getStatus() == -100) {
                        ListenReadConfig.logger.i("print_ceping_EVALUATOR_ERROR");
                        // Error 1302 stops the countdown and evaluation. Unless isCheck is set, it
                        // swaps the animation for a re-record image and asks whether to record
                        // again. Both the image and the dialog restart recording, then reset
                        // desTime to the full answer time. The first countdown tick is queued on
                        // the main thread, so it runs after that reset.
                        if (resultEntity.getErrorNo() == 1302) {
                            stopTimerCount();
                            stopAudioRecord();
                            if (isCheck) {
                                return;
                            }
                            mLotmtieAnimationView.setVisibility(View.GONE);
                            pivRecord.setVisibility(View.VISIBLE);
                            volumeWaveView.stop();
                            pivRecord.setBackgroundResource(R.drawable.ct_re_record);
                            pivRecord.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRecordAndTimeCounter();
                                    desTime = praRecPageEntity.paperList.get(0).answerRuleSeconds;
                                    setTimerCountText(desTime);
                                }
                            });

                            customDialog = new CustomDialog(PraRecPagerActivity.this);
                            customDialog.setTitle("没有检测到声音，是否重录");
                            customDialog.setCanceledOnTouchOutside(false);
                            customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                                @Override
                                public void onCancel(CustomDialog dialog) {
                                    customDialog.hide();
                                }
                            });
                            customDialog.setConfirm("重录", new CustomDialog.IOnConfirmListener() {
                                @Override
                                public void onConfirm(CustomDialog dialog) {
                                    startRecordAndTimeCounter();
                                    desTime = praRecPageEntity.paperList.get(0).answerRuleSeconds;
                                    setTimerCountText(desTime);
                                }
                            });
                            customDialog.show();

                        } else {
                            // Any other error shows a re-record dialog held only in a local
                            // variable, so stopAllDialog in onStop does not reach it.
                            final CustomDialog customDialog = new CustomDialog(PraRecPagerActivity.this);
                            customDialog.setTitle("测评出错了，是否重录");
                            customDialog.setCanceledOnTouchOutside(false);
                            customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                                @Override
                                public void onCancel(CustomDialog dialog) {
                                    customDialog.hide();
                                }
                            });
                            customDialog.setConfirm("重录", new CustomDialog.IOnConfirmListener() {
                                @Override
                                public void onConfirm(CustomDialog dialog) {
                                    startRecordAndTimeCounter();
                                    desTime = praRecPageEntity.paperList.get(0).answerRuleSeconds;
                                    setTimerCountText(desTime);
                                }
                            });
                            customDialog.show();
                        }
                        // Stops the countdown for the other errors too; the 1302 branch has
                        // already stopped it.
                        stopTimerCount();

                    }
                }

                @Override
                public void onVolumeUpdate(int volume) {
                    // The engine's volume is scaled by 6 for the wave view; for example, 10
                    // becomes 60.
                    volumeWaveView.setVolume(volume * 6);
                }
            };
        }
        if (mParam == null) {
            mParam = new SpeechParamEntity();
        }

        // The parameters are rewritten on every start. The save path is the one computed above,
        // and the reference text the engine scores against is the question text shown in
        // tvContent.
        mParam.setRecogType(3);
        mParam.setLocalSavePath(localSavePath);
        mParam.setMultRef(false);
        mParam.setLearning_stage("-1");
        mParam.setEarly_return_sec("90");
        mParam.setVad_pause_sec("10");
        mParam.setVad_max_sec("90");
        mParam.setStrEvaluator(tvContent.getText().toString());
        mSpeechUtils.startRecog(mParam, mSpeechEvaluatorListener);
    }

    /**
     * Hides the wave and makes the animation invisible rather than gone. Used before switching
     * stages and before showing upload progress.
     */
    private void dimissWaveAnim() {
        volumeWaveView.stop();
        volumeWaveView.setVisibility(View.GONE);
        mLotmtieAnimationView.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from onBeginOfSpeech, so the wave and animation start only once the engine reports
     * that speech has begun.
     */
    private void startWaveAnim() {
        volumeWaveView.start();
        mLotmtieAnimationView.setVisibility(View.VISIBLE);
        mLotmtieAnimationView.playAnimation();
    }

    /**
     * Submits the answer in two steps: the audio file goes to the cloud, then the returned URL and
     * the scores go to the server. A null path skips the upload and submits with an empty URL.
     */
    private void uploadSingleSubmit(String localFilePath, final ResultEntity
            resultEntity, final List<PhoneScore> lstPhonemeScore) {
        // Observers from an earlier submission are removed first, so a second submit does not add
        // a second set of handlers.
        lisReadSubmitViewModel.errorLiveData.removeObservers(this);
        lisReadSubmitViewModel.progressLiveData.removeObservers(this);
        lisReadSubmitViewModel.lisChoAnsPagesSubmitMutableLiveData.removeObservers(this);
        lisReadSubmitViewModel.progressAliyunLiveData.removeObservers(this);
        lisReadSubmitViewModel.xesCloudResultMutableLiveData.removeObservers(this);
        lisReadSubmitViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable e) {
                if (e != null) {
                    if (dataLoadEntityMain != null) {
                        postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                    }
                }
            }
        });
        lisReadSubmitViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean flag) {
                if (dataLoadEntityMain != null) {
                    if (flag) {
                        postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }
            }
        });
        // On "ok" this opens the H5 result page with this paper's identity and closes the screen;
        // any other message shows the web error state.
        lisReadSubmitViewModel.lisChoAnsPagesSubmitMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                if ("ok".equals(msg)) {
                    H5JumpUtil.startH5Result(PraRecPagerActivity.this, h5ResultUrl, paperType + "", paperId, paperName, paperIdx);
                    finish();
                    finish();
                } else {
                    ListenReadConfig.logger.i("print_pra_submit suc");
                    if (dataLoadEntityMain != null) {
                        postDataLoadEvent(dataLoadEntityMain.webDataError());
                    }
                }
            }
        });
        // With no local file, the cloud step is skipped and the cloud observers below are never
        // attached.
        if (localFilePath == null) {
            uploadToServer(null, lstPhonemeScore, resultEntity);
            return;
        }
        // Progress dialog for the cloud upload; hiding it sets tryAgainSubmit.
        lisReadSubmitViewModel.progressAliyunLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean flag) {
                if (flag) {
                    showAliyunProgress(getString(R.string.is_upload_listenread));
                } else {
                    dismissAliyunProgress();
                }
            }
        });
        // A second error observer. During a file upload both run: one shows the error tip and this
        // one closes the upload dialog.
        lisReadSubmitViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable e) {
                dismissAliyunProgress();
            }
        });
        // Only a result that has an HTTP path moves on to the server submission; a null result or
        // path does nothing here.
        lisReadSubmitViewModel.xesCloudResultMutableLiveData.observe(this, new Observer<XesCloudResult>() {
            @Override
            public void onChanged(@Nullable XesCloudResult xesCloudResult) {
                if ((xesCloudResult != null) && (xesCloudResult.getHttpPath() != null)) {
                    ListenReadConfig.logger.i("print_listenread_pra_upload_suc");
                    uploadToServer(xesCloudResult, lstPhonemeScore, resultEntity);
                }
            }
        });
        // The upload starts last, after every observer is attached.
        lisReadSubmitViewModel.upLoadToAliyun(mContext, localFilePath);

    }

    /**
     * Closes the upload dialog if there is one, and marks that the next submit tap should resubmit
     * directly.
     */
    private void dismissAliyunProgress() {
        if (aliyunProgressDialog != null) {
            aliyunProgressDialog.dismiss();
        }
        tryAgainSubmit = true;
    }

    /**
     * Reuses one progress dialog. It is cancelable, and any dismissal, including a user cancel,
     * sets tryAgainSubmit. An empty hint falls back to the generic loading text.
     */
    private void showAliyunProgress(String hit) {
        dimissWaveAnim();
        if (aliyunProgressDialog == null) {
            aliyunProgressDialog = new CPProgressDialog(PraRecPagerActivity.this);
            aliyunProgressDialog.setCanceledOnTouchOutside(false);
        }
        aliyunProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tryAgainSubmit = true;
            }
        });
        aliyunProgressDialog.setCancelable(true);
        aliyunProgressDialog.setMessage(TextUtils.isEmpty(hit) ? getString(R.string.listenread_common_loading) : hit);
        aliyunProgressDialog.show();

    }

    /**
     * Builds the answer for the first paper's first question, which is the only one this screen
     * submits, and runs it through runOnUiThread. The answer holds the phoneme scores as JSON, the
     * cloud URL or an empty string, and the evaluator scores, or "0" and zeros when there is no
     * result.
     */
    private void uploadToServer(final XesCloudResult xesCloudResult, final List<PhoneScore> lstPhonemeScore, final ResultEntity resultEntity) {
        PraRecPagerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpRequestParams params = new HttpRequestParams();
                List<StuAnswerMaterial> lisChoAnsPageEntityList = new ArrayList<>();
                StuAnswerMaterial answerMaterial1 = new StuAnswerMaterial();
                answerMaterial1.materialId = praRecPageEntity.paperList.get(0).materialId;
                List<QuestionInfo> questionInfos = new ArrayList<>();
                QuestionInfo questionInfo1 = new QuestionInfo();
                questionInfo1.questionId = praRecPageEntity.paperList.get(0).questionInfo.get(0).questionId;
                questionInfo1.message = JSON.toJSONString(lstPhonemeScore);
                questionInfo1.url = xesCloudResult == null ? "" : xesCloudResult.getHttpPath();
                questionInfo1.isRight = 0;
                // Score mapping: getScore is the question score, getPronScore the accuracy,
                // getLevel the fluency and getContScore the integrity; isRight is always 0.
                questionInfo1.stuQuestionScore = resultEntity == null ? "0" : String.valueOf(resultEntity.getScore());
                questionInfo1.accuracy = resultEntity == null ? 0 : resultEntity.getPronScore();
                questionInfo1.fluency = resultEntity == null ? 0 : resultEntity.getLevel();
                questionInfo1.integrity = resultEntity == null ? 0 : resultEntity.getContScore();

                questionInfos.add(questionInfo1);
                answerMaterial1.questionInfo = questionInfos;
                lisChoAnsPageEntityList.add(answerMaterial1);

                // paperType is sent as both the paper type and the question type, and study time
                // is sent as 0.
                baseParams.setPaperType(paperType);
                baseParams.setQuestionType(paperType);
                baseParams.setStuAnswer(JSON.toJSONString(lisChoAnsPageEntityList));
                baseParams.setStudyTime(0);
                lisReadSubmitViewModel.startReqChoSubmit(baseParams, params, dataLoadEntityMain, true);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the page and the saved stage from getData. The only exception is
        // coming back from a permission request, where reloading would restart the stage the user
        // is in. Back on the page, the request is over.
        if (!isCheckPermission) {
            getData();
        }
        isCheckPermission = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs are dismissed even when the permission early return below skips the rest of
        // onStop.
        stopAllDialog();
        ListenReadConfig.logger.i("type = " + type);
        // While a permission request is pending (a permission is still missing, so its prompt is
        // up), leaving the screen skips the rest of teardown. Speech is not cancelled, players are
        // not released and the saved stage is not overwritten. The permission flow can then carry
        // on when the user comes back.
        if (isCheckPermission && !permissionItems.isEmpty()) {
            return;
        }
        isCheckPermission = false;
        cancelSpeech();
        stopReadTestRulePlayer();
        stopRulePagePlayer();
        stopAnswerRulePlayer();
        stopTimerCount();
        // The stage is saved last, after everything has stopped, so the next getData resumes at
        // that stage.
        saveAudioFile();
    }

    /**
     * Dismisses only the dialogs kept in fields; dialogs created as local variables are not
     * tracked here.
     */
    private void stopAllDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
        if (customDialog1 != null) {
            customDialog1.dismiss();
        }

    }

    /**
     * Saves tvRecord's stage and the question text under keys built from stuId, paperId and
     * paperType. Only the stage key is read back in this class.
     */
    private void saveAudioFile() {
        ListenReadConfig.logger.i("print_cache_audio_exist_" + "put = " + tvRecord.getType() + ":" + tvContent.getText().toString() == null);
        ShareDataManager.getInstance().put("pra_rec_record_audio_status" + mStuId + paperId + paperType, tvRecord.getType(), 1);
        ShareDataManager.getInstance().put("pra_rec_record_audio_text" + mStuId + paperId + paperType, tvContent.getText().toString(), 1);

    }

    /**
     * Used on the submit tap and in onStop. It pauses, rewinds and releases the player, then nulls
     * it so later calls do nothing.
     */
    private void stopAnswerRulePlayer() {
        if (answerRuleAudioPlayer != null) {
            answerRuleAudioPlayer.setPlayWhenReady(false);
            answerRuleAudioPlayer.seekTo(0);
            answerRuleAudioPlayer.release();
            answerRuleAudioPlayer = null;
        }
    }

    /**
     * Stops the rule-page player when the reading stage starts and in onStop.
     */
    private void stopRulePagePlayer() {
        if (rulePageAudioPlayer != null) {
            rulePageAudioPlayer.setPlayWhenReady(false);
            rulePageAudioPlayer.seekTo(0);
            rulePageAudioPlayer.release();
            rulePageAudioPlayer = null;
        }
    }

    /**
     * Stops the reading-rule player when recording starts and in onStop.
     */
    private void stopReadTestRulePlayer() {
        if (readTestRulePlayer != null) {
            readTestRulePlayer.setPlayWhenReady(false);
            readTestRulePlayer.seekTo(0);
            readTestRulePlayer.release();
            readTestRulePlayer = null;
        }
    }

    /**
     * Removes every pending countdown message before sending the new one, so only one one-second
     * chain runs. The first tick is handled as soon as the main thread is free, and it decrements
     * desTime right away.
     */
    private void startTimerCount(int type) {
        if (countHandler == null) {
            countHandler = new CountHandler(PraRecPagerActivity.this);
        }
        countHandler.removeMessages(STOP_COUNT_TIMER);
        countHandler.removeMessages(START_COUNT_READ_TEST);
        countHandler.removeMessages(START_COUNT_ANSWER_TEST);
        countHandler.sendEmptyMessage(type);

    }

    /**
     * Does nothing before any countdown has started, because the handler is created lazily.
     * Pending ticks are removed; the stop message itself is only logged.
     */
    private void stopTimerCount() {
        if (countHandler != null) {
            countHandler.removeMessages(START_COUNT_READ_TEST);
            countHandler.removeMessages(START_COUNT_ANSWER_TEST);
            countHandler.sendEmptyMessage(STOP_COUNT_TIMER);
        }
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    /**
     * Countdown driver on the main thread. It is static and holds a WeakReference, so pending
     * delayed messages do not keep the activity reachable. Ticks that arrive once the activity has
     * been collected, or before tvCountTimer is bound, are dropped.
     */
    static class CountHandler extends Handler {

        WeakReference<PraRecPagerActivity> weakReference;


        CountHandler(PraRecPagerActivity target) {
            weakReference = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().tvCountTimer == null) {
                ListenReadConfig.logger.i("print_end timer");
                return;
            }
            // A stop message does nothing beyond logging; removing the queued start messages is
            // what ends the chain.
            if (msg.what == STOP_COUNT_TIMER) {
                ListenReadConfig.logger.i("print_receive handler message STOP_COUNT_TIMER");
                return;
            }
            if (msg.what == START_COUNT_READ_TEST) {
                ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                // Each tick decrements first, then re-posts itself one second later until desTime
                // reaches 0 or below. Example: desTime 2 shows 1s, and the next tick reaches 0,
                // opens recording and clears the label.
                weakReference.get().desTime--;
                if (weakReference.get().desTime <= 0) {
                    removeMessages(START_COUNT_READ_TEST);
                    //跳转答题
                    ListenReadConfig.logger.i("print_auto_listen_to_audio");
                    weakReference.get().goToRecord();
                    weakReference.get().tvCountTimer.setText("");
                } else {
                    weakReference.get().tvCountTimer.setText("倒计时: " + weakReference.get().desTime + "s");
                    sendEmptyMessageDelayed(START_COUNT_READ_TEST, 1000);
                }
            }

            // The same chain for the answer timer, but at 0 it submits through goToSubmit and
            // leaves "倒计时: 0s" on screen. If the device is offline, goToSubmit returns early and
            // the chain still ends, since no new tick is posted.
            if (msg.what == START_COUNT_ANSWER_TEST) {
                ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + msg.what);
                weakReference.get().desTime--;
                if (weakReference.get().desTime <= 0) {
                    removeMessages(START_COUNT_ANSWER_TEST);
                    //时间到，自动提交
                    ListenReadConfig.logger.i("print_auto_next_test");
                    weakReference.get().goToSubmit();
                    weakReference.get().tvCountTimer.setText("倒计时: " + weakReference.get().desTime + "s");
                } else {
                    weakReference.get().tvCountTimer.setText("倒计时: " + weakReference.get().desTime + "s");
                    sendEmptyMessageDelayed(START_COUNT_ANSWER_TEST, 1000);
                }
            }

        }
    }

    /**
     * Asks before leaving; confirming finishes the activity, and onStop then saves the current
     * stage, as the dialog message says. isCheckPermission is cleared first so that onStop does
     * not take its permission early return.
     */
    public void onClickBackBt() {
        isCheckPermission = false;
        customDialog1 = new CustomDialog(this);
        // 设置对话框
        customDialog1.setTitle("确定退出答题答题？");
        customDialog1.setMessage("退出后自动保存进度");
        customDialog1.setCanceledOnTouchOutside(false);
        customDialog1.setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
            }
        });
        customDialog1.setConfirm("确认", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                finish();
            }
        });
        customDialog1.show();

    }

    /**
     * Back-key presses are consumed and routed to the exit dialog. Every key clears
     * isCheckPermission, and other keys return false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        isCheckPermission = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onClickBackBt();
            return true;
        }
        return false;

    }

    /**
     * Creates the load-state entity once, bound to the root layout, with the homework error tip
     * and the background color override set to 0.
     */
    @Override
    void createLoadEntity() {
        if (dataLoadEntityMain == null) {
            dataLoadEntityMain = new DataLoadEntity(R.id.root_lis_read_ans_page, 1).setWebErrorTip(R.string.web_error_tip_homework)
                    .setOverrideBackgroundColor();
            dataLoadEntityMain.setOverrideBackgroundColor(0);
        }
    }

    /**
     * Re-record confirmation that keeps the remaining time. It restarts recording but only
     * redisplays the current desTime, in line with its warning that answer time cannot be
     * extended.
     */
    private void reRecord() {
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle("重复将覆盖当前录音且答题时间不能延长，确定要重录吗？");
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
                customDialog.hide();
            }
        });
        customDialog.setConfirm("重录", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                startRecordAndTimeCounter();
                setTimerCountText(desTime);
            }
        });
        customDialog.show();
    }

    /**
     * One loading dialog shared by all three rule players; it is shown before playback and closed
     * on ready or on error.
     */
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

    /**
     * Ending a recording stops the evaluation but leaves the speech service running.
     */
    private void stopAudioRecord() {
        stopSpeechEva();
    }
}
