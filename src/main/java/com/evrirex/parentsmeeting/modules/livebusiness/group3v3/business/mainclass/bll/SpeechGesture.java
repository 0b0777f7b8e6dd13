/*
 * Detects hand gestures from the local camera during a 1v6 speech segment and plays feedback
 * effects over a strip of student slots. Only the 1v6 pattern gets a helper; that helper inflates
 * the slot strip and creates the frame processor, and realStart adds the processor to the shared
 * media-video-process list so captured frames reach didCapturedVideoData. Once the gesture model
 * has loaded, each frame is run through it, and a hit sets startAnim, which holds back further
 * results until a timer or an animation end clears it. showResult moves through two stages, first
 * OK and then thumbs-up; a thumbs-up flies a thumb to classmates' slots and messages them, and
 * their thumbs-ups come back through onReceiceMsg. onStop detaches the processor, removes the
 * views and releases the sounds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.garrora.ai.util.ImageUtilJNI;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.SpeechGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AllMediaVideoProcess;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expected call order is setSendMsg, then onStart with the interaction id, onResume from the
 * host's resume, and onStop at the end; many members are shared by the inner processor and the 1v6
 * helper.
 */
public class SpeechGesture {
    /**
     * Static, so it is shared by every instance; the 192 and 112 starting values are overwritten
     * with the first captured frame's height and width before the model is initialised, and again
     * whenever the frame size changes.
     */
    public static int ALGO_HEIGHT = 192;
    public static int ALGO_WIDTH = 112;
    String TAG = "SpeechGesture";
    Context mContext;
    private SpeechGestureRtc process;
    LiveViewAction liveViewAction;
    /**
     * Guards onStart and onStop against repeated calls and tells realStart whether the session is
     * still running when its posted runnable executes.
     */
    private boolean isStart = false;
    /**
     * Set when realStart finds camera permission 201 missing; onResume retries realStart only
     * while this is true and the session is started.
     */
    private boolean noPermission = false;
    private BaseSpeechGestureBll baseSpeechGestureBll;
    private int pattern;
    /**
     * Set in the frame callback and cleared from posted runnables and animation ends; volatile
     * makes those writes visible across threads, and while it is true predictions are computed but
     * discarded.
     */
    private volatile boolean startAnim = false;
    private long before = 0;
    private boolean hasResult = false;
    /**
     * Current gesture stage: it starts at OK and moves to THUMB_UP after the first OK match, with
     * no path in this class back to OK.
     */
    private int thisType = TalGestureType.OK.getValue();
    /**
     * Counts detections that do not match the current stage; exactly 2 shows the hint for that
     * stage. It is reset to 0 after OK and set to 3 after a thumbs-up, so the thumbs-up hint
     * cannot reappear afterwards.
     */
    private int otherTime = 0;
    /**
     * Reporting and messaging hook; while null, detections are still shown locally but nothing is
     * reported or sent to classmates.
     */
    private SpeechSendMsg sendMsg;
    /**
     * Created on demand by the first result or fly sound and released and nulled in stopPlay.
     */
    private LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundResultTask;
    /**
     * Makes the thumbs-up log entry fire only for the first thumbs-up of this object.
     */
    private boolean firstThumb = true;
    /**
     * Maps a student id, as a decimal string, to that student's slot view; updateItem fills it,
     * and tips and animations find their anchor here, so nothing is drawn for ids that have no
     * entry.
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
    private LiveSoundPool.SoundPlayTask soundFlyDownTask;
    private LiveSoundPool.SoundPlayTask soundFlyTask;
    private String headUrl;
    /**
     * Parsed with Integer.parseInt in the constructor, which throws NumberFormatException if the
     * stored student id is not a plain integer.
     */
    private int stuid;
    private LogToFile mLogtf;
    /**
     * The hint view currently shown by showGesTypeTip; only one is kept, and a new hint removes
     * the previous one.
     */
    private View okTip;
    private String interativeId;
    /**
     * Inflated once by registerVideo; it holds the slot strip and is the parent for the result,
     * fly and thumb overlays.
     */
    private ViewGroup rootView;
    private boolean isPad;
    /** 错误提示 */
    private TextView errorTip;

    /**
     * Only the 1v6 pattern creates a helper; with any other pattern baseSpeechGestureBll stays
     * null, so registerVideo creates no processor and the helper-guarded calls do nothing.
     */
    public SpeechGesture(Context mContext, LiveViewAction liveViewAction, int pattern, String headUrl) {
        this.mContext = mContext;
        this.liveViewAction = liveViewAction;
        this.pattern = pattern;
        this.headUrl = headUrl;
        this.stuid = Integer.parseInt(LiveAppUserInfo.getInstance().getStuId());
        mLogtf = new LogToFile(mContext, TAG);
        isPad = LiveVideoPoint.getInstance().isPad();
        if (LiveVideoConfig.is1v6(pattern)) {
            baseSpeechGestureBll = new SpeechGesture1v6Bll();
        }
    }

    /**
     * Must be set before detections arrive if they are to be reported or sent to classmates; it is
     * read on each detection.
     */
    public void setSendMsg(SpeechSendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    /**
     * A second call while already started is ignored, keeping the first interaction id, which the
     * log calls receive.
     */
    public void onStart(String interativeId) {
        if (isStart) {
            return;
        }
        this.interativeId = interativeId;
        isStart = true;
        realStart();
    }

    /**
     * Retries only when the last realStart lacked permission and the session is still started, for
     * example after the user grants camera access in settings and returns.
     */
    public void onResume() {
        if (noPermission) {
            if (isStart) {
                if (XesPermission.checkPermissionHave(mContext, 201)) {
                    realStart();
                }
            }
        }
    }

    /**
     * Runs on the main handler: it registers for events, lets the helper build the processor and
     * strip, and in 1v6 shows a tip and attaches the processor to the frame pipeline only when
     * permission 201 is held.
     */
    public void realStart() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBusUtil.register(SpeechGesture.this);
                if (isStart) {
                    // registerVideo creates process synchronously when it is null, so the null
                    // check further down sees the new processor in the same run.
                    registerVideo();
                }
                if (LiveVideoConfig.is1v6(pattern)) {
                    if (XesPermission.checkPermissionHave(mContext, 201)) {
                        noPermission = false;
                        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuid);
                        // Video state 0 is handled as camera off, as in onEvent, so the camera
                        // prompt is shown in place of the gesture prompt.
                        if (userRTCStatus.getUserVideoState() == 0) {
                            if (baseSpeechGestureBll != null) {
                                baseSpeechGestureBll.showTip("打开摄像头识别手势哦", 4000);
                            }
                        } else {
                            if (baseSpeechGestureBll != null) {
                                // Builds the prompt with the OK-hand drawable inline: the two
                                // characters of "ok" are covered by an image span, so the drawable
                                // shows in their place.
                                SpannableStringBuilder sp = new SpannableStringBuilder();
                                sp.append("说完对着摄像头比个");
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_livebus_gesture_tip_ok);
                                AlignImageSpan image = new AlignImageSpan(drawable);
                                SpannableString spannableString = new SpannableString("ok");
                                spannableString.setSpan(image, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Drawable bounds must be set for the span to have a size; bounds
                                // that were never set are empty and nothing is drawn.
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                sp.append(spannableString);
                                sp.append("吧~");
                                baseSpeechGestureBll.showTip(sp, 4000);
                            }
                        }
                        // Adding the processor to the shared list is what makes captured frames
                        // reach didCapturedVideoData; without permission this is skipped, so no
                        // frames are processed until onResume succeeds.
                        if (process != null) {
                            AllMediaVideoProcess.getAllMediaVideoProcess().add(process);
                        }
                    } else {
                        noPermission = true;
                    }
                }
            }
        });
    }

    private void registerVideo() {
        if (baseSpeechGestureBll != null) {
            baseSpeechGestureBll.registerVideo();
        }
    }

    /**
     * POSTING delivers on the thread that posted the event, so the view removal is posted to the
     * main handler and errorTip is checked again inside, since it may have been cleared in
     * between.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final UserRTCStatus userRTCStatus) {
        if (baseSpeechGestureBll != null) {
            if (userRTCStatus.getUserVideoState() == 0) {
                baseSpeechGestureBll.closeVideo();
            } else {
                if (errorTip != null) {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorTip != null) {
                                liveViewAction.removeView(errorTip);
                                errorTip = null;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * stop true suppresses the end animation; the processor leaves the frame list before its model
     * is released, and the reference is dropped so a later onStart builds a new processor through
     * registerVideo.
     */
    public void onStop(boolean stop) {
        if (!isStart) {
            return;
        }
        isStart = false;
        boolean showEnd = false;
        // showEnd needs both a recorded result and a non-forced stop; hasResult is reset right
        // after so it does not carry into the next session.
        if (hasResult && !stop) {
            showEnd = true;
        }
        hasResult = false;
        final boolean finalShowEnd = showEnd;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finalShowEnd) {
                    showEndAnim();
                }
            }
        });
        if (process != null) {
            AllMediaVideoProcess.getAllMediaVideoProcess().remove(process);
            process.onStop();
            process = null;
        }
        // Removal is posted to the main handler like the other view changes in this class.
        if (rootView != null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    liveViewAction.removeView(rootView);
                }
            });
        }
        // Emptying the map makes tips and animations posted after stop find no anchor and draw
        // nothing.
        viewHashMap.clear();
        EventBusUtil.unregister(this);
        stopPlay();
    }

    private void showEndAnim() {
    }

    /**
     * Stops each pending task before releasing the pool, then nulls the pool and tasks so the next
     * result builds a fresh pool.
     */
    private void stopPlay() {
        if (liveSoundPool != null) {
            liveSoundPool.stop(soundResultTask);
            if (soundFlyDownTask != null) {
                liveSoundPool.stop(soundFlyDownTask);
            }
            if (soundFlyTask != null) {
                liveSoundPool.stop(soundFlyTask);
            }
            liveSoundPool.release();
            liveSoundPool = null;
            soundFlyDownTask = null;
            soundFlyTask = null;
        }
    }

    /**
     * Reports onFail with code -1 without touching the model when either model file is missing;
     * otherwise it passes both file paths to GestureUtil and forwards its result, writing failures
     * to the log file.
     */
    private void init(final TalGestureInitCallback callback) {
        File detFile = AiGestureFile.getDetFile();
        if (detFile == null) {
            callback.onFail(-1, "detFile=null");
            return;
        }
        File clsFile = AiGestureFile.getClsFile();
        if (clsFile == null) {
            callback.onFail(-1, "clsFile=null");
            return;
        }
        String detFilePath = detFile.getPath();
        String clsFilePath = clsFile.getPath();
        GestureUtil.init(mContext, detFilePath, clsFilePath, new TalGestureInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init Success:");
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                mLogtf.d("AlgoGesture_onFail:code=" + code + ",msg=" + msg);
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Expects {"body":{"id":..,"type":..}}; a missing field throws JSONException to the caller.
     * Only thumbs-up is handled, with start false, so this animation never clears local startAnim,
     * and startTrans flies from the sender's slot to ours.
     */
    public void onReceiceMsg(JSONObject body) throws JSONException {
        JSONObject bodyData = body.getJSONObject("body");
        int id = bodyData.getInt("id");
        int type = bodyData.getInt("type");
        XesLog.dt(TAG, "onReceiceMsg:uid=" + id + ",type=" + type);
        if (type != TalGestureType.THUMB_UP.getValue()) {
            return;
        }
        if (baseSpeechGestureBll != null) {
            baseSpeechGestureBll.showResult(id, type, false);
        }
    }

    /**
     * Frame processor: init is -1 before loading, 0 after a failed load (frames are then ignored
     * for good) and 1 when ready, after which each frame is converted, predicted and handed to
     * showResult.
     */
    class SpeechGestureRtc implements RTCEngine.IRTCMediaVideoProcess {
        private final boolean useBgr;
        /**
         * Last logged rotation; the rotation is written to the log only when it changes from frame
         * to frame.
         */
        int rotation1 = -1;
        private int init = -1;
        /**
         * Stops later frames from starting a second model load while the asynchronous init is
         * pending; those frames are dropped.
         */
        private boolean startinit = false;
        /**
         * Stored in a field because the posted tip-removal runnable reads it later on the main
         * thread.
         */
        private int lastRes = 0;
        private LinearLayout linearLayout;
        /**
         * Keeps the strip aligned to the video area: bottom = screenHeight - y4, left = x2, right
         * = screenWidth - x4. For example, screenWidth 1920 and x4 1700 give a right margin of
         * 220. Layout params are reapplied only when a margin changed.
         */
        LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                if (linearLayout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    int bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
                    int leftMargin = LiveVideoPoint.getInstance().x2;
                    int rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                    if (leftMargin != layoutParams.leftMargin || bottomMargin != layoutParams.bottomMargin || rightMargin != layoutParams.rightMargin) {
                        layoutParams.bottomMargin = bottomMargin;
                        layoutParams.leftMargin = leftMargin;
                        layoutParams.rightMargin = rightMargin;
                        LayoutParamsUtil.setViewLayoutParams(linearLayout, layoutParams);
                    }
                }
            }
        };
        private int successTime = 0;
        private boolean hasSendResult = false;
        /** 摄像头帧转换后的BGR数据 */
        private byte[] bgrByteArray;
        /**
         * Remembers the last camera-enabled state so the open and close log lines are written once
         * per change, not on every frame.
         */
        private boolean enableVide = true;

        private SpeechGestureRtc(boolean useBgr) {
            this.useBgr = useBgr;
        }

        /**
         * Frames are ignored during loading and after a failed load; in 1v6 they are also ignored
         * while the user's video is disabled.
         */
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
            final long start = SystemClock.elapsedRealtime();
            if (init == -1) {
                if (startinit) {
                    return;
                }
                startinit = true;
                // The first frame's size becomes the algorithm size before init, so the BGR buffer
                // allocated on success matches the frames.
                ALGO_WIDTH = data.width;
                ALGO_HEIGHT = data.height;
                // This triggering frame is not predicted; prediction starts with a later frame
                // once init reaches 1.
                init(new TalGestureInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (useBgr) {
                            // Three bytes per pixel; at 112 x 192 that is 21504 pixels, or 64512
                            // bytes.
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                        if (baseSpeechGestureBll != null) {
                            baseSpeechGestureBll.onInitSuccess();
                        }
                        before = SystemClock.elapsedRealtime();
                        // Set last, so no frame is predicted before the buffer exists and the
                        // helper has been told.
                        init = 1;
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        init = 0;
                        if (baseSpeechGestureBll != null) {
                            baseSpeechGestureBll.onInitFail();
                        }
                    }
                });
                return;
            }
            if (init == 1) {
                // A change in resolution updates the shared size and reallocates the buffer before
                // conversion, so conversion writes into a buffer of the new size.
                if (ALGO_WIDTH != data.width || ALGO_HEIGHT != data.height) {
                    XesLog.dt(TAG, "didRenderVideoData:change:w=" + ALGO_WIDTH + "," + data.width + ",h=" + ALGO_HEIGHT + "," + data.height);
                    ALGO_WIDTH = data.width;
                    ALGO_HEIGHT = data.height;
                    if (useBgr) {
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                }

                // Video state is read from the RTC controller on every frame, so toggling the
                // camera takes effect from the next frame.
                if (LiveVideoConfig.is1v6(pattern)) {
                    UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuid);
                    boolean enableVideo = userRTCStatus.isEnableVideo();
                    if (!enableVideo) {
                        if (enableVide) {
                            enableVide = false;
                            mLogtf.d("didRenderVideoData:close");
                        }
                        return;
                    } else {
                        if (!enableVide) {
                            enableVide = true;
                            mLogtf.d("didRenderVideoData:open");
                        }
                    }
                }
                try {
                    if (useBgr) {
                        // Fills bgrByteArray from the raw frame at the current algorithm size;
                        // with useBgr false the raw data goes to the model as NV21.
                        ImageUtilJNI.Iyuv2bgr(data.data, data.height, data.width, ALGO_HEIGHT, ALGO_WIDTH, 0, 0, bgrByteArray);
                    }
                    // Conversion time since the frame arrived, and a new start mark for timing the
                    // prediction; both appear only in the debug log.
                    long time = SystemClock.elapsedRealtime() - start;
                    long time1 = SystemClock.elapsedRealtime();
                    TalPixelFormat talPixelFormat = TalPixelFormat.NV21;
                    if (useBgr) {
                        talPixelFormat = TalPixelFormat.BGR_888;
                    }
                    // 90, 180 and 270 map to their enums; any other rotation value is passed as
                    // ANGLE_0.
                    TalRotate talRotate = TalRotate.ANGLE_0;
                    if (data.rotation == 90) {
                        talRotate = TalRotate.ANGLE_90;
                    } else if (data.rotation == 180) {
                        talRotate = TalRotate.ANGLE_180;
                    } else if (data.rotation == 270) {
                        talRotate = TalRotate.ANGLE_270;
                    }
                    if (rotation1 != data.rotation) {
                        mLogtf.d("didCapturedVideoData:rotation=" + data.rotation);
                    }
                    rotation1 = data.rotation;
                    TalGestureResult predict;
                    if (useBgr) {
                        predict = AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT, talPixelFormat, talRotate);
                    } else {
                        predict = AlgoGesture.getInstance().predict(data.data, ALGO_WIDTH, ALGO_HEIGHT, talPixelFormat, talRotate);
                    }
                    // The prediction still runs while a result is showing, but its output is
                    // discarded until startAnim is cleared.
                    if (startAnim) {
                        return;
                    }
                    lastRes = predict.type.getValue();
                    // A type value of 0 is treated as no gesture; any other value counts as a
                    // detection and is handed to showResult.
                    if (lastRes != 0) {
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:result=" + predict.type + "," + predict.score + ",time=" + (time) + "," + (SystemClock.elapsedRealtime() - time1) + ",rot=" + data.rotation);
                        }
                        // A detection removes the error tip on the main thread; lastRes is checked
                        // again there because it may have changed before the runnable runs.
                        if (errorTip != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorTip != null) {
                                        if (AppConfig.DEBUG) {
                                            XesLog.dt(TAG, "didRenderVideoData(removetip):lastRes=" + lastRes);
                                        }
                                        if (lastRes != 0) {
                                            liveViewAction.removeView(errorTip);
                                            errorTip = null;
                                        }
                                    }
                                }
                            });
                        }
                        successTime++;
                        // Set before showResult so frames arriving meanwhile are discarded;
                        // showResult or a later timer or animation end clears it.
                        startAnim = true;
                        if (sendMsg != null) {
                            // Inside this class the name resolves to the inner sendMsg(), which
                            // only sets hasSendResult once.
                            sendMsg();
                        }
                        showResult(lastRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }
        }

        private void sendMsg() {
            if (hasSendResult) {
                return;
            }
            hasSendResult = true;
        }

        @Override
        public void didRenderVideoData(long l, RTCEngine.RTCVideoData rtcVideoData) {

        }

        /**
         * Synchronized because it is called from the frame callback and from the hint's click
         * listener. Example in the OK stage: THUMB then THUMB raises otherTime to 1 and then 2 and
         * shows the OK hint; a later OK reports it, animates, and at 4 s shows the thumbs-up tip,
         * and at 5 s re-enables detection.
         */
        private synchronized void showResult(int type) {
            if (thisType == TalGestureType.OK.getValue()) {
                if (type == TalGestureType.OK.getValue()) {
                    SpeechGestureLog.sno_106_1(getLiveAndBackDebug(), interativeId);
                    // The stage moves to thumbs-up before the report goes out, so later frames or
                    // clicks are judged against thumbs-up.
                    thisType = TalGestureType.THUMB_UP.getValue();
                    if (sendMsg != null) {
                        sendMsg.reportSpeakGesture(type, new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objData) {
                                SpeechGestureLog.sno_106_3(getLiveAndBackDebug(), interativeId, TalGestureType.OK.getValue());
                            }
                        });
                    }
                    if (baseSpeechGestureBll != null) {
                        // start false means the animation end does not clear startAnim; the 4 s
                        // and 1 s delayed runnables do that.
                        baseSpeechGestureBll.showResult(stuid, type, false);
                    }
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (baseSpeechGestureBll != null) {
                                SpannableStringBuilder sp = new SpannableStringBuilder();
                                sp.append("比");

                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_livebus_gesture_tip_thumb);
                                AlignImageSpan image = new AlignImageSpan(drawable);
                                // The "ok" placeholder text is covered by the thumb drawable, not
                                // the OK drawable.
                                SpannableString spannableString = new SpannableString("ok");
                                spannableString.setSpan(image, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                sp.append(spannableString);
                                sp.append("为同学点赞吧！");
                                baseSpeechGestureBll.showTip(sp, 4000);
                            }
                            AppMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim = false;
                                }
                            }, 1000);
                        }
                    }, 4000);
                    // A pending OK hint is removed once the gesture has been recognised.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (okTip != null) {
                                liveViewAction.removeView(okTip);
                                okTip = null;
                            }
                        }
                    });
                    // Resetting the count lets the thumbs-up hint appear after two misses in the
                    // new stage.
                    otherTime = 0;
                } else {
                    otherTime++;
                    if (otherTime == 2) {
                        if (baseSpeechGestureBll != null) {
                            baseSpeechGestureBll.showGesTypeTip(TalGestureType.OK.getValue(), "OK");
                        }
                    }
                    // Clearing at once lets the next frame be judged without delay, since a miss
                    // plays no animation.
                    startAnim = false;
                }
            } else if (thisType == TalGestureType.THUMB_UP.getValue()) {
                if (type == TalGestureType.THUMB_UP.getValue()) {
                    if (firstThumb) {
                        firstThumb = false;
                        SpeechGestureLog.sno_106_2(getLiveAndBackDebug(), interativeId);
                    }
                    if (baseSpeechGestureBll != null) {
                        // start true lets the animation end, or the 4 s fallback in the helper,
                        // clear startAnim, so the user can give thumbs-up again.
                        baseSpeechGestureBll.showResult(stuid, type, true);
                    }
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (okTip != null) {
                                liveViewAction.removeView(okTip);
                                okTip = null;
                            }
                        }
                    });
                    if (sendMsg != null) {
                        // Classmates are told only when a messaging hook exists; the OK stage
                        // reports but sends no classmate message.
                        sendMsg1v6(type);
                    }
                    // With 3 the count never equals 2 again (4, 5, …), so the thumbs-up hint is
                    // not shown after the first success.
                    otherTime = 3;
                } else {
                    otherTime++;
                    if (otherTime == 2) {
                        if (baseSpeechGestureBll != null) {
                            baseSpeechGestureBll.showGesTypeTip(TalGestureType.THUMB_UP.getValue(), "赞");
                        }
                    }
                    startAnim = false;
                }
            }
        }

        /**
         * Builds six slots, rivals first, reversed and padded on the left with empty slots, then
         * self padded on the right. Example: rivals [A, B] and self [C, D, E] give empty, B, A, C,
         * D, E. Only student slots get map entries; a list of more than three adds no padding.
         */
        private void updateItem() {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction != null) {
                GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
                if (groupHonorData != null) {
                    List<GroupHonorStudent> rivalList = groupHonorData.getRivalList();
                    int rivalListSize = rivalList.size();
                    for (int i = 0; i < 3 - rivalListSize; i++) {
                        View inflate1 = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                        linearLayout.addView(inflate1);
                    }
                    for (int i = 0; i < rivalListSize; i++) {
                        // Indexing from the end reverses the rival order in the strip.
                        GroupHonorStudent speechStudent = rivalList.get(rivalListSize - 1 - i);
                        View inflate = LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                        linearLayout.addView(inflate);
                        viewHashMap.put("" + speechStudent.getStuId(), inflate);
                    }
                    List<GroupHonorStudent> selfList = groupHonorData.getSelfList();
                    int selfListSize = selfList.size();
                    for (int i = 0; i < selfListSize; i++) {
                        GroupHonorStudent speechStudent = selfList.get(i);
                        ViewGroup inflate = (ViewGroup) LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                        linearLayout.addView(inflate);
                        viewHashMap.put("" + speechStudent.getStuId(), inflate);
                    }
                    for (int i = 0; i < 3 - selfListSize; i++) {
                        View inflate1 = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                        linearLayout.addView(inflate1);
                    }
                }
            }
        }

        /**
         * Tablet and phone use separate layouts for the empty slot and the student slot.
         */
        int getEmptyLayout() {
            if (isPad) {
                return R.layout.item_live_1v6_gesture_empty_pad;
            } else {
                return R.layout.item_live_1v6_gesture_empty;
            }
        }

        int getStuLayout() {
            if (isPad) {
                return R.layout.item_live_1v6_gesture_stu_pad;
            } else {
                return R.layout.item_live_1v6_gesture_stu;
            }
        }

        /**
         * Stops strip repositioning and releases the shared gesture model instance.
         */
        public void onStop() {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
            AlgoGesture.getInstance().release();
        }
    }

    /**
     * Sends one message to every group member's nickname except our own id and id 0; when nobody
     * is left, nothing is sent. Example: ids [1001, 0, self, 1002] give two nicknames. The body
     * carries type 10202 and the id, type and silentNotice fields read by onReceiceMsg.
     */
    private void sendMsg1v6(int type) {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
            if (groupHonorData != null) {
                long[] allIds = groupHonorData.getAllIds();
                List<String> list = new ArrayList<>();
                if (allIds != null && allIds.length > 0) {
                    for (long id : allIds) {
                        if (stuid != id && id != 0) {
                            String username = "" + groupHonorData.getNickname((int) id);
                            list.add(username);
                        }
                    }
                }
                if (!list.isEmpty()) {
                    JSONObject body = new JSONObject();
                    try {
                        body.put("type", 10202);
                        JSONObject data = new JSONObject();
                        data.put("id", stuid);
                        data.put("type", type);
                        data.put("silentNotice", true);
                        body.put("body", data);
                        sendMsg.sendMessage(list, body, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The 1v6 helper: it owns strip creation, tip and hint views, sound and Lottie feedback, and
     * the thumb flights between slots, using the outer fields as shared state.
     */
    private class SpeechGesture1v6Bll implements BaseSpeechGestureBll {
        /**
         * Result animations are drawn 1.2 times the slot width and centred on the slot.
         */
        private final float scale = 1.2f;

        /**
         * Creates the processor in BGR mode and inflates the strip once; strip filling and
         * attachment are posted, and the posted runnable checks process for null because onStop
         * may have run first.
         */
        @Override
        public void registerVideo() {
            if (process == null) {
                process = new SpeechGestureRtc(true);
            }
            if (rootView == null) {
                rootView = ((ViewGroup) liveViewAction.inflateView(R.layout.layout_live_1v6_gesture));
                process.linearLayout = rootView.findViewById(R.id.ll_live_1v6_gesture);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (process == null) {
                            return;
                        }
                        process.updateItem();
                        // Full-size params aligned left and right to the speech root, so the strip
                        // spans that area; tablets add side margins, phones a bottom margin at y2.
                        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        linearLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.group3v3_group_speech_root);
                        linearLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.group3v3_group_speech_root);
                        if (isPad) {
                            linearLayoutParams.leftMargin = XesDensityUtils.dp2px(12);
                            linearLayoutParams.rightMargin = XesDensityUtils.dp2px(64);
                        } else {
                            linearLayoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
                        }
                        liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_SPEECH_GESTURE, rootView, linearLayoutParams);
                        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, process.videoSizeChange);
                    }
                });
            }
        }

        @Override
        public void onInitSuccess() {
        }

        /**
         * A failed model load shows a 3 s tip above the user's own slot.
         */
        @Override
        public void onInitFail() {
            showTip("模型初始化失败", 3000);
        }

        /**
         * Shown only when the user's own slot exists, and it replaces any earlier tip. It is
         * placed after first layout and removed after time milliseconds, and errorTip is cleared
         * only if it still refers to this view.
         */
        @Override
        public void showTip(final CharSequence tip, final long time) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View view = viewHashMap.get("" + stuid);
                    if (view != null) {
                        final TextView textView = new TextView(mContext);
                        if (isPad) {
                            textView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        } else {
                            textView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                        }
                        textView.setLines(1);
                        textView.setText(tip);
                        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        int padding1 = XesDensityUtils.dp2px(13);
                        // Tablet and phone swap the top and bottom paddings to match their
                        // different backgrounds.
                        int py68 = XesDensityUtils.dp2px(22.62963f);
                        if (isPad) {
                            textView.setPadding(XesDensityUtils.dp2px(16), py68, XesDensityUtils.dp2px(16), padding1);
                        } else {
                            textView.setPadding(XesDensityUtils.dp2px(16), padding1, XesDensityUtils.dp2px(16), py68);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        if (isPad) {
                            // Tablets place the tip below the header height; phones anchor it to
                            // the bottom, above y2 plus the student row height.
                            params.topMargin = LiveVideoPoint.getInstance().headHeight;
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.bottomMargin = LiveVideoPoint.getInstance().y2 + LiveVideoPoint.getInstance().studentHeight;
                        }
                        if (errorTip != null) {
                            liveViewAction.removeView(errorTip);
                        }
                        errorTip = textView;
                        liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_SPEECH_TIP, textView, params);
                        // Width is known only after layout, so the margin is set in the first
                        // pre-draw; the listener removes itself so it runs once, and returning
                        // false skips that frame, which would be drawn at the wrong spot.
                        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                                View view = viewHashMap.get("" + stuid);
                                if (view != null) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                                    int[] loc = ViewUtil.getLoc(view, rootView);
                                    int[] loc1 = new int[2];
                                    rootView.getLocationInWindow(loc1);
                                    int[] loc2 = new int[2];
                                    textView.getLocationInWindow(loc2);
                                    // Centres the tip on the slot in window terms. Example: root
                                    // window x 100, tip window x 0, slot x 300 in the root, tip
                                    // width 200, slot width 120 give 100 - 0 + 300 - 40 = 360, so
                                    // both centres sit at window x 460.
                                    layoutParams.leftMargin = loc1[0] - loc2[0] + loc[0] - (textView.getWidth() - view.getWidth()) / 2;
                                    textView.setLayoutParams(layoutParams);
                                }
                                return false;
                            }
                        });
                        // Delayed removal; the identity check keeps a newer tip from being
                        // forgotten when an older one expires.
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                liveViewAction.removeView(textView);
                                if (errorTip == textView) {
                                    errorTip = null;
                                }
                            }
                        }, time);
                    }
                }
            });
        }

        @Override
        public void showGesTypeTip(final int type, final String typeStr) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View view = viewHashMap.get("" + stuid);
                    if (view != null) {
                        final View okView = liveViewAction.inflateView(R.layout.live_business_gesture_ok_tip);
                        if (isPad) {
                            okView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        } else {
                            okView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                        }
                        int padding1 = XesDensityUtils.dp2px(13);
                        int py68 = XesDensityUtils.dp2px(22.62963f);
                        if (isPad) {
                            okView.setPadding(XesDensityUtils.dp2px(16), py68, XesDensityUtils.dp2px(16), padding1);
                        } else {
                            okView.setPadding(XesDensityUtils.dp2px(16), padding1, XesDensityUtils.dp2px(16), py68);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        if (isPad) {
                            params.topMargin = LiveVideoPoint.getInstance().headHeight;
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.bottomMargin = LiveVideoPoint.getInstance().y2 + LiveVideoPoint.getInstance().studentHeight;
                        }
                        if (okTip != null) {
                            liveViewAction.removeView(okTip);
                        }
                        okTip = okView;
                        liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_SPEECH_TIP, okView, params);
                        SpeechGestureLog.sno_106_4(getLiveAndBackDebug(), interativeId);
                        okView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                okView.getViewTreeObserver().removeOnPreDrawListener(this);
                                View view = viewHashMap.get("" + stuid);
                                if (view != null) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) okView.getLayoutParams();
                                    int[] loc = ViewUtil.getLoc(view, rootView);
                                    int[] loc1 = new int[2];
                                    rootView.getLocationInWindow(loc1);
                                    int[] loc2 = new int[2];
                                    okView.getLocationInWindow(loc2);
                                    layoutParams.leftMargin = loc1[0] - loc2[0] + loc[0] - (okView.getWidth() - view.getWidth()) / 2;
                                    okView.setLayoutParams(layoutParams);
                                }
                                return false;
                            }
                        });
                        TextView tvOkClick = okView.findViewById(R.id.tv_live_business_aesture_okclick);
                        tvOkClick.setText(typeStr);
                        tvOkClick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // After onStop the processor is gone, so a click is only tracked
                                // and changes nothing.
                                if (process == null) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                if (type == TalGestureType.OK.getValue()) {
                                    process.showResult(type);
                                    SpeechGestureLog.sno_106_5(getLiveAndBackDebug(), interativeId);
                                } else if (type == TalGestureType.THUMB_UP.getValue()) {
                                    process.showResult(type);
                                }
                                liveViewAction.removeView(okView);
                                if (okTip == okView) {
                                    okTip = null;
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                liveViewAction.removeView(okView);
                                if (okTip == okView) {
                                    okTip = null;
                                }
                            }
                        }, 4000);
                    }
                }
            });
        }

        @Override
        public void closeVideo() {
            showTip("打开摄像头识别手势哦", 4000);
        }

        @Override
        public void showResult(final int uid, final int lastRes, final boolean start) {
            if (soundResultTask != null && liveSoundPool != null) {
                liveSoundPool.stop(soundResultTask);
            }
            soundResultTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_result, 1f, false);
            if (liveSoundPool == null) {
                liveSoundPool = LiveSoundPool.createSoundPool();
            }
            LiveSoundPool.play(mContext, liveSoundPool, soundResultTask);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    File file = AiGestureFile.getDownFile(lastRes, "feed");
                    if (file != null) {
                        String pathFile = file.getPath();
                        String imagesPath = pathFile + "/images";
                        String dataPath = pathFile + "/data.json";
                        final LottieEffectInfo effectInfo = new LottieEffectInfo(imagesPath, dataPath);
                        View view1 = viewHashMap.get("" + uid);
                        if (view1 != null) {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            String jsonStr = effectInfo.getJsonStr();
                            if (view1 != null && jsonStr != null) {
                                final ViewGroup targetView = rootView;
                                // Example: slot width 100 gives a 120 px square, and x = slot left
                                // - 10 keeps it centred.
                                int width = (int) (view1.getWidth() * scale);
                                int[] loc = ViewUtil.getLoc(view1, targetView);
                                final FrameLayout frameLayout = new FrameLayout(mContext);
                                frameLayout.addView(lottieAnimationView, new FrameLayout.LayoutParams(width, width));
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                int x = loc[0] - (width - view1.getWidth()) / 2;
                                int y;
                                if (isPad) {
                                    // Tablet: (120 - 100 * 5 / 6) / 2 = (120 - 83) / 2 = 18.
                                    // Phone: y3_2 - (120 - 80) / 2 = y3_2 - 20.
                                    y = (width - view1.getWidth() * 5 / 6) / 2;
                                } else {
                                    y = LiveVideoPoint.getInstance().y3_2 - (width - view1.getWidth() * 4 / 5) / 2;
                                }
                                layoutParams.leftMargin = x;
                                layoutParams.topMargin = y;
                                targetView.addView(frameLayout, layoutParams);
                                lottieAnimationView.setAnimationFromJson(jsonStr, null);
                                // Frames referenced by the animation JSON are loaded from the
                                // images folder next to data.json.
                                lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                    @Override
                                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                                        String fileName = asset.getFileName();
                                        return effectInfo.getBitMapFromSdcard(fileName);
                                    }
                                });
                                lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        if (start) {
                                            startAnim = false;
                                        }
                                        // The overlay and its container are detached once playback
                                        // finishes.
                                        before = SystemClock.elapsedRealtime();
                                        frameLayout.removeView(lottieAnimationView);
                                        targetView.removeView(frameLayout);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                                lottieAnimationView.playAnimation();
                            } else {
                                if (start) {
                                    LiveMainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startAnim = false;
                                        }
                                    }, 4000);
                                }
                            }
                        } else {
                            if (start) {
                                LiveMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startAnim = false;
                                    }
                                }, 4000);
                            }
                        }
                    } else {
                        if (start) {
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim = false;
                                }
                            }, 4000);
                        }
                    }
                    startTrans(uid, lastRes);
                }
            });
        }

        @Override
        public void startTrans(int uid, int lastRes) {
            if (uid == stuid) {
                Set<String> keySet = viewHashMap.keySet();
                showFlyAnim(stuid, lastRes);
                for (String key : keySet) {
                    if (!"0".equals(key) && !("" + stuid).equals(key)) {
                        startTransUser("" + stuid, key, lastRes);
                    }
                }
            } else {
                startTransUser("" + uid, "" + stuid, lastRes);
            }
        }

        /**
         * Plays the fly sound, then animates a thumb image for 500 ms along a quadratic Bezier
         * between the centres of the two slots; at the end it plays the fly effect and a star
         * Lottie in the target slot and the fly-down sound.
         */
        private void startTransUser(final String startUid, final String endUid, final int lastRes) {
            if (lastRes != TalGestureType.THUMB_UP.getValue()) {
                return;
            }
            if (soundFlyTask != null) {
                liveSoundPool.stop(soundFlyTask);
            }
            if (liveSoundPool == null) {
                liveSoundPool = LiveSoundPool.createSoundPool();
            }
            soundFlyTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_fly, 1f, false);
            LiveSoundPool.play(mContext, liveSoundPool, soundFlyTask);
            XesLog.dt("startTrans:startUid=" + startUid + ",endUid=" + endUid);
            final View startView = viewHashMap.get(startUid);
            final ViewGroup endView = (ViewGroup) viewHashMap.get(endUid);
            if (startView != null && endView != null) {
                final ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.bg_livebus_gesture_thumb);
                // The image height is three quarters of the start slot's width; tablets offset it
                // down by half that height, phones align it to the bottom.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startView.getWidth() * 3 / 4);
                if (isPad) {
                    layoutParams.topMargin = startView.getWidth() * 3 / 4 / 2;
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                rootView.addView(imageView, layoutParams);
                // Centres come from each slot's left edge within its parent plus half its width.
                int startX = startView.getLeft() + startView.getWidth() / 2;
                int endX = endView.getLeft() + endView.getWidth() / 2;
                ValueAnimator startAnimator = ValueAnimator.ofInt(startX, endX);

                int stepHeigh;
                if (isPad) {
                    // Negative values lift the control point upward. With a slot width of 100,
                    // tablets get -150 and phones -112.
                    stepHeigh = -(int) (startView.getWidth() * 1.5f);
                } else {
                    stepHeigh = -(int) (startView.getWidth() * 3 * 1.5f / 4);
                }
                final Point startPoint = new Point((float) startX, 0);
                final Point endPoint = new Point((float) endX, 0);
                // 控制点位于起点与终点中间，向上偏移形成弧线
                final Point controllPoint = new Point((float) startX + ((float) endX - startX) / 2.0f, stepHeigh);
                final BezierEvaluator bezierEvaluator = new BezierEvaluator(controllPoint);
                startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The integer values are not used; the animated fraction drives the
                        // Bezier, and subtracting half the image width centres the image on the
                        // curve.
                        Point mPoint = bezierEvaluator.evaluate(animation.getAnimatedFraction(), startPoint, endPoint);
                        imageView.setTranslationX(mPoint.x - imageView.getWidth() / 2.0f);
                        imageView.setTranslationY(mPoint.y);
                    }
                });
                startAnimator.setInterpolator(new LinearInterpolator());
                startAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            // Keys are decimal student ids; a key that does not parse skips only
                            // the fly effect, and the star and sound still play.
                            showFlyAnim(Integer.parseInt(endUid), lastRes);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        rootView.removeView(imageView);
                        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        // The star effect comes from packaged assets, unlike the result and fly
                        // effects, which come from downloaded files.
                        lottieAnimationView.setAnimation("live_business_speechgesture/star/data.json");
                        lottieAnimationView.setImageAssetsFolder("live_business_speechgesture/star/images");
                        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                endView.removeView(lottieAnimationView);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(endView.getWidth(), endView.getWidth() * 3 / 4);
                        if (isPad) {
                            layoutParams.topMargin = startView.getWidth() * 3 / 4 / 2;
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        endView.addView(lottieAnimationView, layoutParams);
                        lottieAnimationView.playAnimation();

                        // The fly-down sound is played only while the pool still exists.
                        if (soundFlyDownTask != null) {
                            liveSoundPool.stop(soundFlyDownTask);
                        }
                        soundFlyDownTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_fly_down, 1f, false);
                        if (liveSoundPool != null) {
                            LiveSoundPool.play(mContext, liveSoundPool, soundFlyDownTask);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                startAnimator.setDuration(500);
                startAnimator.start();
            }

        }

        /**
         * Loads the type's downloaded "fly" animation and plays it once inside the slot at 0.8 of
         * the slot width and twice that height (for a width of 100, 80 x 160), centred
         * horizontally and removed at the end; it does nothing if the slot or files are missing.
         */
        private void showFlyAnim(final int uid, final int lastRes) {
            final View view = viewHashMap.get("" + uid);
            if (view != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final File file = AiGestureFile.getDownFile(lastRes, "fly");
                        if (file == null) {
                            return;
                        }

                        String pathFile = file.getPath();
                        String imagesPath = pathFile + "/images";
                        String dataPath = pathFile + "/data.json";
                        final LottieEffectInfo effectInfo = new LottieEffectInfo(imagesPath, dataPath);
                        String jsonStr = effectInfo.getJsonStr();
                        if (jsonStr != null) {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            final ViewGroup endView = (ViewGroup) view;
                            int width = (int) (view.getWidth() * 0.8f);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width * 2);
                            if (isPad) {
                                layoutParams.topMargin = -(view.getWidth() * 3 / 4) / 2;
                            } else {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            endView.addView(lottieAnimationView, layoutParams);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String fileName = asset.getFileName();
                                    return effectInfo.getBitMapFromSdcard(fileName);
                                }
                            });

                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    endView.removeView(lottieAnimationView);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            lottieAnimationView.playAnimation();
                        }
                    }
                });
            }
        }
    }

    /**
     * Resolved from the context's provider on each call; all gesture log calls in this class
     * receive this value.
     */
    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProvide(mContext, LiveAndBackDebug.class);
    }
}
