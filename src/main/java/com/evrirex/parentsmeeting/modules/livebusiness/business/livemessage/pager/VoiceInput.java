/*
 * Runs a voice-to-text mode for a live chat input box. A switch button toggles between a keyboard
 * pane and a voice pane. Entering voice mode checks the microphone permission, then starts one of
 * two recognizers: SpeechManager2 (online) or SpeechUtils, chosen in initVoice from a config
 * value. Partial text is shown with a count out of 40, and final text is copied into the EditText.
 * The expected call order is the constructor, then initVoice, then initInputLayout, then start()
 * or a switch click. The flags isVoice, isRecogSpeeking, isSpeekDone and mVoiceContent, and the
 * timers posted to the shared main handler, tie these steps together.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;

/**
 * 语音输入
 * Package: com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager
 */
public class VoiceInput {

    /**
     * Used for permission checks, the input-method service and toasts, and (through
     * getApplicationContext) for getting the recognizer singletons.
     */
    Context mContext;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    // 语音识别工具类
    private SpeechUtils speechUtils;
    /**
     * Chooses the SpeechManager2 path (true) or the SpeechUtils path (false). initVoice overwrites
     * it from the "liveChatReco" config: an empty value or "1" keeps true, and any other value,
     * for example "0", selects SpeechUtils.
     */
    private boolean isUseNewRecognizer = true;

    private SpeechManager2 speechManager;

    /**
     * Toast text for the SpeechUtils path when the subject is English and isRecogOfflineSuccess is
     * false; the prepar callbacks in initSpeechRecognizer replace it.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    protected EditText etMessageContent;
    /**
     * Latest recognized text, already capitalized and cut to 40 characters. startEvaluator resets
     * it to "". The three timer runnables act only while it is still empty, and the switch button
     * prefers it over mMsgContent.
     */
    private String mVoiceContent = "";
    private final static String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    private final static String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private final static String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    private Button btnMessageSwitch;
    /**
     * True while voice is the active mode. initStartVoiceView and initSwitchKeyBoardVoiceView set
     * it, and a switch click into keyboard mode or speechToKeyboard clears it. The switch listener
     * branches on it.
     */
    private boolean isVoice = false;
    /**
     * Guards the delayed runnable so startEvaluator runs once per startVoiceInput. Every caller
     * resets it to false before startVoiceInput, and stopEvaluator clears it.
     */
    private boolean isRecogSpeeking = false;
    private View rlMessageVoiceContent;
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    private View rlMessageTextContent;
    private long mBeginOfSpeech = 0;
    /**
     * While true, checkEvaluatorContent drops every result. stopEvaluator sets it, and so does a
     * result longer than 40 characters; speechEvaluatorBegin clears it.
     */
    private boolean isSpeekDone = false;
    /**
     * Posted 3000 ms after speech begins; it swaps the prompt for VOICE_RECOG_NOVOICE_HINT only if
     * nothing has been recognized yet.
     */
    private Runnable mHintRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };
    /**
     * Posted at 6000 ms; it shows VOICE_RECOG_NORECOG_HINT if the text is still empty.
     */
    private Runnable mNovoiceRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);
            }
        }
    };
    /**
     * Posted at 7000 ms; with no text it leaves voice mode through speechToKeyboard(""), which
     * also empties the edit box.
     */
    private Runnable mNorecogRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };
    protected View rlMessageContent;
    protected View viewBlank;
    View inputLayout;
    protected ImageView ivMessageExpress;
    /**
     * Panel state exposed through setSwitchToPanel and isSwitchToPanel;
     * initSwitchKeyBoardVoiceView clears it when it hides the panel.
     */
    private boolean mSwitchToPanel;
    protected KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;
    /**
     * Audio output file for the current recognition, given a new name under dir on each
     * startEvaluator.
     */
    private File mVoiceFile;
    private boolean isVoiceMsgSend = true;
    LiveGetInfo liveGetInfo;
    private View v;
    /**
     * Cache folder prepared by initVoice; initVoice must run before startEvaluator builds
     * mVoiceFile inside it.
     */
    private File dir;
    private Button ivVoiceword;
    protected LogToFile mLogtf;
    /**
     * Edit-box text saved when switching into voice mode; the switch button restores it if no
     * voice text was recognized.
     */
    private String mMsgContent = "";
    /**
     * Every timer and VoiceInputRunnable run on this shared main-thread handler, and post,
     * postDelayed and removeCallbacks delegate to it.
     */
    protected Handler mainHandler = LiveMainHandler.getMainHandler();

    /**
     * Only stores its arguments. initVoice and initInputLayout must run before start or a switch
     * click, because those methods dereference the recognizer and the view fields.
     */
    public VoiceInput(Context context, LiveGetInfo liveGetInfo) {
        this.mContext = context;
        this.liveGetInfo = liveGetInfo;
    }

    /**
     * Prepares the layout for voice mode entered through start(). It realigns inputLayout to the
     * video area, shows the switch, content and blank views, and hides both the voice and text
     * panes. startVoiceInput later shows the voice pane. It also sets the keyboard icon and
     * isVoice.
     */
    private void initStartVoiceView(View v) {
        this.v = v;
        if (inputLayout != null) {
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            // Margins change only when the left margin differs from LiveVideoPoint's. The right
            // margin is screenWidth minus x4: with screenWidth 1920 and x4 1600 it becomes 320.
            if (rllp != null && rllp.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                rllp.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint
                        .getInstance().x4;
                rllp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, rllp);
            }
        }
        btnMessageSwitch.setVisibility(View.VISIBLE);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    /**
     * Checks RECORD_AUDIO before anything else. Without the permission, inspectMicPermission asks
     * for it, and its grant callback continues straight to startVoiceInput. The SpeechUtils path
     * also stops with a toast when the subject is English and the offline model is not ready.
     */
    private void startVoice() {
        boolean isSucceed = XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!isSucceed) {
                inspectMicPermission();
                return;
            }
            // Reset so that the delayed runnable in startVoiceInput will call startEvaluator.
            isRecogSpeeking = false;
            startVoiceInput();
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                if (!isSucceed) {
                    inspectMicPermission();
                    return;
                }
                isRecogSpeeking = false;
                startVoiceInput();
            }
        }
    }

    /**
     * Binds every view from inputLayout and installs the switch toggle; this must run before any
     * other method that touches views. Error handlers reach this same listener through
     * performClick, so its isVoice branch also decides how a recognition error ends.
     */
    protected void initInputLayout(View inputLayout) {
        this.inputLayout = inputLayout;
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        rlMessageVoiceContent = inputLayout
                .findViewById(R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = (TextView) inputLayout
                .findViewById(R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = (TextView) inputLayout
                .findViewById(R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout
                .findViewById(R.id.vwv_livevideo_voicechat_wave);
        btnMessageSwitch = (Button) inputLayout
                .findViewById(R.id.btn_livevideo_small_english_message_switch);

        rlMessageTextContent = inputLayout
                .findViewById(R.id.rl_livevideo_small_english_text_message_content);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout
                .findViewById(R.id.rl_livevideo_message_panelroot);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);

        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The button is disabled while the handler runs and enabled again at its end.
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // For example, if the user typed "Hi", switched to voice and said nothing,
                    // mVoiceContent is "" and "Hi" is put back.
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                    btnMessageSwitch
                            .setBackgroundResource(R
                                    .drawable.live_business_msg_ps_voice_btn_enable_grey);
                } else {
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        startVoice();
                    } else {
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

    /**
     * Switches from keyboard to voice. It saves the typed text into mMsgContent, hides the soft
     * keyboard and the panel, hides the text pane, realigns margins as initStartVoiceView does,
     * and shows the voice pane.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        mMsgContent = etMessageContent.getText().toString();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);
        if (inputLayout != null) {
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (rllp != null && rllp.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                rllp.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint
                        .getInstance().x4;
                rllp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, rllp);
            }
        }

        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the voice UI, then either cancels the running recognizer or creates one. It then
     * schedules startEvaluator 300 ms later on the main handler. On the SpeechUtils path it
     * returns early if getInstance yields null.
     */
    private void startVoiceInput() {
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        if (isUseNewRecognizer) {
            // Cancelling the existing session keeps the new startRecog from overlapping it; a
            // recognizer created here has nothing to cancel.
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
                mLogtf.d("LivePsMsgPager:speechUtils==null");
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        // A new runnable is made on each call and kept in a field, so stopEvaluator can remove it
        // if it has not fired yet.
        VoiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        postDelayed(VoiceInputRunnable, 300);
    }

    private Runnable VoiceInputRunnable;

    /**
     * Clears the previous text, creates a fresh audio file named voicechat plus the current
     * millis, shows the prompt for the subject's language, starts the selected recognizer, and
     * calls setVolumeHalf(true).
     */
    private void startEvaluator() {
        mVoiceContent = "";
        if (logger != null) {
            logger.i("startEvaluator()");
        }
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (tvMessageVoiceContent != null) {
            if (isEnglish()) {
                tvMessageVoiceContent.setText(VOICE_RECOG_HINT);
            } else {
                tvMessageVoiceContent.setText("语音录入中请大声说中文");
            }
        }
        if (isUseNewRecognizer) {
            startRecogNew();
        } else {
            startRecog();
        }
        setVolumeHalf(true);
    }

    /**
     * Builds the online parameters through SpeechRecognManager with the file path, so
     * speechManager must already be set by initVoice or startVoiceInput. The listener maps status
     * 0 to a final result, 1 to a partial result and -100 to an error; any other status is
     * ignored.
     */
    private void startRecogNew() {
        SpeechOnlineParamEntity speechOnlineParam = SpeechRecognManager.getDefaultSpeechOnlineParam
                (liveGetInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(speechOnlineParam, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultOnlineEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo=" + resultEntity
                        .getErrorNo());
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccessNew(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorErrorNew(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccessNew(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                // The reported volume is doubled before the wave view uses it.
                vwvVoiceChatWave.setVolume(volume * 2);
            }
        });
    }

    /**
     * Mirrors startRecogNew for SpeechUtils. The difference is that results pass through
     * SpeechRecognManager.getEvaluatorContent before the shared check. Raw PCM buffers are
     * ignored.
     */
    private void startRecog() {
        SpeechParamEntity speechParam = SpeechRecognManager.getDefaultSpeechParam(liveGetInfo,
                mVoiceFile.getPath(), mContext);
        speechUtils.startRecog(speechParam, new EvaluatorListenerWithPCM() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo=" + resultEntity
                        .getErrorNo());
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccess(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorError(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccess(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                vwvVoiceChatWave.setVolume(volume * 2);
            }

            @Override
            public void onRecordPCMData(short[] buffers, int length) {

            }
        });
    }

    /**
     * Runs when speech begins. It reopens result handling and restarts the three timers relative
     * to now. Removing them first means repeated begin callbacks never stack duplicate timers.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        mainHandler.removeCallbacks(mHintRunnable);
        mainHandler.removeCallbacks(mNovoiceRunnable);
        mainHandler.removeCallbacks(mNorecogRunnable);
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }


    /**
     * stop speech recognizer
     */
    public void stopEvaluator() {
        logger.i("stopEvaluator()");
        // setVolumeHalf(false) runs only if recognition actually started, pairing with
        // setVolumeHalf(true) in startEvaluator.
        if (isRecogSpeeking) {
            setVolumeHalf(false);
        }
        // Set before the recognizers are cancelled, so any late result is dropped by
        // checkEvaluatorContent.
        isSpeekDone = true;
        isRecogSpeeking = false;
        if (mainHandler != null) {
            // Removing VoiceInputRunnable stops a start still waiting out its 300 ms delay.
            mainHandler.removeCallbacks(VoiceInputRunnable);
            mainHandler.removeCallbacks(mHintRunnable);
            mainHandler.removeCallbacks(mNorecogRunnable);
            mainHandler.removeCallbacks(mNovoiceRunnable);
        }
        vwvVoiceChatWave.stopRecord();
        vwvVoiceChatWave.setVisibility(View.GONE);
        // Both recognizers are cancelled whichever path is active.
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
    }

    /**
     * SpeechUtils result handler. It normalizes the text with
     * SpeechRecognManager.getEvaluatorContent, and empty text still reaches the shared check.
     */
    private void onEvaluatorSuccess(ResultEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String evaluatorContent = SpeechRecognManager.getEvaluatorContent(liveGetInfo,
                resultEntity.getCurString());
        checkEvaluatorContent(isSpeechFinish, evaluatorContent);
    }

    /**
     * Shared result logic, skipped once isSpeekDone is set. Non-empty text has its first letter
     * uppercased. Final non-empty text goes to the edit box. Partial text is shown in the voice
     * pane with a count; for example, partial "hello world" becomes "Hello world" with "(11/40)".
     * An empty final result only sets mVoiceContent to "" and leaves the timers running.
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String evaluatorContent) {
        if (!isSpeekDone) {
            // For example, 45 characters keep the first 40. isSpeekDone then drops later results,
            // and the forced finish moves the text to the keyboard.
            if (evaluatorContent.length() > 40) {
                evaluatorContent = evaluatorContent.substring(0, 40);
                isSpeekDone = true;
                isSpeechFinish = true;
            }
            if (!"".equals(evaluatorContent)) {
                isVoiceMsgSend = false;
                if (evaluatorContent.length() > 1) {
                    evaluatorContent = evaluatorContent.substring(0, 1).toUpperCase() + evaluatorContent
                            .substring(1);
                } else {
                    evaluatorContent = evaluatorContent.toUpperCase();
                }
            }
            mVoiceContent = evaluatorContent;
            logger.i("=====speech evaluating" + evaluatorContent);
            if (isSpeechFinish) {
                if (!TextUtils.isEmpty(evaluatorContent)) {
                    speechToKeyboard(evaluatorContent);
                }
            } else {
                if (!TextUtils.isEmpty(evaluatorContent)) {
                    tvMessageVoiceContent.setText(evaluatorContent);
                    // The count is read back from the TextView, so it matches exactly what is
                    // displayed.
                    int length = tvMessageVoiceContent.getText().toString().length();
                    tvMessageVoiceCount.setText("(" + length + "/40)");
                }
            }
        }
    }

    /**
     * SpeechUtils errors. 1101 restarts input through startVoiceInput, and -1109 only logs. 1107
     * toasts, then it and every other code fall through to performClick. That click, acting on
     * isVoice, moves voice mode to the keyboard with the current text.
     */
    private void onEvaluatorError(ResultEntity resultEntity) {
        logger.i("onEvaluatorError()");
        if (resultEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * Online result handler. Empty strings are dropped here, so an empty final result neither
     * clears mVoiceContent nor leaves voice mode; the 7000 ms timer handles that case.
     */
    private void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String evaluatorContent = resultEntity.getCurString();
        if (!TextUtils.isEmpty(evaluatorContent)) {
            checkEvaluatorContent(isSpeechFinish, evaluatorContent);
        }
    }

    /**
     * Handles the same error codes as onEvaluatorError, with the same outcomes, for online result
     * entities.
     */
    private void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
        logger.i("onEvaluatorError()");
        if (resultEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * 添加录音权限
     */
    private void inspectMicPermission() {
        // Requests the microphone permission without an alert. Denial shows the text pane and
        // moves to the keyboard, keeping the typed text. A grant starts voice input directly, and
        // onFinish does nothing.
        XesPermission.checkPermissionNoAlert(mContext,
                new PermissionCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        rlMessageTextContent.setVisibility(View.VISIBLE);
                        speechToKeyboard(etMessageContent.getText().toString());
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        isRecogSpeeking = false;
                        startVoiceInput();
                    }

                }, new int[]{202});

    }

    /**
     * 语音输入同步到键盘框
     */
    private void speechToKeyboard(String speechContent) {
        // Stops the recognizer and the timers before the UI swaps, so a late result or the 7000 ms
        // timer cannot act after voice mode ends.
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageTextContent.setVisibility(View.VISIBLE);
        // Replaces the edit-box text, focuses it, and puts the caret at the end.
        etMessageContent.setText(speechContent);
        etMessageContent.requestFocus();
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    /**
     * Public setup. It picks the recognizer from config, then rebuilds the cache folder that
     * startEvaluator writes into.
     */
    public void initVoice() {
        String liveChatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (!TextUtils.isEmpty(liveChatReco)
                && !TextUtils.equals(liveChatReco, "1")) {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        } else {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        }

        //语音消息
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        // Deletes audio files left from earlier sessions, then recreates the folder if it is
        // missing.
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 初始化语音识别，目前支持英语
     */
    private void initSpeechRecognizer() {
        // The SpeechUtils path runs prepar only for English. Its callbacks just update
        // mSpeechFail, and onFileInit is ignored.
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null) {
            if (isEnglish()) {
                speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {
                    @Override
                    public void onFileSuccess() {
                        mSpeechFail = "模型正在启动，请稍后";
                    }

                    @Override
                    public void onFileFail() {
                        mSpeechFail = "模型启动失败，请使用手动输入";
                    }

                    @Override
                    public void onFileInit(int i) {

                    }
                });
            }
        }
    }

    /**
     * 初始化语音识别
     */
    private void initSpeechRecognizerNew() {
        // Gets the singleton with the application context.
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * 是否是英语科目
     */
    private boolean isEnglish() {
        // Only the first subject id is checked. It is true for "3" or "24"; null info or a null or
        // empty array gives false.
        if (liveGetInfo != null && liveGetInfo.getSubjectIds() != null && liveGetInfo.getSubjectIds().length > 0
                && (liveGetInfo.getSubjectIds()[0].equals("3") || liveGetInfo.getSubjectIds()[0].equals("24"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Thin wrappers over the shared main handler; startVoiceInput uses postDelayed.
     */
    public final boolean post(Runnable action) {
        return mainHandler.post(action);
    }

    public final boolean postDelayed(Runnable action, long delayMillis) {
        return mainHandler.postDelayed(action, delayMillis);

    }

    public void removeCallbacks(Runnable action) {
        mainHandler.removeCallbacks(action);
    }

    /**
     * Public entry to voice mode. On the SpeechUtils path it is blocked with a toast when the
     * subject is English and the model is not ready. It passes the stored view v on to
     * initStartVoiceView.
     */
    public void start() {
        if (isUseNewRecognizer) {
            initStartVoiceView(v);
            startVoice();
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                initStartVoiceView(v);
                startVoice();
            }
        }
    }

    private void setVolumeHalf(boolean mute) {
    }

    /**
     * Outside code sets the panel state here and reads it through isSwitchToPanel; switching to
     * voice clears it.
     */
    public void setSwitchToPanel(boolean mSwitchToPanel) {
        this.mSwitchToPanel = mSwitchToPanel;
    }

    public boolean isSwitchToPanel() {
        return mSwitchToPanel;
    }

}
