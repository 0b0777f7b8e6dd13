/*
 * Runs a full-screen audio recorder: the user holds a button to record, can slide onto the delete
 * button to cancel, can play the take back, and then uploads the MP3 to cloud storage. show()
 * builds a new Dialog, Parrot recorder and player through prepare(). Touch, click, recorder and
 * player callbacks all move the integer currentState. updateViewsState() then chooses one of four
 * view layouts from it. The fields currentState, pressState, audioDuration and url are shared by
 * every path, and dismiss() hands url and the duration to the configured listener before it
 * releases the recorder and player. The nested Builder fills a Config with default limits and
 * messages.
 */
package com.evrirex.parentsmeeting.module.browser.dialog.recorder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.frameutils.view.XesDialogUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AppAudioFocusChangeListener;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.OnAudioFocusChangeListener;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultEncoder;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultReceiver;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultRecorder;
import com.evrirex.parentsmeeting.module.browser.parrot.Parrot;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseReceiver;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;
import com.evrirex.ui.dataload.DataLoadDialog;

import java.io.File;
import java.util.Map;

public class RecorderDialog {

    private final Logger logger = LoggerFactory.getLogger(RecorderDialog.class.getSimpleName());

    /**
     * Milliseconds, compared with SystemClock.elapsedRealtime() in checkUnDoubleClick; a back
     * press less than 500 ms after the last accepted one is ignored.
     */
    private static final long DOUBLE_CLICK_THRESHOLD = 500;

    /**
     * Kept so that showCloseConfirmDialog can skip building a second confirmation while one is
     * already visible.
     */
    private RecorderConfirmDialog confirmDialog;

    /**
     * A new instance is created by each prepare() call, so every show() gets a fresh window.
     */
    private Dialog dialog;

    /**
     * Built in prepareParrot; it stays null until show() runs, which is why every use is
     * null-checked.
     */
    private Parrot parrot;
    /**
     * Final and reused across shows; getMp3FilePath() on it supplies the same file to both
     * audition playback and upload.
     */
    private final DefaultReceiver fileReceiver = new DefaultReceiver("web");
    /**
     * Feeds recorder events into the UI; it is added to the Parrot next to fileReceiver, so both
     * receive the same recording.
     */
    private final BaseReceiver iReceiver = new BaseReceiver.Adapter() {
        @Override
        public void onDurationUpdate(long duration) {
            // Updates are accepted in any state strictly between NORMAL and RECORD_STOP. After a
            // stop, only values that do not shrink the length are accepted, so a late smaller
            // report cannot shorten the shown length: stopped at 4200 ms, a 4100 update is dropped
            // and a 4300 one is kept. Updates in NORMAL and the audition states are ignored.
            if ((currentState > State.NORMAL && currentState < State.RECORD_STOP)
                    || (currentState == State.RECORD_STOP && duration >= audioDuration)) {
                audioDuration = duration;
                auditionLengthStr = formatTime(duration, false);
                auditionLengthRoundStr = auditionLengthStr;
                // While recording, the right side is the maximum, e.g. "00:04 / 01:00". After a
                // stop it is the recorded length, which setTimer then shows on its own.
                setTimer(auditionLengthStr, currentState == State.RECORD_STOP ? auditionLengthRoundStr : maxDurationStr);
            }
        }

        @Override
        public void onStop() {
            // stopRecord changes currentState before it calls parrot.stopRecord(), so this check
            // makes the callback a no-op when the stop came from the dialog. Only a stop started
            // by the recorder itself goes through the min-duration check here.
            if (currentState == State.RECORD_START) {
                stopRecord();
            }
        }
    };

    /**
     * Holds one of the State values. Several checks compare the ints by order (> NORMAL, <
     * RECORD_STOP, > RECORD_STOP), so the numbering in State must stay ascending in this sequence.
     */
    private int currentState;

    /**
     * Holds one of the PressState values. It becomes PRESSING_CANCEL while the finger is over
     * btnRepeat during recording, and stopRecord resets it to NORMAL.
     */
    private int pressState;

    /**
     * The last duration in ms accepted from the recorder. resetRecordParams sets it to 0. A
     * positive value makes closing ask for confirmation, and it reaches the dismiss listener only
     * when url is non-empty.
     */
    private long audioDuration;

    private String auditionLengthStr;

    private String auditionLengthRoundStr;

    private String maxDurationStr;

    private boolean isShowing;

    /**
     * Set to the uploaded file's http path on success, cleared to "" whenever the view returns to
     * NORMAL, and null before the first show.
     */
    private String url;

    /**
     * This flag and the next one stop updateViewsState, which runs on every ACTION_MOVE, from
     * restarting a Lottie animation that is already running.
     */
    private boolean isRecAnimPlaying;

    private boolean isNormalAnimPlaying;

    /**
     * Used only by the back-key debounce; it starts at 0, so the first back press always passes.
     */
    private long lastClickTime;

    private final Context context;

    private final Config config;

    private ImageView btnClose;
    private TextView tvTipsTop;
    private TextView tvTimer;
    private ImageView btnRepeat;
    private LottieAnimationView btnStart;
    private ImageView btnComplete;
    private TextView tvTipsBottom;
    private TextView tvRepeat;
    private TextView tvComplete;
    private ImageView btnAuditionStart;
    /**
     * Created lazily on the first upload and reused for later uploads in the same dialog.
     */
    DataLoadDialog uploadDialog;

    private AudioManager am;

    private BuryHelper buryHelper;

    private AudioPlayerManager audioPlayer;

    /**
     * Must run before any UI update has an effect, because updateViewsState returns early while
     * btnClose is still null.
     */
    private void prepareDialog() {
        currentState = State.NORMAL;
        buryHelper = new BuryHelper(config.getBuryIds(), config.getBuryParams());
        dialog = new Dialog(context, R.style.Translucent_NoTitle_FullScreen);
        dialog.setContentView(R.layout.dialog_recorder);
        XesDialogUtils.setFullScreen(dialog.getWindow());

        btnClose = dialog.findViewById(R.id.btn_close);
        tvTipsTop = dialog.findViewById(R.id.tv_tips_top);
        tvTimer = dialog.findViewById(R.id.tv_timer);
        btnRepeat = dialog.findViewById(R.id.btn_repeat);
        btnStart = dialog.findViewById(R.id.btn_start);
        btnComplete = dialog.findViewById(R.id.btn_complete);
        tvTipsBottom = dialog.findViewById(R.id.tv_tips_bottom);
        tvRepeat = dialog.findViewById(R.id.tv_repeat);
        tvComplete = dialog.findViewById(R.id.tv_complete);
        btnAuditionStart = dialog.findViewById(R.id.btn_audition_start);

        // A click on the root container takes the same close path as the close button, but is
        // reported under its own analytics event.
        dialog.findViewById(R.id.cl_container).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                onBtnCloseClick();
                if (buryHelper != null) {
                    buryHelper.clickOutsideClose();
                }
            }
        });


        // 系统返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returning true for back consumes the key, so the Dialog's default cancel never runs
            // and every back press goes through onBtnCloseClick. Both the key-down and the key-up
            // of one press arrive here; the 500 ms debounce lets a quick press trigger only one
            // close.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return onPhoneBackPressed(keyCode);
            }
        });

        // The flags are cleared first so that playNormalAnim, reached through viewsOnNormal
        // because currentState is NORMAL, starts the idle animation on the newly inflated view.
        resetBtnStartAnimState();
        updateViewsState();

        btnClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                onBtnCloseClick();
                if (buryHelper != null) {
                    buryHelper.clickButtonClose();
                }
            }
        });
        // This view takes both taps and touches. onTouch consumes the whole gesture when the press
        // starts in NORMAL, so long-press recording never produces a click. In the stopped and
        // audition states ACTION_DOWN is not consumed, so a tap reaches onBtnStartClick.
        btnAuditionStart.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                onBtnStartClick();
            }
        });
        btnAuditionStart.setOnTouchListener(onTouchListener);
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnRepeatClick();
                if (buryHelper != null) {
                    buryHelper.clickRecordRepeat();
                }
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCompleteClick();
                if (buryHelper != null) {
                    buryHelper.clickComplete();
                }
            }
        });

        // With the default 60000 ms limit this gives "01:00".
        maxDurationStr = formatTime(config.getMaxDuration(), false);

        // 添加生命周期监听
        runSafely(new Runnable() {
            @Override
            public void run() {
                BaseApplication.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        });
    }

    private void prepareParrot() {
        // The recorder enforces the configured maximum itself. Each receiver added here gets the
        // recording: fileReceiver for the file, iReceiver for durations and stop events.
        parrot = new Parrot.Builder()
                .setConfig(new ParrotConfig.Builder()
                        .setMaxDuration(config.getMaxDuration())
                        .create())
                .setEncoder(new DefaultEncoder())
                .setRecorder(new DefaultRecorder())
                .addReceiver(fileReceiver)
                .addReceiver(iReceiver)
                .create();
        // Audio focus calls return early until this is set, so focus is handled only after
        // prepare().
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void preparePlayer() {
        audioPlayer = AudioPlayerManager.get(context);
    }

    /**
     * Implements press-and-hold recording on btnAuditionStart. The location array is reused on
     * every move instead of being allocated each time.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        final int[] location = new int[2];

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consuming ACTION_DOWN in NORMAL makes the later MOVE and UP events of the same
            // gesture come back to this listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 按下
                if (currentState == State.NORMAL) {
                    pressState = PressState.PRESSING;
                    startRecord();
                    if (buryHelper != null) {
                        buryHelper.clickRecordStart();
                    }
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 抬起
                if (currentState == State.RECORD_START) {
                    // pressState only selects the analytics event here; stopRecord reads it again
                    // to decide whether to discard the take.
                    if (buryHelper != null) {
                        if (pressState == PressState.PRESSING_CANCEL) {
                            // 取消
                            buryHelper.clickRecordCancel();
                        } else {
                            // 只要是抬起，定义为完成
                            buryHelper.clickRecordFinish();
                        }
                    }
                    stopRecord();
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 移动
                if (currentState == State.RECORD_START) {
                    // 控件状态
                    btnRepeat.getLocationInWindow(location);
                    final int btnRepeatWidth = btnRepeat.getMeasuredWidth();
                    final int btnRepeatHeight = btnRepeat.getMeasuredHeight();
                    // 移动状态
                    final float moveState_X = event.getRawX();
                    final float moveState_Y = event.getRawY();
                    if (moveState_X > location[0] && moveState_X < (location[0] + btnRepeatWidth) && moveState_Y > location[1] && moveState_Y < (location[1] + btnRepeatHeight)) {
                        pressState = PressState.PRESSING_CANCEL;
                        updateViewsState();
                    } else {
                        pressState = PressState.PRESSING;
                        updateViewsState();
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Only stores its arguments; no views, recorder or player exist until show().
     */
    public RecorderDialog(Context context, Config config) {
        this.context = context;
        this.config = config;
    }


    /**
     * 准备数据
     */
    private void prepare() {
        // The dialog is prepared first because it creates buryHelper, the views and the NORMAL
        // state that the later steps and callbacks rely on.
        prepareDialog();
        prepareParrot();
        preparePlayer();
    }

    private void resetBtnStartAnimState() {
        isRecAnimPlaying = false;
        isNormalAnimPlaying = false;
    }

    /**
     * Reached through viewsOnNormal, so every return to NORMAL (cancel, too short, repeat) clears
     * url and the duration. That also makes a later close skip the confirmation.
     */
    private void resetRecordParams() {
        url = "";
        audioDuration = 0;
        auditionLengthStr = formatTime(0, false);
        auditionLengthRoundStr = auditionLengthStr;
    }

    /**
     * The isShowing guard prevents a second build. If prepare() or dialog.show() throws, runSafely
     * logs the exception and isShowing stays false.
     */
    public void show() {
        if (isShowing) {
            return;
        }
        runSafely(new Runnable() {
            @Override
            public void run() {
                prepare();
                dialog.show();
                isShowing = true;
                if (buryHelper != null) {
                    buryHelper.showRecordPanel();
                }
            }
        });
    }

    /**
     * Works in this order: unregister lifecycle callbacks, notify the listener, destroy the
     * recorder, stop the animation, release the player, close the window. The listener gets ("",
     * 0) when nothing was uploaded, and (http path, 12000) after a 12 s take was uploaded. If no
     * upload succeeded, the duration is always 0.
     */
    public void dismiss() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                // 移除生命周期监听
                BaseApplication.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        });
        if (config != null && config.getDismissListener() != null) {
            long duration;
            if (TextUtils.isEmpty(url)) {
                duration = 0;
            } else {
                duration = audioDuration;
            }
            config.getDismissListener().onDismiss(url, duration);
        }
        if (parrot != null) {
            parrot.destroy();
        }
        if (btnStart != null) {
            btnStart.cancelAnimation();
        }
        if (audioPlayer != null) {
            audioPlayer.releaseEveryThing();
        }
        // isShowing is cleared before dialog.dismiss(), so it reads false even if that call
        // throws.
        if (isShowing) {
            runSafely(new Runnable() {
                @Override
                public void run() {
                    isShowing = false;
                    dialog.dismiss();
                }
            });
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Catches any Exception, logs it and sends it to UmsAgentManager as a warning, then returns
     * normally so the caller goes on.
     */
    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            logger.e(e);
            UmsAgentManager.warningLog("RecorderDialog", e.toString());
        }
    }

    /**
     * Example: last accepted press at 1000 ms; a press at 1400 gives 400, which is not above 500,
     * so it is rejected; a press at 1600 is accepted and becomes the new reference.
     */
    private boolean checkUnDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime > DOUBLE_CLICK_THRESHOLD) {
            lastClickTime = time;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Back is consumed even when the debounce rejects it, so rapid repeats are swallowed instead
     * of falling through to the Dialog.
     */
    private boolean onPhoneBackPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkUnDoubleClick()) {
                onBtnCloseClick();
                if (buryHelper != null) {
                    buryHelper.clickButtonClose();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * In the stopped states only `end` is shown, all dark. Otherwise "start / end": for "00:05 /
     * 01:00", indices 0–4 are dark, index 5 (the space) has no span, and 6–12 ("/ 01:00") are
     * grey.
     */
    private void setTimer(String start, String end) {
        if (tvTimer == null || start == null || end == null) {
            return;
        }
        if (currentState == State.RECORD_STOP || currentState == State.AUDITION_STOP) {
            SpannableString string = SpannableString.valueOf(end);
            tvTimer.setText(string);
            string.setSpan(new ForegroundColorSpan(tvTimer.getResources().getColor(R.color.COLOR_333333)), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTimer.setText(string);
        } else {
            SpannableString string = SpannableString.valueOf(start + " / " + end);
            // 设置颜色
            string.setSpan(new ForegroundColorSpan(tvTimer.getResources().getColor(R.color.COLOR_333333)), 0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(tvTimer.getResources().getColor(R.color.COLOR_999999)), start.length() + 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTimer.setText(string);
        }
    }

    /**
     * The state and views change before the recorder starts, so duration updates arriving right
     * away already pass the receiver's state check.
     */
    private void startRecord() {
        currentState = State.RECORD_START;
        updateViewsState();
        if (parrot != null) {
            parrot.startRecord();
        }
        addAudioFocus();
    }

    /**
     * Three outcomes, checked in this order. A slide-to-cancel always discards the take.
     * Otherwise, with a 1000 ms minimum, 800 ms returns to NORMAL with the too-short toast and
     * 1500 ms moves to RECORD_STOP with the complete toast. audioDuration is the last value the
     * receiver reported before this call.
     */
    private void stopRecord() {
        if (pressState == PressState.PRESSING_CANCEL) {
            // 上滑
            currentState = State.NORMAL;
            updateViewsState();
        } else if (audioDuration < config.getMinDuration()) {
            // 太短
            currentState = State.NORMAL;
            updateViewsState();
            showCenterToast(config.getTooShortMsg());
        } else {
            // 完成
            currentState = State.RECORD_STOP;
            updateViewsState();
            showCenterToast(config.getCompleteMsg());
        }
        // By now currentState has left RECORD_START, so the receiver's onStop callback from this
        // stop is ignored.
        if (parrot != null) {
            parrot.stopRecord();
        }
        removeAudioFocus();
        pressState = PressState.NORMAL;
    }

    /**
     * Always plays from the start of the recorded MP3. Progress and end events come back through
     * playerCallback.
     */
    private void startAudition() {
        currentState = State.AUDITION_START;
        updateViewsState();
        if (audioPlayer != null && parrot != null) {
            audioPlayer.setStartPosition(0);
            audioPlayer.start(fileReceiver.getMp3FilePath(), 300, playerCallback);
        }
    }

    /**
     * Releases the player and resets the timer to the full recorded length.
     */
    private void stopAudition() {
        currentState = State.AUDITION_STOP;
        updateViewsState();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        setTimer(auditionLengthRoundStr, auditionLengthRoundStr);
    }

    /**
     * RECORD_STOP and AUDITION_STOP share one layout. Any State value not listed, such as the
     * pause values, leaves the views unchanged.
     */
    private void updateViewsState() {
        if (btnClose == null) {
            return;
        }
        if (currentState == State.NORMAL) {
            viewsOnNormal();
        } else if (currentState == State.RECORD_START) {
            viewsOnRecordStart();
        } else if (currentState == State.RECORD_STOP || currentState == State.AUDITION_STOP) {
            viewsOnRecordAuditionStop();
        } else if (currentState == State.AUDITION_START) {
            viewOnAuditionStart();
        }
    }

    /**
     * Plays once, because the repeat count is 0. The audition image is made transparent rather
     * than hidden, so btnAuditionStart stays visible and keeps receiving the touches that drive
     * recording while the Lottie view shows the animation.
     */
    private void playNormalAnim() {
        btnStart.setVisibility(View.VISIBLE);
        btnAuditionStart.setImageAlpha(0);
        if (!isNormalAnimPlaying) {
            btnStart.clearAnimation();
            btnStart.removeAllAnimatorListeners();
            btnStart.setCompatName("comment/voice_start");
            btnStart.setRepeatCount(0);
            btnStart.playAnimation();
            isNormalAnimPlaying = true;
        }
        isRecAnimPlaying = false;
    }

    /**
     * Loops until cancelled. Clearing the normal flag lets the idle animation play again on the
     * next return to NORMAL.
     */
    private void playRecAnim() {
        btnStart.setVisibility(View.VISIBLE);
        btnAuditionStart.setImageAlpha(0);
        if (!isRecAnimPlaying) {
            btnStart.clearAnimation();
            btnStart.setCompatName("comment/voice_click", "press.json", null, null);
            btnStart.setRepeatCount(ValueAnimator.INFINITE);
            btnStart.playAnimation();
            isRecAnimPlaying = true;
        }
        isNormalAnimPlaying = false;
    }


    /**
     * Hides the Lottie view and shows the play icon on the audition button; setAuditionToStop does
     * the same with the pause icon.
     */
    private void setAuditionToStart() {
        btnStart.cancelAnimation();
        btnStart.setVisibility(View.GONE);
        btnAuditionStart.setImageAlpha(0xff);
        btnAuditionStart.setImageResource(R.drawable.ic_dialog_recorder_audition_start);
    }


    private void setAuditionToStop() {
        btnStart.cancelAnimation();
        btnStart.setVisibility(View.GONE);
        btnAuditionStart.setImageAlpha(0xff);
        btnAuditionStart.setImageResource(R.drawable.ic_dialog_recorder_audition_pause);
    }

    /**
     * Also resets the timer text and the take's fields, so everything shown afterwards starts from
     * zero.
     */
    private void viewsOnNormal() {
        btnRepeat.setVisibility(View.GONE);
        btnComplete.setVisibility(View.GONE);
        tvRepeat.setVisibility(View.GONE);
        tvComplete.setVisibility(View.GONE);
        tvTipsTop.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
        tvTipsBottom.setVisibility(View.VISIBLE);
        tvTipsBottom.setText("长按开始录制");
        tvTipsBottom.setTextColor(tvTipsBottom.getResources().getColor(R.color.COLOR_333333));
        setTimer(formatTime(0, false), maxDurationStr);
        resetRecordParams();
        playNormalAnim();
    }

    /**
     * Runs on each move while recording. PRESSING shows the timer and the bottom tip;
     * PRESSING_CANCEL hides both and shows the top tip with the pressed delete icon.
     */
    private void viewsOnRecordStart() {
        btnRepeat.setVisibility(View.GONE);
        tvTipsBottom.setText("正在录制中");
        tvTipsBottom.setTextColor(tvTipsBottom.getResources().getColor(R.color.COLOR_F93933));
        if (pressState == PressState.PRESSING) {
            // 按下的状态
            tvTipsBottom.setVisibility(View.VISIBLE);
            tvTimer.setVisibility(View.VISIBLE);
            tvTipsTop.setVisibility(View.GONE);
            btnRepeat.setVisibility(View.VISIBLE);
            btnRepeat.setImageResource(R.drawable.ic_dialog_recorder_delete_unpressed);
        } else if (pressState == PressState.PRESSING_CANCEL) {
            // 上滑的状态
            tvTipsBottom.setVisibility(View.GONE);
            tvTimer.setVisibility(View.GONE);
            tvTipsTop.setVisibility(View.VISIBLE);
            btnRepeat.setVisibility(View.VISIBLE);
            btnRepeat.setImageResource(R.drawable.ic_dialog_recorder_delete_pressed);
            tvTipsTop.setText("松开后取消");
        }
        playRecAnim();
    }

    /**
     * Also serves AUDITION_STOP, so stopping playback returns to the same screen as a finished
     * recording.
     */
    private void viewsOnRecordAuditionStop() {
        tvTipsTop.setVisibility(View.GONE);
        tvTimer.setVisibility(View.VISIBLE);
        btnRepeat.setVisibility(View.VISIBLE);
        tvRepeat.setVisibility(View.VISIBLE);
        btnComplete.setVisibility(View.VISIBLE);
        tvComplete.setVisibility(View.VISIBLE);
        tvTipsBottom.setVisibility(View.VISIBLE);
        btnRepeat.setImageResource(R.drawable.ic_dialog_recorder_repeat);
        btnComplete.setImageResource(R.drawable.ic_dialog_recorder_complete);
        tvTipsBottom.setText("开始试听");
        tvTipsBottom.setTextColor(tvTipsBottom.getResources().getColor(R.color.COLOR_F93933));

        // 显示开始试听按钮
        setAuditionToStart();
    }

    private void viewOnAuditionStart() {
        tvTipsTop.setVisibility(View.GONE);
        tvTimer.setVisibility(View.VISIBLE);
        btnRepeat.setVisibility(View.VISIBLE);
        tvRepeat.setVisibility(View.VISIBLE);
        btnComplete.setVisibility(View.VISIBLE);
        tvComplete.setVisibility(View.VISIBLE);
        tvTipsBottom.setVisibility(View.VISIBLE);
        btnRepeat.setImageResource(R.drawable.ic_dialog_recorder_repeat);
        btnComplete.setImageResource(R.drawable.ic_dialog_recorder_complete);
        tvTipsBottom.setText("停止试听");
        tvTipsBottom.setTextColor(tvTipsBottom.getResources().getColor(R.color.COLOR_F93933));
        // 显示停止试听按钮
        setAuditionToStop();
    }

    /**
     * Tap-driven cycle: NORMAL starts recording, RECORD_START stops it, a stopped state starts the
     * audition, AUDITION_START stops it. The analytics event matches the branch taken.
     */
    private void onBtnStartClick() {
        if (currentState == State.NORMAL) {
            startRecord();
            if (buryHelper != null) {
                buryHelper.clickRecordStart();
            }
        } else if (currentState == State.RECORD_START) {
            stopRecord();
            if (buryHelper != null) {
                buryHelper.clickRecordFinish();
            }
        } else if (currentState == State.RECORD_STOP || currentState == State.AUDITION_STOP) {
            startAudition();
            if (buryHelper != null) {
                buryHelper.clickAuditionStart();
            }
        } else if (currentState == State.AUDITION_START) {
            stopAudition();
            if (buryHelper != null) {
                buryHelper.clickAuditionStop();
            }

        }
    }

    /**
     * The confirm button closes the whole recorder through dismiss(); the cancel button only
     * records analytics. Showing is wrapped in runSafely so a failure is only logged.
     */
    private void showCloseConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new RecorderConfirmDialog(context)
                .setTitle(config.getCloseMsg())
                .setConfirmText("关闭")
                .setCancelText("取消")
                .setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (buryHelper != null) {
                            buryHelper.clickDialogClose();
                        }
                    }
                }).setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buryHelper != null) {
                            buryHelper.clickDialogCancel();
                        }
                    }
                });
        runSafely(new Runnable() {
            @Override
            public void run() {
                confirmDialog.show();
                if (buryHelper != null) {
                    buryHelper.showCloseDialog();
                }
            }
        });
    }

    /**
     * A positive duration means a take exists or is in progress (e.g. 3 s recorded), so the user
     * is asked first. A discarded or too-short take has already been reset to 0, so it closes at
     * once.
     */
    private void onBtnCloseClick() {
        if (audioDuration > 0) {
            showCloseConfirmDialog();
        } else {
            dismiss();
        }
    }

    /**
     * Setting NORMAL before updateViewsState sends the UI through viewsOnNormal, which also clears
     * url and the duration.
     */
    private void onBtnRepeatClick() {
        currentState = State.NORMAL;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        setTimer(formatTime(0, false), maxDurationStr);
        updateViewsState();
    }

    /**
     * The parrot check limits uploads to after prepare(). The file path comes from fileReceiver,
     * not from the recorder.
     */
    private void onBtnCompleteClick() {
        if (parrot != null) {
            uploadFile(fileReceiver.getMp3FilePath());
        }
    }

    private void showCenterToast(String msg) {
        XesToastUtils.showToastCenterWithDuration(msg, R.drawable.browser_shape_mid_toast_bg, 0);
    }

    /**
     * Examples: 65400 ms with round=false gives 65 s, shown as "01:05". With round=true, 65500 ms
     * gives 65.5, which rounds to 66 and shows "01:06". Minutes are not capped, so 3600000 ms
     * shows "60:00".
     */
    private String formatTime(long milliSecond, boolean round) {
        long seconds;
        if (round) {
            // 四舍五入
            seconds = Math.round(milliSecond / 1000f);
        } else {
            seconds = milliSecond / 1000;
        }
        long minute = seconds / 60;
        long second = seconds % 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Shows the blocking progress dialog, then starts an asynchronous upload. Both result
     * callbacks are posted through AppMainHandler before they touch any views.
     */
    private void uploadFile(final String file) {
        if (context == null) {
            return;
        }
        onUploading();
        File file1 = new File(file);
        final XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(context);
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(file1.getAbsolutePath());
        cloudUploadEntity.setType(2);
        cloudUploadEntity.setCloudPath(CloudDir.H5_RECORD);
        xesCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int i) {

            }

            @Override
            public void onSuccess(final XesCloudResult xesCloudResult) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUploadSuccessful(xesCloudResult);
                    }
                });
            }

            @Override
            public void onError(final XesCloudResult xesCloudResult) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUploadFailed(xesCloudResult);
                    }
                });
            }
        });
    }

    /**
     * Not cancelable, so the user cannot dismiss the progress dialog while an upload is running.
     */
    private void onUploading() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog == null) {
                    uploadDialog = new DataLoadDialog(context);
                    uploadDialog.setCancelable(false);
                }
                uploadDialog.show();
                uploadDialog.progress("音频上传中");
            }
        });
    }

    /**
     * url is set before dismiss() so the dismiss listener receives the uploaded path. A null
     * result takes the failure path.
     */
    private void onUploadSuccessful(final XesCloudResult result) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    url = result.getHttpPath();
                    uploadDialog.dismiss();
                    dismiss();
                } else {
                    onUploadFailed(result);
                }
            }
        });
    }

    /**
     * A result whose error code equals "3" gets the network message. Any other code, or a null
     * result, gets the general upload message. The recorder dialog stays open so the user can
     * press complete again.
     */
    private void onUploadFailed(final XesCloudResult result) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                uploadDialog.dismiss();
                if (result != null && TextUtils.equals("3", result.getErrorCode())) {
                    showCenterToast(config.getUploadNetworkErrorMsg());
                } else {
                    showCenterToast(config.getUploadCommonErrorMsg());
                }
            }
        });
    }

    /**
     * Every handler acts only when currentState is above RECORD_STOP, the audition states, so
     * player events that arrive after repeat or a return to NORMAL are ignored.
     */
    private final PlayerCallback playerCallback = new PlayerCallback() {
        @Override
        public void onCompletion(Object tag, AudioPlayerManager apm) {
            logger.d("AudioPlayer onCompletion");
            if (currentState > State.RECORD_STOP) {
                // On natural completion the state is set directly and the player is not released,
                // unlike stopAudition. The timer shows only the full length.
                currentState = State.AUDITION_STOP;
                setTimer(auditionLengthStr, auditionLengthRoundStr);
                updateViewsState();
            }
        }

        @Override
        public void onPause(Object tag, AudioPlayerManager apm) {
            logger.d("AudioPlayer onPause");
            if (currentState > State.RECORD_STOP) {
                stopAudition();
            }
        }

        @Override
        public void onError(String errMsg, Object tag, AudioPlayerManager apm) {
            logger.d("AudioPlayer onError");
            if (currentState > State.RECORD_STOP) {
                stopAudition();
            }
        }

        @Override
        public void onProgress(int progress, Object tag, AudioPlayerManager apm) {
            logger.d("AudioPlayer progress " + progress);
            if (currentState > State.RECORD_STOP) {
                // The player's progress value is passed to formatTime as milliseconds, e.g. 7300
                // shows "00:07" beside the full length.
                setTimer(formatTime(progress, false), auditionLengthRoundStr);
            }
        }
    };

    /**
     * Does nothing on focus changes. Its registration with the shared listener is what
     * removeAudioFocus takes away again.
     */
    private final OnAudioFocusChangeListener audioFocusChangeListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    /**
     * Focus is requested only when the shared listener's stored result is not AUDIOFOCUS_GAIN. The
     * new result is stored, so repeated starts do not ask again.
     */
    private void addAudioFocus() {
        if (am == null) {
            return;
        }
        AppAudioFocusChangeListener audioFocusListener = AppAudioFocusChangeListener.getInstance();
        audioFocusListener.addOnAudioFocusChangeListener(audioFocusChangeListener);
        if (audioFocusListener.getResult() != AudioManager.AUDIOFOCUS_GAIN) {
            int result = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            audioFocusListener.setResult(result);
        }
    }

    /**
     * The stored result is cleared first, so the next addAudioFocus makes a fresh request.
     */
    private void removeAudioFocus() {
        if (am == null) {
            return;
        }
        AppAudioFocusChangeListener audioFocusListener = AppAudioFocusChangeListener.getInstance();
        audioFocusListener.setResult(0);
        int removeSuccess = audioFocusListener.removeOnAudioFocusChangeListener(audioFocusChangeListener);
        // 没有其他监听者时放弃音频焦点
        if (removeSuccess == 0) {
            am.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 生命周期监听
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            runSafely(new Runnable() {
                @Override
                public void run() {
                    if (currentState == State.AUDITION_START) {
                        stopAudition();
                    }
                }
            });
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public static class Builder {

        private final Context ctx;

        private final Config config;

        private String tooShortTemplate;

        /**
         * Defaults: 60 s maximum, 1 s minimum. The too-short message is formatted from the
         * template with the minimum in whole seconds, so 1000 ms gives 1.
         */
        public Builder(Context context) {
            ctx = context;
            config = new Config();
            config.setMaxDuration(60 * 1000);
            config.setMinDuration(1000);
            config.setCloseMsg("确定要关闭吗？关闭后已录制的内容将会丢失");
            config.setCompleteMsg("录音完成");
            tooShortTemplate = "录制时间不足%ds，请重新录制";
            config.setTooShortMsg(generateTooShortMsg(tooShortTemplate, config.getMinDuration()));
            config.setUploadNetworkErrorMsg("网络状况不佳，请点击重试");
            config.setUploadCommonErrorMsg("数据上传失败，请点击重试");
        }

        public Builder setMaxDuration(long maxDuration) {
            config.setMaxDuration(maxDuration);
            return this;
        }

        /**
         * The message is formatted again from the stored template, so setMinDuration(3000) yields
         * 3 in the text even when the template was set earlier.
         */
        public Builder setMinDuration(long minDuration) {
            config.setMinDuration(minDuration);
            config.setTooShortMsg(generateTooShortMsg(tooShortTemplate, minDuration));
            return this;
        }

        public Builder setCloseMsg(String closeMsg) {
            config.setCloseMsg(closeMsg);
            return this;
        }

        public Builder setCompleteMsg(String completeMsg) {
            config.setCompleteMsg(completeMsg);
            return this;
        }

        public Builder setTooShortMsg(String tooShortMsg) {
            // The template is formatted at once with the min duration set at that moment, and
            // formatted again whenever the min duration changes later.
            tooShortTemplate = tooShortMsg;
            config.setTooShortMsg(generateTooShortMsg(tooShortMsg, config.getMinDuration()));
            return this;
        }

        public Builder setUploadNetworkErrorMsg(String uploadNetworkErrorMsg) {
            config.setUploadNetworkErrorMsg(uploadNetworkErrorMsg);
            return this;
        }

        public Builder setUploadCommonErrorMsg(String uploadCommonErrorMsg) {
            config.setUploadCommonErrorMsg(uploadCommonErrorMsg);
            return this;
        }

        public Builder setDismissListener(RecordDialogDismissListener dismissListener) {
            config.setDismissListener(dismissListener);
            return this;
        }

        public Builder setBuryIds(Map<String, String> ids) {
            config.setBuryIds(ids);
            return this;
        }

        public Builder setBuryParams(Map<String, String> params) {
            config.setBuryParams(params);
            return this;
        }
        /**
         * A null template gives "". Seconds use integer division, so a 2500 ms minimum is shown as
         * 2.
         */
        private String generateTooShortMsg(String tmpMsg, long minDuration) {
            if (tmpMsg != null) {
                return String.format(tmpMsg, minDuration / 1000);
            } else {
                return "";
            }
        }

        /**
         * Passes the builder's own Config object to the dialog, so it reads the values set on this
         * builder.
         */
        public RecorderDialog create() {
            return new RecorderDialog(ctx, config);
        }

        /**
         * Creates and shows a new dialog without returning it, so that instance can only be closed
         * through its own UI or upload flow.
         */
        public void show() {
            RecorderDialog dialog = create();
            dialog.show();
        }
    }


    /**
     * The range checks elsewhere depend on this numeric order. Only the listed transitions ever
     * assign these values.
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
     * Tracks where the finger is during a hold: PRESSING keeps the take when released,
     * PRESSING_CANCEL discards it.
     */
    interface PressState {
        int NORMAL = 0;
        int PRESSING = 1;
        int PRESSING_CANCEL = 2;
    }



    public interface RecordDialogDismissListener {

        /**
         * Called once per dismiss() with the uploaded URL and its length in ms. The URL is "" (or
         * null before show) and the duration is 0 when nothing was uploaded.
         */
        void onDismiss(String url, long duration);


    }
}
