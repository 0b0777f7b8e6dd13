/*
 * Drives a full-screen camera recording screen. Taps on a ControllerView overlay arrive in
 * action(), which starts, pauses, resumes, redoes or finishes a take through the RecordOption
 * built in initRecorder. A one-second ticker posts progress messages to mTimerHandler; these
 * update the elapsed time, unlock the submittable state past 15 s and end the take at the maximum
 * duration. Audio blocks from the recorder are streamed into SpeechManager2 for online oral
 * evaluation, and its scores go out as a sticky EventBus event. Finishing stops the recorder, and
 * the completion callback hands the output path to the ActionCallback; init supplies the activity
 * that the dialogs and loading state use.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.garrora.screencast.opengl.CameraPreviewView;
import com.garrora.screencast.opengl.encoder.MediaAudioEncoder;
import com.garrora.screencast.sdk.ScreenRecorder;
import com.garrora.screencast.sdk.preview.options.PreviewOption;
import com.garrora.screencast.sdk.record.OnRecordListener;
import com.garrora.screencast.sdk.record.options.RecordOption;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.Log;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.AIOralSpeechEval;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.AiOralSpeechEvalEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.BitmapUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorVersionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorRecordTipDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 录制控制器
 */
public class RecordVideoViewNew extends RecordVideoView {

    private static final String TAG = "RecordVideoView2";
    /**
     * Message codes handled by mTimerHandler: maximum duration reached, progress tick, forward the
     * output path, show the controller tip, and show a blurred screenshot.
     */
    private static final int WHAT_MAX_DURATION = 1;
    private static final int WHAT_PROCESS = 2;
    private static final int WHAT_COPY = 3;
    private static final int WHAT_SHOW_TIP = 4;
    private static final int WHAT_BITMAP_SCREENSHOT = 5;


    private ControllerView mControllerView;
    private CameraPreviewView mPreviewView;
    private PreviewOption mPreviewOption;
    private RecordOption mRecordOption;

    private String courseId;
    private String planId;
    private String classId;
    private String videoOutPath;

    /**
     * All three durations are in ms. The maximum starts at 60000 and is replaced by
     * setRecordMaxDuration. 15000 is both the least time preview() accepts and the point past
     * which ticks mark the take submittable.
     */
    private int recordMinDuration = 0;
    private int recordMaxDuration = 60 * 1000;
    private int previewableDuration = 15 * 1000;

    /**
     * Elapsed recording time in ms, taken from each WHAT_PROCESS tick. It survives a pause, so a
     * resumed take continues from it, and it is zeroed by redo, preview and release.
     */
    private long recordCurDuration = 0;
    private OratorRecordTipDialog recordTipDialog;
    /**
     * Whole seconds counted by mTicker. cancelTimer(false) on pause keeps it so a resumed take
     * keeps counting, while cancelTimer(true) zeroes it.
     */
    private int timerSec = 0;
    /**
     * Set the first time the controller tip is shown and never cleared in this class, so the tip
     * appears at most once per view.
     */
    private boolean showTip = false;
    //当前录制内容完成标识
    private boolean tempIsCompleted = true;
    //是否完整录制完成标识
    private boolean tempIsFinished = true;
    private DataLoadEntity loadEntity;
    @NonNull
    private OratorActivity activity;
    /**
     * Created lazily in startSpeechOralEval and refilled on each fresh start rather than rebuilt.
     */
    private SpeechOnlineParamEntity mSpeechOnlineParamEntity;
    private SpeechManager2 speechManager;
    private ImageView ivScreenShot;
    private String recordCachePath;
    private OratorTipAlertDialog tipAlertDialog;
    private RecordParams recordParams;
    private OratorParams oratorParams;
    @NonNull
    private ActionCallback actionCallback;
    /**
     * When true, reaching the maximum duration no longer calls preview(). The handler sets it
     * after its own preview, and setIsPreviewVideo lets the owner set it.
     */
    boolean isPreviewVideo;
    /**
     * Set by preview() just before the recorder is stopped. The completion callback forwards the
     * file only while this is true, then clears it, so any completion while it is false is not
     * forwarded.
     */
    boolean isPreviewRecordVideo = false; // 录制完成后是否跳转预览

    public RecordVideoViewNew(Context context) {
        super(context);
    }

    public RecordVideoViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVideoViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The inflated children must exist here: the controller overlay is added on top of them, then
     * initRecorder looks up view_screenshot and view_preview by id.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initControlView();
        initRecorder();
    }

    /**
     * Keeps the activity for the dialogs and builds the loading entity. The speech manager is
     * created only when the scene supports oral evaluation.
     */
    @Override
    public void init(@NonNull OratorActivity activity) {
        this.activity = activity;
        loadEntity = new DataLoadEntity(activity);
        initSpeechManager();
    }

    private void initControlView() {
        mControllerView = new ControllerView(getContext());
        mControllerView.setRecordState(ControllerView.RecordState.Default);
        // Falls back to 3 while recordParams is still null, as it is during onFinishInflate;
        // setRecordParams later applies the real value.
        int recordShowTime = recordParams != null && recordParams.isActive() ? recordParams.getRecordShowTime() : 3;
        mControllerView.setRecordShowTime(recordShowTime);
        // This view receives both the button actions and the preview-enable queries from the
        // overlay.
        mControllerView.setActionCallback(this);
        mControllerView.setPreviewableCallback(this);
        addView(mControllerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    private void initRecorder() {
        ivScreenShot = findViewById(R.id.view_screenshot);
        mPreviewView = (CameraPreviewView) findViewById(R.id.view_preview);
        // Once the camera surface is ready, starts the preview and posts WHAT_SHOW_TIP so the tip
        // is drawn on the handler's Looper.
        mPreviewView.addCallback(new CameraPreviewView.CameraPreviewViewCallback() {
            @Override
            public void onStartPreview(SurfaceTexture texture) {
                if (mPreviewOption != null) mPreviewOption.startPreview();
                if (mTimerHandler != null) {
                    mTimerHandler.sendEmptyMessage(WHAT_SHOW_TIP);
                }
            }

            @Override
            public void onSizeChange() {

            }
        });

        // 获取屏幕截图、模糊化后展示到ivScreenShot
        mPreviewView.setCameraScreenshotCallback(new CameraPreviewView.CameraScreenshotCallback() {
            @Override
            public void onScreenshotBitmap(Bitmap bitmap) {
                // The bitmap is handed to the handler rather than used here, so the blur and the
                // ImageView update run on the handler's Looper.
                if (mTimerHandler != null) {
                    Message message = Message.obtain();
                    message.what = WHAT_BITMAP_SCREENSHOT;
                    message.obj = bitmap;
                    mTimerHandler.sendMessage(message);
                }
            }
        });


        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        // The preview is sized to the full screen, while the recording layout below is a fixed 720
        // by 1280 portrait frame centred in it.
        mPreviewOption = ScreenRecorder.makePreview(mPreviewView, screenWidth, screenHeight, false);

        ScreenRecorder.RatioLayoutParams params = ScreenRecorder.layoutOf(720, 1280).gravity(Gravity.CENTER).ratio(0, 0)
                .isLandscape(false);

        mRecordOption = ScreenRecorder.makeRecord(getContext(), null, params);
        mRecordOption.onCompleted(new OnRecordListener() {
            @Override
            public void onCompleted(File file) {
                // Fires when the recorder finishes writing. The path is stored in videoOutPath and
                // sent to onPreview only when preview() asked for it, and the flag is cleared on
                // every completion.
                Map<String, String> mma = new HashMap<>();
                mma.put("type", "record_onCompleted");
                UmsAgentManager.systemLog(getContext(), "screenRecordTAG_port", mma);

                Loger.d(TAG, "录制视频完成：" + file.getAbsolutePath());
                videoOutPath = file.getAbsolutePath();
                if (actionCallback != null && isJumpRecordVideo()) {
                    actionCallback.onPreview(videoOutPath);
                }
                setJumpRecordVideo(false);
            }

            @Override
            public void onError(String msg) {
                // Failures are only logged; the controller state and the timer are left as they
                // are.
                Map<String, String> mma = new HashMap<>();
                mma.put("type", "record_onError");
                UmsAgentManager.systemLog(getContext(), "screenRecordTAG_port", mma);

                Loger.e(TAG, "录制视频失败：" + msg);
            }
        });
        mRecordOption.onAudioDecibel(new MediaAudioEncoder.OnAudioRecordListener() {

            @Override
            public void onAudioDecibel(double db) {
                XesLog.dt(TAG, "--> " + "分贝：" + db);
            }

            @Override
            public void recordOfShort(short[] shorts, int sizePerChannel) {
                // Each PCM block the audio encoder reads is streamed to the speech recognizer. On
                // a RemoteException the trace is printed and that block is dropped.
                if (speechManager != null) {
                    try {
                        speechManager.transferData(shorts, sizePerChannel);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void initSpeechManager() {
        // Returns without creating anything when the scene disables oral evaluation; otherwise it
        // keeps the instance already obtained on later calls.
        if (!checkIsSupportOralSpeech()) return;
        if (speechManager == null) speechManager = SpeechManager2.getInstance(getContext());
    }

    @Override
    public void setRecordParams(OratorParams oratorParams, RecordParams params) {
        // Also pushes the show time to an overlay that already exists, defaulting to 3 when params
        // is null or inactive.
        this.recordParams = params;
        this.oratorParams = oratorParams;
        if (mControllerView != null) {
            mControllerView.setRecordShowTime(params != null && params.isActive() ? params.getRecordShowTime() : 3);
        }
    }

    @Override
    public void setParam(String recordCachePath, String courseId, String classId, String planId) {
        this.recordCachePath = recordCachePath;
        this.courseId = courseId;
        this.classId = classId;
        this.planId = planId;
    }

    @Override
    public void setRecordMaxDuration(int duration) {
        // Takes seconds and converts them to ms: 45 gives 45000, which becomes both the limit and
        // the progress bar maximum. A value below recordMinDuration clamps the limit to it and
        // returns before the progress maximum is updated. With the minimum at 0, only a negative
        // input takes that branch.
        int curDuration = duration * 1000;
        if (curDuration < recordMinDuration) {
            recordMaxDuration = recordMinDuration;
            return;
        }
        recordMaxDuration = curDuration;
        mControllerView.setMaxProgress(recordMaxDuration);
    }

    @Override
    public void action(ControllerView.ActionType actionType) {

        // A fast repeat click drops the whole action, including its analytics event.
        if (OratorVersionUtils.isFastClick()) return;
        // Default event name, kept for Pause and PauseWithoutTips. Other cases overwrite it, and
        // an empty name skips reporting.
        String bury = "click_03_125_003";
        switch (actionType) {
            case PauseWithoutTips:
                pauseRecord(false);
                break;
            case Pause:
                pauseRecord(true);
                break;
            case Redo:
                requestRedo();
                bury = "click_03_125_005";
                break;
            case Record:
                startRecord();
                // Active campaigns also report their own click event.
                if (recordParams != null && recordParams.isActive()) OratorBuryUtil.clickBury("click_mwhd_01_03");
                bury = "click_03_125_001";
                break;
            case Local:
                localGallery();
                if (recordParams != null && recordParams.isActive()) OratorBuryUtil.clickBury("click_mwhd_01_04");
                bury = "click_03_125_002";
                break;
            case Preview:
                preview();
                // Speech evaluation is stopped after preview() whether or not preview() accepted
                // the request.
                stopOralSpeech();
                bury = "click_03_125_004";
                break;
            case Back:
                back();
                bury = "click_03_125_007";
                break;
            case TipAlert:
                showRecordTipAlert();
                bury = "";
                break;
            case SwitchCam:
                switchCamera();
                bury = "click_03_125_006";
                break;
            default:
                bury = "";
                break;
        }
        if (!TextUtils.isEmpty(bury)) OratorBuryUtil.clickBuryNew(bury, oratorParams);
    }

    //开始录制
    public void startRecord() {
        // Both flags are re-armed so that a later pause and a later preview are allowed again.
        tempIsCompleted = true;
        tempIsFinished = true;
        // The permission check runs on every tap. When it fails the user gets a toast and nothing
        // else changes.
        if (!XesPermission.checkPermission(getContext(), new int[]{205, 201, 202})) {
            XesToastUtils.showToast("缺少相机和录音权限");
            return;
        }

        // Once the elapsed time has reached the limit the take cannot be extended, only previewed.
        if (recordCurDuration >= recordMaxDuration) {
            XesToastUtils.showToast("录制已完成，点击预览查看视频");
            return;
        }
        hideControllerTip();
        try {
            // A paused recorder is resumed rather than restarted, so the new segment is appended.
            // Only a fresh start begins speech evaluation; resuming leaves it as it is.
            if (mRecordOption.isPause()) {
                UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-startRecord-try-resumeRecord", "");
                Loger.d(TAG, "恢复 开始录制视频");
                resumeRecord();
            } else {
                UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-startRecord-try-startRecord", "");
                mRecordOption.start();
                startSpeechOralEval();
                Loger.d(TAG, "开始录制视频");
                Map<String, String> mma = new HashMap<>();
                mma.put("type", "record_start");
                UmsAgentManager.systemLog(getContext(),
                        "screenRecordTAG_port",
                        mma);
            }
            // The ticker continues from the kept timerSec: paused at 20 s, the next tick reports
            // 21000 ms.
            startTimer();
            mControllerView.setRecordState(ControllerView.RecordState.Recording);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-startRecord", "try startRecord by first catch but still start");
                Loger.d(TAG, "开始录制视频");
                mRecordOption.start();
                resumeRecord();
                startTimer();
                mControllerView.setRecordState(ControllerView.RecordState.Recording);
                UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-startRecord", "try startRecord by first catch but still start with success");
            } catch (Exception ex) {
                XesToastUtils.showToast("录制失败，请稍后重新尝试");
                UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "Orator_error", ex.toString());
                ex.printStackTrace();
            }
        }


    }

    /**
     * When afterAndroidN() is false the recorder is not resumed and only a toast is shown. An
     * IOException from resume reaches startRecord's fallback.
     */
    public void resumeRecord() throws IOException {
        if (OratorVersionUtils.afterAndroidN()) {
            mRecordOption.resume();
        } else {
            XesToastUtils.showToast(getResources().getString(R.string.orator_unable_pause_low_version));
        }
    }

    /**
     * When afterAndroidN() is false, pausing is refused, with a toast only when asked for and
     * actually recording. tempIsCompleted blocks a second pause of the same segment, and an
     * already paused recorder is left alone. A take under 3000 ms still pauses; with showToast
     * true, 2000 ms only adds a warning toast.
     */
    @Override
    public void pauseRecord(boolean showToast) {
        if (!OratorVersionUtils.afterAndroidN()) {
            if (showToast && mRecordOption.isRecord()) {
                XesToastUtils.showToast(getResources().getString(R.string.orator_unable_pause_low_version));
            }
            return;
        }
        if (!tempIsCompleted) return;
        if (mRecordOption.isPause()) return;
        if (recordCurDuration < 3 * 1000 && showToast) {
            XesToastUtils.showToast("录制时间太短哦~");
        }
        UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-pauseRecord", "pauseRecord start afterAndroidN:" + OratorVersionUtils.afterAndroidN());
        _pauseRecord();
        UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-pauseRecord", "pauseRecord end afterAndroidN:" + OratorVersionUtils.afterAndroidN());
    }

    private void _pauseRecord() {
        if (OratorVersionUtils.afterAndroidN()) {
            // Marks the segment as paused so pauseRecord ignores repeats until startRecord, redo
            // or the max-duration handler sets it back. Preview is enabled from exactly 15000 ms,
            // and the timer is cancelled without zeroing timerSec.
            tempIsCompleted = false;
            mControllerView.setRecordState(ControllerView.RecordState.Pause);
            mControllerView.setPreviewEnable(recordCurDuration >= previewableDuration);

            cancelTimer(false);
            Map<String, String> mma = new HashMap<>();
            mma.put("type", "record_pause");
            UmsAgentManager.systemLog(getContext(),
                    "screenRecordTAG_port",
                    mma);
            // A failed pause is only logged, while the overlay already shows the paused state.
            try {
                mRecordOption.pause();
            } catch (Exception e) {
                e.printStackTrace();
                UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-pauseRecord", "pauseRecord with exception:" + e.getMessage());
            }
        } else {
            XesToastUtils.showToast(getResources().getString(R.string.orator_unable_pause_low_version));
        }
    }

    private void requestRedo() {
        // The confirm dialog is built once and reused; it needs the activity from init.
        if (tipAlertDialog == null) {
            tipAlertDialog = new OratorTipAlertDialog(activity, activity.getApplication());
            tipAlertDialog
                    .setTitle("确定要重录吗？")
                    .setSubtitle("已录制的内容将无法保存")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Redo runs before the dialog closes.
                            redo();
                            tipAlertDialog.cancelDialog();
                        }
                    })
                    .setNegative("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipAlertDialog.cancelDialog();
                        }
                    });
        }
        tipAlertDialog.showDialog();
    }

    private void redo() {
        // Resets the recorder rather than stopping it, so no preview is requested. The overlay,
        // progress, timer and elapsed time go back to their start values.
        UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-redo()", "start into redo()");
        tempIsCompleted = true;
        tempIsFinished = true;
        mControllerView.setRecordState(ControllerView.RecordState.Default);
        restoreView(true);
        recordCurDuration = 0;
    }

    private void preview() {
        UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-preview()", "start into preview tempIsFinished:" + tempIsFinished);
        // Requires at least 15000 ms: 14000 shows the toast and nothing is stopped. tempIsFinished
        // then lets only the first accepted call through until a new start or a redo.
        if (recordCurDuration < previewableDuration) {
            XesToastUtils.showToast("至少录满15S哦");
            return;
        }
        if (!tempIsFinished) return;
        loading(true);
        tempIsFinished = false;
        mControllerView.setRecordState(ControllerView.RecordState.Default);
        // Must be set before restoreView(false) stops the recorder, because the completion
        // callback reads it to decide whether to open the preview.
        setJumpRecordVideo(true);
        restoreView(false);

        // The overlay is hidden. The output path arrives later through the completion callback,
        // not here.
        mControllerView.setVisibility(GONE);
        loading(false);
        recordCurDuration = 0;

        Map<String, String> mma = new HashMap<>();
        mma.put("type", "record_success");
        UmsAgentManager.systemLog(getContext(), "orator_exp", mma);
    }

    private void switchCamera() {
        if (mPreviewOption != null) mPreviewOption.switchCamera();
    }

    public void restoreView(boolean isRedo) {
        // isRedo true discards the take with reset(); false stops it so the file is finished. In
        // both cases the progress bar and the timer, including timerSec, are cleared, even when
        // the recorder call threw.
        try {
            if (mRecordOption != null) {
                if (isRedo) {
                    mRecordOption.reset();
                } else {
                    Map<String, String> mma = new HashMap<>();
                    mma.put("type", "record_stop");
                    UmsAgentManager.systemLog(getContext(), "screenRecordTAG_port", mma);
                    mRecordOption.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-restoreView()", "record_stop_error:" + e.getMessage());
        }
        mControllerView.setProgress(0);
        cancelTimer(true);
    }


    private void loading(boolean loading) {
        // Posts a begin-loading or success event through the activity, and does nothing before
        // init has created loadEntity.
        if (loadEntity != null) {
            loadEntity.setLoadingTip(R.string.orator_string_handle);
            OratorActivity.postDataLoadEvent(loading ? loadEntity.beginLoading() : loadEntity.webDataSuccess());
        }
    }

    /**
     * Created on the thread that constructs the view and bound to its Looper. Every UI change
     * driven by the ticker and the camera callbacks runs through here.
     */
    private Handler mTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_PROCESS) {
                // msg.obj holds an Integer of ms from mTicker, unboxed by the int cast.
                recordCurDuration = (int) msg.obj;

                String max = XesTimerUtils.generateTime(recordMaxDuration);
                String cur = XesTimerUtils.generateTime(recordCurDuration);
                // The text is current and max joined with File.separator.
                mControllerView.setProgressText(cur + File.separator + max);

                mControllerView.setProgress((int) recordCurDuration);

                // Strictly past 15000 ms, so the first tick to switch is 16000. A paused or
                // already submittable state is left unchanged.
                if (recordCurDuration > previewableDuration && mControllerView.getRecordState() !=
                        ControllerView.RecordState.Pause && mControllerView.getRecordState() !=
                        ControllerView.RecordState.Submittable) {
                    mControllerView.setRecordState(ControllerView.RecordState.Submittable);
                }
            } else if (msg.what == WHAT_MAX_DURATION) {
                // tempIsCompleted is forced true so pauseRecord is not blocked by an earlier
                // pause, then the timer is cleared and the overlay hidden. preview() still applies
                // its 15000 ms check to the last reported time.
                tempIsCompleted = true;
                pauseRecord(false);
                cancelTimer(true);
                mControllerView.setVisibility(GONE);
                // isPreviewVideo keeps this path from opening the preview twice.
                if (!isPreviewVideo) {
                    preview();
                    stopOralSpeech();
                    isPreviewVideo = true;
                } else
                    UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-timeEnd", "time end but already preview");
            } else if (msg.what == WHAT_COPY) {
                // Forwards the stored output path and ends the loading state.
                if (actionCallback != null) {
                    actionCallback.onPreview(videoOutPath);
                }
                loading(false);
                mTimerHandler.removeMessages(WHAT_COPY);
            } else if (msg.what == WHAT_SHOW_TIP) {
                showControllerTip();
            } else if (msg.what == WHAT_BITMAP_SCREENSHOT) {
                // Shows a blurred copy of the camera frame with radius 25, then hides it after 800
                // ms and recycles the blurred bitmap.
                if (msg.obj instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ivScreenShot.setVisibility(VISIBLE);
                    Bitmap blurBitmap = BitmapUtils.blurBitmap(getContext(), bitmap, 25.0f);
                    ivScreenShot.setImageBitmap(blurBitmap);
                    mTimerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivScreenShot.setVisibility(GONE);
                            if (null != blurBitmap) {
                                blurBitmap.recycle();
                            }
                        }
                    }, 800);
                }

            }
            // Returning true marks every message as handled.
            return true;
        }
    });

    public void setJumpRecordVideo(boolean flag) {
        // Decides whether the next recorder completion is forwarded as a preview.
        isPreviewRecordVideo = flag;
    }

    public boolean isJumpRecordVideo() {
        return isPreviewRecordVideo;
    }

    @Override
    public void release(boolean isOnePage) {
        // Stops the ticker, clears pending messages and elapsed time, and stops preview and
        // recording. The recorder is released only when isOnePage is true and is otherwise just
        // stopped. Speech evaluation is cancelled and released.
        cancelTimer(true);
        recordCurDuration = 0;
        mTimerHandler.removeMessages(WHAT_COPY);
        mTimerHandler.removeMessages(WHAT_SHOW_TIP);
        mTimerHandler.removeMessages(WHAT_BITMAP_SCREENSHOT);
        mControllerView.setRecordState(ControllerView.RecordState.Default);
        if (null != mPreviewOption) mPreviewOption.stopPreview();
        if (null != mRecordOption) {
            mRecordOption.stop();
            if (isOnePage)
                mRecordOption.release();
        }
        if (null != speechManager) {
            speechManager.cancel();
            speechManager.release();
        }
    }

    private void localGallery() {
        if (actionCallback != null) {
            actionCallback.onGallery();
        }
    }

    private void startSpeechOralEval() {
        // Skipped when oral evaluation is disabled or no OratorParams were given.
        if (!checkIsSupportOralSpeech() || oratorParams == null) return;
        Loger.d("startSpeechOralEval");
        AIOralSpeechEval aiOralSpeechEval = oratorParams.getAiOralSpeechEval();
        // Model type "2" selects the English path, which changes the recognition type, skips
        // subject and type, and picks the score fields read in onResult.
        final boolean isEnglish = TextUtils.equals(aiOralSpeechEval.getModelType(), "2");
        if (null == mSpeechOnlineParamEntity)
            mSpeechOnlineParamEntity = new SpeechOnlineParamEntity();
        // 开启录音
        mSpeechOnlineParamEntity.setIsNeedRecord(1);
        mSpeechOnlineParamEntity.setRecogType(isEnglish ? 5 : 4);
        if (!isEnglish) {
            // 中文测评设置领域和题型
            mSpeechOnlineParamEntity.setOral_eval_subject(aiOralSpeechEval.getSubject());
            mSpeechOnlineParamEntity.setOral_eval_type(aiOralSpeechEval.getType());
        }
        // 学段
        mSpeechOnlineParamEntity.setOral_eval_grade("2");
        mSpeechOnlineParamEntity.setOral_eval_question(aiOralSpeechEval.getQuestion());
        mSpeechOnlineParamEntity.setOral_eval_keyword(aiOralSpeechEval.getKeyword());
        mSpeechOnlineParamEntity.setEnglish(isEnglish);
        // 事件类型
        mSpeechOnlineParamEntity.setEventType("SmallSpeaker");
        // Nothing starts when the manager was never created, for example when init was not called.
        if (null != speechManager)
            speechManager.startRecog(mSpeechOnlineParamEntity, new EvaluatorOnlineListener() {

                @Override
                public void onBeginOfSpeech() {
                }

                @Override
                public void onVolumeUpdate(int volume) {

                }

                @Override
                public void onResult(ResultOnlineEntity resultOnlineEntity) {
                    String json = JsonUtil.toJson(resultOnlineEntity);
                    try {
                        // Status 0 yields three scores as strings in a JSON object, with different
                        // keys for English and Chinese. Status -100 is logged and reported, and
                        // any other status is ignored.
                        if (resultOnlineEntity.getStatus() == 0) {
                            Loger.d("竖版演说家 测评信息：" + json);
                            JSONObject result = new JSONObject();
                            if (isEnglish) {
                                String fluent = resultOnlineEntity.getFluentScore();
                                String pronounce = resultOnlineEntity.getPronounceScore();
                                String theme = resultOnlineEntity.getThemeScore();
                                result.put("FluentScore", fluent);
                                result.put("PronounceScore", pronounce);
                                result.put("ThemeScore", theme);
                            } else {
                                String content = resultOnlineEntity.getContentProbability();
                                String logic = resultOnlineEntity.getLogicProbability();
                                String fluentProbability = resultOnlineEntity.getFluentProbabilit();
                                result.put("ContentProbability", content);
                                result.put("LogicProbability", logic);
                                result.put("FluentProbability", fluentProbability);
                            }
                            // Posted sticky so that a subscriber registering after the result
                            // still gets the latest one.
                            EventBus.getDefault().postSticky(new AiOralSpeechEvalEvent(result.toString()));
                        } else if (resultOnlineEntity.getStatus() == -100) {
                            Loger.d("竖版演说家 测评失败 测评信息：" + json);
                            UmsAgentManager.umsAgentDebug(getContext(), "speech-eva-error", "result json: " + json);
                        } else if (resultOnlineEntity.getStatus() != -99) {
                        }
                    } catch (Exception e) {
                        // A JSON or getter exception is logged and reported, and no event is
                        // posted then.
                        Loger.e("获取测评数据失败：" + e.getMessage());
                        UmsAgentManager.umsAgentDebug(getContext(), "speech-eva-exception", "e = " + e.getMessage());
                    }
                }
            });
    }

    private void back() {
        if (actionCallback != null) {
            actionCallback.onBack();
        }
    }

    private void showControllerTip() {
        // Uses the record comment when present, otherwise an empty string.
        if (!showTip) {
            showTip = true;
            mControllerView.showTip((recordParams != null && !TextUtils.isEmpty(recordParams.getRecordComment())) ?
                    recordParams.getRecordComment() : "");
        }
    }

    private void hideControllerTip() {
        mControllerView.hideTip();
    }

    private void showRecordTipAlert() {
        // The dialog is built once when recordTip is present and shown again on later calls.
        // Without recordTip the call ends at the log line.
        if (recordTipDialog == null) {
            if (recordParams != null && null != recordParams.getRecordTip()) {
                recordTipDialog = new OratorRecordTipDialog(activity);
                recordTipDialog.setTitle(recordParams.getRecordTip().getName());
                recordTipDialog.setSubtitle(recordParams.getRecordTip().getContent(), Gravity.CENTER);
                recordTipDialog.setExtendSubtitle(recordParams.getRecordTip().getPostscript());
                recordTipDialog.setIsActive(recordParams.isActive() ? "1" : "0");
                recordTipDialog.setPositive("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareDataManager.getInstance().put("ORATOR_SHOW_RECORD_TIP_DIALOG_CACHE_KEY", true, 1);
                        recordTipDialog.cancelDialog();
                    }
                });
                recordTipDialog.showDialog();
                return;
            }
        } else {
            recordTipDialog.showDialog();
            return;
        }
        Log.d("recordParams参数不全~");
    }

    private void stopOralSpeech() {
        // Stops only the current recognition session; the manager stays alive for a later start.
        if (null != speechManager) speechManager.stop();
    }

    private void startTimer() {
        // The first tick comes after a full second. mTicker posts each later one a second after itself.
        mTimerHandler.postDelayed(mTicker, 1000);
    }

    private void cancelTimer(boolean reset) {
        // reset false keeps timerSec for a pause, and true zeroes it. Removing pending
        // WHAT_PROCESS and WHAT_MAX_DURATION messages stops a queued tick from changing state
        // after the cancel.
        if (reset) timerSec = 0;
        mTimerHandler.removeCallbacks(mTicker);
        mTimerHandler.removeMessages(WHAT_PROCESS);
        mTimerHandler.removeMessages(WHAT_MAX_DURATION);
    }

    private Runnable mTicker = new Runnable() {
        public void run() {
            Message msg = Message.obtain();
            // Counts up from timerSec. With the 60000 ms limit, tick 60 reports 60000 as progress,
            // and tick 61 (61000 > 60000) sends WHAT_MAX_DURATION carrying 60000. The handler's
            // cancelTimer then removes the rescheduled ticker.
            timerSec = timerSec + 1;
            int increase = timerSec * 1000;
            if (increase > recordMaxDuration) {
                msg.what = WHAT_MAX_DURATION;
                msg.obj = recordMaxDuration;
            } else {
                msg.what = WHAT_PROCESS;
                msg.obj = increase;
            }
            long now = SystemClock.uptimeMillis();
            // The next tick comes one full second after this one, e.g. now = 12345 gives next
            // = 13345, so each tick matches the second it adds.
            long next = now + 1000;
            mTimerHandler.sendMessage(msg);
            mTimerHandler.postAtTime(mTicker, next);
        }
    };

    @Override
    public boolean canPreview() {
        // Strictly greater than 15000 ms, while preview() accepts exactly 15000, so at 15000 this
        // returns false.
        return recordCurDuration > previewableDuration;
    }

    @Override
    public void cancelRedoDialog() {
        // Closes the redo confirmation if it was ever built.
        if (tipAlertDialog != null)
            tipAlertDialog.cancelDialog();
    }

    // sceneId 为空或不大于 0 时才支持口语测评
    private boolean checkIsSupportOralSpeech() {
        // The scene id comes from recordParams. Null params or an empty id count as supported, and
        // so do "0" and "-3", while "5" does not.
        String sceneId = recordParams != null ? recordParams.getSceneId() : "";
        return TextUtils.isEmpty(sceneId) || Integer.parseInt(sceneId) <= 0;
    }

    /**
     * 设置录制视频事件
     */
    @Override
    public void setActionCallback(@NonNull ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Lets the owner mark the preview as already opened, so reaching the maximum does not call
     * preview().
     */
    @Override
    public void setIsPreviewVideo(boolean isPreviewVideo) {
        this.isPreviewVideo = isPreviewVideo;
    }

    /**
     * 返回当前录制时长
     */
    @Override
    public long getRecordDuration() {
        return this.recordCurDuration;
    }

    @Override
    public ControllerView getControllerView() {
        return this.mControllerView;
    }
}
