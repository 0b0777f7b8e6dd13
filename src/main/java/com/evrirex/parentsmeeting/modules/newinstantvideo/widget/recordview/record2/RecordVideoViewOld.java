/*
 * Drives an Android Camera and MediaRecorder behind a full-size SurfaceView, with a ControllerView
 * overlay on top, through record, pause/resume, redo and preview. Camera setup starts from
 * surfaceCreated: openCamera runs setCamera, then startPreview, then setRecorder, and the recorder
 * is prepared and started only when the controller sends a Record action. Controller actions
 * arrive in action() and go to startRecord, pauseRecord, requestRedo/redo, preview or
 * switchCamera. A self-reposting ticker on mTimerHandler counts seconds into timerSec and
 * recordCurDuration. It updates progress and stops recording at recordMaxDuration. The flags
 * tempIsCompleted, tempIsFinished and isPreviewVideo gate repeated pause and preview calls. init,
 * setParam and setActionCallback must be called before recording, because loading, dialogs and the
 * output path depend on them.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.Log;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorVersionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorRecordTipDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 演讲录制view
 */

public class RecordVideoViewOld extends RecordVideoView implements SurfaceHolder.Callback {

    /**
     * Message codes for mTimerHandler: the ticker sends WHAT_MAX_DURATION once its tick count
     * passes recordMaxDuration, and WHAT_PROCESS on every other tick.
     */
    private static final int WHAT_MAX_DURATION = 1;
    private static final int WHAT_PROCESS = 2;
    private static final int WHAT_COPY = 3;

    /**
     * Chooses which camera index openCamera uses; switchCamera toggles between the two values.
     */
    public enum CameraType {
        BACK,
        FRONT
    }

    /**
     * Created lazily in setRecorder and reused across later setRecorder calls; releaseRecorder
     * sets it back to null.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Stays null when the requested side has no camera or after releaseCamera; openCamera always
     * releases the old instance before opening a new one.
     */
    private Camera mCamera;
    private CameraType cameraType = CameraType.FRONT;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder; //只支持SurfaceView

    private ControllerView mControllerView;

    /**
     * Directory for generated recordings; generateVideoPath joins it with "/" and the ids below.
     */
    private String recordCachePath;
    /**
     * Current output file; it is regenerated only when setRecorder runs while the controller is in
     * Default state.
     */
    private String videoOutPath;
    private String courseId;
    private String classId;
    private String planId;

    private boolean isPreviewing = false; //相机预览标识
    /**
     * Filled from CameraUtil in initHandle; -1 means that side has no camera, so openCamera leaves
     * mCamera null and shows a toast.
     */
    private int iFrontCameraIndex = -1;
    private int iBackCameraIndex = -1;

    private int recordMinDuration = 0; //最小录制时长 - 当值为0相当于没有
    /**
     * Milliseconds. Passed to MediaRecorder.setMaxDuration and used by the ticker as the cap that
     * triggers WHAT_MAX_DURATION.
     */
    private int recordMaxDuration = 60 * 1000; //最大录制时长
    //默认演讲录制要求最少录制至少15秒
    private int previewableDuration = 15 * 1000; //可播放时间
    /**
     * Written by the handler from each tick's millisecond value. Reset to 0 by redo, preview and
     * release. Compared against previewableDuration to unlock Submittable, canPreview and preview.
     */
    private long recordCurDuration = 0;//当前录制时长
    /**
     * Tick count since the last reset; cancelTimer(false) keeps it, so after a resume the count
     * continues from the paused second.
     */
    private int timerSec = 0;

    /**
     * Makes showControllerTip show the controller tip only once per view instance, even though
     * startPreview runs again on every camera switch.
     */
    private boolean showTip = false;
    private OratorTipAlertDialog tipAlertDialog;

    @NonNull
    private OratorActivity activity;
    private OratorRecordTipDialog recordTipDialog;//录制小贴士
    private RecordParams recordParams;                //外部传递的录制需要显示的数据
    private OratorParams oratorParams;                //外部传递的演讲的参数

    @NonNull
    private DataLoadEntity loadEntity;

    /**
     * tempIsCompleted turns false after a pause, and pauseRecord ignores calls while it is false.
     * tempIsFinished turns false while a preview is running, and preview() returns early while it
     * is false. startRecord, redo, the error listener and the max-duration paths set both back to
     * true.
     */
    private boolean tempIsCompleted = true;//内部标志位（视频成单标记）
    private boolean tempIsFinished = true;//内部标志位（视频预览完成标记）

    @NonNull
    private ActionCallback actionCallback;

    /**
     * Does nothing if the redo dialog was never built by requestRedo.
     */
    @Override
    public void cancelRedoDialog() {
        if (tipAlertDialog != null) {
            tipAlertDialog.cancelDialog();
        }
    }

    @Override
    public void init(@NonNull OratorActivity activity) {
        this.activity = activity;
        loadEntity = new DataLoadEntity(activity);
    }

    @Override
    public void setActionCallback(@NonNull ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public RecordVideoViewOld(Context context) {
        this(context, null);
    }

    public RecordVideoViewOld(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVideoViewOld(Context context, AttributeSet attrs, int defStyle) {
        // Views and camera indices are set up here, but the camera itself opens only once the
        // surface exists (surfaceCreated).
        super(context, attrs, defStyle);
        initHandle();
    }

    //视频成单失败回调
    private MediaRecorder.OnErrorListener onErrorListener = new MediaRecorder.OnErrorListener() {

        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            // Both flags are reset so the next start and preview are not blocked. reset() returns
            // the recorder to idle, and redo() then sets Default state and reruns setRecorder, so
            // a fresh output path is generated.
            tempIsCompleted = true;
            tempIsFinished = true;
            UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-onError", "record_error:" + extra);
            if (mr != null) {
                mr.reset();
            }
            redo();
            XesToastUtils.showToast("录制失败，请稍后重新尝试");
        }
    };

    private MediaRecorder.OnInfoListener onInfoListener = new MediaRecorder.OnInfoListener() {

        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            // Recorder-side limit. isPreviewVideo keeps this path and the ticker's
            // WHAT_MAX_DURATION path from both opening a preview; here the flag is set before
            // preview() runs.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {  //录制时长达到最大值
                tempIsCompleted = true;
                tempIsFinished = true;
                if (isPreviewVideo) {
                    return;
                } else {
                    isPreviewVideo = true;
                }
                preview();
            } else {
                System.out.println("what:" + what);
            }
        }
    };

    // 每秒回调一次，发送当前录制进度
    private Runnable mTicker = new Runnable() {
        public void run() {
            // Worked case with recordMaxDuration 60000: tick 60 gives 60000, which is not greater,
            // so it is sent as WHAT_PROCESS. Tick 61 gives 61000, which is clamped to 60000 and
            // sent as WHAT_MAX_DURATION.
            Message message = Message.obtain();
            timerSec++;
            int time = timerSec * 1000;
            if (time > recordMaxDuration) {
                time = recordMaxDuration;
                message.what = WHAT_MAX_DURATION;
            } else {
                message.what = WHAT_PROCESS;
            }
            message.obj = time;
            long now = SystemClock.uptimeMillis();
            // The next tick comes one full second after this one, e.g. now = 12345 gives next
            // = 13345, so each tick matches the second it adds.
            long next = now + 1000;
            mTimerHandler.sendMessage(message);
            // The runnable reposts itself on every run; only removeCallbacks in cancelTimer stops
            // the loop.
            mTimerHandler.postAtTime(mTicker, next);
        }
    };

    /**
     * Built with no Looper argument, so it binds to the constructing thread's looper; ticks,
     * messages and view updates all run there.
     */
    private Handler mTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_PROCESS) {
                //计时
                recordCurDuration = (int) msg.obj;
                String max = XesTimerUtils.generateTime(recordMaxDuration);
                String cur = XesTimerUtils.generateTime(recordCurDuration);
                // Joins current and max time with File.separator, which is "/" on Android.
                mControllerView.setProgressText(cur + File.separator + max);
                mControllerView.setProgress((int) recordCurDuration);
                // Moves to Submittable once past the threshold, for example at 16000 ms with the
                // 15000 default. Pause is excluded so a late tick cannot override a pause, and
                // Submittable is excluded to avoid setting it again.
                if (recordCurDuration > previewableDuration && mControllerView.getRecordState()
                        != ControllerView.RecordState.Pause && mControllerView.getRecordState()
                        != ControllerView.RecordState.Submittable) {
                    mControllerView.setRecordState(ControllerView.RecordState.Submittable);
                }
            } else if (msg.what == WHAT_MAX_DURATION) {
                //关闭录制
                tempIsCompleted = true;
                pauseRecord(false);
                cancelTimer(true);
                mControllerView.setVisibility(GONE);
                if (!isPreviewVideo) {
                    preview();
                    isPreviewVideo = true;
                } else {
                    //已经预览过了，不再重复预览
                    UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-timeEnd",
                            "time end but already preview");
                }
            } else if (msg.what == WHAT_COPY) {
                // Hands the output path to the callback, clears the loading state and deletes the
                // manager's cached video files.
                if (actionCallback != null) {
                    actionCallback.onPreview(videoOutPath);
                }
                loading(false);
                mAppendVideoManager.deleteVideoFile();
                mTimerHandler.removeMessages(WHAT_COPY);
            }
            return true;
        }
    });

    /****************************************
     *
     * Camera 的状态
     *
     ****************************************/

    private void initHandle() {
        // Must exist before setRecordParams or release use it. The pair's first value is the front
        // camera index and the second is the back camera index.
        mAppendVideoManager = new AppendVideoManager(getContext());
        Pair<Integer, Integer> integerIntegerPair = CameraUtil.getCameraInfoFacing();
        iFrontCameraIndex = integerIntegerPair.first;
        iBackCameraIndex = integerIntegerPair.second;
        // The surface is added before the controller, so in the default drawing order the
        // controller is drawn over the camera preview.
        initSurfaceView();
        initControlView();
    }

    private AppendVideoManager mAppendVideoManager;

    public void openCamera(CameraType cameraType) {
        this.cameraType = cameraType;
        // The order matters: parameters are applied before the preview starts, and setRecorder
        // goes last because it unlocks the running camera for MediaRecorder. Any exception, such
        // as a denied permission during Camera.open, ends in the same toast.
        try {
            releaseCamera();
            if (this.cameraType == CameraType.FRONT && iFrontCameraIndex != -1) {
                mCamera = Camera.open(iFrontCameraIndex);
            } else if (this.cameraType == CameraType.BACK && iBackCameraIndex != -1) {
                mCamera = Camera.open(iBackCameraIndex);
            }
            // mCamera is null here when the requested side's index is -1.
            if (mCamera == null) {
                XesToastUtils.showToast(
                    "没有可用的摄像头或没有开启相机权限");
                return;
            }
            setCamera();
            startPreview();
            setRecorder();
        } catch (Exception e) {
            e.printStackTrace();
            XesToastUtils.showToast(
                "没有可用的摄像头或没有开启相机权限");
        }
    }

    private void setCamera() {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        parameters.setPreviewFormat(ImageFormat.NV21);
        // The flag depends on zoom support. The front camera needs smooth zoom, and the back
        // camera needs either smooth zoom or plain zoom.
        boolean isSupportAutoFocus = false;
        if (cameraType == CameraType.FRONT && parameters.isSmoothZoomSupported()) {
            isSupportAutoFocus = true;
        } else if (cameraType == CameraType.BACK && (parameters.isSmoothZoomSupported() || parameters.isZoomSupported())) {
            isSupportAutoFocus = true;
        }
        if (isSupportAutoFocus) {
            // Preference order: continuous video, then continuous picture, then auto. If none is
            // supported, the camera's current focus mode stays.
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        parameters.getSupportedPreviewSizes();

        parameters.getSupportedVideoSizes();

        // CameraUtil picks a preview size for the surface's current width and height and works on
        // the same Parameters object.
        CameraUtil.choosePreviewSize(parameters, mSurfaceView.getWidth(),
            mSurfaceView.getHeight());

        // The recording hint tells the driver that video will be recorded, which can shorten the
        // time to start recording.
        parameters.setRecordingHint(true);
        if (parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(true);
        }
        //竖屏镜头旋转90度
        mCamera.setDisplayOrientation(90);
        // All changes made above take effect only through this single setParameters call.
        mCamera.setParameters(parameters);
    }

    private Camera.Size bestVideoSize;

    private void setRecorder() {
        // Exceptions from any step, including an unsupported 720p profile, are logged and
        // swallowed, which leaves the recorder only partly configured.
        try {
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }
            CamcorderProfile mProfile = CamcorderProfile.get(
                cameraType == CameraType.FRONT ? iFrontCameraIndex : iBackCameraIndex,
                CamcorderProfile.QUALITY_720P);

            // unlock() lets MediaRecorder use the camera, and reset() clears any earlier
            // configuration. MediaRecorder requires sources before the output format and the
            // format before encoders, size, rate and file; prepare() is left to startRecord.
            mCamera.unlock();
            mMediaRecorder.reset();
            mMediaRecorder.setCamera(mCamera);
            // 设置音频采集方式
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置视频的采集方式
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            //设置文件的输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            //设置audio的编码格式
            mMediaRecorder.setAudioEncodingBitRate(mProfile.audioBitRate);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mMediaRecorder.setAudioSamplingRate(mProfile.audioSampleRate);

            mMediaRecorder.setVideoSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);

            //			设置视频图像的编码格式
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);
            // Bitrate is 0.1 bit per pixel per frame. For example, a 1280x720 profile at 30 fps
            // gives 1280*0.1*720*30 = 2,764,800 bps.
            int bitRate = (int) (mProfile.videoFrameWidth * 0.1f * mProfile.videoFrameHeight * mProfile.videoFrameRate);
            mMediaRecorder.setVideoEncodingBitRate(bitRate);
            UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-setRecorder-param",
                "mProfile.fileFormat = " + mProfile.fileFormat + ";" + "bitRate = " + bitRate);
            // Rotates playback metadata for portrait capture: 270 degrees for the front sensor and
            // 90 for the back.
            if (cameraType == CameraType.FRONT) {
                mMediaRecorder.setOrientationHint(270);
            } else {
                mMediaRecorder.setOrientationHint(90);
            }
            // When this limit is hit, the recorder stops on its own and reports
            // MAX_DURATION_REACHED to onInfoListener.
            mMediaRecorder.setMaxDuration(recordMaxDuration);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

            //文件输出的路径设置
            if (mControllerView.getRecordState() == ControllerView.RecordState.Default) {
                videoOutPath = generateVideoPath();
            }
            mMediaRecorder.setOutputFile(videoOutPath);

            mMediaRecorder.setOnErrorListener(onErrorListener);
            mMediaRecorder.setOnInfoListener(onInfoListener);
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-setRecorder",
                "exception:" + e.getMessage());
        }
    }

    /**
     * Joins cache directory, course, class, plan and student ids and the current millisecond time
     * with "_", for example cache/c_k_p_s_<millis>.mp4. Java string concatenation turns any null
     * id into "null".
     */
    @NonNull
    private String generateVideoPath() {
        return recordCachePath + "/" + courseId + "_" + classId + "_" + planId + "_" + UserBll.getInstance()
            .getMyUserInfoEntity()
            .getStuId() + "_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        // Flags are reset so a previous pause or preview cannot block this session.
        tempIsCompleted = true;
        tempIsFinished = true;
        if (!XesPermission.checkPermission(getContext(), new int[]{205, 201, 202})) {
            XesToastUtils.showToast("缺少相机和录音权限");
            return;
        }
        // Once the full length is recorded, for example 60000 of 60000 ms, starting again is
        // refused and the user is directed to preview.
        if (recordCurDuration >= recordMaxDuration) {
            XesToastUtils.showToast("录制已完成，点击预览查看视频");
            return;
        }
        hideControllerTip();
        try {
            // A paused recorder is resumed into the same file; any other state prepares and starts
            // the recorder configured by setRecorder.
            if (mControllerView.getRecordState() == ControllerView.RecordState.Pause) {
                UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-startRecord-try-resumeRecord", "");
                resumeRecord();
            } else {
                UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-startRecord-try-startRecord", "");
                mMediaRecorder.prepare();
                mMediaRecorder.start();

                Map<String, String> map = new HashMap<>();
                map.put("type", "record_start");
                UmsAgentManager.systemLog(getContext(), "orator_exp", map);
            }
            // The timer starts only after the recorder call succeeds, and its first tick comes one
            // second later.
            startTimer();
            mControllerView.setRecordState(ControllerView.RecordState.Recording);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback after a failed start or resume: it prepares and starts again, then calls
            // resumeRecord, then the timer. If this also throws, only a toast and a log follow,
            // and the state stays unchanged.
            try {
                UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-startRecord",
                    "try startRecord by first catch but still start");
                mMediaRecorder.prepare();
                mMediaRecorder.start();

                resumeRecord();

                startTimer();
                mControllerView.setRecordState(ControllerView.RecordState.Recording);
                UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-startRecord",
                    "try startRecord by first catch but still start with success");
            } catch (Exception exception) {
                XesToastUtils.showToast("录制失败，请稍后重新尝试");
                UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "Orator_error", exception.toString());
                exception.printStackTrace();
            }
        }
    }

    public void resumeRecord() throws IOException {
        // Only the afterAndroidN branch calls MediaRecorder.resume; otherwise the user gets a
        // toast and the recorder is not touched.
        if (OratorVersionUtils.afterAndroidN()) {
            mMediaRecorder.resume();
        } else {
            XesToastUtils.showToast(getResources().getString(R.string.orator_unable_pause_low_version));
        }
    }

    boolean isPreviewVideo;

    @Override
    public void pauseRecord(boolean showToast) {
        // Checks run in order: version support, then the tempIsCompleted gate, then an existing
        // pause. Each returns without changing any state.
        if (!OratorVersionUtils.afterAndroidN()) {
            if (showToast) {
                if (mControllerView.getRecordState() == ControllerView.RecordState.Recording) {
                    XesToastUtils.showToast(getResources().getString(R.string.orator_unable_pause_low_version));
                }
            }
            return;
        }
        if (!tempIsCompleted) {
            return;
        }
        if (mControllerView.getRecordState() == ControllerView.RecordState.Pause) {
            return;
        }
        // Under 3000 ms only a toast is shown; the pause still goes ahead.
        if (recordCurDuration < 3000) {
            if (showToast) {
                XesToastUtils.showToast("录制时间太短哦~");
            }
        }
        UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-pauseRecord",
            "pauseRecord start " + "afterAndroidN:" + OratorVersionUtils.afterAndroidN());
        _pauseRecord();
        UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-pauseRecord",
            "pauseRecord end " + "afterAndroidN:" + OratorVersionUtils.afterAndroidN());
    }

    private void _pauseRecord() {
        if (OratorVersionUtils.afterAndroidN()) {
            // Clearing tempIsCompleted makes later pauseRecord calls return early until
            // startRecord, redo or an error resets it.
            tempIsCompleted = false;
            mControllerView.setRecordState(ControllerView.RecordState.Pause);
            // Preview unlocks at previewableDuration or more, for example 15000 ms; canPreview
            // instead needs strictly more.
            mControllerView.setPreviewEnable(recordCurDuration >= previewableDuration);
            // cancelTimer(false) keeps timerSec, so resuming continues from the same second
            // instead of restarting at zero.
            cancelTimer(false);
            try {
                mMediaRecorder.pause();
            } catch (Exception e) {
                e.printStackTrace();
                UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-pauseRecord",
                    "pauseRecord with exception:" + e.getMessage());
            }
        } else {
            XesToastUtils.showToast(getResources().getString(R.string.orator_unable_pause_low_version));
        }
    }

    /**
     * 7.0以下调用该方法，暂停，为后台超时处理
     */
    public void pauseRecordBeforeN() {
        // Applies the same paused UI and timer state as _pauseRecord but leaves the MediaRecorder
        // untouched.
        cancelTimer(false);
        tempIsCompleted = false;
        mControllerView.setRecordState(ControllerView.RecordState.Pause);
        mControllerView.setPreviewEnable(recordCurDuration >= previewableDuration);
    }

    @Override
    public void setRecordParams(OratorParams oratorParams, RecordParams data) {
        this.recordParams = data;
        this.oratorParams = oratorParams;
        // mAppendVideoManager is already created in the constructor, so this may be called any
        // time after construction.
        mAppendVideoManager.setOratorParams(this.oratorParams);
    }

    @Override
    public void setParam(String cachePath, String courseId, String classId, String planId) {
        this.recordCachePath = cachePath;
        this.courseId = courseId;
        this.classId = classId;
        this.planId = planId;
    }

    @Override
    public void setRecordMaxDuration(int time) {
        // Input is in seconds, for example 90 becomes 90000 ms. Values below recordMinDuration are
        // clamped to it, and in that branch the controller's max progress is not updated.
        int recordMax = time * 1000;
        if (recordMax < recordMinDuration) {
            recordMaxDuration = recordMinDuration;
        } else {
            recordMaxDuration = recordMax;
            mControllerView.setMaxProgress(recordMaxDuration);
        }
    }

    public void startPreview() {
        // Any running preview is stopped first; the holder is fetched only if it is still null.
        try {
            stopPreview();
            if (mSurfaceHolder == null) {
                mSurfaceHolder = mSurfaceView.getHolder();
            }
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            isPreviewing = true;
            showControllerTip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        // isPreviewing is cleared even when stopPreview throws, so later calls do not try to stop
        // the preview again.
        if (mCamera != null && isPreviewing) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isPreviewing = false;
        }
    }

    @Override
    public void release(boolean isUserActionClose) {
        // The recorder is released before the camera because it holds the unlocked camera.
        // Afterwards the counter, cached files and pending WHAT_COPY messages are cleared, and the
        // state returns to Default so the next setRecorder makes a new path.
        releaseRecorder();
        cancelTimer(true);
        releaseCamera();
        recordCurDuration = 0;

        //清理缓存的视频文件
        mAppendVideoManager.deleteVideoFile();
        mTimerHandler.removeMessages(WHAT_COPY);
        mControllerView.setRecordState(ControllerView.RecordState.Default);
    }

    @Override
    public long getRecordDuration() {
        return recordCurDuration;
    }

    /*****************************************
     *
     * View 显示
     *
     *************************************/

    private void initControlView() {
        // Registering this view as both callbacks is what routes taps to action() and preview
        // queries to canPreview().
        mControllerView = new ControllerView(getContext());
        mControllerView.setRecordState(ControllerView.RecordState.Default);
        mControllerView.setActionCallback(this);
        mControllerView.setPreviewableCallback(this);
        addView(mControllerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initSurfaceView() {
        mSurfaceView = new SurfaceView(getContext());
        // The surface callback registered here is what later triggers openCamera through
        // surfaceCreated.
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  //只显示Camera捕捉到的画面
        addView(mSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /*====================对接上层========================*/

    @Override
    public ControllerView getControllerView() {
        return mControllerView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is created, reopening whichever camera type was last
        // selected.
        openCamera(cameraType);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void action(ControllerView.ActionType type) {

        // Rapid repeat taps are dropped before any action or tracking happens.
        if (OratorVersionUtils.isFastClick()) {
            return;
        }

        UserBll.getInstance().getMyUserInfoEntity().getStuId();

        if (recordParams != null) {
            recordParams.getPlanId();
            oratorParams.getCourseId();
            oratorParams.getClassId();
        }

        //添加埋点
        String oratMesId = "";
        // Each case runs its action and then picks a tracking id. TipAlert and unknown types leave
        // the id empty, so nothing is reported for them.
        switch (type) {
            case Back:
                back();
                //退出
                oratMesId = "click_03_125_007";
                break;
            case Record:
                //准备录制
                startRecord();
                oratMesId = "click_03_125_001";
                break;
            case Pause:
                //暂停录制
                pauseRecord(true);
                oratMesId = "click_03_125_003";
                break;
            case PauseWithoutTips:
                pauseRecord(false);
                oratMesId = "click_03_125_003";
                break;
            case Redo:
                //重新录制
                requestRedo();
                oratMesId = "click_03_125_005";
                break;
            case Preview:
                //完成录制
                preview();
                oratMesId = "click_03_125_004";
                break;
            case TipAlert:
                //录制小贴士
                showRecordTipAlert();
                break;
            case SwitchCam:
                //切换摄像头
                switchCamera();
                oratMesId = "click_03_125_006";
                break;
            case Local:
                //选择本地
                localGallery();
                oratMesId = "click_03_125_002";
                break;
            default:
                break;

        }

        if (TextUtils.isEmpty(oratMesId)) {
            return;
        }
        OratorBuryUtil.clickBuryNew(oratMesId, oratorParams);
    }

    @Override
    public boolean canPreview() {
        // Strictly greater: exactly 15000 ms returns false, while preview() itself accepts 15000.
        return recordCurDuration > previewableDuration;
    }

    private void switchCamera() {
        // Toggles the side; openCamera then reopens the camera and reconfigures the recorder.
        if (cameraType == CameraType.FRONT) {
            cameraType = CameraType.BACK;
        } else if (cameraType == CameraType.BACK) {
            cameraType = CameraType.FRONT;
        }
        openCamera(cameraType);
    }

    private void showRecordTipAlert() {
        // The first call that has a record tip builds and shows the dialog. Once built, later
        // calls show it again.
        if (recordTipDialog == null && recordParams != null && recordParams.getRecordTip() != null) {
            recordTipDialog = new OratorRecordTipDialog(activity);
            recordTipDialog.setTitle(recordParams.getRecordTip().getName());
            recordTipDialog.setSubtitle(recordParams.getRecordTip().getContent(), Gravity.CENTER);
            recordTipDialog.setExtendSubtitle(recordParams.getRecordTip().getPostscript());
            recordTipDialog.setPositive("好的", new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Stores a flag in shared data when the user confirms the tip dialog.
                    ShareDataManager.getInstance().put("ORATOR_SHOW_RECORD_TIP_DIALOG_CACHE_KEY", true, 1);
                    recordTipDialog.cancelDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            recordTipDialog.showDialog();
        } else if (recordTipDialog != null) {
            recordTipDialog.showDialog();
        } else {
            Log.d("recordParams参数不全~");
        }
    }

    private void back() {
        if (actionCallback != null) {
            actionCallback.onBack();
        }
    }

    private void requestRedo() {
        // The dialog is built once and reused; its confirm button runs redo() and then closes the
        // dialog.
        if (tipAlertDialog == null) {
            tipAlertDialog = new OratorTipAlertDialog(activity, activity.getApplication());
            tipAlertDialog.setTitle("确定要重录吗？")
                    .setSubtitle("已录制的内容将无法保存")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            redo();
                            tipAlertDialog.cancelDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    })
                    .setNegative("取消", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            tipAlertDialog.cancelDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
        tipAlertDialog.showDialog();
    }

    /**
     * 重新录制
     */
    private void redo() {
        // State is set to Default before setRecorder so a new output file is generated.
        // restoreView stops the recorder and clears progress and timer first.
        UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-redo()", "start into redo()");
        tempIsCompleted = true;
        tempIsFinished = true;
        mControllerView.setRecordState(ControllerView.RecordState.Default);
        restoreView();
        recordCurDuration = 0;
        setRecorder();
    }

    /**
     * 完成录制并预览
     */
    private void preview() {
        UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-preview()",
            "start into preview " + "tempIsFinished:" + tempIsFinished);
        // Guard against short recordings; for example 14000 ms is refused with a toast.
        if (recordCurDuration < previewableDuration) {
            XesToastUtils.showToast("至少录满15S哦");
            return;
        }
        //上一次预览未完成时不重复处理
        if (!tempIsFinished) {
            return;
        }
        loading(true);
        tempIsFinished = false;
        // Stops the recorder, clears progress and timer, and hides the controller before handing
        // the finished file path to the callback.
        mControllerView.setRecordState(ControllerView.RecordState.Default);
        restoreView();
        mControllerView.setVisibility(GONE);

        if (actionCallback != null) {
            actionCallback.onPreview(videoOutPath);
        }
        loading(false);
        recordCurDuration = 0;
        Map<String, String> map = new HashMap<>();
        map.put("type", "record_success");
        UmsAgentManager.systemLog(getContext(), "orator_exp", map);
    }

    private void loading(boolean isLoading) {
        // Posts either a begin-loading or a success event through OratorActivity with the same tip
        // text.
        loadEntity.setLoadingTip(R.string.orator_string_handle);
        OratorActivity.postDataLoadEvent(isLoading ? loadEntity.beginLoading() : loadEntity.webDataSuccess());
    }

    /**
     * 停止录制并重置进度
     */
    public void restoreView() {
        try {
            // stop() throws when the recorder is not in the recording state, for example after
            // reset; the error is logged and the progress and timer reset still happen.
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmsAgentManager.umsAgentDebug(getContext(), "yjj-RecordVideoView-restoreView()",
                "record_stop_error:" + e.getMessage());
        }
        mControllerView.setProgress(0);
        cancelTimer(true);
    }

    /**
     * 点击打开相册
     */
    private void localGallery() {
        // Only forwards the request; with no callback set, nothing happens.
        if (actionCallback != null) {
            actionCallback.onGallery();
        }
    }

    private void releaseCamera() {
        try {
            // lock() takes the camera back from MediaRecorder before release, and setting mCamera
            // to null lets openCamera detect a fresh state.
            if (mCamera != null) {
                stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.lock();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            // Listeners are cleared first so a failing stop() cannot trigger redo(). The finally
            // block always resets, releases and nulls the recorder, so setRecorder creates a new
            // one next time.
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

    /**
     * 在进行 record 动作之前会弹出提示 TIP
     */
    private void showControllerTip() {
        // The tip text is the record comment when one is set, and an empty string otherwise.
        if (!showTip) {
            showTip = true;
            mControllerView.showTip(recordParams != null && !TextUtils.isEmpty(recordParams.getRecordComment())
                ? recordParams.getRecordComment() : "");
        }
    }

    /**
     * 隐藏 showControllerTip 的提示
     */
    private void hideControllerTip() {
        mControllerView.hideTip();
    }

    @Override
    public void setIsPreviewVideo(boolean isPreviewVideo) {
        // Callers reset this guard so that a new recording can reach the max-duration preview
        // again.
        this.isPreviewVideo = isPreviewVideo;
    }

    /*****
     * 计时器的处理
     *****/
    private void startTimer() {
        //1s后执行
        mTimerHandler.postDelayed(mTicker, 1000);
    }

    /**
     * @param resetTime 在 restoreView() 调用的时候将时间置 0
     */
    private void cancelTimer(boolean resetTime) {
        // Pending progress and max-duration messages are removed along with the ticker, so no
        // stale update arrives after a pause or stop; WHAT_COPY is left queued.
        if (resetTime) {
            timerSec = 0;
        }
        mTimerHandler.removeCallbacks(mTicker);
        mTimerHandler.removeMessages(WHAT_PROCESS);
        mTimerHandler.removeMessages(WHAT_MAX_DURATION);
    }
}
