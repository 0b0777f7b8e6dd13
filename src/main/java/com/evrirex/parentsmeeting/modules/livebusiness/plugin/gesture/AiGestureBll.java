/*
 * Runs the in-class hand-gesture interaction: it checks camera permission, plays a start
 * animation, feeds camera frames to the gesture model and shows feedback, fly and tip views for
 * what it recognises. The constructor picks a BaseAiGestureBll strategy by pattern. Pattern 6
 * opens its own front camera through CameraX and converts frames to NV21 in AIImageAnalysis; other
 * patterns lay out a row of student avatars and, for pattern 14, take captured frames from the RTC
 * bridge. Both frame paths end in AiGesture.didCapturedVideoData, which loads the model lazily,
 * predicts and calls back into the strategy. The flags isStart, startScan and startAnim and the
 * timestamp before gate this flow; onStart must come before onStop, which undoes it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.SystemClock;
import android.text.TextUtils;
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
import androidx.lifecycle.Observer;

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
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.HeadScan;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log.AiGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiRejectedExecutionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiThreadFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;
import com.evrirex.parentsmeeting.widget.CornerImageView;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiGestureBll {
    String TAG = "AiGestureBll";
    /**
     * Chosen once in the constructor and never replaced. Every step that differs between the
     * half-screen layout and the avatar-row layout goes through it: video on and off, scan start,
     * feedback, fly animations and error tips.
     */
    private final BaseAiGestureBll baseAiGestureBll;
    /**
     * These ids are stored by onStart and reused by the publish and close events and by the log
     * calls, so onStop reports the same interaction that onStart opened.
     */
    private String ircTypeKey;
    private String interativeId;
    /**
     * The overlay added to the live_video region. The avatar-row strategy creates it once in
     * registerVideo; the half-screen strategy builds a new one each time openVideo(true) runs.
     * onStop removes it from the room on the main thread.
     */
    BaseLivePluginView rootView;
    /** 开启识别默认设置的分辨率 */
    public static int ALGO_WIDTH = 112;
    public static int ALGO_HEIGHT = 192;

    /**
     * Optional. When it is null a recognised gesture is still shown locally, but no server result
     * and no peer message is sent.
     */
    private SendMsg sendMsg;
    private DataStorage dataStorage;
    /**
     * Parsed from the user id as an int, so a non-numeric id throws NumberFormatException in the
     * constructor. It keys the current student's view in viewHashMap and marks the sender in peer
     * messages.
     */
    private int stuid;
    BaseLivePluginDriver pluginDriver;
    private LiveSoundPool liveSoundPool;
    /**
     * Kept as fields so that stopPlay can stop both sounds before it releases the pool.
     */
    private LiveSoundPool.SoundPlayTask soundStartPlayTask;
    private LiveSoundPool.SoundPlayTask soundPopPlayTask;
    /** 开启起点结束标记 */
    private boolean isStart = false;
    /** 允许扫描标记,即动画停止后标记为true */
    private boolean startScan = false;
    /** 展示动画引起的停止标记 */
    private boolean startAnim = false;
    /**
     * Layout mode passed in by the caller. 6 selects the half-screen strategy. 14 also hooks the
     * processor to RTC captured video and sends peer messages on each recognition. Any other value
     * uses the avatar-row strategy without those two.
     */
    private final int pattern;
    private final String headUrl;
    /**
     * Read from module 218's config. The value 1 makes updateItem order all students by their sort
     * field instead of splitting them into rival and own teams. It stays 0 when that config is
     * empty.
     */
    protected int supportInOrderspeak;
    private LottieAnimationView startAnimationView;
    private BaseLivePluginView startView;
    /**
     * Config JSON whose gestureList array maps gesture type numbers to image URLs;
     * getGestureImageByType reads it on every lookup.
     */
    private final String initModuleStr;
    private boolean isPad;
    private TextView errorTip;
    /**
     * A single-thread executor created by the half-screen strategy on each openVideo(true). It
     * runs both the camera provider callback and the frame analyzer, so frames are analysed one at
     * a time. onStop shuts it down.
     */
    ThreadPoolExecutor poolExecutor;
    ProcessCameraProvider processCameraProvider;
    /**
     * Set only after the server accepts the first result. onStop shows the praise animation only
     * when this is true, and then resets it.
     */
    private boolean hasResult = false;
    private BaseLivePluginView tipView;
    /**
     * Maps a student id string to that student's avatar view in the avatar-row layout. Feedback,
     * tips and fly animations look up their anchor here; an id with no entry gets no animation.
     * Cleared in onStop.
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
    /** 上一次开始时间 */
    private long before = 0;

    private DLLoggerToDebug mLogtf;

    /**
     * Builds the strategy, reads pad mode and the order-speak flag, and registers an action that
     * lets other plugins turn a gesture type into its image URL. That registration lasts until
     * onStop unregisters it.
     */
    public AiGestureBll(Context context,ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver pluginDriver, int pattern, String headUrl, String initModuleStr) {
        mContext = context;
        this.mLiveRoomProvider = mLiveRoomProvider;
        dataStorage = mLiveRoomProvider.getDataStorage();
        this.pluginDriver = pluginDriver;
        this.pattern = pattern;
        this.headUrl = headUrl;
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        stuid = Integer.parseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId());
        // Pattern 6 uses the half-screen layout with its own camera. Every other value uses the
        // avatar-row layout, whose constructor also subscribes to the my_video_open event at this
        // point.
        if (pattern == 6) {
            baseAiGestureBll = new AiGestureHalfBll();
        } else {
            baseAiGestureBll = new AiGesture1v6Bll();
        }
        this.initModuleStr = initModuleStr;
        isPad = dataStorage.getRoomData().isPadMode();
        // Module 218's config is optional. Without it supportInOrderspeak keeps its default of 0.
        String config = mLiveRoomProvider.getModule(String.valueOf(218));
        if (!TextUtils.isEmpty(config)) {
            supportInOrderspeak = LivePluginConfigUtil.getIntValue(config, "supportInOrderspeak");
        }
        mLiveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData pluginActionData) {
                // The action fills the incoming data itself: it reads type, adds the matching url
                // and returns the same object. An unknown type gets an empty string as its url.
                PluginActionData pluginActionData1 = pluginActionData;
                int type = pluginActionData1.getInt("type");
                String gestureImage = getGestureImageByType(type);
                pluginActionData1.putString("url", gestureImage);
                return pluginActionData1;
            }

            @Override
            public String getActionName() {
                return "event_key_get_ai_gesture_image_by_type";
            }
        });
    }

    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    /** 开始手势识别 */
    public void onStart(String ircTypeKey, String interativeId) {
        if (isStart) {
            return;
        }
        this.ircTypeKey = ircTypeKey;
        this.interativeId = interativeId;
        isStart = true;
        realStart();
    }

    private String getGestureImageByType(int type) {
        // Scans gestureList in order and returns the img of the first entry whose type matches. No
        // match, or malformed JSON, yields an empty string. Example: with
        // [{type:1,img:x.png},{type:2,img:y.png}], type 2 returns y.png.
        try {
            String gestureListStr = LivePluginConfigUtil.getStringValue(initModuleStr, "gestureList");
            JSONArray jsonArray = new JSONArray(gestureListStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                int t = jsonObject.optInt("type");
                if (t == type) {
                    return jsonObject.optString("img");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void realStart() {
        // Re-entered from the permission grant and from onResume, so each step inside is guarded.
        // The tip is removed once permission exists, the start view is built only when none
        // exists, and registerVideo runs whenever the session is still started. The publish event
        // at the end is sent synchronously on every call, re-entries included.
        AiGestureLog.sno_100_1(mLiveRoomProvider, interativeId);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without the permission only the tip view is shown. registerVideo still runs
                // below if the session is started, so the processor and avatar row are ready
                // before permission is granted.
                if (!XesPermission.checkPermissionHave(mContext, 201)) {
                    initTipsView();
                } else if (isStart) {
                    if (tipView != null) {
                        mLiveRoomProvider.removeView(tipView);
                        tipView = null;
                    }
                    // An existing start view means the start animation is already playing.
                    // Returning here also skips registerVideo for this call.
                    if (startView != null) {
                        return;
                    }
                    startView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture_start);
                    startAnimationView = (LottieAnimationView) startView.findViewById(R.id.lv_live_business_agora_start);
                    //优先读取这个图片文件夹中的图片
                    startAnimationView.setImageAssetsFolder("live_business_gesture/start/images");
                    startAnimationView.setAnimation("live_business_gesture/start/data.json");

                    // Scanning may only begin after the start animation ends. The end callback
                    // removes the overlay, sets startScan and, for pattern 14, hooks the frame
                    // processor to the RTC captured video. If the session was stopped meanwhile,
                    // isStart is false and startScan stays false.
                    startAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLiveRoomProvider.removeView(startView);
                            startView = null;
                            startAnimationView = null;
                            if (isStart) {
                                startScan = true;
                                if (pattern == 14 && process != null) {
                                    mLiveRoomProvider.getRtcBridge().addMediaVideoProcessListener(process);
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

                    mLiveRoomProvider.addView(pluginDriver, startView, "start", new LiveViewRegion("live_video"));
                    // isStart is read again because this block is posted, and onStop may have run
                    // before it executes. Sounds, animation, video and the full-screen lock only
                    // start while the session is live.
                    if (isStart) {
                        soundStartPlayTask = new LiveSoundPool.SoundPlayTask(
                                com.evrirex.parentsmeeting.modules.livebusiness.R.raw.livebus_aigesture_start, 1f, false);
                        soundPopPlayTask = new LiveSoundPool.SoundPlayTask(com.evrirex.parentsmeeting.modules.livebusiness.R.raw.livebus_aigesture_pop,
                                1f, false);
                        liveSoundPool = LiveSoundPool.createSoundPool();
                        LiveSoundPool.play(mContext, liveSoundPool, soundStartPlayTask);
                        LiveSoundPool.play(mContext, liveSoundPool, soundPopPlayTask);
                        startAnimationView.playAnimation();
                        // Starts the strategy's video. The half-screen strategy builds its overlay
                        // and binds the front camera; the avatar-row strategy only asks for the
                        // local frame to become active.
                        openVideo(true);
                        // The full-screen state is saved before windowed mode is forced, so that
                        // AiGesture.onStop can restore it afterwards.
                        if (dataStorage != null) {
                            lastFullState = dataStorage.getRoomData().isFullScreen();
                        }
                        //退出全屏，并禁止全屏切换
                        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
                        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
                        // Paired with questionShow with 0 in onStop.
                        MessageActionBridge.questionShow(AiGestureBll.class, 1);
                    }
                }
                if (isStart) {
                    registerVideo();
                }
            }
        });
        QuestionActionBridge.questionPublishEvent(getClass(), ircTypeKey, interativeId, false);
    }

    private void registerVideo() {
        baseAiGestureBll.registerVideo();
    }

    private ILiveRoomProvider mLiveRoomProvider;
    Context mContext;

    public static int getDeviceOrientation(Context context) {
        // Maps the display's Surface rotation constant to degrees; any unknown value falls back to
        // 0. Example: ROTATION_270 gives 270.
        int result;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int orientation = windowManager.getDefaultDisplay().getRotation();
        switch (orientation) {
            case Surface.ROTATION_90:
                result = 90;
                break;
            case Surface.ROTATION_180:
                result = 180;
                break;
            case Surface.ROTATION_270:
                result = 270;
                break;
            case Surface.ROTATION_0:
            default:
                result = 0;
                break;
        }
        return result;
    }

    Camera.CameraInfo mCameraInfo;

    private int getPreviewOrientation() {
        // Finds the first front-facing camera through the legacy Camera API (facing 1 is
        // CAMERA_FACING_FRONT) and caches its info in mCameraInfo. The loop reuses one CameraInfo
        // object and stops at the first match. With no front camera the result is 0.
        if (mCameraInfo == null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int m = Camera.getNumberOfCameras();
            for (int j = 0; j < m; j++) {
                Camera.getCameraInfo(j, cameraInfo);
                if (cameraInfo.facing == 1) {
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
        int rotation = getDeviceOrientation(mContext);
        int degrees = 0;
        // The front camera's result mirrors the display rotation. Example: sensor orientation 270
        // with the device at 90 gives angle (270+90)%360 = 0 and degrees 0. With the device at 0
        // it gives angle 270 and degrees (360-270)%360 = 90.
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int angle = (mCameraInfo.orientation + rotation) % 360;
            degrees = (360 - angle) % 360;
        } else {
            degrees = (mCameraInfo.orientation - rotation + 360) % 360;
        }
        return degrees;
    }

    public void onStop(boolean skipEndAnim) {
        // A second call without an onStart in between does nothing. isStart and startScan are
        // cleared first, so frames already in flight stop producing results. Then views are torn
        // down on the main thread, video stops, the processor and model are released, the executor
        // shuts down, sounds are released, the image action is unregistered and the room is told
        // the question closed.
        if (!isStart) {
            return;
        }
        isStart = false;
        startScan = false;
        //是否显示表扬
        boolean showAnim = hasResult && !skipEndAnim;
        hasResult = false;
        // Copied into a final local because hasResult is reset at once and the posted block runs
        // later. skipEndAnim suppresses the praise animation even when the server accepted a
        // result.
        final boolean showEnd = showAnim;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showEnd) {
                    showEndAnim();
                }
                // If cancelling fires the start animation's end listener, that listener finds
                // isStart false and does not enable scanning.
                if (startAnimationView != null) {
                    startAnimationView.cancelAnimation();
                    startAnimationView = null;
                }
                if (startView != null) {
                    mLiveRoomProvider.removeView(startView);
                    startView = null;
                }
                if (tipView != null) {
                    mLiveRoomProvider.removeView(tipView);
                    tipView = null;
                }
            }
        });
        //恢复界面
        openVideo(false);
        // The processor is detached from the RTC bridge before AiGesture.onStop releases the
        // model. process is then nulled, so the camera analyzer, which checks it, stops forwarding
        // frames.
        if (process != null) {
            mLiveRoomProvider.getRtcBridge().removeMediaVideoProcessListener(process);
            process.onStop();
            process = null;
        }
        if (rootView != null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLiveRoomProvider.removeView(rootView);
                }
            });
        }
        viewHashMap.clear();
        // shutdown lets queued analysis finish but accepts no new tasks. The half-screen strategy
        // builds a fresh executor on the next openVideo(true).
        if (poolExecutor != null) {
            poolExecutor.shutdown();
        }
        stopPlay();
        mLiveRoomProvider.unRegisterPluginAction("event_key_get_ai_gesture_image_by_type");
        if (baseAiGestureBll != null) {
            baseAiGestureBll.stop();
        }
        MessageActionBridge.questionShow(AiGestureBll.class, 0);
        QuestionActionBridge.questionCloseEvent(getClass(), ircTypeKey, interativeId, false, false);
    }

    private void stopPlay() {
        // A session that never reached the sound step leaves liveSoundPool null, and then nothing
        // happens here.
        if (liveSoundPool != null) {
            liveSoundPool.stop(soundStartPlayTask);
            liveSoundPool.stop(soundPopPlayTask);
            liveSoundPool.release();
        }
    }

    private void initTipsView() {
        // Builds the permission tip overlay. The change button asks for permission again; the
        // close button only dismisses the tip and leaves the session running.
        tipView = new EmptyRelePlugView(mContext);

        RelativeLayout rlEmpty = (RelativeLayout) tipView.findViewById(R.id.rl_livebusiness_empty);
        View permTipLayout =
                LayoutInflater.from(mContext).inflate(R.layout.live_business_aigesture_perm_tip_layout, tipView, false);
        rlEmpty.addView(permTipLayout);
        TextView changePermTv = (TextView) tipView.findViewById(R.id.tv_swift_flow_tip_change);
        changePermTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                checkPermission(tipView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ImageView closeImage = (ImageView) tipView.findViewById(R.id.iv_swift_flow_tip_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (tipView != null) {
                    mLiveRoomProvider.removeView(tipView);
                    tipView = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The tip sits 16dp above the bottom of the live_video region. Pattern 6 raises it by
        // 17.07% of the video height, pattern 14 by the student header's full height. Example: a
        // 600px video gives (int)(600*0.17066666) = 102px extra.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) permTipLayout.getLayoutParams();
        layoutParams.bottomMargin = XesDensityUtils.dp2px(16);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (pattern == 6) {
            Rect student_header = mLiveRoomProvider.getAnchorPointViewRect("live_video");
            int height = (int) ((student_header.bottom - student_header.top) * 0.17066666f);
            layoutParams.bottomMargin += height;
        } else if (pattern == 14) {
            Rect student_header = mLiveRoomProvider.getAnchorPointViewRect("student_header");
            layoutParams.bottomMargin += student_header.bottom - student_header.top;
        }
        permTipLayout.setLayoutParams(layoutParams);
        mLiveRoomProvider.addView(pluginDriver, tipView, "tip", new LiveViewRegion("live_video"));
    }

    private void checkPermission(final BaseLivePluginView permTipLayout) {
        // Asks again for the same permission code. On grant the tip is removed and realStart
        // resumes the session if it is still started. If the system will no longer prompt, a toast
        // asks the user to turn it on in settings. A denial leaves the tip in place.
        XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
                mLiveRoomProvider.removeView(permTipLayout);
                if (isStart) {
                    realStart();
                }
            }

            @Override
            public void onNoAlert(String permission, String result) {
                BigLiveToast.showToast("去设置打开权限");
            }
        }, new int[]{201});
    }

    private void showEndAnim() {
        // Plays the praise animation from a downloaded folder that holds data.json and an images
        // subfolder. It quietly skips when the folder or its JSON is missing. Every image is
        // loaded from storage through the delegate.
        File praiseDownFile = AiGestureFile.getPraiseDownFile();
        if (praiseDownFile == null || !praiseDownFile.exists()) {
            return;
        }
        String imageFolder = praiseDownFile + "/images";
        String dataPath = praiseDownFile + "/data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, dataPath);
        String jsonStr = bubbleEffectInfo.getJsonStr();
        if (XesStringUtils.isEmpty(jsonStr)) {
            return;
        }
        final BaseLayoutLivePluginView mLottieView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture_end);
        LottieAnimationView mLottie = (LottieAnimationView) mLottieView.findViewById(R.id.live_business_lottie);

        mLottie.setAnimationFromJson(jsonStr, null);
        mLottie.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.getBitMapFromSdcard(fileName);
            }
        });
        // The ${text} placeholder in the animation is replaced with a completion message, and
        // every font resolves to the default bold-italic face.
        TextDelegate textDelegate = new TextDelegate(mLottie);
        String replace = "互动已完成，棒棒哒～";
        /** 动画中被替换文本的占位键 */
        String key = "${text}";
        textDelegate.setText(key, replace);
        mLottie.setTextDelegate(textDelegate);
        mLottie.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        mLiveRoomProvider.addView(pluginDriver, mLottieView, "stop", new LiveViewRegion("live_video"));
        // The praise overlay removes itself when its animation ends; nothing else keeps a
        // reference to it.
        mLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLiveRoomProvider.removeView(mLottieView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mLottie.playAnimation();
    }

    private void openVideo(boolean open) {
        baseAiGestureBll.openVideo(open);
    }

    /**
     * 算法初始化
     */
    private void init(TalGestureInitCallback callback) {
        // Both model files must resolve before GestureUtil.init is called. A missing one reports
        // code -1 to the caller's callback without loading anything. Success and failure are
        // forwarded to the caller unchanged; a failure is also logged with its code and message.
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
        String det = detFile.getPath();
        String cls = clsFile.getPath();
        GestureUtil.init(mContext, det, cls, new TalGestureInitCallback() {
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

    public void onResume() {
        // Covers returning from the settings page. If the tip is still showing and the permission
        // now exists, realStart removes the tip and continues the session.
        if (tipView != null && isStart) {
            if (XesPermission.checkPermissionHave(mContext, 201)) {
                realStart();
            }
        }
    }

    public void onReceiceMsg(JSONObject jsonObject) throws JSONException {
        // Expects a message shaped {body:{id,type}}; a missing key throws JSONException. Example:
        // body {id:42,type:3} plays the type 3 fly animation, over student 42's avatar in the
        // avatar-row layout.
        JSONObject jsonObject2 = jsonObject.getJSONObject("body");
        int id = jsonObject2.getInt("id");
        int type = jsonObject2.getInt("type");
        XesLog.dt(TAG, "onReceiceMsg:uid=" + id + ",type=" + type);
        showFlyAnim(id, type);
    }

    public void showFlyAnim(final int id, final int type) {
        baseAiGestureBll.showFlyAnim(id, type);
    }

    /**
     * Avatar-row strategy. It shows rival and own-team slots, or up to six ordered slots, runs the
     * scan effect over the current student's avatar and anchors feedback, tips and fly animations
     * to views in viewHashMap. Frames reach it only through the RTC bridge hook added for pattern
     * 14.
     */
    private class AiGesture1v6Bll implements BaseAiGestureBll {
        /** lottie 缩放比 */
        private final float scale = 1.2f;
        HeadScan mHeadScan;
        /**
         * Hides the scan overlay while the local video is muted and shows it again on unmute. Only
         * events with type 1 are acted on.
         */
        Observer<PluginEventData> observer = new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData pluginEventData) {
                int type = pluginEventData.getInt("type");
                boolean isMute = pluginEventData.getBoolean("mute");
                if (1 == type) {
                    if (mHeadScan != null) {
                        if (isMute) {
                            mHeadScan.setVisibility(View.GONE);
                        } else {
                            mHeadScan.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };

        /**
         * Subscribes at construction, not at start, so the subscription lasts until stop()
         * unregisters it during onStop.
         */
        AiGesture1v6Bll() {
            PluginEventBus.register(pluginDriver, "my_video_open", observer);
        }

        @Override
        public void registerVideo() {
            if (process == null) {
                process = new AiGesture(true);
            }
            if (rootView == null) {
                rootView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture);
                final LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_live_1v6_gesture);
                process.linearLayout = linearLayout;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onStop may have nulled process before this posted block runs.
                        if (process == null) {
                            return;
                        }
                        mHeadScan = process.updateItem();
                        Rect ppt = mLiveRoomProvider.getAnchorPointViewRect("live_video");
                        Rect student_header = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                        // The margins line the row up with the student header inside the
                        // live_video region. Example: video left 0 and header left 40 give
                        // leftMargin 40. On pad 12dp is added on the left and 64dp on the right.
                        layoutParams.leftMargin = student_header.left - ppt.left;
                        layoutParams.rightMargin = ppt.right - student_header.right;
                        if (isPad) {
                            layoutParams.leftMargin += XesDensityUtils.dp2px(12);
                            layoutParams.rightMargin += XesDensityUtils.dp2px(64);
                        }
                        linearLayout.setLayoutParams(layoutParams);
                        XesLog.dt(TAG,
                                "registerVideo:l=" + layoutParams.leftMargin + ",r=" + layoutParams.rightMargin);
                        mLiveRoomProvider.addView(pluginDriver, rootView, "root", new LiveViewRegion("live_video"));
                    }
                });
            }
        }

        @Override
        public void onInitSuccess() {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeadScan != null) {
                        mHeadScan.startScan();
                    }
                }
            });
        }

        @Override
        public void onInitFail() {
            showErrorTip("模型初始化失败");
        }

        @Override
        public void openVideo(boolean open) {
            //只开启本地视频
            GroupClassActionBridge.changeFrameActiveness(getClass(), open, false, false);
        }

        @Override
        public void showResult(final int lastRes) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeadScan != null) {
                        mHeadScan.stopScan();
                    }
                    File downFile = AiGestureFile.getDownFile(lastRes, "feed");
                    if (downFile != null) {
                        String dirpath = downFile.getPath();
                        String imageFolder = dirpath + "/images";
                        String dataPath = dirpath + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, dataPath);
                        View view = viewHashMap.get("" + stuid);

                        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (view != null && jsonStr != null) {
                            final ViewGroup group = rootView;
                            // The feedback frame is 1.2 times the avatar width and shifted left by
                            // half the growth so it stays centred. Example: a 100px avatar gives
                            // width 120 and a 10px shift.
                            int width = (int) (view.getWidth() * scale);
                            int[] loc = ViewUtil.getLoc(view, group);
                            final FrameLayout frameLayout = new FrameLayout(mContext);
                            frameLayout.addView(lottieAnimationView, new FrameLayout.LayoutParams(width, width));
                            RelativeLayout.LayoutParams lp =
                                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            lp.leftMargin = loc[0] - (width - view.getWidth()) / 2;
                            // The top offset depends on the layout. On pad it hangs from the
                            // header top plus (120-83)/2 = 18px for a 100px avatar; otherwise it
                            // starts at the ppt region's bottom, relative to the whole-screen
                            // region, plus (120-80)/2 = 20px.
                            if (isPad) {
                                Rect name = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                                lp.topMargin = name.top + (width - view.getWidth() * 5 / 6) / 2;
                            } else {
                                Rect all = mLiveRoomProvider.getAnchorPointViewRect("all");
                                Rect name = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                                lp.topMargin = all.top - name.top + name.bottom - (width - view.getWidth() * 80 / 100) / 2;
                            }
                            group.addView(frameLayout, lp);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String fileName = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(fileName);
                                }
                            });
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Clearing startAnim and stamping before resumes recognition
                                    // and restarts the 2-second no-gesture timer from now.
                                    startAnim = false;
                                    before = SystemClock.elapsedRealtime();
                                    frameLayout.removeView(lottieAnimationView);
                                    group.removeView(frameLayout);
                                    if (mHeadScan != null) {
                                        mHeadScan.startScan();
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
                            // No animation to play: recognition stays paused for 4 seconds, so the
                            // same held gesture is not reported again at once.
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
                    showFlyAnim(stuid, lastRes);
                }
            });
        }

        @Override
        public void showErrorTip(final String hint) {
            // Shows a one-line tip near the current student's avatar for 3 seconds and replaces
            // any earlier tip. Nothing is shown if that student has no avatar. Pad and phone swap
            // the background and the top and bottom padding, and place the tip at the header
            // height from the top or from the bottom.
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
                        textView.setText(hint);
                        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        int top = XesDensityUtils.dp2px(13f);
                        int topEx = XesDensityUtils.dp2px(22.62963f);
                        if (isPad) {
                            textView.setPadding(XesDensityUtils.dp2px(16), topEx, XesDensityUtils.dp2px(16), top);
                        } else {
                            textView.setPadding(XesDensityUtils.dp2px(16), top, XesDensityUtils.dp2px(16), topEx);
                        }
                        final RelativeLayout.LayoutParams layoutParams =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        Rect student_header = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        if (isPad) {
                            layoutParams.topMargin = student_header.bottom - student_header.top;
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.bottomMargin = student_header.bottom - student_header.top;
                        }
                        final ViewGroup group = rootView.findViewById(R.id.rl_live_1v6_gesture_content);
                        if (errorTip != null) {
                            group.removeView(errorTip);
                        }
                        errorTip = textView;
                        group.addView(textView, layoutParams);
                        // The horizontal centre needs the tip's measured width, so it is set in a
                        // one-shot pre-draw listener. Returning false cancels this draw pass so
                        // the tip is drawn at its corrected margin. Example: a 200px tip over a
                        // 100px avatar at x=300 gives leftMargin 250.
                        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                                View view = viewHashMap.get("" + stuid);
                                if (view != null) {
                                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                                    int[] loc = ViewUtil.getLoc(view, group);
                                    mp.leftMargin = loc[0] - (textView.getWidth() - view.getWidth()) / 2;
                                    textView.setLayoutParams(mp);
                                }
                                return false;
                            }
                        });
                        // The delayed removal only clears errorTip if no newer tip has replaced it
                        // in the meantime.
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

        @Override
        public void showFlyAnim(final int id, final int type) {
            // Plays the fly animation inside the target student's avatar view, 80% of its width
            // and twice as tall, centred horizontally. An unknown id or missing files do nothing.
            // Example: a 100px avatar gives 80x160; on pad it is raised by (100*3/4)/2 = 37px, on
            // phones it sits on the bottom.
            View view = viewHashMap.get("" + id);
            if (view != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        File downFile = AiGestureFile.getDownFile(type, "fly");
                        if (downFile == null) {
                            return;
                        }
                        String dirpath = downFile.getPath();
                        String imageFolder = dirpath + "/images";
                        String dataPath = dirpath + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, dataPath);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (jsonStr != null) {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            final ViewGroup group = (ViewGroup) view;
                            int width = (int) (view.getWidth() * 0.8f);
                            RelativeLayout.LayoutParams lp =
                                    new RelativeLayout.LayoutParams(width, width * 2);
                            if (isPad) {
                                lp.topMargin = -(view.getWidth() * 3 / 4) / 2;
                            } else {
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            group.addView(lottieAnimationView, lp);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String fileName = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(fileName);
                                }
                            });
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

        @Override
        public void stop() {
            PluginEventBus.unregister("my_video_open", observer);
        }

        @Override
        public void showRefillView(boolean isVisibility) {

        }
    }

    /**
     * Half-screen strategy. It owns a front-camera preview in its own overlay, which the switch
     * button can fold to pause the camera. Feedback, fly animations and tips are placed relative
     * to the preview block rather than to avatars. iswrap records the folded state and suppresses
     * feedback and tips while folded.
     */
    private class AiGestureHalfBll implements BaseAiGestureBll {


        private final float scale = 1.4f;
        boolean iswrap = false;
        LottieAnimationView lottieAnimationView;
        /**
         * Fly animations still on screen, kept so that folding can remove them at once. Each one
         * removes itself from this list when it ends.
         */
        ArrayList<LottieAnimationView> flys = new ArrayList<>();

        AiGestureHalfBll() {
        }

        @Override
        public void registerVideo() {
            if (process == null) {
                process = new AiGesture(false);
            }
        }

        @Override
        public void onInitSuccess() {
            // The scan view is looked up by id in this strategy's overlay and started on the main
            // thread.
            mHeadScan = rootView.findViewById(R.id.hs_live_business_agora_scan);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeadScan != null) {
                        mHeadScan.startScan();
                    }
                }
            });
        }

        @Override
        public void onInitFail() {
            showErrorTip("模型初始化失败");
        }

        private HeadScan mHeadScan;


        @Override
        public void openVideo(final boolean open) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (open) {
                        if (!isStart) {
                            return;
                        }
                        rootView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_half_gesture_new);
                        mLiveRoomProvider.addView(pluginDriver, rootView, "root", new LiveViewRegion("live_video"));
                        startCamera(rootView, open);
                        final ViewGroup group = rootView.findViewById(R.id.rl_live_business_agora_bottom);
                        ImageView iv = (ImageView) rootView.findViewById(R.id.iv_live_business_agora_switch);
                        CornerImageView headImage =
                                (CornerImageView) rootView.findViewById(R.id.civ_live_business_agora_surface_head);
                        final View viewHead = rootView.findViewById(R.id.rl_live_business_agora_surface_head);
                        ImageLoader.with(ContextManager.getContext()).asCircle().load(headUrl).into(headImage);
                        // Folding hides the preview block and unbinds the camera, so no frames
                        // reach the model. It also removes the feedback, fly and tip views.
                        // Unfolding rebinds through startCamera(). Each direction rotates the
                        // arrow 180 degrees over 120 ms and keeps the end state; each animation is
                        // created once per listener.
                        iv.setOnClickListener(new View.OnClickListener() {
                            RotateAnimation downAnim;
                            RotateAnimation upAnim;

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if (group.getVisibility() == View.VISIBLE) {
                                    iswrap = true;
                                    group.setVisibility(View.GONE);
                                    if (processCameraProvider != null) {
                                        processCameraProvider.unbindAll();
                                    }
                                    ViewGroup content = rootView.findViewById(R.id.rl_live_business_agora_all);
                                    if (lottieAnimationView != null) {
                                        content.removeView(lottieAnimationView);
                                        lottieAnimationView = null;
                                        // Clearing startAnim here lets recognition resume right
                                        // after unfolding instead of waiting on the removed
                                        // animation.
                                        startAnim = false;
                                    }
                                    for (int i = 0; i < flys.size(); i++) {
                                        LottieAnimationView remove = flys.get(i);
                                        content.removeView(remove);
                                    }
                                    if (errorTip != null) {
                                        content.removeView(errorTip);
                                        errorTip = null;
                                    }
                                    if (downAnim == null) {
                                        downAnim =
                                                new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        downAnim.setDuration(120);
                                        downAnim.setFillAfter(true);
                                    }
                                    iv.startAnimation(downAnim);
                                } else {
                                    iswrap = false;
                                    group.setVisibility(View.VISIBLE);
                                    viewHead.setVisibility(View.VISIBLE);
                                    // startCamera() needs a provider; before the provider future
                                    // completes, unfolding only shows the views.
                                    if (processCameraProvider != null) {
                                        startCamera();
                                    }
                                    if (upAnim == null) {
                                        upAnim =
                                                new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        upAnim.setDuration(120);
                                        upAnim.setFillAfter(true);
                                    }
                                    iv.startAnimation(upAnim);

                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        startCamera(rootView, open);
                        if (mHeadScan != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mHeadScan.stopScan();
                                }
                            });
                        }
                    }
                }
            });
        }

        private void startCamera(final ViewGroup group, boolean open) {
            // Opening creates a fresh single-thread executor whose thread may die after 30 idle
            // seconds, rounds the preview corners to 8dp and fetches the camera provider
            // asynchronously, binding once it arrives. Closing only unbinds and drops the shared
            // NV21 buffer, so the next session allocates a new one.
            if (open) {
                poolExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                        new AiThreadFactory(), new AiRejectedExecutionHandler());
                poolExecutor.allowCoreThreadTimeOut(true);
                float radius = XesDensityUtils.dp2px(8f);
                final PreviewView previewView = (PreviewView) group.findViewById(R.id.sv_live_business_agora_surface);
                previewView.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                previewView.setClipToOutline(true);
                final ListenableFuture<ProcessCameraProvider> cameraProviderProvider =
                        ProcessCameraProvider.getInstance(mContext);
                cameraProviderProvider.addListener(new Runnable() {
                    @Override
                    public void run() {
                        // A failed or interrupted provider future is only printed, and the camera
                        // never binds for this session.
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

        private void startCamera() {
            // Builds a front-lens selector and a 4:3 analysis use case whose analyzer runs on
            // poolExecutor, then binds preview and analysis on the main thread. mContext must be a
            // LifecycleOwner or the cast throws; an IllegalArgumentException from binding is only
            // logged.
            final LivePreviewView previewView = (LivePreviewView) rootView.findViewById(R.id.sv_live_business_agora_surface);
            View headView = rootView.findViewById(R.id.rl_live_business_agora_surface_head);
            final CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
            final ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).build();
            imageAnalysis.setAnalyzer(poolExecutor, new AIImageAnalysis(headView));
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because this block is posted and the session may have stopped
                    // meanwhile.
                    if (isStart) {
                        previewView.setVisibility(View.VISIBLE);
                        final Preview preview = new Preview.Builder().build();
                        preview.setSurfaceProvider(previewView.createSurfaceProvider());
                        // Unbinding first means repeated calls, such as after unfolding, replace
                        // the use cases instead of adding more.
                        processCameraProvider.unbindAll();
                        try {
                            processCameraProvider.bindToLifecycle((LifecycleOwner) (mContext), cameraSelector, preview,
                                    imageAnalysis);
                        } catch (IllegalArgumentException e) {
                            mLogtf.d("cameraX " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                }
            });
        }

        @Override
        public void showResult(final int lastRes) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeadScan != null) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHeadScan.stopScan();
                            }
                        });
                    }
                    if (iswrap) {
                        startAnim = false;
                        XesLog.dt(TAG, "showResult:iswrap");
                        return;
                    }
                    View view = rootView.findViewById(R.id.ll_live_business_agora_all);
                    File downFile = AiGestureFile.getDownFile(lastRes, "feed");
                    if (downFile != null) {
                        String dirpath = downFile.getPath();
                        String imageFolder = dirpath + "/images";
                        String dataPath = dirpath + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, dataPath);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (jsonStr != null) {
                            // Only one feedback animation is kept; an older one is removed before
                            // the field is replaced.
                            if (lottieAnimationView != null) {
                                rootView.removeView(lottieAnimationView);
                            }
                            lottieAnimationView = new LottieAnimationView(mContext);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    String fileName = asset.getFileName();
                                    return bubbleEffectInfo.getBitMapFromSdcard(fileName);
                                }
                            };
                            lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);

                            View preVideo = rootView.findViewById(R.id.sv_live_business_agora_surface);

                            int width = (int) (preVideo.getWidth() * scale);
                            int height = XesDensityUtils.dp2px(102);
                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                                    height);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.ALIGN_LEFT, view.getId());
                            params.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());

                            final ViewGroup group = rootView.findViewById(R.id.rl_live_business_agora_all);
                            group.addView(lottieAnimationView, params);
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Resumes recognition, restarts the no-gesture timer from now
                                    // and restarts the scan.
                                    startAnim = false;
                                    before = SystemClock.elapsedRealtime();
                                    group.removeView(lottieAnimationView);
                                    lottieAnimationView = null;
                                    if (mHeadScan != null) {
                                        AppMainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mHeadScan.startScan();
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
                                    AiGestureBll.this.startAnim = false;
                                }
                            }, 4000);
                        }
                    } else {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AiGestureBll.this.startAnim = false;
                            }
                        }, 4000);
                    }
                    showFlyAnim(stuid, lastRes);
                }
            });
        }

        @Override
        public void showErrorTip(String hint) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (iswrap) {
                        return;
                    }
                    View view = rootView.findViewById(R.id.ll_live_business_agora_all);
                    if (view != null) {
                        final TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.live_business_half_gesturetip_bg);
                        textView.setText(hint);
                        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        textView.setGravity(Gravity.CENTER);
                        int top = XesDensityUtils.dp2px(13f);
                        int topEx = XesDensityUtils.dp2px(23.214285f);
                        textView.setPadding(XesDensityUtils.dp2px(16), top, XesDensityUtils.dp2px(16), topEx);
                        final RelativeLayout.LayoutParams layoutParams =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ABOVE, view.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.rightMargin = XesDensityUtils.dp2px(10);

                        final ViewGroup group = rootView.findViewById(R.id.rl_live_business_agora_all);
                        if (errorTip != null) {
                            group.removeView(errorTip);
                        }
                        errorTip = textView;
                        group.addView(textView, layoutParams);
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

        @Override
        public void showFlyAnim(int id, final int type) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    File downFile = AiGestureFile.getDownFile(type, "fly");
                    if (downFile == null) {
                        return;
                    }
                    String dirpath = downFile.getPath();
                    String imageFolder = dirpath + "/images";
                    String dataPath = dirpath + "/data.json";
                    final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, dataPath);
                    String jsonStr = bubbleEffectInfo.getJsonStr();
                    if (jsonStr != null) {
                        View view = rootView.findViewById(R.id.ll_live_business_agora_all);
                        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        flys.add(lottieAnimationView);
                        int wd2 = (int) (view.getWidth() * 0.8f);
                        int wd3 = wd2 * 2;
                        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wd2,
                                wd3);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.ALIGN_LEFT, view.getId());
                        params.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());

                        final ViewGroup group = rootView.findViewById(R.id.rl_live_business_agora_all);
                        group.addView(lottieAnimationView, 1, params);
                        lottieAnimationView.setAnimationFromJson(jsonStr, null);
                        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                            @Override
                            public Bitmap fetchBitmap(LottieImageAsset asset) {
                                String fileName = asset.getFileName();
                                return bubbleEffectInfo.getBitMapFromSdcard(fileName);
                            }
                        });
                        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                group.removeView(lottieAnimationView);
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

        @Override
        public void stop() {

        }

        @Override
        public void showRefillView(boolean isVisibility) {

        }
    }


    /**
     * Created by registerVideo and nulled in onStop. Both frame sources check it before they
     * forward a frame.
     */
    AiGesture process;
    private boolean lastAudio;
    /**
     * Full-screen state saved at start and restored by AiGesture.onStop.
     */
    boolean lastFullState = false;

    /**
     * Frame processor used by both strategies. It loads the model on the first frame using that
     * frame's size. Each later frame is converted to BGR through the JNI helper when useBgr is
     * set, or passed through as NV21 otherwise, then predicted and turned into a tip or a
     * recognised-gesture flow. init is -1 before loading, 1 when ready and 0 after a failure or
     * release.
     */
    class AiGesture implements RTCEngine.IRTCMediaVideoProcess {
        private final boolean useBgr;

        private AiGesture(boolean useBgr) {
            this.useBgr = useBgr;
        }

        private byte[] bgrByteArray;
        private int init = -1;
        /**
         * Blocks a second load while the first is pending; frames arriving meanwhile are dropped,
         * and the first frame itself is not predicted.
         */
        private boolean startinit = false;
        private int lastRes = 0;
        /**
         * Counts recognised gestures this session; the log reports 1 for the first and 2 for any
         * later one.
         */
        private int successTime = 0;
        /**
         * The server result is sent once per session. A plain network failure resets this flag so
         * the next recognition retries.
         */
        private boolean hasSendResult = false;
        private boolean enableVide = true;
        /**
         * The row container that updateItem fills with avatar slots.
         */
        private LinearLayout linearLayout;

        @Override
        public void didRenderVideoData(long l, RTCEngine.RTCVideoData videoData) {
        }

        /**
         * Last seen rotation, used only to log when it changes.
         */
        int rotation1 = -1;

        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
            final long startTime = SystemClock.elapsedRealtime();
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
                            // The BGR buffer holds 3 bytes per pixel and exists only on the BGR
                            // path. Example: 640x480 needs 921600 bytes.
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                        baseAiGestureBll.onInitSuccess();
                        // before starts at load time, so the first tip can appear 2 seconds after
                        // the model is ready.
                        before = SystemClock.elapsedRealtime();
                        init = 1;
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // After a failure init stays 0, so later frames match neither branch and
                        // nothing is predicted for the rest of the session.
                        init = 0;
                        baseAiGestureBll.onInitFail();
                    }
                });
            } else if (init == 1) {
                // A size change updates the shared algorithm size and reallocates the BGR buffer
                // before conversion, so the buffer always matches the frame.
                if (ALGO_WIDTH != videoData.width || ALGO_HEIGHT != videoData.height) {
                    XesLog.dt(TAG, "didRenderVideoData:change:" +
                            "w=" + ALGO_WIDTH + "," + videoData.width + ",h=" + ALGO_HEIGHT + "," + videoData.height
                    );
                    ALGO_WIDTH = videoData.width;
                    ALGO_HEIGHT = videoData.height;
                    if (useBgr) {
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                }
                try {
                    if (useBgr) {
                        ImageUtilJNI.Iyuv2bgr(videoData.data, videoData.height, videoData.width, ALGO_HEIGHT,
                                ALGO_WIDTH, 0, 0, bgrByteArray);
                    }
                    // time is the conversion cost and time2 the moment before prediction; time2
                    // also feeds the no-gesture gap check.
                    long time = SystemClock.elapsedRealtime() - startTime;
                    long time2 = SystemClock.elapsedRealtime();
                    TalPixelFormat pixelFormat = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                    // Only exactly 90, 180 and 270 map to a rotation; any other value, 0 included,
                    // is predicted unrotated.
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
                    TalGestureResult result = null;
                    // Prediction holds the processor's lock and rechecks init, so
                    // AiGesture.onStop, which releases the model under the same lock, cannot
                    // release it in the middle of a predict.
                    synchronized (this) {
                        if (init != 1) {
                            return;
                        }
                        if (useBgr) {
                            result = AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT, pixelFormat,
                                    rotate);
                        } else {
                            result = AlgoGesture.getInstance().predict(videoData.data, ALGO_WIDTH, ALGO_HEIGHT, pixelFormat,
                                    rotate);
                        }
                    }
                    // While a feedback animation is pending the prediction is discarded, so one
                    // held gesture counts once per animation.
                    if (startAnim) {
                        return;
                    }
                    lastRes = result.type.getValue();
                    // A result type of 0 takes the no-gesture path; any other value is treated as
                    // a recognised gesture.
                    if (lastRes == 0) {
                        long l = time2 - before;
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:error=" + l + ",time=" + time + "," + (SystemClock.elapsedRealtime() - time2));
                        }
                        // A tip appears once 2 seconds pass since before; before is then set 3
                        // seconds ahead. Example: before=10000 and a frame at 12100 give l=2100, a
                        // tip and before=15100, so the next tip is possible from 17100.
                        if (l >= 2000) {
                            before = SystemClock.elapsedRealtime() + 3000;
                            showErrorTip();
                        }
                    } else {
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:result=" + result.type + "," + result.score + ",time=" + time + "," + (SystemClock.elapsedRealtime() - time2) + ",rot=" + videoData.rotation);
                        }
                        // A recognised gesture removes any visible tip on the main thread. lastRes
                        // is read again there, so a 0 result arriving first keeps the tip.
                        if (errorTip != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (AiGestureBll.this.errorTip != null) {
                                        if (AppConfig.DEBUG) {
                                            XesLog.dt(TAG, "didRenderVideoData(removetip):lastRes=" + lastRes);
                                        }
                                        if (lastRes != 0) {
                                            ViewGroup tipParent = (ViewGroup) AiGestureBll.this.errorTip.getParent();
                                            if (tipParent != null) {
                                                tipParent.removeView(AiGestureBll.this.errorTip);
                                            }
                                            AiGestureBll.this.errorTip = null;
                                        }
                                    }
                                }
                            });
                        }
                        successTime++;
                        // startAnim is set before the result is shown, so frames processed
                        // meanwhile are discarded until the strategy clears it.
                        startAnim = true;
                        if (sendMsg != null) {
                            sendMsg();
                        }
                        AiGestureLog.sno_100_2(mLiveRoomProvider, interativeId, successTime == 1 ? 1 : 2);
                        showResult(lastRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }
        }

        private void sendMsg1v6() {
            // Sends the recognised type to every other group member with a non-zero id, as
            // {type:10201, body:{id, type, silentNotice:true}}. Recipients are given by the
            // nickname found with the id cast to int. Nothing is sent when no other member exists.
            // Example: ids [0, 7, own id] send to student 7 only.
            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            if (groupClassShareData != null) {
                GroupHonorGroups3v3 groupInfo =
                        groupClassShareData.getGroupInfo();
                if (groupInfo != null) {
                    long[] allIds = groupInfo.getAllIds();
                    List<String> stu = new ArrayList<>();
                    if (allIds != null && allIds.length > 0) {
                        for (long id : allIds) {
                            if (stuid != id) {
                                if (id != 0)
                                    stu.add(groupInfo.getNickname((int) id) + "");
                            }
                        }
                    }
                    if (!stu.isEmpty()) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", 10201);
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("id", stuid);
                            jsonObject2.put("type", lastRes);
                            jsonObject2.put("silentNotice", true);
                            jsonObject.put("body", jsonObject2);
                            sendMsg.sendMessage(stu, jsonObject, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        private void sendMsg() {
            // Peer messages go out on every recognition for pattern 14, but the server result only
            // once per session.
            if (pattern == 14) {
                sendMsg1v6();
            }
            if (hasSendResult) {
                return;
            }
            hasSendResult = true;
            // type captures lastRes now because lastRes can change before the reply arrives. On
            // success the energy from the response is added through PkBridge and hasResult enables
            // the praise animation at stop. Only an HTTP_ERROR_FAIL failure clears hasSendResult
            // so a later gesture resends; other failures do not.
            int type = lastRes;
            sendMsg.sendFirstResult(lastRes, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    JSONObject jsonObject = (JSONObject) ((ResponseEntity) objects[0]).getJsonObject();
                    try {
                        PkBridge.onEnergyAdd(AiGestureBll.class,27, jsonObject.getInt("energy"));
                        hasResult = true;
                        AiGestureLog.sno_100_3(mLiveRoomProvider, interativeId,
                                type);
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

        private void showResult(int lastRes) {
            baseAiGestureBll.showResult(lastRes);
        }

        private HeadScan updateItem() {

            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            if (groupClassShareData == null || groupClassShareData.getGroupInfo() == null) {
                return null;
            }
            GroupHonorGroups3v3 groupInfo =
                    groupClassShareData.getGroupInfo();
            HeadScan headScan = null;
            if (supportInOrderspeak == 1) {
                return checkSupportInOrderspeak(groupInfo);
            }
            // 敌方
            List<GroupHonorStudent> rivalList = groupInfo.getRivalList();
            int sumlist = rivalList.size();
            for (int i = 0; i < 3 - sumlist; i++) {
                View view = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                linearLayout.addView(view);
            }
            for (int i = 0; i < sumlist; i++) {
                GroupHonorStudent student = rivalList.get(sumlist - 1 - i);
                View view = LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                linearLayout.addView(view);
                viewHashMap.put(student.getStuId() + "", view);
            }
            // 己方
            List<GroupHonorStudent> selfList = groupInfo.getSelfList();
            int sumSelflist = selfList.size();
            for (int i = 0; i < sumSelflist; i++) {
                GroupHonorStudent student = selfList.get(i);
                ViewGroup group = (ViewGroup) LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                // Only the current student's slot gets the scan view. It spans the avatar's width
                // and the header height, pinned to the top on pad and to the bottom on phones.
                if (student.isMe()) {
                    headScan = new HeadScan(mContext);
                    Rect name = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                    int height = name.bottom - name.top;
                    // On pad the height loses 17dp at the top and 16dp at the bottom, then is
                    // scaled by 116/150. Example: a 200px header at 3x density gives 200-99 = 101,
                    // then 101*116/150 = 78.
                    if (isPad) {
                        int bottom = XesDensityUtils.dp2px(16);
                        int top = XesDensityUtils.dp2px(17);
                        height -= top + bottom;
                        /** 设计图：150  计算结果：116 */
                        height = height * 116 / 150;
                    }
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    headScan.setId(R.id.hs_live_business_agora_scan);
                    if (isPad) {
                        params.topMargin = name.top + XesDensityUtils.dp2px(12);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    group.addView(headScan, params);
                }
                linearLayout.addView(group);
                // Own members are keyed by id so that feedback and tips can find the current
                // student's slot.
                viewHashMap.put(student.getStuId() + "", group);
            }
            for (int i = 0; i < 3 - sumSelflist; i++) {
                View view = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                linearLayout.addView(view);
            }
            return headScan;
        }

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
         * Orders by ascending sort value; equal values, or a null on either side, compare as
         * equal.
         */
        Comparator<GroupHonorStudent> comparator = new Comparator<GroupHonorStudent>() {
            @Override
            public int compare(GroupHonorStudent groupHonorStudent, GroupHonorStudent t1) {
                if (groupHonorStudent != null && t1 != null) {
                    if (groupHonorStudent.getSort() > t1.getSort()) {
                        return 1;
                    } else if (groupHonorStudent.getSort() < t1.getSort()) {
                        return -1;
                    }
                }
                return 0;
            }
        };

        private HeadScan checkSupportInOrderspeak(GroupHonorGroups3v3 groupInfo) {
            // Merges own and rival lists, sorts them by sort value, drops students whose id is 0
            // or below, adds one avatar per remaining student and pads to six slots. Example: five
            // students, one with id 0, give four avatars and two empty slots. An empty combined
            // list adds nothing at all, not even empty slots.
            HeadScan headScan;
            List<GroupHonorStudent> list = new ArrayList<>();
            list.addAll(groupInfo.getSelfList());
            list.addAll(groupInfo.getRivalList());

            int size = list.size();
            headScan = null;
            if (size > 0) {
                Collections.sort(list, comparator);
                for (int i = 0; i < list.size(); i++) {
                    GroupHonorStudent student = list.get(i);
                    if (student != null && student.getStuId() <= 0) {
                        list.remove(i);
                        i--;//remove导致的顺序变化会遗漏数据
                    }
                }
                size = list.size();//过滤后大小可能变化
                for (int i = 0; i < size; i++) {
                    GroupHonorStudent student = list.get(i);
                    ViewGroup group = (ViewGroup) LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                    if (student.isMe()) {
                        headScan = new HeadScan(mContext);
                        Rect name = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        int height = name.bottom - name.top;
                        if (isPad) {
                            int bottom = XesDensityUtils.dp2px(16);
                            int top = XesDensityUtils.dp2px(17);
                            height -= top + bottom;
                            /** 设计图：150  计算结果：116 */
                            height = height * 116 / 150;
                        }
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        headScan.setId(R.id.hs_live_business_agora_scan);
                        if (isPad) {
                            params.topMargin = name.top + XesDensityUtils.dp2px(12);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        group.addView(headScan, params);
                    }
                    linearLayout.addView(group);
                    viewHashMap.put(student.getStuId() + "", group);
                }

                //六个头像不足，补齐6个
                for (int i = 0; i < 6 - size; i++) {
                    View view = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                    linearLayout.addView(view);
                }

            }
            return headScan;
        }

        public void onStop() {
            // Restores the saved full-screen state and re-enables switching. Then, under the same
            // lock as predict, it marks the model unready and releases it, so no prediction
            // overlaps the release.
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            synchronized (this) {
                init = 0;
                AlgoGesture.getInstance().release();
            }
        }
    }

    /**
     * CameraX analyzer running on poolExecutor. The first frame hides the head placeholder once.
     * Later frames are forwarded only while a processor exists, scanning is allowed and the format
     * is YUV_420_888, after conversion to NV21 with the rotation from getPreviewOrientation. Every
     * frame is closed at the end, which CameraX needs before it delivers the next one.
     */
    private class AIImageAnalysis implements ImageAnalysis.Analyzer {
        private View headView;

        AIImageAnalysis(View headView) {
            this.headView = headView;
        }

        /**
         * Limits crash reporting to the first failing frame of this analyzer; later failures are
         * only printed.
         */
        boolean post = false;
        int rotation1 = -1;

        @Override
        public void analyze(@NonNull ImageProxy image) {
            if (headView != null) {
                final View headView2 = headView;
                headView = null;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        headView2.setVisibility(View.GONE);
                    }
                });
            }
            if (process != null && startScan && image.getFormat() == ImageFormat.YUV_420_888) {
                try {
                    byte[] nv21Bytes = yuv_420_888toNv21(image);
                    RTCEngine.RTCVideoData rtcVideoData = new RTCEngine.RTCVideoData();
                    rtcVideoData.rotation = getPreviewOrientation();
                    if (rotation1 != rtcVideoData.rotation) {
                        mLogtf.d("analyze:rotation1=" + rtcVideoData.rotation);
                    }
                    rotation1 = rtcVideoData.rotation;
                    rtcVideoData.width = image.getWidth();
                    rtcVideoData.height = image.getHeight();
                    rtcVideoData.data = nv21Bytes;
                    // process is read once into a local because onStop can null the field on
                    // another thread between the check and the call.
                    AiGesture p = process;
                    if (p != null) {
                        p.didCapturedVideoData(rtcVideoData);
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
            image.close();
        }
    }

    /** 复用的 NV21 缓冲区 */
    static byte[] nv21;

    private static byte[] yuv_420_888toNv21(ImageProxy image) {
        // Packs the image as NV21: the luma rows followed by width*height/2 bytes of interleaved V
        // and U. The length uses the Y plane's byte count, which exceeds width*height when rows
        // are padded. Example: 640x480 with unpadded rows needs 307200 + 153600 = 460800 bytes.
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();
        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();

        int ySize = yBuffer.remaining();

        int position = 0;
        // NV21：完整的 Y 数据后接交错的 V/U 数据
        int chromaBufferLength = image.getWidth() * image.getHeight() / 2;
        int remaining = ySize + chromaBufferLength;
        if (nv21 != null && nv21.length != remaining) {
            nv21 = null;
        }
        if (nv21 == null) {
            nv21 = new byte[remaining];
        }
        // Add the full y buffer to the array. If rowStride > 1, some padding may be skipped.
        for (int row = 0; row < image.getHeight(); row++) {
            // Copies one row of visible pixels, then moves to the next row start by the row
            // stride, clamped to the buffer end because the last row can be shorter than the
            // stride. Example: width 640 and stride 704 skip 64 padding bytes per row.
            yBuffer.get(nv21, position, image.getWidth());
            position += image.getWidth();
            ((Buffer) yBuffer).position(Math.min(ySize, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }

        int uvHeight = image.getHeight() / 2;
        int uvWidth = image.getWidth() / 2;
        int chromaRowStride1 = vPlane.getRowStride();
        int chromaRowStride2 = uPlane.getRowStride();
        int chromaPixelStride1 = vPlane.getPixelStride();
        int chromaPixelStride2 = uPlane.getPixelStride();
        byte[] tempVArray = new byte[chromaRowStride1];
        byte[] tempUArray = new byte[chromaRowStride2];
        // Each chroma row is read up to one row stride, or what remains, into the temporaries,
        // then every pixelStride-th byte is taken. Example: uvWidth 320 with pixel stride 2 reads
        // bytes 0, 2, through 638 of each row.
        for (int row = 0; row < uvHeight; row++) {
            int len = Math.min(chromaRowStride1, vBuffer.remaining());
            vBuffer.get(tempVArray, 0, len);
            int len2 = Math.min(chromaRowStride2, uBuffer.remaining());
            uBuffer.get(tempUArray, 0, len2);
            int pos1 = 0;
            int pos2 = 0;
            for (int col = 0; col < uvWidth; col++) {
                // Writing V before U is what makes the output NV21 rather than NV12.
                nv21[position++] = tempVArray[pos1];
                nv21[position++] = tempUArray[pos2];
                pos1 += chromaPixelStride1;
                pos2 += chromaPixelStride2;
            }
        }
        return nv21;
    }

}
