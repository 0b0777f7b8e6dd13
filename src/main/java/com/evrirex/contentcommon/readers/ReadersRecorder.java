/*
 * Presents a bottom popup in which the user reads a text aloud, records it, can replay it, and
 * then receives a score, a remark and an uploaded audio file that are handed back through the
 * dismiss listener. Builder fills a ReadersConfig and create() builds the instance. show() must
 * run first, because it inflates every view, creates the Parrot recorder and the helpers, and
 * registers lifecycle and phone-state listeners that dismiss() later removes. A single int state
 * machine drives the buttons. After a three-second countdown recording starts, PCM buffers flow to
 * the speech manager for realtime scoring, and Finish enters evaluateAndUpdate, which resumes a
 * pipeline of evaluation, remark and upload at its first unfinished step. The helper classes
 * report back through the package-private on* callbacks, which either continue that pipeline or
 * show a toast.
 */
package com.evrirex.contentcommon.readers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.entity.ReadersRemarkEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AppAudioFocusChangeListener;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.OnAudioFocusChangeListener;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultEncoder;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultReceiver;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultRecorder;
import com.evrirex.parentsmeeting.module.browser.parrot.Parrot;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseReceiver;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;
import com.evrirex.ui.dataload.DataLoadDialog;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 声音评测
 */
public class ReadersRecorder {
    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Toast texts used by the click handlers and helper callbacks; each is passed unchanged to
     * showCenterToast or XesToastUtils.
     */
    private final String toastRecognizeInvalid = "没有识别到有效声音，请重新录制";
    private final String toastRecordError = "录音组件异常";
    private final String toastEvaluatedFailed = "评分获取失败，请重试";
    private final String toastNetworkError = "网络异常，请重试";
    private final String toastRecordFileError = "录音文件获取异常";
    private final String toastClickRec = "请点击开始录制";
    private final String toastRecordTooShort = "录制时长不足10s，请重新录制";
    private final String toastUploadFile = "生成失败，请重试";
    private final String toastRealtimeEvaluatedNetworkError = "网络已断开，请重新录制";
    private final String dialogRepeatRecord = "确定要重新录制吗？已录制的内容将会丢失";
    private final String dialogClose = "确定要关闭吗？关闭后已录制的内容将会丢失";
    private final String getToastRecorderInitialError = "录音组件初始化失败";
    /**
     * Values sent as the read_enter field by buryClick; which control each marks is fixed by the
     * call sites in onRecClick, onRepeatRecClicked, onClickFinish and playAudition.
     */
    private final String buryRecordPause = "2";
    private final String buryRecordRepeat = "3";
    private final String buryRecordFinish = "4";
    private final String buryAuditionPlay = "5";
    /**
     * The numeric order is relied upon, because several methods test ranges. 1 and 2 are a
     * recording in progress, 3 is a finished take, and 4 to 6 are playback of that take, so any
     * new value must keep this ordering.
     */
    interface State {
        int NORMAL = 0;
        int RECORD_START = 1;
        int RECORD_PAUSE = 2;
        int RECORD_STOP = 3;
        int AUDITION_START = 4;
        int AUDITION_PAUSE = 5;
        int AUDITION_STOP = 6;
    }

    /**
     * Called from dismiss before any resource is released. The entity is null on every path except
     * the upload dialog closing with an audio URL.
     */
    public interface OnDismissListener {
        void onDismiss(ResultEntity entity);
    }

    /**
     * Read by the Parrot and player callbacks as well as the click handlers; it is written by
     * resetRecordState, the record methods, the audition methods and dismiss.
     */
    private volatile int currentState = State.NORMAL;
    /**
     * 0 means nothing is pending. evaluateAndUpdate sets it to waitRealtimeEvaluate, and it is
     * cleared by resets and by starting or resuming a recording.
     */
    private volatile int businessState;

    private Activity activity;
    private final ReadersConfig config;
    private PopupWindow recorderWindow;
    private SpeechManager2 speechManager;

    private AudioPlayerManager audioPlayer;

    private ConstraintLayout container;
    private Layer layer;
    private View contentClose;
    private View panelClose;
    private TextView title;
    private TextView creator;
    private TextView content;
    private TextView chronometer;
    private ImageView btnRepeat;
    private TextView tvRepeat;
    private ImageView btnRec;
    private LottieAnimationView recWave;
    private TextView tvRec;
    private ImageView btnFinish;
    private TextView tvFinish;
    private ScrollView scrollView;
    private View divider;

    private RealtimeEvaluateHelper realtimeEvaluateHelper;
    private NonRealtimeEvaluateHelper nonRealtimeEvaluateHelper;
    private RemarkHelper remarkHelper;
    private UploadFileHelper uploadFileHelper;

    private DataLoadDialog dataLoadDialog;
    private UploadDialog uploadDialog;

    /**
     * Set by the app-wide lifecycle callbacks and by the phone-state receiver. The countdown
     * listeners check it right after starting a take, so a recording begun while the app is in the
     * background or a call is ringing is paused at once.
     */
    private boolean isActivityStopped;

    /**
     * Bit flags combined into enterState: the first countdown needs both the content layout
     * resolved and the enter animation finished, and these arrive in either order. Example: the
     * animation ends first, enterState becomes 2 and nothing happens; the layout task then makes
     * it 2|1 = 3 = allDone and the countdown shows.
     */
    private final int layoutDone = 1;
    private final int enterDone = 2;
    private final int allDone = layoutDone | enterDone;
    private int enterState;

    // businessState: waiting for the realtime evaluation to finish
    private final int waitRealtimeEvaluate = 1;

    /**
     * Obtained in show; while it is null both focus helpers return without doing anything.
     */
    private AudioManager am;

    /**
     * Posted after the text is set in fullscreen mode, so real heights can be compared. When the
     * text fits inside the scroll view, the height bounds set in show are lifted and the container
     * wraps its content. The scroll view gets height 0, which in ConstraintLayout means its size
     * comes from its constraints. layoutDoneTask is then posted so it runs on a later turn of the
     * message queue.
     */
    private final Runnable heightResolveTask = new Runnable() {
        @Override
        public void run() {
            if (content.getHeight() <= scrollView.getHeight()) {
                // 主要是防止内容过少，没有填满屏幕，需要自适应高度
                container.setMaxHeight(Integer.MAX_VALUE);
                container.setMinHeight(0);
                container.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                scrollView.getLayoutParams().height = 0;
            }
            container.post(layoutDoneTask);
        }
    };

    /**
     * Marks the layout part of entry as done and tries the first countdown, which proceeds only if
     * the enter animation has also finished.
     */
    private final Runnable layoutDoneTask = new Runnable() {
        @Override
        public void run() {
            enterState = enterState | layoutDone;
            showFirstCountDown();
        }
    };

    /**
     * A fresh dialog is built for each request; the caller attaches the button listeners.
     */
    private ConfirmAlertDialog getRepeatRecordDialog() {
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(activity, null, false, 1);
        dialog.initInfo(dialogRepeatRecord);
        dialog.setVerifyShowText("重录");
        dialog.setCancelShowText("取消");
        return dialog;
    }

    private ConfirmAlertDialog getCloseDialog() {
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(activity, null, false, 1);
        dialog.initInfo(dialogClose);
        dialog.setVerifyShowText("关闭");
        dialog.setCancelShowText("取消");
        return dialog;
    }

    /**
     * Used only for the countdown shown when the popup first appears.
     */
    private final CountDownDialog.OnCountDownListener firstLoadCountDownListener = new CountDownDialog.OnCountDownListener() {
        @Override
        public void onFinish() {
            // The views are looked up in show; without the record button the popup cannot work, so
            // it closes with no result.
            if (btnRec == null) {
                dismiss(null);
                return;
            }
            // Click handlers are attached only once the first countdown ends, so no control reacts
            // while the popup is entering or counting down.
            contentClose.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    closeConfirm();
                }
            });
            panelClose.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    closeConfirm();
                }
            });
            btnRec.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    onRecClick();
                }
            });
            btnFinish.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    onClickFinish();
                }
            });
            btnRepeat.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    onRepeatRecClicked();
                }
            });

            // Recording begins even if the activity went to the background during the countdown.
            // In that case it is paused right away, so the take sits in RECORD_PAUSE and can be
            // resumed with the record button.
            startRecord();
            if (isActivityStopped) {
                pauseRecord();
            }
        }

        @Override
        public void onTick(int second) {
            // The realtime evaluation session is opened on the tick that reports 1, before
            // onFinish starts the recorder and PCM data begins flowing through onReceivePCMData.
            // showCountDown stopped any earlier session before this countdown began.
            if (second == 1) {
                startRealtimeEvaluate();
            }
        }
    };

    /**
     * Used for every countdown after the first, both from the record button in NORMAL state and
     * from a confirmed re-record.
     */
    private final CountDownDialog.OnCountDownListener repeatRecordCountDownListener = new CountDownDialog.OnCountDownListener() {
        @Override
        public void onFinish() {
            // The popup may have been closed during the three seconds; in that case no new take is
            // started.
            if (isShowing()) {
                repeatRecord();
                if (isActivityStopped) {
                    pauseRecord();
                }
            }
        }

        @Override
        public void onTick(int second) {
            if (second == 1) {
                startRealtimeEvaluate();
            }
        }
    };

    /**
     * Private, so instances come only from Builder.create; nothing is built here, and show does
     * all the setup.
     */
    private ReadersRecorder(Activity activity, ReadersConfig config) {
        this.activity = activity;
        this.config = config;
    }

    /**
     * Must be called once before any other method. It inflates the layout, wires the window,
     * helpers, recorder and listeners, and then starts the enter animation, whose end together
     * with the layout task triggers the first countdown.
     */
    public void show() {
        View root = LayoutInflater.from(activity).inflate(R.layout.widget_readers_recorder, null);
        this.container = root.findViewById(R.id.recorder_container);
        this.layer = root.findViewById(R.id.recorder_content_layer);
        this.contentClose = root.findViewById(R.id.recorder_content_close);
        this.panelClose = root.findViewById(R.id.recorder_btn_close);
        this.title = root.findViewById(R.id.recorder_content_title);
        this.creator = root.findViewById(R.id.recorder_content_creator);
        this.content = root.findViewById(R.id.recorder_content_text);
        this.chronometer = root.findViewById(R.id.recorder_tv_time);
        this.btnRepeat = root.findViewById(R.id.recorder_btn_repeat);
        this.tvRepeat = root.findViewById(R.id.recorder_tv_repeat);
        this.btnRec = root.findViewById(R.id.recorder_btn_rec);
        this.recWave = root.findViewById(R.id.recorder_rec_wave);
        this.tvRec = root.findViewById(R.id.recorder_tv_rec);
        this.btnFinish = root.findViewById(R.id.recorder_btn_finish);
        this.tvFinish = root.findViewById(R.id.recorder_tv_finish);
        this.scrollView = root.findViewById(R.id.recorder_content_scroll);
        this.divider = root.findViewById(R.id.recorder_divider);

        this.rootView = root;
        // The window width always matches the parent; its height is chosen below from the
        // fullscreen flag.
        this.recorderWindow = new PopupWindow(this.rootView);
        this.recorderWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Each helper receives this instance and reports its results back through the
        // package-private on* callbacks.
        this.realtimeEvaluateHelper = new RealtimeEvaluateHelper(this);
        this.nonRealtimeEvaluateHelper = new NonRealtimeEvaluateHelper(this);
        this.remarkHelper = new RemarkHelper(this);
        this.uploadFileHelper = new UploadFileHelper(this);

        this.isActivityStopped = false;
        // Registered on the whole application, so the start and stop of any activity, not just the
        // host, flags or pauses this recorder; dismiss unregisters it.
        BaseApplication.getInstance().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        // A registration failure is only logged; the recorder then works without pausing when a
        // call rings.
        try {
            IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            BaseApplication.getContext().registerReceiver(this.phoneStateReceiver, intentFilter);
        } catch (Exception e) {
            logger.e(e);
        }

        // Neither entry step is done yet; see layoutDone and enterDone.
        this.enterState = 0;
        // maxDurationStr is still null here, so the chronometer text written by this call is
        // replaced a few lines below once the maximum is formatted.
        this.resetRecordState();

        if (this.config.isFullscreen()) {
            this.recorderWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.layer.setVisibility(View.VISIBLE);
            this.panelClose.setVisibility(View.GONE);
            // This ColorDrawable is the window background whose alpha the enter and exit
            // animations fade.
            this.recorderWindow.setBackgroundDrawable(new ColorDrawable(root.getContext().getColor(R.color.COLOR_80000000)));
            this.divider.setVisibility(View.GONE);
            // Bounds are relative to screen height: on a 2000 px screen the card may grow to 1600
            // px and never shrinks below 800 px, unless heightResolveTask lifts both limits for a
            // short text.
            this.container.setMaxHeight((int) (XesScreenUtils.getScreenHeight() * 0.8F));
            this.container.setMinHeight((int) (XesScreenUtils.getScreenHeight() * 0.4F));
            this.title.setText(this.config.getTitle());
            this.creator.setText("作者：" + this.config.getCreator());
            this.content.setText(this.config.getContent());
            // Posted so the text has been laid out before the heights are compared.
            this.content.post(this.heightResolveTask);
        } else {
            this.recorderWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            root.setBackgroundResource(R.color.transparent);
            this.layer.setVisibility(View.GONE);
            this.panelClose.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
            // The panel mode needs no height fitting, so only the layout flag is set once the view
            // has been posted.
            this.content.post(this.layoutDoneTask);

        }

        // A positive radius replaces the container background with a white rounded rectangle; zero
        // or a negative value leaves the layout's own background.
        int gold = this.config.getCornerRadius();
        if (gold > 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#FFFFFF"));
            drawable.setCornerRadius(gold);
            container.setBackground(drawable);
        }
        // With the default maximum of 300000 ms this gives 05:00, and the chronometer reads
        // 00:00/05:00.
        this.maxDurationStr = formatTime(this.config.getMaxDuration(), false);
        this.setChronometer(formatTime(0L, false), this.maxDurationStr);

        this.prepareAudioPlayer();

        this.defaultRecorder = new DefaultRecorder();
        // The same maximum is passed to Parrot. fileReceiver supplies the MP3 and PCM paths used
        // for playback, non-realtime scoring and upload. parrotReceiver drives the chronometer and
        // realtime scoring.
        this.parrot = new Parrot.Builder()
                .setConfig(new ParrotConfig.Builder().setMaxDuration(this.config.getMaxDuration()).create())
                .setEncoder(new DefaultEncoder())
                .setRecorder(this.defaultRecorder)
                .addReceiver(this.fileReceiver)
                .addReceiver(this.parrotReceiver)
                .create();

        this.am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.uploadBusiness = new XesCloudUploadBusiness(activity);
        this.speechManager = SpeechManager2.getInstance(BaseApplication.getContext());

        // Buttons are set to the NORMAL look, the enter animation starts, and the window is placed
        // at the bottom of the activity's decor view. The posted event announces that the recorder
        // is open; dismiss posts the matching closed event.
        this.updateButtons();
        this.enterAnimation();
        this.recorderWindow.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        EventBusUtil.post(new ReadersRecorderEvent(true));
    }

    private View rootView;

    /**
     * True only between show and dismiss; callbacks use it to avoid acting after the popup has
     * closed.
     */
    public boolean isShowing() {
        return this.recorderWindow != null && this.recorderWindow.isShowing();
    }

    private Parrot parrot;
    private DefaultRecorder defaultRecorder;
    /**
     * Latest recorded length in milliseconds; onClickFinish compares it with the configured
     * minimum and getRemark copies it into the result.
     */
    private long audioDuration;
    private final DefaultReceiver fileReceiver = new DefaultReceiver();
    private XesCloudUploadBusiness uploadBusiness;
    /**
     * Created lazily by initResultEntity and set to null by every reset of the record state, so
     * each take starts with a fresh result.
     */
    private ResultEntity resultEntity;

    private final BaseReceiver parrotReceiver = new BaseReceiver.Adapter() {

        @Override
        public void onDurationUpdate(long duration) {
            // While recording or paused, the reported duration is taken as is. After the stop,
            // only values not smaller than the last one are accepted, so a late update cannot
            // shorten the take. During playback these updates are ignored, so the player owns the
            // chronometer.
            if (currentState > State.NORMAL && currentState < State.RECORD_STOP) {
                audioDuration = duration;
                auditionLengthStr = formatTime(audioDuration, false);
                auditionLengthRoundStr = formatTime(audioDuration, true);
                setChronometer(auditionLengthStr, maxDurationStr);
            } else if (currentState == State.RECORD_STOP && duration >= audioDuration) {
                audioDuration = duration;
                auditionLengthStr = formatTime(audioDuration, false);
                auditionLengthRoundStr = formatTime(audioDuration, true);
                setChronometer(auditionLengthStr, maxDurationStr);
            }
        }

        @Override
        public void onStop() {
            // stopRecord sets RECORD_STOP before it stops Parrot, so reaching this branch means
            // Parrot stopped without that call. The take is then finished as if the user had
            // tapped Finish.
            if (currentState == State.RECORD_START || currentState == State.RECORD_PAUSE) {
                onClickFinish();
            }
        }

        @Override
        public void onReceivePCMData(byte[] data) {
            // Each PCM buffer is pushed to the speech manager for realtime scoring; a
            // RemoteException is logged and recording goes on.
            if (speechManager != null && data != null) {
                try {
                    speechManager.transferData(data, data.length);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    logger.e(e);
                }
            }
        }

        @Override
        public void onError(int code, String msg) {
            // Only code -1 is handled: the state returns to NORMAL and an initialisation toast is
            // shown. Any other code is ignored here.
            if (code == -1) {
                resetRecordState();
                showCenterToast(getToastRecorderInitialError);
            }
        }
    };

    private void prepareAudioPlayer() {
        // The player comes from AudioPlayerManager.get and is released in dismiss.
        this.audioPlayer = AudioPlayerManager.get(activity);
    }

    private final PlayerCallback playerCallback = new PlayerCallback() {
        @Override
        public void onProgress(int progress, Object dataSource, AudioPlayerManager player) {
            logger.d("AudioPlayer progress " + progress);
            // Progress is shown only in playback states, against the rounded length, so the right
            // side shows the whole take.
            if (currentState > State.RECORD_STOP) {
                setChronometer(formatTime(progress, false), auditionLengthRoundStr);
            }
        }

        @Override
        public void onCompletion(Object dataSource, AudioPlayerManager player) {
            logger.d("AudioPlayer onCompletion");
            // On completion the left side jumps to the full truncated length, and AUDITION_STOP
            // brings back the play icon.
            setChronometer(auditionLengthStr, auditionLengthRoundStr);
            if (currentState > State.RECORD_STOP) {
                currentState = State.AUDITION_STOP;
                updateButtons();
            }
        }

        @Override
        public void onPause(Object dataSource, AudioPlayerManager player) {
            logger.d("AudioPlayer onPause");
            // A pause that comes from the player is mirrored into AUDITION_PAUSE, so the button
            // shows the play icon.
            if (currentState > State.RECORD_STOP) {
                pauseAudition();
            }
        }

        @Override
        public void onError(String error, Object dataSource, AudioPlayerManager player) {
            logger.d("AudioPlayer onError");
            // A playback error releases the player through stopAudition; the next tap on the
            // record button starts playback again from the file.
            if (currentState > State.RECORD_STOP) {
                stopAudition();
            }
        }
    };

    /**
     * addAudioFocus adds this instance to the shared focus listener and removeAudioFocus takes it
     * out, so the shared listener includes this recorder while a take is running.
     */
    private final OnAudioFocusChangeListener audioFocusChangeListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Only start and stop are used, and the activity argument is ignored.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ReadersRecorder.this.onActivityStarted();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ReadersRecorder.this.onActivityStopped();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Pauses whatever is running, recording or playback, while the popup is shown; nothing resumes
     * on its own when the activity starts again.
     */
    public void onActivityStopped() {
        isActivityStopped = true;
        if (isShowing()) {
            pauseJudge();
        }
    }

    public void onActivityStarted() {
        isActivityStopped = false;
    }

    /**
     * A ringing call is handled like the activity stopping and pauses the take. Returning to idle
     * only clears the stopped flag, so the user resumes by hand. Other states, such as off-hook,
     * change nothing.
     */
    private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TextUtils.equals(TelephonyManager.EXTRA_STATE_RINGING, state)) {
                    logger.d("phoneStateReceiver 响铃");
                    onActivityStopped();
                } else if (TextUtils.equals(TelephonyManager.EXTRA_STATE_IDLE, state)) {
                    logger.d("phoneStateReceiver 挂断");
                    onActivityStarted();
                }
            }
        }
    };

    /**
     * For the host to call from its back handling. While the popup is showing, it asks for
     * confirmation and returns true to mark the event consumed; otherwise it returns false.
     */
    public boolean onBackPressed() {
        if (this.recorderWindow != null && this.recorderWindow.isShowing()) {
            closeConfirm();
            return true;
        }
        return false;
    }

    /**
     * Values for the read_popup and read_popup_status fields sent by buryDialogClick.
     */
    private final String buryDialogTypeClose = "1";
    private final String buryDialogTypeRepeat = "2";
    private final String buryDialogBtnTypeConfirm = "1";
    private final String buryDialogBtnTypeCancel = "2";

    /**
     * Pauses first, so nothing keeps recording or playing behind the dialog. Confirming runs the
     * exit animation and then dismiss with a null result; cancelling leaves the take paused.
     */
    private void closeConfirm() {
        if (activity == null) {
            return;
        }
        pauseJudge();
        ConfirmAlertDialog closeDialog = getCloseDialog();
        closeDialog.setVerifyBtnListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                exitAnimation(null, false);
                buryDialogClick(buryDialogTypeClose, buryDialogBtnTypeConfirm);
            }
        });
        closeDialog.setCancelBtnListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                buryDialogClick(buryDialogTypeClose, buryDialogBtnTypeCancel);
            }
        });
        closeDialog.showDialog();
    }

    /**
     * Notifies the listener before releasing anything. It then destroys the recorder, player,
     * speech manager and evaluation helpers, unregisters the listeners and clears activity. After
     * that, methods that check for a null activity, such as showCountDown and showLoadDialog, do
     * nothing.
     */
    void dismiss(ResultEntity resultEntity) {
        if (this.config != null && this.config.getOnDismissListener() != null) {
            this.config.getOnDismissListener().onDismiss(resultEntity);
        }
        if (this.parrot != null) {
            this.parrot.destroy();
            this.parrot = null;
        }
        if (this.audioPlayer != null) {
            this.audioPlayer.releaseEveryThing();
            this.audioPlayer = null;
        }
        // The state goes back to NORMAL before the window closes, so later Parrot or player
        // callbacks fall outside the recording and playback ranges they test.
        this.currentState = State.NORMAL;
        if (this.recorderWindow != null) {
            this.recorderWindow.dismiss();
        }
        if (this.speechManager != null) {
            this.speechManager.stop();
            this.speechManager = null;
        }
        BaseApplication.getInstance().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        if (this.nonRealtimeEvaluateHelper != null) {
            this.nonRealtimeEvaluateHelper.destroy();
            this.nonRealtimeEvaluateHelper = null;
        }
        if (this.realtimeEvaluateHelper != null) {
            this.realtimeEvaluateHelper.destroy();
            this.realtimeEvaluateHelper = null;
        }
        EventBusUtil.post(new ReadersRecorderEvent(false));
        // Unregistering is wrapped because show may have failed to register the receiver.
        try {
            BaseApplication.getContext().unregisterReceiver(this.phoneStateReceiver);
        } catch (Exception e) {
            logger.e(e);
        }
        this.activity = null;
    }

    /**
     * Slides the card up 200 px while fading it in over 150 ms, and in fullscreen fades the dim
     * background from alpha 0 to 255. The end listener removes itself and sets the enterDone flag.
     */
    private void enterAnimation() {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(container, "translationY", 200, 0))
                .with(ObjectAnimator.ofFloat(container, "alpha", 0F, 1F));
        if (this.config.isFullscreen()) {
            builder.with(ObjectAnimator.ofInt(this.recorderWindow.getBackground(), "alpha", 0, 255));
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                set.removeListener(this);
                enterState = enterState | enterDone;
                showFirstCountDown();
            }
        });
        set.setDuration(150L).start();
    }

    /**
     * Reverse of the enter animation; dismiss runs with the given result when the animation ends
     * or is cancelled. When an H5 page opened the recorder inside a BrowserActivity, the browser
     * is told of the close unless h5 is true. getRemark passes true because it sends the browser
     * its own callback.
     */
    private void exitAnimation(ResultEntity resultEntity, boolean h5) {
        if (config.getH5Open() && activity instanceof BrowserActivity && !h5) {
            ((BrowserActivity) activity).setH5ReadersCloseCallBack();
        }
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(container, "translationY", 0, 200))
                .with(ObjectAnimator.ofFloat(container, "alpha", 1F, 0F));
        if (this.config.isFullscreen()) {
            builder.with(ObjectAnimator.ofInt(this.recorderWindow.getBackground(), "alpha", 255, 0));
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animator also reports end, so the listener detaches in whichever
                // callback comes first and dismiss runs only once.
                set.removeListener(this);
                dismiss(resultEntity);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                set.removeListener(this);
                dismiss(resultEntity);
            }
        });
        set.setDuration(150L).start();
    }

    /**
     * Called from both the layout task and the enter animation; only the later of the two finds
     * both bits set and shows the countdown.
     */
    private void showFirstCountDown() {
        if (this.enterState == allDone) {
            showCountDown(this.firstLoadCountDownListener);
        }
    }

    private void showRecordCountDown() {
        showCountDown(this.repeatRecordCountDownListener);
    }

    /**
     * Stops any running realtime session first, so the one opened on tick 1 starts fresh. It then
     * shows a three-second dialog that reports ticks and finish to the listener.
     */
    private void showCountDown(CountDownDialog.OnCountDownListener listener) {
        if (this.activity == null) {
            return;
        }
        stopRealtimeEvaluate();
        new CountDownDialog(activity).setSecondInFuture(3).setTitle(" 开始录制").setOnCountDownListener(listener).start();
    }

    /**
     * Clears all four helpers so the next evaluateAndUpdate starts from the first step.
     * resetRecordState handles the recorder side, and the two are called together whenever a take
     * is discarded.
     */
    private void resetHelpersState() {
        if (this.realtimeEvaluateHelper != null) {
            this.realtimeEvaluateHelper.reset();
        }
        if (this.nonRealtimeEvaluateHelper != null) {
            this.nonRealtimeEvaluateHelper.reset();
        }
        if (this.remarkHelper != null) {
            this.remarkHelper.reset();
        }
        if (this.uploadFileHelper != null) {
            this.uploadFileHelper.reset();
        }
    }

    /**
     * Returns to NORMAL, clears the pending flag and the result, and shows 00:00 against the
     * maximum. Parrot and the recorded files are not touched here; a new take comes from
     * repeatRecord.
     */
    private void resetRecordState() {
        this.currentState = State.NORMAL;
        this.businessState = 0;
        this.resultEntity = null;
        this.updateButtons();
        this.setChronometer(formatTime(0L, false), this.maxDurationStr);
    }

    /**
     * One button cycles the whole flow. NORMAL starts a countdown, recording toggles between pause
     * and resume, and a stopped take plays from the beginning. Playback toggles with paused
     * playback.
     */
    private void onRecClick() {
        if (this.currentState == State.NORMAL) {
            this.showRecordCountDown();
        } else if (this.currentState == State.RECORD_START) {
            pauseRecord();
            buryClick(buryRecordPause);
        } else if (this.currentState == State.RECORD_PAUSE) {
            resumeRecord();
        } else if (this.currentState == State.RECORD_STOP) {
            playAudition();
        } else if (this.currentState == State.AUDITION_PAUSE) {
            resumeAudition();
        } else if (this.currentState == State.AUDITION_START) {
            pauseAudition();
        } else if (this.currentState == State.AUDITION_STOP) {
            playAudition();
        }
    }

    /**
     * The tap is logged even when it is rejected. A recording or playback is stopped, and the
     * length is compared with the minimum; equal counts as too short. With the default 10000 ms, a
     * take of exactly 10000 ms is discarded along with all helper results, while 10001 ms goes on
     * to evaluateAndUpdate. Tapping again after an interrupted evaluation re-enters the pipeline
     * where it stopped.
     */
    private void onClickFinish() {
        buryClick(buryRecordFinish);
        if (this.currentState == State.NORMAL) {
            showCenterToast(toastClickRec);
            return;
        } else if (this.currentState >= State.RECORD_START && this.currentState <= State.RECORD_PAUSE) {
            stopRecord();
        } else if (this.currentState >= State.RECORD_STOP) {
            stopAudition();
        }
        if (this.audioDuration <= this.config.getMinDuration()) {
            showCenterToast(toastRecordTooShort);
            resetRecordState();
            resetHelpersState();
        } else {
            evaluateAndUpdate();
        }
    }

    /**
     * Focus is requested before Parrot starts. The first take uses startRecord; later ones go
     * through repeatRecord.
     */
    private void startRecord() {
        this.currentState = State.RECORD_START;
        this.businessState = 0;
        this.resultEntity = null;
        updateButtons();
        addAudioFocus();
        if (this.parrot != null) {
            this.parrot.startRecord();
        }
    }

    /**
     * Gives up audio focus while paused; pauseJudge also calls this for states 1 and 2.
     */
    private void pauseRecord() {
        this.currentState = State.RECORD_PAUSE;
        updateButtons();
        removeAudioFocus();
        if (this.parrot != null) {
            this.parrot.pauseRecord();
        }
    }

    private void resumeRecord() {
        this.currentState = State.RECORD_START;
        this.businessState = 0;
        this.resultEntity = null;
        updateButtons();
        addAudioFocus();
        if (this.parrot != null) {
            this.parrot.resumeRecord();
        }
    }

    /**
     * resetRecordState drops back to NORMAL and clears the chronometer, and then the state moves
     * to RECORD_START. removeAudioFocus sets the shared result to 0, which forces addAudioFocus to
     * call requestAudioFocus again instead of trusting an earlier gain.
     */
    private void repeatRecord() {
        resetRecordState();
        this.currentState = State.RECORD_START;
        removeAudioFocus();
        addAudioFocus();
        updateButtons();
        if (this.parrot != null) {
            this.parrot.repeatRecord();
        }
    }

    /**
     * In NORMAL there is nothing to discard, so only a toast appears. Otherwise the take is paused
     * behind a confirm dialog. Confirming throws away the state and helper results and starts a
     * countdown whose finish calls repeatRecord.
     */
    private void onRepeatRecClicked() {
        if (activity == null) {
            return;
        }
        buryClick(buryRecordRepeat);
        if (this.currentState == State.NORMAL) {
            showCenterToast(toastClickRec);
        } else {
            pauseJudge();
            ConfirmAlertDialog repeatRecordDialog = getRepeatRecordDialog();
            repeatRecordDialog.setVerifyBtnListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    resetRecordState();
                    resetHelpersState();
                    showRecordCountDown();
                    buryDialogClick(buryDialogTypeRepeat, buryDialogBtnTypeConfirm);
                }
            });
            repeatRecordDialog.setCancelBtnListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    buryDialogClick(buryDialogTypeRepeat, buryDialogBtnTypeCancel);
                }
            });
            repeatRecordDialog.showDialog();
        }
    }

    /**
     * Any state from RECORD_STOP upward is paused as playback, so a freshly stopped take becomes
     * AUDITION_PAUSE. States 1 and 2 pause the recorder, and NORMAL is left untouched.
     */
    private void pauseJudge() {
        if (this.currentState >= State.RECORD_STOP) {
            pauseAudition();
        } else if (this.currentState > State.NORMAL) {
            pauseRecord();
        }
    }

    /**
     * The state changes before Parrot is stopped, so parrotReceiver.onStop does not treat this
     * stop as an unexpected one.
     */
    private void stopRecord() {
        this.currentState = State.RECORD_STOP;
        updateButtons();
        removeAudioFocus();
        if (this.parrot != null) {
            this.parrot.stopRecord();
        }
    }

    /**
     * Always plays from position 0 of the MP3 written by fileReceiver; playback is skipped once
     * dismiss has released the recorder or the player.
     */
    private void playAudition() {
        this.currentState = State.AUDITION_START;
        updateButtons();
        if (this.audioPlayer != null && this.parrot != null) {
            this.audioPlayer.setStartPosition(0);
            this.audioPlayer.start(this.fileReceiver.getMp3FilePath(), 300, this.playerCallback);
        }
        buryClick(buryAuditionPlay);
    }

    /**
     * Reached from AUDITION_PAUSE, including the pause that pauseJudge applies to a freshly
     * stopped take. A player reporting state 0 is started on the file; otherwise it is resumed.
     */
    private void resumeAudition() {
        this.currentState = State.AUDITION_START;
        updateButtons();
        if (this.audioPlayer != null) {
            if (this.audioPlayer.getState() == 0) {
                this.audioPlayer.start(this.fileReceiver.getMp3FilePath(), 300, this.playerCallback);
            } else {
                this.audioPlayer.resume();
            }
        }
    }

    private void pauseAudition() {
        this.currentState = State.AUDITION_PAUSE;
        updateButtons();
        if (this.audioPlayer != null) {
            this.audioPlayer.pause();
        }
    }

    /**
     * Releases the player instead of pausing it, so the next playback goes through start again.
     */
    private void stopAudition() {
        this.currentState = State.AUDITION_STOP;
        updateButtons();
        if (this.audioPlayer != null) {
            this.audioPlayer.release();
        }
    }

    /**
     * Formatted strings reused by the chronometer: the maximum, the take length truncated, and the
     * take length rounded to the nearest second.
     */
    private String maxDurationStr;
    private String auditionLengthStr;
    private String auditionLengthRoundStr;

    /**
     * Writes left/right, for example 00:12/05:00; it does nothing before show has found the view.
     */
    private void setChronometer(String left, String right) {
        if (this.chronometer != null) {
            this.chronometer.setText(left + "/" + right);
        }
    }

    /**
     * Maps currentState onto the record button's icon and label, and on RECORD_START starts the
     * wave animation. The repeat and finish controls look the same in every state. Needs the views
     * found by show.
     */
    private void updateButtons() {
        if (this.currentState == State.RECORD_START) {
            this.btnRec.setImageResource(R.drawable.ic_readers_recorder_pause);
            startRecAnimation();
            this.tvRec.setText("正在录制");
        } else if (this.currentState == State.RECORD_PAUSE) {
            this.btnRec.setImageResource(R.drawable.ic_readers_recorder_rec);
            stopRecAnimation();
            this.tvRec.setText("继续录制");
        } else if (this.currentState == State.RECORD_STOP) {
            this.btnRec.setImageResource(R.drawable.ic_readers_recorder_play);
            stopRecAnimation();
            this.tvRec.setText("录制完成");
        } else if (this.currentState == State.AUDITION_START) {
            this.btnRec.setImageResource(R.drawable.ic_readers_recorder_pause);
            stopRecAnimation();
            this.tvRec.setText("试听");
        } else if (this.currentState == State.AUDITION_PAUSE) {
            this.btnRec.setImageResource(R.drawable.ic_readers_recorder_play);
            stopRecAnimation();
            this.tvRec.setText("试听");
        } else if (this.currentState == State.AUDITION_STOP) {
            this.btnRec.setImageResource(R.drawable.ic_readers_recorder_play);
            stopRecAnimation();
            this.tvRec.setText("试听");
        } else {
            this.btnRec.setImageResource(R.drawable.ic_readers_recorder_rec);
            stopRecAnimation();
            this.tvRec.setText("开始录制");
        }
        this.btnRepeat.setImageResource(R.drawable.ic_readers_recorder_repeat);
        this.tvRepeat.setText("重录");
        this.btnFinish.setImageResource(R.drawable.ic_readers_recorder_complete);
        this.tvFinish.setText("完成");
    }

    private void startRecAnimation() {
        this.recWave.setAnimation("readers_record/data.json");
        this.recWave.setRepeatCount(LottieDrawable.INFINITE);
        this.recWave.playAnimation();
    }

    /**
     * Reloads the same animation, cancels it and parks it on frame 1, so a still wave is shown.
     */
    private void stopRecAnimation() {
        this.recWave.setAnimation("readers_record/data.json");
        this.recWave.cancelAnimation();
        this.recWave.setFrame(1);
    }

    /**
     * Converts milliseconds to mm:ss, truncating or rounding to whole seconds. Example: 12600 ms
     * gives 00:12 truncated and 00:13 rounded; 3725000 ms gives 62:05, because minutes are never
     * wrapped into hours.
     */
    private String formatTime(long timeMillis, boolean round) {
        long time = round ? Math.round(timeMillis / 1000F) : timeMillis / 1000L;
        long min = time / 60;
        long sec = time % 60;
        return String.format("%02d:%02d", min, sec);
    }

    /**
     * Focus goes through a shared listener instance, and this recorder's listener is added to it.
     * requestAudioFocus is called only when the stored result is not already a gain, and its
     * outcome is stored back for later calls.
     */
    private void addAudioFocus() {
        if (this.am == null) {
            return;
        }
        AppAudioFocusChangeListener appAudioFocusChangeListener = AppAudioFocusChangeListener.getInstance();
        appAudioFocusChangeListener.addOnAudioFocusChangeListener(this.audioFocusChangeListener);
        if (appAudioFocusChangeListener.getResult() != AudioManager.AUDIOFOCUS_GAIN) {
            int result = am.requestAudioFocus(appAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            appAudioFocusChangeListener.setResult(result);
        }
    }

    /**
     * Clears the stored result and removes this recorder's listener from the shared instance.
     * Focus is abandoned only when that removal call returns 0.
     */
    private void removeAudioFocus() {
        if (this.am == null) {
            return;
        }
        AppAudioFocusChangeListener appAudioFocusChangeListener = AppAudioFocusChangeListener.getInstance();
        appAudioFocusChangeListener.setResult(0);
        int removeSize = appAudioFocusChangeListener.removeOnAudioFocusChangeListener(this.audioFocusChangeListener);
        if (removeSize == 0) {
            am.abandonAudioFocus(appAudioFocusChangeListener);
        }
    }

    /**
     * Runs when the upload dialog closes, and first detaches itself from the dialog. A missing
     * audio URL means the upload did not finish, so only a toast is shown. A URL closes the popup
     * and hands over the full result.
     */
    private final UploadDialog.OnDismissListener uploadDismissListener = new UploadDialog.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (uploadDialog != null) {
                uploadDialog.setOuterDismissListener(null);
            }
            if (TextUtils.isEmpty(resultEntity.getAudioUrl())) {
                showCenterToast(toastUploadFile);
            } else {
                exitAnimation(resultEntity, false);
            }
        }
    };

    /**
     * Any earlier upload dialog is dismissed first, so at most one shows; the star, title and tips
     * come from the remark response.
     */
    private void showUploadDialog(int star, String title, String tips) {
        if (this.activity == null) {
            return;
        }
        dismissUploadDialog();
        this.uploadDialog = new UploadDialog(this.activity).setStar(star).setTitle(title).setOuterDismissListener(this.uploadDismissListener).setTips(tips);
        this.uploadDialog.start();
    }

    private void dismissUploadDialog() {
        if (this.uploadDialog != null) {
            this.uploadDialog.dismiss();
        }
    }

    /**
     * Called after a successful upload. With a dialog open it is only dismissed, and closing with
     * the result is left to the uploadDismissListener set on that dialog. Without a dialog, the
     * popup is closed directly if it is still showing.
     */
    private void dismissUploadDialogSafely() {
        if (this.uploadDialog != null) {
            this.uploadDialog.dismiss();
        } else if (isShowing()) {
            this.exitAnimation(null, false);
        }
    }

    private void setScreenPortrait() {
        try {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Resumes the scoring pipeline at its first unfinished step, so it can be called again after
     * any failure. The checks run in order. If realtime scoring is still running, it marks the
     * wait and lets onRealtimeEvaluateSuccessful or onRealtimeEvaluateFailed continue. If realtime
     * scoring succeeded, a zero score discards the take and any other score requests a remark. If
     * neither evaluator succeeded, the PCM file is scored offline. Then come the remark and the
     * upload. If every step already succeeded, the toast at the end is shown.
     */
    private void evaluateAndUpdate() {
        logger.d("evaluateAndUpdate 1");
        if (this.realtimeEvaluateHelper.isEvaluating() || this.realtimeEvaluateHelper.isFinishing()) {
            this.businessState = waitRealtimeEvaluate;
            showLoadDialog();
            return;
        }
        logger.d("evaluateAndUpdate 2");
        if (this.realtimeEvaluateHelper.isSuccessful()) {
            int score = this.realtimeEvaluateHelper.getScore();
            if (score == 0) {
                onEvaluateScoreIsZero();
            } else {
                showLoadDialog();
                getRemark(score);
            }
            return;
        }
        logger.d("evaluateAndUpdate 3");
        if (!this.realtimeEvaluateHelper.isSuccessful() && !this.nonRealtimeEvaluateHelper.isSuccessful()) {
            showLoadDialog();
            startNonRealtimeEvaluate();
            return;
        }
        logger.d("evaluateAndUpdate 4");
        // Only reached after the non-realtime evaluation has succeeded, because a realtime success
        // returned above.
        if (!this.remarkHelper.isSuccessful()) {
            int score;
            if (this.realtimeEvaluateHelper.isSuccessful()) {
                score = this.realtimeEvaluateHelper.getScore();
            } else {
                score = this.nonRealtimeEvaluateHelper.getScore();
            }
            if (score == 0) {
                onEvaluateScoreIsZero();
            } else {
                showLoadDialog();
                getRemark(score);
            }
            return;
        }
        logger.d("evaluateAndUpdate 5");
        // A successful remark with a null entity asks for the remark again; otherwise the upload
        // starts and the dialog shows the remark.
        if (!this.uploadFileHelper.isSuccessful()) {
            ReadersRemarkEntity remarkEntity = this.remarkHelper.getRemarkEntity();
            if (remarkEntity == null) {
                showLoadDialog();
                if (this.realtimeEvaluateHelper.isSuccessful()) {
                    getRemark(this.realtimeEvaluateHelper.getScore());
                } else {
                    getRemark(this.nonRealtimeEvaluateHelper.getScore());
                }
            } else {
                startUploadFile();
                showUploadDialog(remarkEntity.getStar(), remarkEntity.getTitle(), remarkEntity.getRemark());
            }
            return;
        }
        showCenterToast(toastRecordError);
    }

    /**
     * In H5 mode inside a BrowserActivity no remark is fetched: the popup exits with h5 set, and
     * the browser receives the duration, score and MP3 path. exitAnimation only starts the
     * animation, and dismiss clears activity after it ends, so the cast still finds the activity.
     * Otherwise the duration goes into the result and the remark helper is asked for the score.
     */
    private void getRemark(int score) {
        if (config.getH5Open() && activity instanceof BrowserActivity) {
            dismissLoadDialog();
            exitAnimation(null, true);
            ((BrowserActivity) activity).setH5ReadersCallBack(audioDuration, resultEntity.getScore(), fileReceiver.getMp3FilePath());
        } else {
            showLoadDialog();
            initResultEntity();
            resultEntity.setAudioDuration(audioDuration);
            this.remarkHelper.getRemark(score);
        }
    }

    /**
     * Creates the result once per take and copies creator, title, item id and source type from the
     * config; later steps add the score, star, duration and URL.
     */
    private void initResultEntity() {
        if (this.resultEntity == null) {
            this.resultEntity = new ResultEntity();
            this.resultEntity.setCreator(this.config.getCreator());
            this.resultEntity.setTitle(this.config.getTitle());
            this.resultEntity.setItemId(this.config.getItemId());
            this.resultEntity.setSourceType(config.getSourceType());
        }
    }

    /**
     * Shown only while the popup is visible, and a new dialog is created only when none is already
     * showing, so repeated calls during the pipeline do not stack. The user cannot cancel it; the
     * success and failure callbacks close it.
     */
    private void showLoadDialog() {
        if (this.activity != null && this.recorderWindow != null && this.recorderWindow.isShowing()) {
            if (this.dataLoadDialog == null || !this.dataLoadDialog.isShowing()) {
                this.dataLoadDialog = new DataLoadDialog(this.activity);
                this.dataLoadDialog.setCancelable(false);
                this.dataLoadDialog.setCanceledOnTouchOutside(false);
                this.dataLoadDialog.show();
                this.dataLoadDialog.progress("评分中...");
            }
        }
    }

    private void dismissLoadDialog() {
        if (this.dataLoadDialog != null) {
            this.dataLoadDialog.dismiss();
        }
    }

    private void showCenterToast(String msg) {
        // Logs the current thread along with the message.
        logger.d("showCenterToast " + msg + " " + Thread.currentThread());
        XesToastUtils.showToastCenterWithDuration(msg, R.drawable.browser_shape_mid_toast_bg, 0);
    }

    /**
     * Uses the configured text and language flag; called on tick 1 of each countdown.
     */
    private void startRealtimeEvaluate() {
        if (this.realtimeEvaluateHelper != null && this.config != null) {
            this.realtimeEvaluateHelper.startRealtimeEvaluate(this.config.getContent(), this.config.isEnglish());
        }
    }

    private void stopRealtimeEvaluate() {
        if (this.realtimeEvaluateHelper != null) {
            this.realtimeEvaluateHelper.stopEvaluate();
        }
    }

    /**
     * A running evaluation is stopped before a new one starts, and none starts while the helper
     * reports finishing. The PCM file is scored with the recorder's minimum buffer size and the
     * language flag.
     */
    private void startNonRealtimeEvaluate() {
        if (this.nonRealtimeEvaluateHelper.isEvaluating()) {
            this.nonRealtimeEvaluateHelper.stopEvaluate();
        }
        if (!this.nonRealtimeEvaluateHelper.isFinishing()) {
            this.nonRealtimeEvaluateHelper.startEvaluate(this.config.getContent(), this.fileReceiver.getPCMFilePath(), this.defaultRecorder.getMinBufferSize(), this.config.isEnglish());
        }
    }

    private void startUploadFile() {
        this.uploadFileHelper.uploadFile(this.fileReceiver.getMp3FilePath());
    }

    /**
     * Posted 200 ms after a zero score arrives, rather than handled inside the evaluation
     * callback.
     */
    private final Runnable getRemarkAfterEvaluateTask = new Runnable() {
        @Override
        public void run() {
            onEvaluateScoreIsZero();
        }
    };

    /**
     * The score is always stored in the result. The pipeline continues here only when the user
     * already tapped Finish and is waiting; otherwise evaluateAndUpdate picks up the success
     * later. A zero score is treated as no valid speech.
     */
    void onRealtimeEvaluateSuccessful() {
        initResultEntity();
        resultEntity.setScore(realtimeEvaluateHelper.getScore());
        if (businessState == waitRealtimeEvaluate) {
            if (resultEntity.getScore() > 0) {
                getRemark(resultEntity.getScore());
            } else {
                AppMainHandler.postDelayed(getRemarkAfterEvaluateTask, 200);
            }
        }
    }

    /**
     * Discards the take entirely: the loading dialog closes, the state and all helpers are reset,
     * and a toast asks the user to record again.
     */
    private void onEvaluateScoreIsZero() {
        dismissLoadDialog();
        resetRecordState();
        resetHelpersState();
        showCenterToast(toastRecognizeInvalid);
    }

    /**
     * Only informs the user; the state and helpers are not touched.
     */
    void onRealtimeNetworkError() {
        showCenterToast(toastRealtimeEvaluatedNetworkError);
    }

    /**
     * Falls back to scoring the PCM file only when Finish was already tapped; otherwise the third
     * check in evaluateAndUpdate starts it later.
     */
    void onRealtimeEvaluateFailed() {
        if (this.businessState == waitRealtimeEvaluate) {
            startNonRealtimeEvaluate();
        }
    }

    /**
     * Unlike the realtime path, this always continues, because non-realtime scoring is only
     * started after Finish, from evaluateAndUpdate or onRealtimeEvaluateFailed.
     */
    void onNonRealtimeEvaluateSuccessful() {
        initResultEntity();
        resultEntity.setScore(nonRealtimeEvaluateHelper.getScore());
        if (resultEntity.getScore() > 0) {
            getRemark(resultEntity.getScore());
        } else {
            AppMainHandler.postDelayed(getRemarkAfterEvaluateTask, 200);
        }
    }

    void onNonRealtimeEvaluateFailed() {
        // The loading dialog closes and a toast asks for a retry; tapping Finish again resumes at
        // the evaluation step.
        dismissLoadDialog();
        showCenterToast(toastEvaluatedFailed);
    }

    void onNonRealtimeNetworkError() {
        dismissLoadDialog();
        showCenterToast(toastNetworkError);
    }

    void onPcmNotExists() {
        // Called when the PCM file for offline scoring is absent; it uses the plain toast rather
        // than the centred one.
        dismissLoadDialog();
        XesToastUtils.showToast(toastRecordFileError);
    }

    /**
     * Copies the star and title into the result, starts the MP3 upload and shows the upload dialog
     * while it runs. A null entity is handled as a non-network failure.
     */
    void onGetRemarkSuccessful() {
        dismissLoadDialog();
        ReadersRemarkEntity remarkEntity = remarkHelper.getRemarkEntity();
        if (remarkEntity != null) {
            initResultEntity();
            resultEntity.setEvaluateStar(remarkEntity.getStar());
            resultEntity.setEvaluateTitle(remarkEntity.getTitle());
            uploadFileHelper.uploadFile(fileReceiver.getMp3FilePath());
            showUploadDialog(remarkEntity.getStar(), remarkEntity.getTitle(), remarkEntity.getRemark());
        } else {
            onGetRemarkFailed(false);
        }
    }

    void onGetRemarkFailed(boolean networkError) {
        dismissLoadDialog();
        showCenterToast(networkError ? toastNetworkError : toastEvaluatedFailed);
    }


    /**
     * Stores the returned URL, which uploadDismissListener checks before closing with the result.
     */
    void onUploadSuccessful() {
        initResultEntity();
        resultEntity.setAudioUrl(uploadFileHelper.getUrl());
        dismissUploadDialogSafely();
    }

    void onUploadFailed(boolean networkError) {
        // Closes the upload dialog and shows a network or generic toast depending on the flag.
        dismissUploadDialog();
        showCenterToast(networkError ? toastNetworkError : toastUploadFile);
    }

    /**
     * Accessors for the helper classes in this package.
     */
    Activity getActivity() {
        return this.activity;
    }

    int getCurrentState() {
        return this.currentState;
    }

    DefaultReceiver getFileReceiver() {
        return fileReceiver;
    }

    /**
     * Sends an analytics click with the source type, item id and the given read_enter value;
     * nothing is sent without a config.
     */
    private void buryClick(String status) {
        if (config != null) {
            Map<String, String> params = new HashMap<>();
            params.put("con_type", config.getSourceType());
            params.put("item_id", config.getItemId());
            params.put("read_enter", status);
            XrsBury.clickBury4id("click_12_08_010", params);
        }
    }

    /**
     * Analytics for the confirm dialogs: type tells the close dialog from the re-record dialog,
     * and status tells confirm from cancel.
     */
    private void buryDialogClick(String type, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("con_type", config.getSourceType());
        params.put("item_id", config.getItemId());
        params.put("read_popup", type);
        params.put("read_popup_status", status);
        XrsBury.clickBury4id("click_12_08_012", params);
    }

    /**
     * Collects settings into a ReadersConfig; create hands that config to a new recorder, which
     * then needs show.
     */
    public static class Builder {
        private final Activity activity;
        private final ReadersConfig config;

        /**
         * Defaults are empty texts and ids, a maximum of 300000 ms shown as 05:00, a minimum of
         * 10000 ms matching the ten-second toast, fullscreen on and persistence off. Corner
         * radius, H5 mode, language and the dismiss listener keep ReadersConfig's own defaults
         * unless set.
         */
        public Builder(Activity activity) {
            this.activity = activity;
            this.config = new ReadersConfig();
            this.config.setTitle("");
            this.config.setCreator("");
            this.config.setContent("");
            this.config.setMaxDuration(300000L);
            this.config.setMinDuration(10000L);
            this.config.setFullscreen(true);
            this.config.setPersistence(false);
            this.config.setItemId("");
            this.config.setSourceType("");
        }

        public ReadersRecorder.Builder setTitle(String title) {
            this.config.setTitle(title);
            return this;
        }

        public ReadersRecorder.Builder setCreator(String creator) {
            this.config.setCreator(creator);
            return this;
        }

        public ReadersRecorder.Builder setContent(String content) {
            this.config.setContent(content);
            return this;
        }

        public ReadersRecorder.Builder setCornerRadius(int cornerRadius) {
            this.config.setCornerRadius(cornerRadius);
            return this;
        }

        public ReadersRecorder.Builder setH5Open(boolean h5Open) {
            this.config.setH5Open(h5Open);
            return this;
        }

        public ReadersRecorder.Builder setMaxDuration(long maxDuration) {
            this.config.setMaxDuration(maxDuration);
            return this;
        }

        public ReadersRecorder.Builder setMinDuration(long minDuration) {
            this.config.setMinDuration(minDuration);
            return this;
        }

        public ReadersRecorder.Builder setFullscreen(boolean fullscreen) {
            this.config.setFullscreen(fullscreen);
            return this;
        }

        public ReadersRecorder.Builder setPersistence(boolean persistence) {
            this.config.setPersistence(persistence);
            return this;
        }

        public ReadersRecorder.Builder setItemId(String itemId) {
            this.config.setItemId(itemId);
            return this;
        }

        public ReadersRecorder.Builder setSourceType(String sourceType) {
            this.config.setSourceType(sourceType);
            return this;
        }

        public ReadersRecorder.Builder setEnglish(boolean english) {
            this.config.setEnglish(english);
            return this;
        }

        public ReadersRecorder.Builder setOnDismissListener(ReadersRecorder.OnDismissListener onDismissListener) {
            this.config.setOnDismissListener(onDismissListener);
            return this;
        }

        /**
         * Each call returns a new recorder that shares this builder's config object.
         */
        public ReadersRecorder create() {
            return new ReadersRecorder(this.activity, this.config);
        }
    }
}
