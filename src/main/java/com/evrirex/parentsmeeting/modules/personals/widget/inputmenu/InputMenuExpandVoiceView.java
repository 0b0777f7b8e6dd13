/*
 * A hold-to-talk voice input panel that records while a Lottie button is held, lets the user drag
 * onto a cancel icon to discard, and reports results through OnInputMenuVoiceListener. A long
 * press detected by VoiceGesture calls onTouchPressed, which starts recording into a new local
 * file. Releasing calls onTouchFinish, which stops the recorder and judges the clip too short or
 * cancelled. The recorder's recordComplete callback then hands the file to the listener and
 * optionally starts cloud upload and speech recognition, whose async results are tagged with a
 * per-press transaction id. Shared flags (isRecording, voiceCancle, pressStated, isRecordShort)
 * carry state between the touch handler and these callbacks.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.inputmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speechonline.language.ResultOnlineRecogEntity;
import com.garrora.speechonline.language.SpeechHttpRecognitionListener;
import com.garrora.speechonline.language.SpeechHttpRecognitionUtil;
import com.garrora.speechonline.language.SpeechRecordListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.contentcommon.comment.view.VoicePlayerBrowserLayout;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.personals.R;

import java.io.File;
import java.util.UUID;

public class InputMenuExpandVoiceView extends FrameLayout {
    private String TAG = InputMenuExpandVoiceView.class.getSimpleName();
    private Context mContext;
    private LottieAnimationView lvLottieView;
    private ImageView ivCancleImage;
    private TextView tvSecondText;
    private TextView tvNoticeText;

    private TextView tvSwtichChinese;
    private TextView tvSwtichEnglish;

    private boolean isRecording;
    private boolean isUploading;
    private boolean isRecognize;
    /**
     * Set by onTouchFinish when the hold was shorter than the minimum; recordComplete reads it to
     * skip onVoiceComplete, upload and recognition.
     */
    private boolean isRecordShort;
    /**
     * True while the finger is over the cancel icon; reset on each ACTION_DOWN and updated on
     * every move once recording has begun.
     */
    private boolean voiceCancle;
    /**
     * Becomes true only after the finger has stayed down for the long-press timeout; before that
     * no recording exists.
     */
    private boolean pressStated;
    private XesCloudUploadBusiness xesUploader;
    private XesCloudResult cloudResult;
    private SpeechHttpRecognitionUtil speechRecoginzer;
    private ResultOnlineRecogEntity recogEntity;
    private File recordFile;
    /**
     * A fresh UUID per press; upload and recognition listeners capture it, and callbacks whose id
     * no longer matches are treated as belonging to an earlier recording and ignored.
     */
    private String transaction;
    /**
     * Latest elapsed time reported by the recorder's recordTime callback, shown as "Ns" and sent
     * with the uploaded URL.
     */
    private int recordSecond;
    private InputMenu mInputMenu;
    private String voiceType = "1";//  语音类型 1-中文 2-英语
    private OnInputMenuVoiceListener mOnInputVoiceListener;


    public InputMenuExpandVoiceView(@NonNull Context context) {
        this(context, null);
    }

    public InputMenuExpandVoiceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputMenuExpandVoiceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor delegates here, so init runs exactly once per instance.
     */
    public InputMenuExpandVoiceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_input_menu_voice, this);
        lvLottieView = findViewById(com.evrirex.parentsmeeting.module.browser.R.id.browser_lv_lottie_view);
        ivCancleImage = findViewById(com.evrirex.parentsmeeting.module.browser.R.id.browser_iv_cancle_image);
        tvSecondText = findViewById(com.evrirex.parentsmeeting.module.browser.R.id.browser_tv_second_text);
        tvNoticeText = findViewById(com.evrirex.parentsmeeting.module.browser.R.id.browser_tv_notice_text);
        tvSwtichChinese = findViewById(R.id.tv_switch_chinese);
        tvSwtichEnglish = findViewById(R.id.tv_switch_english);
        // Touches are handled only on the Lottie button; the cancel icon is hit-tested by window
        // coordinates, not by its own listener.
        VoiceGesture voiceGesture = new VoiceGesture();
        lvLottieView.setOnTouchListener(voiceGesture);
        xesUploader = new XesCloudUploadBusiness(getContext());
        speechRecoginzer = new SpeechHttpRecognitionUtil();
        initListener();
        // Puts the panel in its idle look: cancel icon hidden, hint visible, idle animation
        // playing.
        setVoiceDefault();
    }

    private void initListener() {
        // Chinese and English tabs swap bold/dark styling between them and set voiceType, which is
        // only read later when an upload succeeds and onVoiceSend is called.
        tvSwtichChinese.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                voiceType = "1";
                tvSwtichChinese.setTextColor(getResources().getColor(com.evrirex.parentsmeeting.module.browser.R.color.COLOR_333333));
                tvSwtichChinese.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvSwtichEnglish.setTextColor(getResources().getColor(com.evrirex.parentsmeeting.module.browser.R.color.COLOR_999999));
                tvSwtichEnglish.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (mOnInputVoiceListener != null) {
                    mOnInputVoiceListener.switchVoice(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvSwtichEnglish.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                voiceType = "2";
                tvSwtichEnglish.setTextColor(getResources().getColor(com.evrirex.parentsmeeting.module.browser.R.color.COLOR_333333));
                tvSwtichEnglish.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvSwtichChinese.setTextColor(getResources().getColor(com.evrirex.parentsmeeting.module.browser.R.color.COLOR_999999));
                tvSwtichChinese.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (mOnInputVoiceListener != null) {
                    mOnInputVoiceListener.switchVoice(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    public void setInputMenu(InputMenu inputMenu) {
        mInputMenu = inputMenu;
    }

    /**
     * Runs once per long press. It resets all per-recording state, creates a new transaction id
     * and file, then starts the recorder; without a file no recording is started.
     */
    private void onTouchPressed() {
        Loger.i(TAG, "onTouchPressed");
        if (mOnInputVoiceListener != null) {
            mOnInputVoiceListener.onVoiceStart();
        }
        ivCancleImage.setVisibility(View.VISIBLE);
        lvLottieView.clearAnimation();
        // Plays the one-shot click animation first; when it ends the listener removes itself and
        // switches to the looping press animation.
        lvLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lvLottieView.removeAllAnimatorListeners();
                showRecordLottie();
            }
        });
        lvLottieView.setCompatName("comment/voice_click", "click.json", null, null); // 开始动画
        lvLottieView.setRepeatCount(0);
        lvLottieView.playAnimation();
        tvNoticeText.setVisibility(View.INVISIBLE);
        tvSecondText.setText(0 + "s");
        recordFile = getRecordFile();
        recordSecond = 0;
        isRecording = true;
        isRecordShort = false;
        cloudResult = null;
        recogEntity = null;
        transaction = UUID.randomUUID().toString();
        SpeechOnlineParamEntity speechParam = new SpeechOnlineParamEntity();
        // Maximum length comes from the InputMenu if one is set, otherwise 60 in the same unit the
        // recorder's setRecordTime uses.
        if (mInputMenu != null) {
            speechParam.setRecordTime(mInputMenu.getVoiceLenghtMax());
        } else {
            speechParam.setRecordTime(60);
        }
        if (recordFile == null) {
            Loger.i(TAG, "无法生成本地音频文件");
            return;
        }
        speechParam.setLocalSavePath(recordFile.getAbsolutePath());
        // start
        speechRecoginzer.startRecord(speechParam, new SpeechRecordListener() {
            @Override
            public void onError(ResultOnlineEntity entity) {
                isRecording = false;
            }

            @Override
            public void onVolumeUpdate(int voiceValue) {

            }

            @Override
            public void recordTime(int mTimeRecord) {
                recordSecond = mTimeRecord;
                updateTimerText();
                Loger.i(TAG, "recordTime " + mTimeRecord);
            }

            // Fired by the recorder when recording ends. The cancel flag chooses between
            // onVoiceCancel and the completion path, and isRecordShort gates each of the three
            // completion actions independently.
            @Override
            public void recordComplete() {
                Loger.i(TAG, "recordComplete transaction:" + transaction);
                setVoiceDefault();
                isRecording = false;
                if (voiceCancle) {
                    Loger.i(TAG, "recordComplete 取消录音无需发送");
                    if (mOnInputVoiceListener != null) {
                        mOnInputVoiceListener.onVoiceCancel();
                    }
                } else {
                    if (mOnInputVoiceListener != null && recordFile != null && !isRecordShort) {
                        mOnInputVoiceListener.onVoiceComplete(recordFile.getAbsolutePath());
                    }
                    // Upload and recognition each run only if the InputMenu enables them; with no
                    // InputMenu set, only onVoiceComplete is called.
                    if (mInputMenu != null && mInputMenu.isVoiceOssUpload() && !isRecordShort) {
                        uploadVoiceFile(transaction);
                    }
                    if (mInputMenu != null && mInputMenu.isVoiceRecoginzer() && !isRecordShort) {
                        recognizeString(transaction);
                    }
                }
            }
        });
    }

    /**
     * Shared reset for idle state, used after init, after each touch ends and after each recording
     * completes.
     */
    private void setVoiceDefault() {
        ivCancleImage.setImageResource(R.drawable.ic_browser_cancle_waite);
        ivCancleImage.setVisibility(View.GONE);
        tvNoticeText.setVisibility(View.VISIBLE);
        tvSecondText.setText("");
        showRecordDefault();
    }

    /* 默认按钮动画 */
    private void showRecordDefault() {
        Loger.i(TAG, "showVoiceElement");
        lvLottieView.clearAnimation();
        // Removing listeners here keeps a pending click-animation end listener from switching back
        // to the recording loop after the panel has been reset.
        lvLottieView.removeAllAnimatorListeners();
        lvLottieView.setCompatName("comment/voice_start");
        lvLottieView.setRepeatCount(0);
        lvLottieView.playAnimation();
    }

    /**
     * While the finger is over the cancel icon, the seconds text is replaced by a
     * release-to-cancel prompt and the icon shows its active image; otherwise the elapsed seconds
     * are shown.
     */
    private void updateTimerText() {
        if (voiceCancle) {
            tvSecondText.setText("松开 取消");
            ivCancleImage.setImageResource(com.evrirex.parentsmeeting.module.browser.R.drawable.ic_browser_cancle_enter);
        } else {
            tvSecondText.setText(recordSecond + "s");
            ivCancleImage.setImageResource(com.evrirex.parentsmeeting.module.browser.R.drawable.ic_browser_cancle_waite);
        }
    }

    /**
     * Called once per gesture, from ACTION_UP/CANCEL or from a move after recording stopped on its
     * own. wasRecording is captured before stopVoiceRecord clears isRecording.
     */
    private void onTouchFinish() {
        Loger.i(TAG, "onTouchFinish");
        boolean wasRecording = isRecording;
        stopVoiceRecord();
        setVoiceDefault();
        if (pressStated) {
            if (voiceCancle) {
                Loger.i(TAG, "取消录音");
                // If a recording was still running, the cancel is left to recordComplete's
                // voiceCancle branch; it is reported here only when no recording was active.
                if (mOnInputVoiceListener != null && !wasRecording) {
                    mOnInputVoiceListener.onVoiceCancel();
                }
            } else {
                // Example: with a minimum of 3 and recordSecond of 2, the "too short" toast is
                // shown and the clip is not sent; with recordSecond 3 it passes.
                int minRecordSecond = mInputMenu == null ? 1 : mInputMenu.getVoiceLenghtMin();
                if (recordSecond < minRecordSecond) {
                    XesToastUtils.showToast("说话时间太短");
                    isRecordShort = true;
                } else {
                    isRecordShort = false;
                }
            }
        } else {
            XesToastUtils.showToast("说话时间太短");
            isRecordShort = true;
        }
    }

    /**
     * Guarded by isRecording so the recorder is stopped at most once per recording.
     */
    private void stopVoiceRecord() {
        if (isRecording) {
            Loger.i(TAG, "stopVoiceRecord");
            isRecording = false;
            speechRecoginzer.stop();
        }
    }

    /* 录音中动画 */
    private void showRecordLottie() {
        Loger.i(TAG, "showRecordLottie");
        lvLottieView.clearAnimation();
        lvLottieView.setCompatName("comment/voice_click", "press.json", null, null); // 开始动画
        // A repeat count of -1 loops the Lottie animation until it is replaced.
        lvLottieView.setRepeatCount(-1);
        lvLottieView.playAnimation();
    }


    /**
     * Builds a timestamped "inputmenu<millis>.mp3" name and tries, in order, the app's external
     * files dir, the app's private dir, then the external storage root. A null external files dir
     * returns null immediately; the other two are reached only when that directory exists in name
     * but cannot be created.
     */
    private File getRecordFile() {
        Context context = getContext();
        String fileName = "inputmenu" + System.currentTimeMillis() + ".mp3";
        File fileParent = context.getExternalFilesDir("voiceFiles");
        if (fileParent == null) {
            return null;
        }
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        if (fileParent.exists()) {
            return new File(fileParent, fileName);
        }
        // fall back to the app's private directory, then to external storage
        File privateDir = context.getDir("voiceFiles", Context.MODE_PRIVATE);
        if (privateDir == null) {
            return null;
        }
        if (!privateDir.exists()) {
            privateDir.mkdirs();
        }
        if (privateDir.exists()) {
            return new File(privateDir, fileName);
        }
        return new File(Environment.getExternalStorageDirectory(), fileName);
    }

    /**
     * Starts an asynchronous upload of the recorded file; the result arrives in an
     * UploaderListener bound to this recording's transaction id.
     */
    private void uploadVoiceFile(String transaction) {
        isUploading = true;
        if (recordFile == null || !recordFile.exists()) {
            Loger.i(TAG, "上传文件不存在");
            return;
        }
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(recordFile.getAbsolutePath());
        entity.setType(2);
        entity.setCloudPath(CloudDir.VOICE_COMMENT);
        UploaderListener listener = new UploaderListener(transaction);
        Loger.i(TAG, "uploadVoiceFile " + transaction);
        xesUploader.asyncUpload(entity, listener);
    }

    /**
     * Recognition uses the same recorder instance; its result arrives in a RecognizListener bound
     * to this recording's transaction id.
     */
    private void recognizeString(String transaction) {
        isRecognize = true;
        RecognizListener listener = new RecognizListener(transaction);
        speechRecoginzer.startRecognizer(listener);
    }

    /**
     * Frees the recorder; any exception from release is printed and swallowed so teardown
     * continues.
     */
    public void onDestroy() {
        if (speechRecoginzer != null) {
            try {
                speechRecoginzer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnInputMenuVoiceListener(OnInputMenuVoiceListener listener) {
        mOnInputVoiceListener = listener;
    }

    public interface OnInputMenuVoiceListener {

        void onVoiceComplete(String filePath);
        //切换中英文语音
        void switchVoice(boolean switchEnglish);

        void onVoiceCancel();

        void onVoiceStart();

        /**
         * Called after a successful upload with the remote path, the recorded seconds and
         * voiceType ("1" or "2").
         */
        void onVoiceSend(String url, int recordSecond,String voiceType);
    }


    private class UploaderListener implements XesStsUploadListener {
        private String transaction;

        public UploaderListener(String transaction) {
            this.transaction = transaction;
        }

        @Override
        public void onProgress(XesCloudResult result, int progress) {
            Loger.i(TAG, "xesUploader onProgress:" + progress);
        }

        /**
         * Only the upload for the current transaction updates state and calls onVoiceSend; a late
         * result from an earlier press is dropped.
         */
        @Override
        public void onSuccess(final XesCloudResult result) {
            if (transaction.equals(InputMenuExpandVoiceView.this.transaction)) {
                InputMenuExpandVoiceView.this.isUploading = false;
                cloudResult = result;
                Loger.i(TAG, "xesUploader url:" + result.getHttpPath());
                if (isRecognize || voiceCancle) {
                } else {
                    Loger.i(TAG, "录音上传结果");
                }
                Loger.i(TAG, "xesUploader 回调录音 recordSecond：" + recordSecond
                        + "  voiceType：" + voiceType + "   url：" + result.getHttpPath());
                if (mOnInputVoiceListener != null) {
                    mOnInputVoiceListener.onVoiceSend(result.getHttpPath(), recordSecond,voiceType);
                }
            }
        }

        @Override
        public void onError(XesCloudResult result) {
            Loger.i(TAG, "xesUploader error:" + result.getErrorMsg());
            XesToastUtils.showToast(result.getErrorMsg());
            if (transaction.equals(InputMenuExpandVoiceView.this.transaction)) {
                InputMenuExpandVoiceView.this.isUploading = false;
            }
        }
    }

    private class RecognizListener implements SpeechHttpRecognitionListener {
        private String transaction;

        public RecognizListener(String transaction) {
            this.transaction = transaction;
        }

        @Override
        public void onRecognitionResult(ResultOnlineRecogEntity entity) {
            if (transaction.equals(InputMenuExpandVoiceView.this.transaction)) {
                InputMenuExpandVoiceView.this.isRecognize = false;
                recogEntity = entity;
                if (isUploading || voiceCancle) {
                } else {
                    Loger.i(TAG, "录音识别结果");
                }
            }
        }


    }


    /**
     * Turns raw touches into a press-and-hold gesture: down records the start time, moves promote
     * it to a press after the long-press timeout and track the cancel zone, and up or cancel
     * finishes it.
     */
    private class VoiceGesture implements OnTouchListener {

        private long touchStart;
        private long longPress;
        private int[] location;
        private boolean touchFinished;

        public VoiceGesture() {
            ViewConfiguration vc = ViewConfiguration.get(getContext());
            longPress = vc.getLongPressTimeout();
            location = new int[2];
        }

        @Override
        public boolean onTouch(View v, MotionEvent motion) {
            // Sent on every touch event, moves included, so other voice playback can be stopped
            // while recording.
            mContext.sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
            boolean isTouch = true;
            switch (motion.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchStart = AnimationUtils.currentAnimationTimeMillis();
                    pressStated = false;
                    voiceCancle = false;
                    touchFinished = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!pressStated) {
                        // Checked only on moves: a finger that stays perfectly still never starts
                        // recording. Example: down at 1000 ms with a 500 ms timeout, a move at
                        // 1520 ms starts recording.
                        pressStated = AnimationUtils.currentAnimationTimeMillis() - touchStart >= longPress;
                        if (pressStated) {
                            onTouchPressed();
                        }
                    }
                    if (pressStated) {
                        lvLottieView.getLocationInWindow(location);
                        int lottieX = location[0];
                        int lottieY = location[1];
                        ivCancleImage.getLocationInWindow(location);
                        int cancleX = location[0];
                        int cancleY = location[1];
                        // Converts the touch point to window coordinates and tests it against the
                        // cancel icon's rectangle. Example: Lottie at (100,800), touch (20,-150)
                        // gives (120,650); an 80×80 icon at (90,600) contains it.
                        int x = (int) (lottieX + motion.getX());
                        int y = (int) (lottieY + motion.getY());
                        int width = ivCancleImage.getMeasuredWidth();
                        int height = ivCancleImage.getMeasuredHeight();
                        boolean in = x >= cancleX && x <= (cancleX + width) && y >= cancleY && y <= (cancleY + height);
                        if (in != voiceCancle) {
                            voiceCancle = in;
                            updateTimerText();
                        }
                        if (pressStated) {
                            // If the recorder stopped by itself, for example after an error or
                            // hitting the maximum length, while the finger is still down, the
                            // gesture is finished once and the event is reported as not consumed.
                            if (isRecording) {

                            } else if (!touchFinished) {
                                onTouchFinish();
                                touchFinished = true;
                                isTouch = false;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Skips finishing again if the move branch already finished this gesture after
                    // recording stopped.
                    if (!touchFinished) {
                        onTouchFinish();
                    }
                    break;
                default:
                    break;
            }
            return isTouch;
        }
    }

}
