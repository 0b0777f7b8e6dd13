/*
 * Drives voice input for the live chat box: it picks one of two speech recognizers from a remote
 * setting, records speech into a cache file, shows live partial text with a wave animation, and
 * moves the final text into the keyboard edit field. Control runs from showVoiceInput or the
 * switch button through startVoice (permission and model checks), startVoiceInput (cancel, then a
 * 300 ms delayed start), startEvaluator and the recognizer callbacks, which end in
 * checkEvaluatorContent or the error handlers. The flags isVoice, isRecogSpeeking and isSpeekDone
 * and the text mVoiceContent tie these steps together. stopEvaluator resets the recording flags,
 * cancels the hint timers and restores player volume. Chat status updates from the provider can
 * stop recording or disable the switch button.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVoiceInputMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.StatusData;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;

import java.io.File;

/**
 * 语音输入
 */
public abstract class BaseMessageVoiceInputView extends BaseMessageInputView implements IVoiceInputMessageAction {

    /**
     * Shown when recognition starts and the first subject id is "3" or "24"; for other subjects
     * startEvaluator uses an inline hint instead.
     */
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    /**
     * Shown by mHintRunnable 3 s after speech begins if nothing has been recognized yet.
     */
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    /**
     * Shown by mNovoiceRunnable 6 s after speech begins if nothing has been recognized yet.
     */
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";

    /*录入输入*/
    protected Button btnMessageSwitch;
    protected LineWaveVoiceExtendView vwvVoiceChatWave;
    protected TextView tvMessageVoiceContent;
    protected TextView tvMessageVoiceCount;
    protected View rlMessageTextContent;
    protected View clMessageVoiceContent;//录入话筒的布局

    /**
     * Only one of these two recognizers is created, chosen in initData by isUseNewRecognizer;
     * stopEvaluator cancels whichever is non-null.
     */
    protected SpeechManager2 speechManager;
    protected SpeechUtils speechUtils;
    /**
     * Cache folder for recordings; initData empties and recreates it, and each startEvaluator
     * writes a new timestamped file into it.
     */
    protected File dir;
    File mVoiceFile;
    /**
     * True from the delayed start in startVoiceInput until stopEvaluator; it keeps the delayed
     * runnable from starting a second recognition.
     */
    protected boolean isRecogSpeeking = false;
    /**
     * Latest recognized text; an empty string means nothing recognized, which the three hint
     * runnables check before acting.
     */
    protected String mVoiceContent = "";
    protected Runnable voiceInputRunnable;
    protected boolean isUseNewRecognizer = true;
    protected int mVoiceMsgCount = 0;
    protected boolean mSwitchToPanel;
    /**
     * Toast text for the offline recognizer; the prepare callbacks in initSpeechRecognizer
     * overwrite it with a starting or a failed message.
     */
    protected String mSpeechFail = "模型正在启动，请稍后";
    /**
     * Fallback text for the edit field when switching to the keyboard with no recognized voice
     * text.
     */
    protected String mMsgContent = "";
    protected boolean isVoiceMsgSend = true;
    /**
     * True while the voice panel is showing; the switch button toggles on it.
     */
    protected boolean isVoice = true;

    /**
     * The three timers below are posted together by speechEvaluatorBegin and removed by
     * stopEvaluator, so each fires only if recording is still running with no text.
     */
    protected Runnable mHintRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };
    protected Runnable mNovoiceRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);
            }
        }
    };
    /**
     * Last step of the timeout chain: after 7 s with no text it leaves voice mode with an empty
     * edit field.
     */
    protected Runnable mNorecogRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };
    long mBeginOfSpeech = 0L;


    public BaseMessageVoiceInputView(@NonNull Context context, IMsgProvider provider) {
        super(context, provider);
    }

    /**
     * Clears leftover recordings, then picks the recognizer from the "liveChatReco" setting: an
     * empty value or "1" selects the new online recognizer, any other value selects the older one.
     * For example "0" sets isUseNewRecognizer false and calls initSpeechRecognizer.
     */
    @Override
    public void initData() {
        super.initData();
        dir = LiveCacheFile.getCacheDir(mContext, "livevoice");
        // Deleting first removes recordings from earlier sessions; mkdirs then recreates the
        // folder so startEvaluator can write into it.
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String ison = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (!TextUtils.isEmpty(ison) && !TextUtils.equals(ison, "1")) {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        } else {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The button toggles between voice and keyboard; it is disabled during the handler so the
        // toggle is not entered twice, then re-enabled at the end.
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    clMessageVoiceContent.setVisibility(View.GONE);
                    // Prefers the recognized text; when none exists, the stored message text is
                    // put into the edit field instead.
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                } else {
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        startVoice();
                    } else {
                        // With the older recognizer, when the first subject id is "3" or "24" and
                        // the offline model is not ready, the switch is refused with a toast and
                        // the keyboard stays.
                        if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                            BigLiveToast.showToast(mSpeechFail, true);
                        } else {
                            initSwitchKeyBoardVoiceView();
                            startVoice();
                        }
                    }
                }
                btnMessageSwitch.setEnabled(true);
            }
        });
    }

    @Override
    protected void setMsgProvider(IMsgProvider mProvider) {
        this.mProvider = mProvider;
        // Reacts only to updates of type 3, mapping answer-question status 0 to enabling voice, 1
        // to stopping recording, and 2 to stopping and disabling the switch button; other statuses
        // are ignored.
        dataObserver = new Observer<StatusData<ChatStatusEntity>>() {
            @Override
            public void onChanged(StatusData<ChatStatusEntity> mData) {
                mChatStatus = mData.getData();
                // 3: answer question status changed
                if (mData.getType() == 3) {
                    switch (mChatStatus.getAnswerQuestionStatus()) {
                        case 0:
                            disableVoiceInput(false);
                            break;
                        case 1:
                            hideInput();
                            break;
                        case 2:
                            hideInput();
                            disableVoiceInput(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // Reads the current status once before observing; the context must be a LifecycleOwner or
        // the cast fails.
        mChatStatus = mProvider.getChatStatus().getStatus();
        mProvider.getChatStatus().chatStatus.observe((LifecycleOwner) mContext, dataObserver);
    }

    @Override
    public void showVoiceInput(boolean isShow) {
        // A false argument does nothing; hiding is handled elsewhere through hideInput.
        if (isShow) {
            relayoutInputView(false, false);
            if (isUseNewRecognizer) {
                initStartVoiceView();
                startVoice();
            } else if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                initStartVoiceView();
                startVoice();
            }
        }
    }


    //判断是否能说话
    private void disableVoiceInput(boolean isDisabled) {
        // Acts only when the button's enabled state equals the requested disabled flag, that is
        // when a change is needed; for example isDisabled true with the button enabled stops
        // recording, dims it to 0.6 alpha and disables it.
        if (btnMessageSwitch != null && btnMessageSwitch.isEnabled() == isDisabled) {
            if (isDisabled) {
                hideInput();
                if (btnMessageSwitch != null && btnMessageSwitch.isEnabled()) {
                    btnMessageSwitch.setAlpha(0.6f);
                    btnMessageSwitch.setEnabled(false);
                }
            } else {
                if (btnMessageSwitch != null && !btnMessageSwitch.isEnabled()) {
                    btnMessageSwitch.setAlpha(1f);
                    btnMessageSwitch.setEnabled(true);
                }
            }
        }
    }

    @Override
    protected void hideInput() {
        // Hiding here only stops recording and recognition; layout changes are left to other
        // methods.
        stopEvaluator();
    }


    //隐藏不需要录入其他输入就需要打开该方法
    protected void openVolume(boolean isOpen) {
        // Mutes the player while recording so playback is not picked up, and restores full volume
        // afterwards; both calls are keyed to the voice-answer pager class.
        if (isOpen) {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100F);
        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0F);
        }
    }

    /*从键盘切换到语音输入*/
    private void initSwitchKeyBoardVoiceView() {
        // Hides the soft keyboard and emoji panel, then shows the voice panel with the keyboard
        // icon on the switch button.
        isVoice = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        clMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * Used when voice input is opened directly; unlike the keyboard switch it also makes the
     * message area and blank view visible.
     */
    private void initStartVoiceView() {
        btnMessageSwitch.setVisibility(View.VISIBLE);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        clMessageVoiceContent.setVisibility(View.VISIBLE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    /**
     * Prepares the offline model only when the first subject id is "3" or "24"; the callbacks only
     * change the toast text that later checks show.
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null && isEnglish()) {
            speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {
                public void onFileSuccess() {
                    mSpeechFail = "模型正在启动，请稍后";
                }

                public void onFileFail() {
                    mSpeechFail = "模型启动失败，请使用手动输入";
                }

                public void onFileInit(int loadFile) {

                }
            });
        }
    }

    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * True only when subjectIds holds at least one entry and the first is "3" or "24"; null or
     * empty gives false.
     */
    private boolean isEnglish() {
        if (subjectIds != null && subjectIds.length > 0) {
            return subjectIds[0].equals("3") || subjectIds[0].equals("24");
        }
        return false;
    }

    /**
     * The new recognizer needs only microphone permission; the older one also requires a ready
     * offline model for subjects "3" and "24". Without permission, recording is deferred to
     * inspectMicPermission.
     */
    private void startVoice() {
        boolean aBoolean = XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!aBoolean) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                if (!aBoolean) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }


    /**
     * Cancels any recognition still running before a new one, or creates the missing recognizer;
     * with the older path a null instance aborts here.
     */
    private void startVoiceInput() {
        clMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        if (isUseNewRecognizer) {
            if (speechManager != null) {
                speechManager.cancel();
            } else {
                initSpeechRecognizerNew();
            }
        } else {
            if (speechUtils != null) {
                speechUtils.cancel();
            } else {
                speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            }
            if (speechUtils == null) {
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        // The 300 ms delay lets the cancel settle; the isRecogSpeeking check means a second call
        // inside that window does not start recognition twice.
        voiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        postDelayed(voiceInputRunnable, 300);
    }

    /**
     * Clears the previous text so the timeout hints work again, mutes the player and names the
     * recording by current time, for example "voicechat" plus the millisecond value plus ".mp3".
     */
    protected void startEvaluator() {
        openVolume(false);
        mVoiceContent = "";
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (isEnglish()) {
            tvMessageVoiceContent.setText(VOICE_RECOG_HINT);
        } else {
            tvMessageVoiceContent.setText("语音录入中请大声说中文");
        }
        if (isUseNewRecognizer) {
            startRecogNew();
        } else {
            startRecog();
        }
        setVolumeHalf(true);
    }

    /**
     * Empty hook; called with true when recognition starts and with false when a running
     * recognition stops or the view is destroyed.
     */
    protected void setVolumeHalf(boolean volumeHalf) {

    }

    private void startRecog() {
        // Unlike the online path, this also passes gradeIds, so setGradeIds should be called
        // before recording.
        SpeechParamEntity speechParamEntity = SpeechRecognManager.getDefaultSpeechParam(subjectIds, gradeIds, mVoiceFile.getPath(), false, mContext);
        speechUtils.startRecog(speechParamEntity, new EvaluatorListenerWithPCM() {
            public void onBeginOfSpeech() {
                /* 开始说话 */
                speechEvaluatorBegin();
            }

            public void onResult(ResultEntity resultEntity) {
                // Status 0 is a final result, 1 a partial one and -100 an error; any other status
                // is ignored.
                if (resultEntity.getStatus() == 0) {
                    /* 识别成功 */
                    onEvaluatorSuccess(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    /* 识别失败 */
                    onEvaluatorError(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccess(resultEntity, false);
                }
            }

            public void onRecordPCMData(short[] bytes, int length) {
                /* 录制的音频流 */
            }

            public void onVolumeUpdate(int value) {
                // Doubles the recognizer's volume before passing it to the wave view, for example
                // 20 is drawn as 40.
                vwvVoiceChatWave.setVolume(value * 2);
            }
        });
    }

    /**
     * Opens a new speech turn: results are accepted again and the 3, 6 and 7 s timeout chain
     * starts from the moment speech begins.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        LiveMainHandler.postDelayed(mHintRunnable, 3000L);
        LiveMainHandler.postDelayed(mNovoiceRunnable, 6000L);
        LiveMainHandler.postDelayed(mNorecogRunnable, 7000L);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    protected boolean isSpeekDone = false;

    /**
     * Safe to call repeatedly: volume is restored, timers removed and both recognizers cancelled.
     * Setting isSpeekDone makes late results from a cancelled recognizer be ignored.
     */
    public void stopEvaluator() {
        openVolume(true);
        if (isRecogSpeeking) {
            setVolumeHalf(false);
        }
        isSpeekDone = true;
        isRecogSpeeking = false;
        LiveMainHandler.removeCallbacks(mHintRunnable);
        LiveMainHandler.removeCallbacks(mNorecogRunnable);
        LiveMainHandler.removeCallbacks(mNovoiceRunnable);

        if (vwvVoiceChatWave != null) {
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
    }

    /**
     * Counts the success, then filters the text through SpeechRecognManager using the subject ids
     * before the shared content check.
     */
    protected void onEvaluatorSuccess(ResultEntity resultEntity, boolean isLast) {
        MessageActionBridge.voiceSuccess(getClass());
        String content = resultEntity.getCurString();
        String content1 = SpeechRecognManager.getEvaluatorContent(subjectIds, content);
        checkEvaluatorContent(isLast, content1);
    }

    /**
     * Ignores results after the speech turn ended. Text longer than 40 characters is cut to 40 and
     * treated as final; the first character is upper-cased. For example partial "hello world"
     * shows "Hello world" and "(11/40)", while a 45-character partial becomes the first 40
     * characters and goes straight into the edit field.
     */
    private void checkEvaluatorContent(boolean isLast, String content) {
        if (!isSpeekDone) {
            String rename = content;
            if (rename.length() > 40) {
                rename = rename.substring(0, 40);
                isSpeekDone = true;
                isLast = true;
            }
            if (!"".equals(rename)) {
                isVoiceMsgSend = false;
                if (rename.length() > 1) {
                    rename = rename.substring(0, 1).toUpperCase() + rename.substring(1);//首字母大写
                } else {
                    rename = rename.toUpperCase();
                }
            }
            mVoiceContent = rename;
            // A final result with empty text does not leave voice mode; the timeout chain then
            // decides.
            if (isLast) {
                if (!TextUtils.isEmpty(mVoiceContent)) {
                    speechToKeyboard(mVoiceContent);
                }
            } else {
                if (!TextUtils.isEmpty(mVoiceContent)) {
                    tvMessageVoiceContent.setText(mVoiceContent);
                    tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/40)");
                }
            }
        }
    }

    /**
     * Error number 1107 shows a toast and then switches to the keyboard; 1101 restarts recording
     * without leaving voice mode; -1109 is ignored; every other error also switches to the
     * keyboard.
     */
    protected void onEvaluatorError(ResultEntity resultEntity) {
        MessageActionBridge.voiceError(getClass());
        if (resultEntity.getErrorNo() == 1107) {
            XesToastUtils.showToast("识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            return;
        }
        // performClick runs the switch button handler; with isVoice still true it moves to
        // keyboard input with the current text.
        btnMessageSwitch.performClick();
    }

    private void startRecogNew() {
        // The online path passes no grade ids and its success handler skips the subject-based
        // filtering.
        SpeechOnlineParamEntity speechParamEntity = SpeechRecognManager.getDefaultSpeechOnlineParam(subjectIds, mVoiceFile.getPath(), false, mContext);
        speechManager.startRecog(speechParamEntity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                /* 开始说话 */
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultOnlineEntity resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    /* 识别成功 */
                    onEvaluatorSuccessNew(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    /* 识别失败 */
                    onEvaluatorErrorNew(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccessNew(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int value) {
                vwvVoiceChatWave.setVolume(value * 2);
            }
        });
    }

    /**
     * Empty partial or final results are dropped here, so they never clear text shown earlier.
     */
    protected void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, boolean isLast) {
        MessageActionBridge.voiceSuccess(getClass());
        String content = resultEntity.getCurString();
        if (!TextUtils.isEmpty(content)) {
            checkEvaluatorContent(isLast, content);
        }
    }

    /**
     * Same error number handling as the older recognizer's onEvaluatorError.
     */
    protected void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
        MessageActionBridge.voiceError(getClass());
        if (resultEntity.getErrorNo() == 1107) {
            XesToastUtils.showToast("识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * Ends voice mode: stops recognition first so no further results overwrite the field, then
     * fills the edit field with the text and puts the cursor at its end.
     */
    private void speechToKeyboard(String voice) {
        stopEvaluator();
        clMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageContent.setVisibility(View.VISIBLE);
        rlMessageTextContent.setVisibility(View.VISIBLE);
        mEtContent.setText(voice);
        mEtContent.requestFocus();
        mEtContent.setSelection(mEtContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        mIvExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    /**
     * Asks for the permission under request code 202 without an alert; denial falls back to the
     * keyboard with the current edit text, and a grant starts recording straight away.
     */
    private void inspectMicPermission() {
        XesPermission.checkPermissionNoAlert(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                rlMessageTextContent.setVisibility(View.VISIBLE);
                speechToKeyboard(mEtContent.getText().toString());
            }

            @Override
            public void onGuarantee(String permission, int position) {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        }, new int[]{202});
    }

    /**
     * Only the first subject id is read by isEnglish; both arrays are also passed to
     * SpeechRecognManager when building recognizer parameters.
     */
    protected String[] subjectIds, gradeIds;

    public void setSubjectIds(String[] subjectIds) {
        this.subjectIds = subjectIds;
    }

    public void setGradeIds(String[] gradeIds) {
        this.gradeIds = gradeIds;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops recording before the wave view is destroyed, then calls the volume hook with
        // false.
        stopEvaluator();
        if (vwvVoiceChatWave != null) {
            vwvVoiceChatWave.destroy();
        }
        setVolumeHalf(false);
    }
}
