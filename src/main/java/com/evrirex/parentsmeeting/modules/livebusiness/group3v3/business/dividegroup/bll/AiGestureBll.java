/*
 * Runs a live-class gesture interaction. onStart plays an intro animation, opens a video path and
 * feeds frames to a gesture-recognition model. Each non-zero result triggers result and fly
 * animations, a peer message in 1v6 patterns, and a first-result report sent once. The constructor
 * picks a BaseAiGestureBll strategy by pattern. AiGestureHalfBll drives its own front camera
 * through CameraX and AIImageAnalysis, which convert frames to NV21. AiGesture1v6Bll relies on
 * AiGesture being added to AllMediaVideoProcess. Both paths meet in
 * AiGesture.didCapturedVideoData. The flags isStart, startScan and startAnim gate each stage in
 * turn, and onStop clears them and tears down views, processor, executor and sounds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.midatec.omni.RTCEngine;
import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.garrora.ai.util.ImageUtilJNI;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.MsgRejectedExecutionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.AiGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.HeadScan;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AllMediaVideoProcess;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.widget.CornerImageView;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one gesture session at a time. Most view work is posted to the main thread through
 * LiveMainHandler or AppMainHandler. Frame processing runs on the CameraX analyzer executor or on
 * whatever thread delivers captured video, so the flags below are read from more than one thread.
 * rootView, errorTip, before, startAnim and viewHashMap are shared by the outer class and both
 * strategy classes.
 */
public class AiGestureBll {
    String TAG = "AiGestureBll";
    ProcessCameraProvider processCameraProvider;
    Camera.CameraInfo mCameraInfo;
    Context mContext;
    LiveViewAction liveViewAction;
    /**
     * Session gate. onStart sets it and returns early while it is already set, and onStop clears
     * it first. Posted runnables and permission callbacks check it again, so work queued before a
     * stop does not rebuild views afterwards.
     */
    private boolean isStart = false;
    /**
     * Becomes true only when the intro animation ends while the session is still running.
     * AIImageAnalysis forwards camera frames only while it is true, and onStop resets it.
     */
    private boolean startScan = false;
    /**
     * Set when a gesture is recognized. While it is true, didCapturedVideoData still runs predict
     * but drops the result. It is cleared when the result animation ends, 4000 ms after a result
     * whose animation files are missing, or when the half panel is collapsed or gets a result
     * while collapsed.
     */
    private boolean startAnim = false;
    private boolean lastAudio;
    private LottieAnimationView startAnimationView;
    private View tipView;
    private int pattern;
    private String headUrl;
    private LiveSoundPool.SoundPlayTask soundStartPlayTask;
    private LiveSoundPool.SoundPlayTask soundPopPlayTask;
    private LiveSoundPool liveSoundPool;
    private int stuid;
    private SendMsg sendMsg;
    private AiGesture process;
    private ViewGroup rootView;
    /**
     * Time base for the no-gesture tip, in elapsedRealtime milliseconds. Model init success and
     * each finished result animation reset it to now. A tip is shown once an empty prediction
     * arrives at least 2000 ms after this value, and the value is then moved 3000 ms into the
     * future. Example: a tip at t=10000 sets it to 13000, so the next tip needs t >= 15000.
     */
    private long before = 0;
    private LogToFile mLogtf;
    /**
     * Set only after sendFirstResult succeeds. onStop shows the end praise animation when this is
     * true and the stop was not a cancel, then resets it.
     */
    private boolean hasResult = false;
    private String interativeId;
    /**
     * Static model input size. The defaults are replaced by the first frame's width and height
     * when AiGesture starts init, and again whenever a later frame differs. The BGR buffer is
     * sized from them at three bytes per pixel, so 112 by 192 takes 64512 bytes.
     */
    public static int ALGO_WIDTH = 112;
    public static int ALGO_HEIGHT = 192;
    /**
     * Full-screen state captured in realStart before video is forced out of full screen; onStop
     * passes it back to callFull.
     */
    boolean lastFullState = false;
    private View startView;
    private TextView errorTip;
    /**
     * Maps a student id string to that student's seat view in the 1v6 row, filled by
     * AiGesture.updateItem. Result, error-tip and fly animations look up seats here, and ids
     * without an entry get no animation. onStop clears the map.
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
    private boolean isPad;
    /**
     * Strategy chosen in the constructor. Registration, video opening, init callbacks, tips and
     * animations are delegated to it.
     */
    private BaseAiGestureBll baseAiGestureBll;
    /**
     * Single-thread executor created each time the half camera opens. It runs both the
     * camera-provider listener and the ImageAnalysis analyzer, so frame analysis happens one frame
     * at a time. onStop shuts it down.
     */
    ThreadPoolExecutor poolExecutor;
    /**
     * Reusable NV21 output buffer shared by every call to yuv_420_888toNv21. It is reallocated
     * when the frame size changes and dropped when the half camera closes. The same array is
     * handed to the processor for each frame.
     */
    static byte[] nv21;

    /**
     * Integer.parseInt throws NumberFormatException if the stored student id is not a decimal
     * integer, so construction fails in that case. Pattern 6 selects AiGestureHalfBll and any
     * other value selects AiGesture1v6Bll; the choice is fixed for the life of the object.
     */
    public AiGestureBll(Context context, LiveViewAction liveViewAction, int pattern, String headUrl) {
        mContext = context;
        this.liveViewAction = liveViewAction;
        this.pattern = pattern;
        this.headUrl = headUrl;
        this.stuid = Integer.parseInt(LiveAppUserInfo.getInstance().getStuId());
        this.mLogtf = new LogToFile(context, TAG);
        isPad = LiveVideoPoint.getInstance().isPad();
        if (pattern == 6) {
            baseAiGestureBll = new AiGestureHalfBll();
        } else {
            baseAiGestureBll = new AiGesture1v6Bll();
        }
    }

    public void setSendMsg(SendMsg mSendMsg) {
        sendMsg = mSendMsg;
    }

    /**
     * Repeated calls while a session runs are ignored. The interactive id from the first call
     * therefore stays in use for all logs until onStop.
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
     * Starts the visible flow. It is also called again after the permission is granted and from
     * onResume. The action type is switched to gesture before the permission check, and all view
     * work runs in the posted runnable on the main thread.
     */
    public void realStart() {
        set1v6ActionType("gesture");
        AiGestureLog.sno_100_1(getLiveAndBackDebug(), interativeId);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without permission 201 only the tip view is shown, and the intro, sounds and
                // video opening wait for a later realStart. registerVideo at the end still runs,
                // so the processor and, in 1v6, the seat row are prepared early.
                if (!XesPermission.checkPermissionHave(mContext, 201)) {
                    initTipsView();
                } else {
                    if (isStart) {
                        if (tipView != null) {
                            liveViewAction.removeView(tipView);
                            tipView = null;
                        }
                        // A second realStart while the intro view exists returns here. This also
                        // skips registerVideo below, which the first call has already run.
                        if (startView != null) {
                            return;
                        }
                        // Video is forced out of full screen and scaling is locked during the
                        // interaction. The previous state is saved so onStop can restore it.
                        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
                        if (liveVideoScale != null) {
                            lastFullState = liveVideoScale.isFull();
                            liveVideoScale.callFull(false);
                            liveVideoScale.setEnable(false);
                        }
                        startView = liveViewAction.inflateView(R.layout.layout_live_1v6_gesture_start);
                        startAnimationView = (LottieAnimationView) startView.findViewById(R.id.lv_live_business_agora_start);
                        startAnimationView.setImageAssetsFolder("live_business_gesture/start/images");
                        startAnimationView.setAnimation("live_business_gesture/start/data.json");
                        startAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            // Scanning starts only when the intro finishes while the session is
                            // still active. In 1v6 patterns the processor is added to
                            // AllMediaVideoProcess here rather than earlier, so it gets frames
                            // only after the intro. The half strategy instead waits on startScan
                            // in AIImageAnalysis.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                liveViewAction.removeView(startView);
                                startView = null;
                                startAnimationView = null;
                                if (isStart) {
                                    startScan = true;
                                    if (LiveVideoConfig.is1v6(pattern)) {
                                        if (process != null) {
                                            AllMediaVideoProcess.getAllMediaVideoProcess().add(process);
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_GESTURE, startView);
                        // Both sound tasks start together with the intro animation.
                        // openVideo(true) builds the half camera panel or switches the 1v6 action
                        // type. Live message input is auto-disabled until onStop turns it back on.
                        if (isStart) {
                            soundStartPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_start, 1.0f, false);
                            soundPopPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_pop, 1.0f, false);
                            liveSoundPool = LiveSoundPool.createSoundPool();
                            LiveSoundPool.play(mContext, liveSoundPool, soundStartPlayTask);
                            LiveSoundPool.play(mContext, liveSoundPool, soundPopPlayTask);
                            startAnimationView.playAnimation();
                            openVideo(true);
                            ILiveMsgService liveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
                            if (liveMsgService != null) {
                                liveMsgService.autoDisableLiveMessage(true);
                            }
                        }
                    }
                }
                // Reached both with and without permission, unless the early return above was
                // taken.
                if (isStart) {
                    registerVideo();
                }
            }
        });
    }

    /**
     * 注册数据
     */
    private void registerVideo() {
        // Delegates to the strategy, which creates the processor if it does not exist yet;
        // realStart calls this on the main thread.
        baseAiGestureBll.registerVideo();
    }

    /**
     * Maps the display's Surface rotation constant to degrees; an unrecognized value is treated as
     * 0.
     */
    public static int getDeviceOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default: {
                return 0;
            }
        }
    }

    /**
     * Caches the first front-facing camera's info from the legacy Camera API on first use, then
     * combines its sensor orientation with the display rotation. In the front-camera branch the
     * result is (360 - (orientation + degree) % 360) % 360: sensor 270 with display 0 gives 90,
     * and with display 90 gives 0. The other branch uses the back-camera formula. If no front
     * camera is found, 0 is returned.
     */
    private int getPreviewOrientation() {
        if (mCameraInfo == null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        mCameraInfo = cameraInfo;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        if (mCameraInfo == null) {
            return 0;
        }
        int degree = getDeviceOrientation(mContext);
        if (mCameraInfo.facing == 1) {
            return (360 - (mCameraInfo.orientation + degree) % 360) % 360;
        } else {
            return (mCameraInfo.orientation - degree + 360) % 360;
        }
    }

    /**
     * Teardown order matters. isStart and startScan are cleared first so queued runnables and
     * frames in flight stop acting. showEnd is captured before hasResult is reset. Passing true
     * for isCancle suppresses the end animation, and a call with no session running returns at
     * once.
     */
    public void onStop(boolean isCancle) {
        if (!isStart) {
            return;
        }
        isStart = false;
        startScan = false;
        final boolean showEnd = hasResult && !isCancle;
        hasResult = false;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // View removal and restoring the saved full-screen and scaling state run on the
                // main thread.
                if (showEnd) {
                    showEndAnim();
                }
                if (startAnimationView != null) {
                    startAnimationView.cancelAnimation();
                    startAnimationView = null;
                }
                if (startView != null) {
                    liveViewAction.removeView(startView);
                    startView = null;
                }
                if (tipView != null) {
                    liveViewAction.removeView(tipView);
                    tipView = null;
                }
                LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
                if (liveVideoScale != null) {
                    liveVideoScale.callFull(lastFullState);
                    liveVideoScale.setEnable(true);
                }
            }
        });
        openVideo(false);
        // The processor leaves AllMediaVideoProcess before its onStop releases the model. The
        // field is nulled so that AIImageAnalysis and the pending 1v6 registration runnable see
        // the session has ended.
        if (process != null) {
            AllMediaVideoProcess.getAllMediaVideoProcess().remove(process);
            process.onStop();
            process = null;
        }
        if (rootView != null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    liveViewAction.removeView(rootView);
                }
            });
        }
        viewHashMap.clear();
        // shutdown lets work already queued finish; a later open of the half camera creates a new
        // executor.
        if (poolExecutor != null) {
            poolExecutor.shutdown();
        }
        stopPlay();
        ILiveMsgService liveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (liveMsgService != null) {
            liveMsgService.autoDisableLiveMessage(false);
        }
    }

    /**
     * Stops both intro sound tasks, then releases the pool that realStart created.
     */
    private void stopPlay() {
        if (liveSoundPool != null) {
            liveSoundPool.stop(soundStartPlayTask);
            liveSoundPool.stop(soundPopPlayTask);
            liveSoundPool.release();
        }
    }

    /**
     * 相机权限提示
     */
    private void initTipsView() {
        // Builds the permission tip. The change button requests the permission and the close
        // button only hides the tip. The tip is pinned to the bottom, left-aligned to x2, and
        // raised above the student area by y2 + studentHeight + 16dp. With y2 = 40, studentHeight
        // = 200 and density 3, the bottom margin is 288 px. The cast assumes the inflated view
        // already carries RelativeLayout params.
        tipView = liveViewAction.inflateView(R.layout.live_business_aigesture_perm_tip_layout);
        TextView changeTextView = tipView.findViewById(R.id.tv_swift_flow_tip_change);
        changeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                checkPermission(tipView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView closeImageView = tipView.findViewById(R.id.iv_swift_flow_tip_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (tipView != null) {
                    liveViewAction.removeView(tipView);
                    tipView = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
        layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2 + LiveVideoPoint.getInstance().studentHeight
                + XesDensityUtils.dp2px(16);
        liveViewAction.addView(tipView, layoutParams);
    }

    /**
     * 检查相机权限
     *
     * @param tipView
     */
    private void checkPermission(View tipView) {
        // Requests permission 201. A denial, with or without the system prompt, switches back to
        // the RTC always-turn video type while the session runs. A grant removes the tip and
        // reruns realStart, which now takes the permitted branch.
        XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {

            @Override
            public void onDeny(String permission, int position) {
                if (isStart) {
                    set1v6ActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                liveViewAction.removeView(tipView);
                if (isStart) {
                    realStart();
                }
            }

            @Override
            public void onNoAlert(String permission, String tip) {
                BigLiveToast.showToast("去设置打开权限");
                if (isStart) {
                    set1v6ActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                }
            }

            @Override
            public void onFinish() {
            }
        }, new int[]{201});
    }

    /**
     * Plays the praise animation from the downloaded praise folder, which must hold images/ and
     * data.json. It returns without effect if the folder is absent or the JSON text is empty.
     * Images load from storage by asset file name, and the ${text} layer gets the completion text.
     * Every font request gets the bold-italic default typeface, and the view removes itself when
     * the animation ends.
     */
    private void showEndAnim() {
        final File praiseFile = AiGestureFile.getPraiseDownFile();
        if (praiseFile == null || !praiseFile.exists()) {
            return;
        }
        String bubbleImagePath = praiseFile + "/images";
        String bubbleJsonPath = praiseFile + "/data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(bubbleImagePath, bubbleJsonPath);
        final String lottieStr = bubbleEffectInfo.getJsonStr();
        if (XesStringUtils.isEmpty(lottieStr)) {
            return;
        }
        final View mLottieView = liveViewAction.inflateView(R.layout.layout_live_1v6_gesture_end);
        final LottieAnimationView lottieView = (LottieAnimationView) mLottieView.findViewById(R.id.live_business_lottie);
        lottieView.setAnimationFromJson(lottieStr, null);
        lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imageName = asset.getFileName();
                return bubbleEffectInfo.getBitMapFromSdcard(imageName);
            }
        });
        TextDelegate textDelegate = new TextDelegate(lottieView);
        String text = "互动已完成，棒棒哒～";
        textDelegate.setText("${text}", text);
        lottieView.setTextDelegate(textDelegate);
        FontAssetDelegate fontDelegate = new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        };
        lottieView.setFontAssetDelegate(fontDelegate);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_THUMP_UP_COMMON, mLottieView, layoutParams);
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                liveViewAction.removeView(mLottieView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieView.playAnimation();
    }

    /**
     * Delegates to the strategy. Half mode builds or tears down the camera panel; 1v6 mode only
     * switches the RTC action type.
     */
    private void openVideo(boolean open) {
        baseAiGestureBll.openVideo(open);
    }

    /**
     * Changes the RTC action type only in 1v6 patterns; in other patterns it does nothing.
     */
    public void set1v6ActionType(String action) {
        if (LiveVideoConfig.is1v6(pattern)) {
            RTCControler.setActionType(action);
        }
    }

    /**
     * 初始化算法
     *
     * @param callback 回调
     */
    private void init(TalGestureInitCallback callback) {
        // Both model files must be present before GestureUtil.init runs. If one is missing, init
        // fails at once with code -1 and a message naming that file. The wrapper callback writes
        // failures to the file log before passing them on.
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
        String detPath = detFile.getPath();
        String clsPath = clsFile.getPath();
        GestureUtil.init(mContext, detPath, clsPath, new TalGestureInitCallback() {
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
     * Covers returning from the settings screen. If the tip is still shown, the session is running
     * and the permission is now held, realStart moves past the tip.
     */
    public void onResume() {
        if (tipView != null) {
            if (isStart) {
                if (XesPermission.checkPermissionHave(mContext, 201)) {
                    realStart();
                }
            }
        }
    }

    /**
     * Handles a peer's gesture message, whose body carries the sender id and gesture type in the
     * same shape sendMsg1v6 builds. A missing body, id or type throws JSONException to the caller.
     * The pair is passed on to the strategy's fly animation.
     */
    public void onReceiceMsg(JSONObject jsonObject) throws JSONException {
        JSONObject body = jsonObject.getJSONObject("body");
        int id = body.getInt("id");
        int type = body.getInt("type");
        XesLog.dt(TAG, "onReceiceMsg:uid=" + id + ",type=" + type);
        showFlyAnim(id, type);
    }

    /**
     * Delegates to the strategy. In 1v6 the id must have a seat in viewHashMap for anything to
     * show; half mode uses its own panel for any id.
     */
    public void showFlyAnim(int id, int type) {
        baseAiGestureBll.showFlyAnim(id, type);
    }

    /**
     * yuv 420 888 to yuv nv21
     */
    private static byte[] yuv_420_888toNv21(ImageProxy image) {

        // Converts a YUV_420_888 frame into NV21: the Y plane, followed by interleaved V and U
        // bytes at quarter resolution. The output length is the Y buffer's remaining bytes plus
        // width*height/2. For 640x480 with no row padding that is 307200 + 153600 = 460800 bytes.
        ImageProxy.PlaneProxy y = image.getPlanes()[0];
        ImageProxy.PlaneProxy u = image.getPlanes()[1];
        ImageProxy.PlaneProxy v = image.getPlanes()[2];
        ByteBuffer yBuffer = y.getBuffer();
        ByteBuffer uBuffer = u.getBuffer();
        ByteBuffer vBuffer = v.getBuffer();
        yBuffer.rewind();
        uBuffer.rewind();
        vBuffer.rewind();
        int ySize = yBuffer.remaining();
        int size = ySize + image.getWidth() * image.getHeight() / 2;
        if (nv21 != null) {
            if (nv21.length != size) {
                nv21 = null;
            }
        }
        if (nv21 == null) {
            nv21 = new byte[size];
        }
        int byteIndex = 0;
        {
            int height = image.getHeight();
            int width = image.getWidth();
            int rowStride = y.getRowStride();
            // Copies each Y row without its padding. After reading width bytes, the position jumps
            // to that row's start plus rowStride, capped at ySize because the last row may end
            // without padding. With width 640 and rowStride 704, row 0 reads bytes 0-639 and the
            // next read starts at 704.
            for (int row = 0; row < height; row++) {
                yBuffer.get(nv21, byteIndex, width);
                byteIndex += width;
                yBuffer.position(Math.min(ySize, yBuffer.position() - width + rowStride));
            }
        }
        {
            int height = image.getHeight() / 2;
            int width = image.getWidth() / 2;
            int vRowStride = v.getRowStride();
            int uRowStride = u.getRowStride();
            int vPixelStride = v.getPixelStride();
            int uPixelStride = u.getPixelStride();
            // For each of height/2 chroma rows, one full row stride of V and of U is read, capped
            // at what remains because the last row can be shorter. Then width/2 samples are taken,
            // stepping by pixelStride, with V written before U as NV21 orders them. With
            // pixelStride 2, every other byte is a sample.
            byte[] vLineArray = new byte[vRowStride];
            byte[] uLineArray = new byte[uRowStride];
            for (int row = 0; row < height; row++) {
                vBuffer.get(vLineArray, 0, Math.min(vLineArray.length, vBuffer.remaining()));
                uBuffer.get(uLineArray, 0, Math.min(uLineArray.length, uBuffer.remaining()));
                int vIndex = 0;
                int uIndex = 0;
                for (int col = 0; col < width; col++) {
                    nv21[byteIndex++] = vLineArray[vIndex];
                    nv21[byteIndex++] = uLineArray[uIndex];
                    vIndex += vPixelStride;
                    uIndex += uPixelStride;
                }
            }
        }
        return nv21;
    }

    /**
     * Looks up the debug-log provider for this context; the AiGestureLog calls receive it.
     */
    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProvide(mContext, LiveAndBackDebug.class);
    }

    /**
     * Reads plugin module 27's gestureList JSON and returns the img of the first entry whose type
     * equals the argument. Entries without a type read as 0. A missing plugin, no match or a parse
     * error returns an empty string.
     */
    public static String getGestureImageUrl(int type, LiveGetInfo liveGetInfo) {
        LivePlugin livePlugin = liveGetInfo.getLivePluginByModuleId(27);
        if (livePlugin != null) {
            try {
                String gestureArray = livePlugin.getString("gestureList");
                JSONArray array = new JSONArray(gestureArray);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    int itemType = object.optInt("type");
                    if (itemType == type) {
                        return object.optString("img");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Per-session frame processor. init is -1 before the model is initialized, 1 once it is ready,
     * and 0 after a failure or release. startinit keeps later frames from starting init a second
     * time while it is pending. useBgr converts frames to BGR before predict, as the 1v6 strategy
     * asks; otherwise NV21 is passed straight through, as the half strategy asks.
     */
    class AiGesture implements RTCEngine.IRTCMediaVideoProcess {
        private byte[] bgrByteArray;
        private LinearLayout linearLayout;
        private int init = -1;
        private boolean startinit = false;
        /**
         * Last predicted gesture type. The tip-removal runnable, the outgoing messages and
         * showResult read it.
         */
        private int lastRes = 0;
        /**
         * Counts recognitions in this session; the log marks the first as 1 and every later one as
         * 2.
         */
        private int successTime = 0;
        /**
         * Limits sendFirstResult to one request per session; only a retryable failure resets it.
         */
        private boolean hasSendResult = false;
        /**
         * Last seen state of the student's RTC video, so the close and open log lines are written
         * only when it changes.
         */
        private boolean enableVide = true;
        private final boolean useBgr;

        private AiGesture(boolean useBgr) {
            this.useBgr = useBgr;
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData videoData) {

        }

        /**
         * Last logged frame rotation, so each change is logged once.
         */
        int rotation1 = -1;

        /**
         * Receives every frame, from AIImageAnalysis or through AllMediaVideoProcess. The first
         * frame records its size and starts model init. Frames that arrive while init is pending
         * return at once. After a failed init neither branch runs, so frames are ignored for the
         * rest of the session.
         */
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
            long start = SystemClock.elapsedRealtime();
            if (init == -1) {
                if (startinit) {
                    return;
                }
                startinit = true;
                ALGO_WIDTH = videoData.width;
                ALGO_HEIGHT = videoData.height;
                init(new TalGestureInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (useBgr) {
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                        baseAiGestureBll.onInitSuccess();
                        // Starting the tip clock at init success gives the student 2000 ms before
                        // the first no-gesture tip can appear.
                        before = SystemClock.elapsedRealtime();
                        init = 1;
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        init = 0;
                        baseAiGestureBll.onInitFail();
                    }
                });
            } else if (init == 1) {
                // If the frame size changes mid-session, the static model size is updated and the
                // BGR buffer reallocated before predict uses them.
                if (ALGO_WIDTH != videoData.width || ALGO_HEIGHT != videoData.height) {
                    XesLog.dt(TAG, "didRenderVideoData:change:w=" + ALGO_WIDTH + "," + videoData.width + ",h=" + ALGO_HEIGHT + "," + videoData.height);
                    ALGO_WIDTH = videoData.width;
                    ALGO_HEIGHT = videoData.height;
                    if (useBgr) {
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                }
                // In 1v6 patterns, frames are skipped while this student's own video is disabled
                // in the RTC status.
                if (LiveVideoConfig.is1v6(pattern)) {
                    if (!RTCControler.getInstance(mContext).getUserRTCStatus(stuid).isEnableVideo()) {
                        if (enableVide) {
                            enableVide = false;
                            mLogtf.d("didRenderVideoData:close");
                        }
                        return;
                    }
                    if (!enableVide) {
                        enableVide = true;
                        mLogtf.d("didRenderVideoData:open");
                    }
                }
                try {
                    if (useBgr) {
                        ImageUtilJNI.Iyuv2bgr(videoData.data, videoData.height, videoData.width, ALGO_HEIGHT, ALGO_WIDTH, 0, 0, bgrByteArray);
                    }
                    long scaleTime = SystemClock.elapsedRealtime() - start;
                    long start1 = SystemClock.elapsedRealtime();
                    // Frame rotations 90, 180 and 270 map to the matching model rotation; any
                    // other value, including 0, is passed as ANGLE_0.
                    TalPixelFormat type = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                    TalRotate rotate = TalRotate.ANGLE_0;
                    if (videoData.rotation == 90) {
                        rotate = TalRotate.ANGLE_90;
                    } else if (videoData.rotation == 180) {
                        rotate = TalRotate.ANGLE_180;
                    } else if (videoData.rotation == 270) {
                        rotate = TalRotate.ANGLE_270;
                    }
                    if (rotation1 != videoData.rotation) {
                        mLogtf.d("didCapturedVideoData:rotation=" + videoData.rotation);
                    }
                    rotation1 = videoData.rotation;
                    TalGestureResult result;
                    // Locks on this processor, as onStop does when it sets init to 0 and releases
                    // the model. Checking init again inside the lock keeps predict from running on
                    // a released model.
                    synchronized (this) {
                        if (init != 1) {
                            return;
                        }
                        if (useBgr) {
                            result = AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT, type, rotate);
                        } else {
                            result = AlgoGesture.getInstance().predict(videoData.data, ALGO_WIDTH, ALGO_HEIGHT, type, rotate);
                        }
                    }
                    // While a result animation is showing, the prediction is dropped so that one
                    // held gesture does not fire again and again.
                    if (startAnim) {
                        return;
                    }
                    lastRes = result.type.getValue();

                    // A type value of 0 is treated as no gesture. The tip fires only when at least
                    // 2000 ms have passed since before; the before field shows the spacing this
                    // gives between tips.
                    if (lastRes == 0) {
                        long beforeTime = start1 - before;
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:error=" + beforeTime + ",time=" + scaleTime + "," + (SystemClock.elapsedRealtime() - start1));
                        }
                        if (beforeTime >= 2000) {
                            before = SystemClock.elapsedRealtime() + 3000;
                            showErrorTip();
                        }
                    } else {
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:result=" + result.type + "," + result.score + ",time=" + scaleTime + "," +
                                    (SystemClock.elapsedRealtime() - start1)+",rot="+videoData.rotation);
                        }
                        // The tip is removed on the main thread. lastRes is checked again there
                        // because later frames may have set it back to 0 before the runnable ran.
                        if (errorTip != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorTip != null) {
                                        if (AppConfig.DEBUG) {
                                            XesLog.dt(TAG, "didRenderVideoData(removetip):lastRes=" + lastRes);
                                        }
                                        if (lastRes != 0) {
                                            rootView.removeView(errorTip);
                                            errorTip = null;
                                        }
                                    }
                                }
                            });
                        }
                        // startAnim is raised before messaging and showResult, so frames that
                        // arrive meanwhile are dropped; the strategy clears it again.
                        successTime++;
                        startAnim = true;
                        if (sendMsg != null) {
                            sendMsg();
                        }
                        AiGestureLog.sno_100_2(getLiveAndBackDebug(), interativeId, successTime == 1 ? 1 : 2);
                        showResult(lastRes);
                    }
                } catch (Exception e) {
                    // A failure in conversion, prediction or the follow-up steps is reported and
                    // the frame dropped; the next frame is processed as usual.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }

        }

        /**
         * Sends this student's gesture to the group. Nicknames for every id except this student's
         * and 0 become the recipients, and message type 10201 carries id, type and silentNotice.
         * Nothing is sent when no recipient remains. With ids 1001, 1002 and 0 and stuid 1001,
         * only 1002's nickname is used.
         */
        private void sendMsg1v6() {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction != null) {
                GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
                if (groupHonorData != null) {
                    long[] allIds = groupHonorData.getAllIds();
                    List<String> stringList = new ArrayList<>();
                    if (allIds != null && allIds.length > 0) {
                        for (long uid : allIds) {
                            if (stuid != uid && uid != 0) {
                                String receiverName = "" + groupHonorData.getNickname((int) uid);
                                stringList.add(receiverName);
                            }
                        }
                    }
                    if (!stringList.isEmpty()) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", 10201);
                            JSONObject obj = new JSONObject();
                            obj.put("id", stuid);
                            obj.put("type", lastRes);
                            obj.put("silentNotice", true);
                            jsonObject.put("body", obj);
                            sendMsg.sendMessage(stringList, jsonObject, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * In 1v6 patterns the peer message goes out on every recognition, but the first-result
         * request is made only once. The type is captured now because later frames change lastRes
         * before the response arrives.
         */
        private void sendMsg() {
            if (LiveVideoConfig.is1v6(pattern)) {
                sendMsg1v6();
            }
            if (hasSendResult) {
                return;
            }
            hasSendResult = true;
            final int type = lastRes;
            // On success, the response's energy value updates achievement module 27, and hasResult
            // enables the end animation; a missing energy key skips both. Only HTTP_ERROR_FAIL
            // resets hasSendResult so the next recognition retries; other failures leave it set.
            sendMsg.sendFirstResult(lastRes, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    ResponseEntity responseEntity = (ResponseEntity) objects[0];
                    JSONObject objContent = (JSONObject) responseEntity.getJsonObject();
                    try {
                        int energy = objContent.getInt("energy");
                        IMotivateAchievementAction action = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
                        if (action != null) {
                            action.updateEnergy(27, energy);
                        }
                        hasResult = true;
                        AiGestureLog.sno_100_3(getLiveAndBackDebug(), interativeId, type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    if (errStatus == LiveHttpConfig.HTTP_ERROR_FAIL) {
                        hasSendResult = false;
                    }
                }
            });
        }

        private void showErrorTip() {
            baseAiGestureBll.showErrorTip("对准摄像头比手势才能识别到哦~");
        }

        /**
         * 显示结果
         *
         * @param lastRes
         */
        private void showResult(final int lastRes) {
            baseAiGestureBll.showResult(lastRes);
        }

        /**
         * Pad and phone use separate seat layouts, for both empty and occupied seats.
         */
        int getEmptyLayout() {
            if (isPad) {
                return R.layout.item_live_1v6_gesture_empty_pad;

            }
            return R.layout.item_live_1v6_gesture_empty;
        }

        int getStuLayout() {
            if (isPad) {
                return R.layout.item_live_1v6_gesture_stu_pad;
            }
            return R.layout.item_live_1v6_gesture_stu;
        }

        /**
         * Fills the 1v6 row as two sides of three seats. Empty seats pad the rival side on the
         * left, rivals follow in reverse order, then self-team students in order, then empty seats
         * on the right. With rivals A, B and self C, D, the row is empty, B, A, C, D, empty. Only
         * students get viewHashMap entries, and a side with more than three students gets no
         * padding.
         */
        private void updateItem() {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction != null) {
                GroupHonorGroups3v3 groupHonorData = mainClassAction.getGroupHonorData();
                if (groupHonorData != null) {
                    List<GroupHonorStudent> rivalList = groupHonorData.getRivalList();
                    int allSize = rivalList.size();
                    for (int i = 0; i < 3 - allSize; i++) {
                        View emptyView = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                        linearLayout.addView(emptyView);
                    }
                    for (int i = 0; i < allSize; i++) {
                        GroupHonorStudent stu = rivalList.get(allSize - 1 - i);
                        View emptyView = LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                        linearLayout.addView(emptyView);
                        viewHashMap.put("" + stu.getStuId(), emptyView);
                    }
                    List<GroupHonorStudent> selfList = groupHonorData.getSelfList();
                    int selfSize = selfList.size();
                    for (int i = 0; i < selfSize; i++) {
                        GroupHonorStudent stu = selfList.get(i);
                        ViewGroup emptyView = (ViewGroup) LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                        linearLayout.addView(emptyView);
                        viewHashMap.put("" + stu.getStuId(), emptyView);
                    }
                    for (int i = 0; i < 3 - selfSize; i++) {
                        View emptyView = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                        linearLayout.addView(emptyView);
                    }
                }
            }
        }

        /**
         * Stops the processor. It unregisters its size listener and turns off the scan effect for
         * this student on the main thread. Under the same lock as predict, it sets init to 0 and
         * then releases the model.
         */
        public void onStop() {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                    if (mainClassAction != null) {
                        mainClassAction.startScan(stuid, false);
                    }
                }
            });
            synchronized (this) {
                init = 0;
                AlgoGesture.getInstance().release();
            }
        }

        /**
         * Keeps the 1v6 row within x2 on the left, x4 on the right and y4 from the bottom,
         * changing params only when a value differs. With a screen height of 1080 and y4 of 1000,
         * the bottom margin is 80.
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
    }

    /**
     * 半身分析
     *
     */
    private class AiGestureHalfBll implements BaseAiGestureBll {
        /**
         * Half-body mode. It shows a panel with its own CameraX preview and head scan and feeds
         * NV21 frames through AIImageAnalysis. lottieAnimationView holds the current result
         * animation, and flys holds fly animations so that a collapse can remove them.
         */
        LottieAnimationView lottieAnimationView;
        ArrayList<LottieAnimationView> flys = new ArrayList<>();

        @Override
        public void registerVideo() {
            // Only the processor is created here, without BGR conversion, because the analyzer
            // already delivers NV21.
            if (process == null) {
                process = new AiGesture(false);
            }
        }

        /**
         * Finds the head-scan view in the panel and starts its scan on the main thread once the
         * model is ready.
         */
        @Override
        public void onInitSuccess() {
            headScan = rootView.findViewById(R.id.hs_live_business_agora_scan);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    headScan.startScan();
                }
            });
        }

        @Override
        public void onInitFail() {
            showErrorTip("模型初始化失败");
        }

        /**
         * Opening goes ahead only if the session is still active when the main thread reaches it.
         * It inflates the full-size panel with right margin x2, tracks video size changes, starts
         * the camera and loads the avatar. The switch button collapses or expands the panel.
         */
        @Override
        public void openVideo(boolean open) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (open) {
                        if (!isStart) {
                            return;
                        }
                        rootView = (ViewGroup) liveViewAction.inflateView(R.layout.layout_live_half_gesture);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.rightMargin = LiveVideoPoint.getInstance().x2;
                        liveViewAction.addView(LiveVideoLevel.LEVEL_HALF_GESTURE, rootView, layoutParams);
                        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, videoSizeChange);
                        startCamera(rootView, open);
                        ViewGroup rl_live_business_agora_bottom = (ViewGroup) rootView.findViewById(R.id.rl_live_business_agora_bottom);
                        ImageView iv_live_business_agora_switch = rootView.findViewById(R.id.iv_live_business_agora_switch);
                        CornerImageView avatar = rootView.findViewById(R.id.civ_live_business_agora_surface_head);
                        View surface_head = rootView.findViewById(R.id.rl_live_business_agora_surface_head);
                        ImageLoader.with(ContextManager.getContext())
                                .asCircle()
                                .load(headUrl)
                                .into(avatar);
                        iv_live_business_agora_switch.setOnClickListener(new View.OnClickListener() {
                            RotateAnimation upAnim;
                            RotateAnimation downAnim;

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Collapsing unbinds the camera so no frames arrive. It removes
                                // the current result animation and clears startAnim so recognition
                                // is free after expanding. It also removes the fly animation views
                                // and the error tip, and turns the arrow 180 degrees over 120 ms,
                                // keeping the end state.
                                if (rl_live_business_agora_bottom.getVisibility() == View.VISIBLE) {
                                    iswrap = true;
                                    rl_live_business_agora_bottom.setVisibility(View.GONE);
                                    if (processCameraProvider != null) {
                                        processCameraProvider.unbindAll();
                                    }
                                    if (lottieAnimationView != null) {
                                        rootView.removeView(lottieAnimationView);
                                        lottieAnimationView = null;
                                        startAnim = false;
                                    }
                                    for (int i = 0; i < flys.size(); i++) {
                                        LottieAnimationView fly = flys.get(i);
                                        rootView.removeView(fly);
                                    }
                                    if (errorTip != null) {
                                        rootView.removeView(errorTip);
                                        errorTip = null;
                                    }
                                    if (downAnim == null) {
                                        downAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        downAnim.setDuration(120);
                                        downAnim.setFillAfter(true);
                                    }
                                    iv_live_business_agora_switch.startAnimation(downAnim);
                                } else {
                                    // Expanding shows the avatar placeholder again and rebinds the
                                    // camera with a new analyzer, whose first frame hides the
                                    // placeholder; the arrow turns back to 0.
                                    iswrap = false;
                                    rl_live_business_agora_bottom.setVisibility(View.VISIBLE);
                                    surface_head.setVisibility(View.VISIBLE);
                                    if (processCameraProvider != null) {
                                        startCamera();
                                    }
                                    if (upAnim == null) {
                                        upAnim = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        upAnim.setDuration(120);
                                        upAnim.setFillAfter(true);
                                    }
                                    iv_live_business_agora_switch.startAnimation(upAnim);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        // Closing unregisters the size listener, unbinds the camera, drops the
                        // NV21 buffer and stops the head scan.
                        LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
                        startCamera(rootView, open);
                        if (headScan != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    headScan.stopScan();
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * True while the panel is collapsed; showResult and showErrorTip then skip their views.
         */
        boolean iswrap = false;

        /**
         * On open, it creates a single-thread executor whose core thread may time out after 30 s,
         * gives the preview 8dp rounded corners, and fetches the camera provider asynchronously.
         * The provider's listener runs on that executor and binds through startCamera().
         * Exceptions from the future are only printed, which leaves the camera unbound. On close,
         * the use cases are unbound and the NV21 buffer released.
         */
        private void startCamera(ViewGroup rootView, boolean open) {
            if (open) {
                poolExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), new AiThreadFactory(), new MsgRejectedExecutionHandler());
                poolExecutor.allowCoreThreadTimeOut(true);
                float radius = XesDensityUtils.dp2px(8);

                PreviewView previewView = rootView.findViewById(R.id.sv_live_business_agora_surface);
                previewView.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                previewView.setClipToOutline(true);
                final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
                cameraProviderProvider.addListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            processCameraProvider = cameraProviderProvider.get();
                            startCamera();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }, poolExecutor);
            } else {
                if (processCameraProvider != null) {
                    processCameraProvider.unbindAll();
                }
                nv21 = null;
            }
        }

        /**
         * Builds a front-camera 4:3 analysis use case with a new analyzer on poolExecutor, then
         * binds preview and analysis on the main thread to the context cast as a LifecycleOwner.
         * unbindAll runs first so a re-expand does not bind twice. The isStart check stops binding
         * after a stop that came while the provider was loading. A failed cast or bind is reported
         * and a toast is shown.
         */
        private void startCamera() {
            LivePreviewView previewView = rootView.findViewById(R.id.sv_live_business_agora_surface);
            View civ_live_business_agora_surface_head = rootView.findViewById(R.id.rl_live_business_agora_surface_head);
            CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
            ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).build();
            imageAnalysis.setAnalyzer(poolExecutor, new AIImageAnalysis(civ_live_business_agora_surface_head));
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isStart) {
                        previewView.setVisibility(View.VISIBLE);
                        Preview preview = new Preview.Builder().build();
                        preview.setSurfaceProvider(previewView.createSurfaceProvider());
                        processCameraProvider.unbindAll();
                        try {
                            processCameraProvider.bindToLifecycle((LifecycleOwner) mContext, cameraSelector, preview, imageAnalysis);
                        } catch (Exception e) {
                            e.printStackTrace();
                            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                            XesToastUtils.showToast("没有可以使用的相机");
                        }
                    }
                }
            });

        }

        private HeadScan headScan;
        /**
         * The result animation is 1.4 times the preview width.
         */
        private final float scale = 1.4f;

        /**
         * Stops the head scan, then shows the feed animation for the gesture type. If the panel is
         * collapsed, startAnim is only cleared. The animation is 1.4 times the preview width by
         * 102dp, bottom-aligned to the panel body; a 300 px preview gives 420 px. When it ends,
         * startAnim clears, the tip clock restarts and scanning resumes. If files are missing,
         * startAnim clears after 4000 ms instead. While the panel is open, this student's fly
         * animation follows in both cases.
         */
        @Override
        public void showResult(final int lastRes) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headScan != null) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                headScan.stopScan();
                            }
                        });
                    }
                    if (iswrap) {
                        startAnim = false;
                        XesLog.dt(TAG, "showResult:iswrap");
                        return;
                    }

                    final View ll_live_business_agora_all = rootView.findViewById(R.id.ll_live_business_agora_all);
                    final File downFile = AiGestureFile.getDownFile(lastRes, "feed");
                    if (downFile != null) {
                        String bubbleImagePath = downFile.getPath() + "/images";
                        String bubbleJsonPath = downFile.getPath() + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(bubbleImagePath, bubbleJsonPath);
                        final String lottieStr = bubbleEffectInfo.getJsonStr();
                        if (lottieStr != null) {
                            // An earlier result animation that is still attached is removed before
                            // the new one replaces the field.
                            if (lottieAnimationView != null) {
                                rootView.removeView(lottieAnimationView);
                            }
                            lottieAnimationView = new LottieAnimationView(getOuterBll().mContext);
                            lottieAnimationView.setAnimationFromJson(lottieStr, null);
                            ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String imageName = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(imageName);
                                }
                            };
                            lottieAnimationView.setImageAssetDelegate(imageDelegate);
                            View previewView = rootView.findViewById(R.id.sv_live_business_agora_surface);
                            int width = previewView.getWidth();
                            int animWidth = (int) (width * scale);
                            int animHeight = XesDensityUtils.dp2px(102);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(animWidth, animHeight);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ll_live_business_agora_all.getId());
                            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ll_live_business_agora_all.getId());
                            rootView.addView(lottieAnimationView, layoutParams);
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startAnim = false;
                                    before = SystemClock.elapsedRealtime();
                                    rootView.removeView(lottieAnimationView);
                                    lottieAnimationView = null;
                                    if (headScan != null) {
                                        AppMainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                headScan.startScan();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            lottieAnimationView.playAnimation();
                        } else {
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim = false;
                                }
                            }, 4000);
                        }
                    } else {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnim = false;
                            }
                        }, 4000);
                    }
                    showFlyAnim(getOuterBll().stuid, lastRes);
                }
            });
        }

        /**
         * Shows one tip at a time above the panel body, right-aligned with a 10dp margin; a new
         * tip replaces the old one. Each tip removes itself after 3000 ms and clears errorTip only
         * if it is still the current tip, so a newer tip stays.
         */
        @Override
        public void showErrorTip(String errorText) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iswrap) {
                        return;
                    }
                    View view = rootView.findViewById(R.id.ll_live_business_agora_all);
                    if (view != null) {
                        TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.live_business_half_gesturetip_bg);
                        textView.setText(errorText);
                        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        textView.setGravity(Gravity.CENTER);
                        int top = XesDensityUtils.dp2px(13);
                        int bottom = XesDensityUtils.dp2px(23.214285f);
                        textView.setPadding(XesDensityUtils.dp2px(16), top, XesDensityUtils.dp2px(16), bottom);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ABOVE, view.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.rightMargin = XesDensityUtils.dp2px(10);
                        final ViewGroup viewGroup = rootView;
                        if (errorTip != null) {
                            viewGroup.removeView(errorTip);
                        }
                        errorTip = textView;
                        viewGroup.addView(textView, layoutParams);
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewGroup.removeView(textView);
                                if (errorTip == textView) {
                                    errorTip = null;
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }

        /**
         * Plays the fly animation for the gesture type in this panel whatever the id. It is 0.8
         * times the panel body width and twice that high, so a 250 px body gives 200 by 400. It is
         * inserted at child index 1 and kept in flys until it ends, so a collapse can remove it.
         */
        @Override
        public void showFlyAnim(final int id, final int lastRes) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final File downFile = AiGestureFile.getDownFile(lastRes, "fly");
                    if (downFile == null) {
                        return;
                    }
                    String bubbleImagePath = downFile.getPath() + "/images";
                    String bubbleJsonPath = downFile.getPath() + "/data.json";
                    final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(bubbleImagePath, bubbleJsonPath);
                    final String lottieStr = bubbleEffectInfo.getJsonStr();
                    if (lottieStr != null) {
                        final View view = rootView.findViewById(R.id.ll_live_business_agora_all);
                        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        flys.add(lottieAnimationView);
                        int size = (int) (view.getWidth() * 0.8f);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size * 2);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, view.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
                        rootView.addView(lottieAnimationView, 1, layoutParams);
                        lottieAnimationView.setAnimationFromJson(lottieStr, null);
                        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
                            @Override
                            public Bitmap fetchBitmap(LottieImageAsset asset) {
                                String imageName = asset.getFileName();
                                return bubbleEffectInfo.getBitMapFromSdcard(imageName);
                            }
                        };
                        lottieAnimationView.setImageAssetDelegate(imageDelegate);
                        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rootView.removeView(lottieAnimationView);
                                flys.remove(lottieAnimationView);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        lottieAnimationView.playAnimation();
                    }
                }
            });
        }

        /**
         * Keeps the panel's right margin equal to the current x2.
         */
        LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                if (rootView != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                    if (layoutParams.rightMargin != LiveVideoPoint.getInstance().x2) {
                        layoutParams.rightMargin = LiveVideoPoint.getInstance().x2;
                        rootView.setLayoutParams(layoutParams);
                    }
                }
            }
        };


        final AiGestureBll getOuterBll() {
            return AiGestureBll.this;
        }
    }


    /**
     * 1v6 mode. The processor converts its frames to BGR, and results are drawn over this
     * student's seat in a shared six-seat row.
     */
    private class AiGesture1v6Bll implements BaseAiGestureBll {

        @Override
        public void registerVideo() {
            // The row is inflated once per object. Its seats are filled and the row is added on
            // the main thread, aligned to the group speech root, with 12dp and 64dp side margins
            // on pads. The runnable returns if onStop has already cleared the processor.
            if (process == null) {
                process = new AiGesture(true);
            }
            if (rootView == null) {
                rootView = (ViewGroup) liveViewAction.inflateView(R.layout.layout_live_1v6_gesture);
                process.linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_live_1v6_gesture);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (process == null) {
                            return;
                        }
                        process.updateItem();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.group3v3_group_speech_root);
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.group3v3_group_speech_root);
                        if (isPad) {
                            layoutParams.leftMargin = XesDensityUtils.dp2px(12);
                            layoutParams.rightMargin = XesDensityUtils.dp2px(64);
                        }
                        liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_GESTURE, rootView, layoutParams);
                    }
                });
            }
        }

        /**
         * Starts this student's seat scan effect once the model is ready.
         */
        @Override
        public void onInitSuccess() {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                    if (mainClassAction != null) {
                        mainClassAction.startScan(stuid, true);
                    }
                }
            });
        }

        @Override
        public void onInitFail() {
            showErrorTip("模型初始化失败");
        }

        /**
         * Only switches the RTC action type: gesture when opening, and the always-turn video type
         * when closing.
         */
        @Override
        public void openVideo(boolean open) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RTCControler.getInstance(mContext).getRTCEngine();
                    if (open) {
                        set1v6ActionType("gesture");
                    } else {
                        set1v6ActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                    }
                }
            });
        }


        /**
         * Stops the seat scan and plays the feed animation over this student's seat, in a square
         * 1.2 times the seat width, centred horizontally. For a seat at x 400 with width 100, the
         * square is 120 and its left margin 390. The top margin is (120 - 83) / 2 = 18 on pads, or
         * y3_2 - 20 on phones. On end, startAnim clears, the tip clock restarts and scanning
         * resumes. Without files or a seat, startAnim clears after 4000 ms.
         */
        @Override
        public void showResult(final int lastRes) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 手势识别，获取结果
                     */

                    final MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                    if (mainClassAction != null) {
                        mainClassAction.startScan(stuid, false);
                    }
                    final File downFile = AiGestureFile.getDownFile(lastRes, "feed");
                    if (downFile != null) {
                        String bubbleImagePath = downFile.getPath() + "/images";
                        String bubbleJsonPath = downFile.getPath() + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(bubbleImagePath, bubbleJsonPath);
                        View view = viewHashMap.get("" + stuid);
                        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        final String lottieStr = bubbleEffectInfo.getJsonStr();
                        if (view != null && lottieStr != null) {
                            final ViewGroup group = rootView;
                            int width = view.getWidth();
                            final int lottieWidth = (int) (width * scale);
                            final int[] ints = ViewUtil.getLoc(view, group);
                            FrameLayout frameLayout = new FrameLayout(mContext);
                            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(lottieWidth, lottieWidth);
                            frameLayout.addView(lottieAnimationView, frameLayoutParams);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            int marginLeft = ints[0] - (lottieWidth - view.getWidth()) / 2;
                            int marginTop = 0;
                            if (isPad) {
                                marginTop += (lottieWidth - view.getWidth() * 5 / 6) / 2;
                            } else {
                                marginTop += LiveVideoPoint.getInstance().y3_2 - (lottieWidth - view.getWidth() * 4 / 5) / 2;
                            }
                            layoutParams.leftMargin = marginLeft;
                            layoutParams.topMargin = marginTop;
                            group.addView(frameLayout, layoutParams);
                            lottieAnimationView.setAnimationFromJson(lottieStr, null);
                            ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String imageName = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(imageName);
                                }
                            };
                            lottieAnimationView.setImageAssetDelegate(imageDelegate);
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startAnim = false;
                                    before = SystemClock.elapsedRealtime();
                                    frameLayout.removeView(lottieAnimationView);
                                    group.removeView(frameLayout);
                                    if (mainClassAction != null) {
                                        mainClassAction.startScan(stuid, true);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            lottieAnimationView.playAnimation();
                        } else {
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim = false;
                                }
                            }, 4000);
                        }
                    } else {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnim = false;
                            }
                        }, 4000);
                    }
                    showFlyAnim(getOuterBll().stuid, lastRes);
                }
            });
        }

        /**
         * Shows one tip for this student's seat: below the header on pads, or above the student
         * area on phones. The larger padding goes on top for pads and at the bottom for phones.
         * Positioning needs the measured width, so a one-shot pre-draw listener centres the tip
         * over the seat and returns false to skip that frame. A seat at x 400, width 100, with a
         * 300 px tip gives left margin 300. The tip removes itself after 3000 ms.
         */
        @Override
        public void showErrorTip(String errorText) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    View view = viewHashMap.get("" + stuid);
                    if (view != null) {
                        TextView textView = new TextView(mContext);
                        if (isPad) {
                            textView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        } else {
                            textView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                        }
                        textView.setLines(1);
                        textView.setText(errorText);
                        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        int padding = XesDensityUtils.dp2px(13);
                        int paddingtop = XesDensityUtils.dp2px(22.62963f);
                        if (isPad) {
                            textView.setPadding(XesDensityUtils.dp2px(16), paddingtop, XesDensityUtils.dp2px(16), padding);
                        } else {
                            textView.setPadding(XesDensityUtils.dp2px(16), padding, XesDensityUtils.dp2px(16), paddingtop);
                        }
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        if (isPad) {
                            layoutParams.topMargin = LiveVideoPoint.getInstance().headHeight;
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2 + LiveVideoPoint.getInstance().studentHeight;
                        }
                        final ViewGroup group = rootView;
                        if (errorTip != null) {
                            group.removeView(errorTip);
                        }
                        errorTip = textView;
                        group.addView(textView, layoutParams);
                        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                                View view = viewHashMap.get("" + stuid);
                                if (view != null) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                                    int[] ints = ViewUtil.getLoc(view, group);
                                    int marginLeft = ints[0] - (textView.getWidth() - view.getWidth()) / 2;
                                    layoutParams.leftMargin = marginLeft;
                                    textView.setLayoutParams(layoutParams);
                                }
                                return false;
                            }
                        });
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                group.removeView(textView);
                                if (errorTip == textView) {
                                    errorTip = null;
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }

        /**
         * Plays a fly animation inside the seat for the given id, which may be a peer's id from
         * onReceiceMsg; ids without a seat get nothing. The seat view is the parent, and the
         * animation is 0.8 times the seat width and twice that high. For width 100 it is 80 by
         * 160, raised 37 px on pads or bottom-aligned on phones, and centred horizontally.
         */
        @Override
        public void showFlyAnim(int id, final int lastRes) {
            final View view = viewHashMap.get("" + id);
            if (view != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final File downFile = AiGestureFile.getDownFile(lastRes, "fly");
                        if (downFile == null) {
                            return;
                        }
                        String bubbleImagePath = downFile.getPath() + "/images";
                        String bubbleJsonPath = downFile.getPath() + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(bubbleImagePath, bubbleJsonPath);
                        String lottieStr = bubbleEffectInfo.getJsonStr();
                        if (lottieStr != null) {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            final ViewGroup group = (ViewGroup) view;
                            int lottieWidth = (int) (view.getWidth() * 0.8f);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lottieWidth, lottieWidth * 2);
                            if (isPad) {
                                layoutParams.topMargin = -(view.getWidth() * 3 / 4) / 2;
                            } else {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            group.addView(lottieAnimationView, layoutParams);
                            lottieAnimationView.setAnimationFromJson(lottieStr, null);
                            ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String imageName = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(imageName);
                                }
                            };
                            lottieAnimationView.setImageAssetDelegate(imageDelegate);
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    group.removeView(lottieAnimationView);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            lottieAnimationView.playAnimation();
                        }
                    }
                });
            }
        }

        /**
         * The feed animation square is 1.2 times the seat width.
         */
        private final float scale = 1.2f;

        final AiGestureBll getOuterBll() {
            return AiGestureBll.this;
        }
    }

    /**
     * CameraX analyzer for the half panel. The avatar placeholder view is hidden on the first
     * frame and then forgotten, and post limits crash reports to one per analyzer.
     */
    private class AIImageAnalysis implements ImageAnalysis.Analyzer {
        View civ_live_business_agora_surface_head;
        boolean post;
        int rotation1 = -1;

        AIImageAnalysis(View view) {
            civ_live_business_agora_surface_head = view;
        }

        @Override
        public void analyze(@NonNull ImageProxy image) {
            if (civ_live_business_agora_surface_head != null) {
                final View surface_head = civ_live_business_agora_surface_head;
                civ_live_business_agora_surface_head = null;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        surface_head.setVisibility(View.GONE);
                    }
                });
            }
            // Frames are converted only while a processor exists and scanning has started, and
            // only in YUV_420_888 format, into the shared nv21 array. process is copied into a
            // local because onStop can null the field from another thread between the check and
            // the call.
            if (process != null && startScan) {
                if (image.getFormat() == ImageFormat.YUV_420_888) {
                    try {
                        byte[] data = yuv_420_888toNv21(image);
                        RTCEngine.RTCVideoData videoData = new RTCEngine.RTCVideoData();
                        // Rotation comes from the cached front-camera info and the current display
                        // rotation, so it is recomputed on every frame.
                        videoData.rotation = getPreviewOrientation();
                        if (rotation1 != videoData.rotation) {
                            mLogtf.d("analyze:rotation1=" + videoData.rotation);
                        }
                        rotation1 = videoData.rotation;
                        videoData.width = image.getWidth();
                        videoData.height = image.getHeight();
                        videoData.data = data;
                        AiGesture aiGesture = process;
                        if (aiGesture != null) {
                            aiGesture.didCapturedVideoData(videoData);
                        }
                    } catch (Exception e) {
                        if (!post) {
                            post = true;
                            if (process != null) {
                                XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                            }
                        }
                        e.printStackTrace();
                    }
                }
            }
            // Every image is closed, skipped ones included, because ImageAnalysis does not deliver
            // more frames until the current one is closed.
            image.close();

        }
    }
}
