/*
 * Runs a camera hand-gesture interaction in a live class, shown in a three-versus-three group
 * layout. onStart guards against running twice, then realStart plays an intro animation and sound,
 * shows a permission tip when the permission check fails, and registers the 3v3 views. For pattern
 * values 14 and 11, it attaches the AiGesture frame processor to the RTC bridge once the intro
 * ends. AiGesture initializes the gesture model on its first captured frame and then predicts once
 * per frame; a non-zero result is sent to teammates and the server, and AiGesture3V3Bll draws the
 * scan, feed, fly and error overlays over the root plugin view. Flags such as isStart, startAnim,
 * autoSubmit and scanSuccess link the frame callback with main-thread UI work, and onStop removes
 * the views, the processor, the sounds and the registrations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.midatec.omni.RTCEngine;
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
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.HeadScan;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log.AiGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiGestureBll2 {
    /**
     * The starting width and height are replaced by the size of the first captured frame, and
     * again whenever a frame of a different size arrives; they are static, so every instance
     * shares them.
     */
    public static int ALGO_HEIGHT = 192;
    public static int ALGO_WIDTH = 112;
    String TAG = "AiGestureBll";
    private SendMsg sendMsg;
    private LiveSoundPool.SoundPlayTask soundStartPlayTask;
    private LiveSoundPool.SoundPlayTask soundPopPlayTask;
    boolean cameraPermissionHave;
    private BaseLivePluginView startView;
    private LottieAnimationView startAnimationView;
    private LiveSoundPool liveSoundPool;
    ThreadPoolExecutor poolExecutor;
    private BaseLivePluginView rootView;
    /**
     * True between onStart and onStop. It blocks a second start, and it gates the intro, the
     * permission callbacks and onResume.
     */
    private boolean isStart = false;
    private boolean startScan = false;
    /**
     * Set when a gesture is recognized. While it is true, frames are still predicted but their
     * results are dropped; it is cleared when the feed animation ends, or 4 s later when no feed
     * animation can be shown.
     */
    private boolean startAnim = false;
    /**
     * elapsedRealtime baseline for the no-gesture tip. It is set on model init success and after
     * each feed animation, and moved 3 s into the future each time the tip fires.
     */
    private long before = 0;
    /**
     * Set by submitResultSuccess; onStop reads it and then clears it to decide whether the end
     * animation plays.
     */
    private boolean hasResult = false;
    /**
     * Set on the first recognized gesture so the manual gesture panel, scheduled 8 s after the
     * intro ends, is not shown.
     */
    private boolean scanSuccess = false;
    /**
     * The gesture type first sent through sendFirstResult; it is logged when the submission
     * succeeds.
     */
    private int firstRes = 0;
    /**
     * True after a camera recognition and false after a manual button press. The head scan
     * restarts only while it is true.
     */
    public boolean autoSubmit = true;
    /**
     * Full-screen state captured when the intro starts. AiGesture.onStop restores it.
     */
    boolean lastFullState = false;
    /** 练习类型 */
    private int pattern;
    /**
     * The TextView of the tip currently shown. It is cleared when a gesture is recognized, or when
     * its own 3 s timeout removes it.
     */
    private TextView errorTip;
    private BaseLivePluginView tipView;
    private String ircTypeKey;
    private String interativeId;
    private DataStorage dataStorage;
    /**
     * Keyed by student id as a string. It is read to re-center the error tip and cleared in
     * onStop.
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
    /**
     * Rival students' cells, keyed by student id string; filled by update3V3ScanItem and used to
     * find fly-animation targets on the left.
     */
    private HashMap<String, View> left3V3ViewHashMap = new HashMap<>();
    /**
     * The own team's cells, keyed by student id string; the entry for the current user anchors the
     * feed, error and fly overlays.
     */
    private HashMap<String, View> right3V3ViewHashMap = new HashMap<>();
    /**
     * Lets onResume restart once after the permission is granted while the interaction is running.
     */
    private boolean isStartCamera = true;
    private ILiveRoomProvider mLiveRoomProvider;
    private String headUrl;
    private DLLoggerToDebug mLogtf;
    private int stuid;
    /**
     * Receives all display work; the constructor always sets it to the 3v3 implementation.
     */
    private BaseAiGestureBll baseAiGestureBll;
    /**
     * Module config text; its "gestureList" entry maps gesture types to image URLs.
     */
    private final String initModuleStr;
    private boolean isPad;

    /**
     * Reads the user id and pad mode from data storage, and registers a plugin action through
     * which other plugins ask for a gesture image URL by type.
     */
    public AiGestureBll2(Context mContext, ILiveRoomProvider mLiveRoomProvider,
                         BaseLivePluginDriver pluginDriver, int pattern, String headUrl, String initModuleStr) {
        this.mContext = mContext;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.dataStorage = mLiveRoomProvider.getDataStorage();
        this.pluginDriver = pluginDriver;
        this.pattern = pattern;
        this.headUrl = headUrl;
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        // Integer.parseInt throws NumberFormatException if the user id is not a decimal int, so
        // construction fails for such ids.
        stuid = Integer.parseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId());
        baseAiGestureBll = new AiGesture3V3Bll();
        this.initModuleStr = initModuleStr;
        isPad = dataStorage.getRoomData().isPadMode();
        // The action reads "type" from the request and writes the matching "url" back, which is an
        // empty string when no gestureList entry matches. onStop unregisters it by the same name.
        mLiveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData pluginActionData) {
                int type = pluginActionData.getInt("type");
                String url = getGestureImageByType(type);
                pluginActionData.putString("url", url);
                return pluginActionData;
            }

            @Override
            public String getActionName() {
                return "event_key_get_ai_gesture_image_by_type";
            }
        });
    }

    /**
     * Recognized gestures are sent to teammates and submitted as the first result through this
     * object; the frame path skips sending while it is null.
     */
    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    BaseLivePluginDriver pluginDriver;
    Context mContext;

    /**
     * A second call while started is ignored, so the key and the interaction id stay those of the
     * first call until onStop.
     */
    public void onStart(String ircTypeKey, String interativeId) {
        if (isStart) {
            return;
        }
        this.ircTypeKey = ircTypeKey;
        this.interativeId = interativeId;
        isStart = true;
        realStart();
    }

    ProcessCameraProvider processCameraProvider;

    /**
     * Scans gestureList in order and returns the "img" of the first entry whose "type" equals the
     * argument. Example: [{"type":1,"img":"a"},{"type":2,"img":"b"}] with type 2 gives "b". An
     * unparsable list or no match gives "".
     */
    private String getGestureImageByType(int type) {
        try {
            String detailText = LivePluginConfigUtil.getStringValue(initModuleStr, "gestureList");
            JSONArray jsonArray = new JSONArray(detailText);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject.optInt("type") == type) {
                    return jsonObject.optString("img");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }


    /**
     * Also called again after the permission is granted, both from the tip and from onResume. The
     * UI part is posted to the main handler, so the publish event at the end runs first on the
     * calling thread.
     */
    public void realStart() {
        AiGestureLog.sno_3v3_100_1(mLiveRoomProvider, interativeId);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result is kept in a field because onResume and the scan start both read it
                // later.
                cameraPermissionHave = XesPermission.checkPermissionHave(mContext, 201);
                boolean toasdstate = cameraPermissionHave;
                // Any earlier permission tip is removed first, so a repeated call shows at most
                // one tip.
                if (isStart) {
                    if (tipView != null) {
                        mLiveRoomProvider.removeView(tipView);
                        tipView = null;
                    }
                    if (!toasdstate) {
                        initTipsView();
                    }
                    // A non-null startView means an intro is still playing; returning here also
                    // skips registerVideo for this call.
                    if (startView != null) {
                        return;
                    }
                    startView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture_start);
                    startAnimationView = startView.findViewById(R.id.lv_live_business_agora_start);
                    startAnimationView.setImageAssetsFolder("live_business_gesture/start/images");
                    startAnimationView.setAnimation("live_business_gesture/start/data.json");
                    startAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        // When the intro ends, its view is dropped and the manual panel is
                        // scheduled. The processor is attached only for pattern 14 or 11. By then
                        // registerVideo, which runs later in the same posted block, has created
                        // the process.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLiveRoomProvider.removeView(startView);
                            startView = null;
                            startAnimationView = null;
                            // After 8000 ms the manual gesture panel appears, unless a gesture was
                            // recognized in the meantime.
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!scanSuccess) {
                                        baseAiGestureBll.showRefillView(true);
                                    }
                                }
                            }, 8000);
                            // onStop may have run during the intro; rechecking prevents attaching
                            // the processor after a stop.
                            if (isStart) {
                                startScan = true;
                                if (pattern == 14 || pattern == 11) {
                                    if (process != null) {
                                        mLiveRoomProvider.getRtcBridge()
                                                .addMediaVideoProcessListener(process);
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
                    // The intro covers the whole "all" region; the animation listener above
                    // removes it.
                    mLiveRoomProvider.addView(pluginDriver, startView,
                            "start", new LiveViewRegion("all"));
                    if (isStart) {
                        // Releases any sound pool left from an earlier start before a new one is
                        // created.
                        stopPlay();
                        soundStartPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_start, 1, false);
                        soundPopPlayTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_pop, 1, false);
                        liveSoundPool = LiveSoundPool.createSoundPool();
                        // Both sounds are queued at once on the same pool; each task plays once
                        // without looping.
                        LiveSoundPool.play(mContext, liveSoundPool, soundStartPlayTask);
                        LiveSoundPool.play(mContext, liveSoundPool, soundPopPlayTask);
                        startAnimationView.playAnimation();
                        openVideo(true);
                        if (dataStorage != null) {
                            // Remembers the full-screen state before it is forced off, so
                            // AiGesture.onStop can restore it.
                            lastFullState = dataStorage.getRoomData().isFullScreen();
                        }
                        // Leaves full screen and disables the full-screen toggle while the
                        // interaction runs.
                        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
                        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
                        MessageActionBridge.questionShow(AiGestureBll2.class, 1);
                    }
                }
                // Runs whether or not the permission was present, so the 3v3 layout is built even
                // while the tip is showing.
                if (isStart) {
                    registerVideo();
                }
            }
        });

        // Runs on the caller's thread, before the posted UI block.
        QuestionActionBridge.questionPublishEvent(getClass(), ircTypeKey, interativeId, false);
    }

    private void registerVideo() {
        baseAiGestureBll.registerVideo();
    }

    /**
     * Runs once per start, because of the isStart guard. UI removals are posted to the main
     * thread, while the processor is detached and released right away.
     */
    public void onStop(boolean hideEnd, int patten) {
        if (!isStart) {
            return;
        }
        isStart = false;
        startScan = false;
        // Computed before hasResult is cleared. The end animation needs a successful submission
        // and no hideEnd request, and the posted block also skips it for patten 11.
        final boolean showEnd = hasResult && !hideEnd;
        hasResult = false;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showEnd && patten != 11) {
                    showEndAnim();
                }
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
        // Restores the frame activeness that the start turned off.
        openVideo(false);
        // The listener is removed before process.onStop releases the model, so the bridge delivers
        // no more frames to the released algorithm.
        if (process != null) {
            mLiveRoomProvider.getRtcBridge().removeMediaVideoProcessListener(process);
            process.onStop();
            process = null;
        }
        // The root view is removed on the main handler, because this method may run off the main
        // thread.
        if (rootView != null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLiveRoomProvider.removeView(rootView);
                }
            });
        }
        viewHashMap.clear();
        if (poolExecutor != null) {
            poolExecutor.shutdown();
        }
        stopPlay();
        // Drops the image-by-type action registered in the constructor.
        mLiveRoomProvider.unRegisterPluginAction("event_key_get_ai_gesture_image_by_type");
        if (baseAiGestureBll != null) {
            baseAiGestureBll.stop();
        }
        MessageActionBridge.questionShow(AiGestureBll2.class, 0);
        QuestionActionBridge.questionCloseEvent(getClass(), ircTypeKey, interativeId, false, false);
    }

    /**
     * Stops both sound tasks before releasing the pool they were queued on.
     */
    private void stopPlay() {
        if (liveSoundPool != null) {
            liveSoundPool.stop(soundStartPlayTask);
            liveSoundPool.stop(soundPopPlayTask);
            liveSoundPool.release();
        }
    }

    /**
     * Builds the permission tip inside an empty plugin view and adds it to the live_video region.
     * The retry button requests the permission, and the close button removes the tip.
     */
    private void initTipsView() {
        tipView = new EmptyRelePlugView(mContext);
        View tipsView =
                LayoutInflater.from(mContext).inflate(R.layout.live_business_aigesture_perm_tip_layout, tipView, false);
        ((RelativeLayout) tipView.findViewById(R.id.rl_livebusiness_empty)).addView(tipsView);
        tipView.findViewById(R.id.tv_swift_flow_tip_change).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                checkPermission(tipView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tipView.findViewById(R.id.iv_swift_flow_tip_close).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (tipView != null) {
                    mLiveRoomProvider.removeView(tipView);
                    tipView = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        // Bottom margin starts at 16 dp. Pattern 6 adds 0.17066666 of the live_video height (a 600
        // px rect adds 102 px), and pattern 14 adds the full student_header height.
        layoutParams.bottomMargin = XesDensityUtils.dp2px(16);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (pattern == 6) {
            Rect rect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
            int pxH = (int) ((rect.bottom - rect.top) * 0.17066666f);
            layoutParams.bottomMargin += pxH;
        } else if (pattern == 14) {
            Rect rect = mLiveRoomProvider.getAnchorPointViewRect("student_header");
            layoutParams.bottomMargin += rect.bottom - rect.top;
        }
        tipsView.setLayoutParams(layoutParams);
        mLiveRoomProvider.addView(pluginDriver, tipView, "tip", new LiveViewRegion("live_video"));
    }

    /**
     * Requests permission code 201. Only a grant acts: it removes the tip passed in and, if still
     * started, runs realStart again, which now finds the permission present. A denial does
     * nothing, and the no-alert path only shows a toast.
     */
    private void checkPermission(final BaseLivePluginView tipView) {
        XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
                if (isStart) {
                }
            }

            // Removes the tipView captured when the tip was built, even if the field has since
            // been replaced.
            @Override
            public void onGuarantee(String permission, int position) {
                mLiveRoomProvider.removeView(tipView);
                if (isStart) {
                    realStart();
                }
            }

            // The toast asks the user to open the permission in settings.
            @Override
            public void onNoAlert(String permission, String tipText) {
                BigLiveToast.showToast("去设置打开权限");
                if (isStart) {
                }
            }
        }, new int[]{201});
    }

    /**
     * Plays the downloaded praise animation over live_video. It returns silently when the folder
     * is missing or its data.json is empty, and removes its own view when the animation ends.
     */
    private void showEndAnim() {
        File animFile = AiGestureFile.getPraiseDownFile();
        if (animFile == null || !animFile.exists()) {
            return;
        }
        // The downloaded folder holds a Lottie layout: data.json plus an images folder. Bitmaps
        // are loaded from storage through the delegate below.
        final String pathFileStr = animFile + "/images";
        final String pathStr = animFile + "/data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(pathFileStr, pathStr);
        String jsonStr = bubbleEffectInfo.getJsonStr();
        if (XesStringUtils.isEmpty(jsonStr)) {
            return;
        }
        final BaseLivePluginView mLottieView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture_end);
        final LottieAnimationView lottieAnimationView = mLottieView.findViewById(R.id.live_business_lottie);
        lottieAnimationView.setAnimationFromJson(jsonStr, null);
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.getBitMapFromSdcard(fileName);
            }
        });
        // Replaces the animation's "${text}" placeholder with the completion message; every font
        // request gets the bold-italic default typeface.
        TextDelegate textDelegate = new TextDelegate(lottieAnimationView);
        textDelegate.setText("${text}", "互动已完成，棒棒哒～");
        lottieAnimationView.setTextDelegate(textDelegate);
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });

        mLiveRoomProvider.addView(pluginDriver, mLottieView,
                "stop", new LiveViewRegion("live_video"));
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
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
        lottieAnimationView.playAnimation();
    }

    private void openVideo(boolean active) {
        baseAiGestureBll.openVideo(active);
    }

    /**
     * Created by registerVideo and set to null in onStop after it is detached and released.
     */
    private AiGesture process;

    /**
     * Needs both model files. If either is missing, the callback fails at once with code -1 and
     * GestureUtil is never called. Otherwise the library result is passed on, and failures are
     * logged.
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
        String detStr = detFile.getPath();
        String clsStr = clsFile.getPath();
        GestureUtil.init(mContext, detStr, clsStr, new TalGestureInitCallback() {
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
     * Per-frame processor attached to the RTC bridge. It initializes the model from the first
     * frame's size, converts each frame to BGR when useBgr is set, predicts, and turns non-zero
     * results into messages and animations.
     */
    class AiGesture implements RTCEngine.IRTCMediaVideoProcess {
        /**
         * Holds width * height * 3 bytes of converted BGR pixels; it is reallocated whenever the
         * frame size changes.
         */
        private byte[] bgrByteArray;
        private LinearLayout left3V3LinearLayout;
        private LinearLayout right3V3LinearLayout;
        private LinearLayout linearLayout;
        /**
         * -1 before initialization, 1 when ready, 0 after a failure. In state 0 every later frame
         * is ignored.
         */
        private int init = -1;
        /**
         * Set when initialization starts, so frames arriving while it is pending return at once.
         */
        private boolean startinit = false;
        private int lastRes = 0;
        private int successTime = 0;
        private boolean hasSendResult = false;
        private boolean enableVide = true;
        private final boolean useBgr;

        private AiGesture(boolean useBgr) {
            this.useBgr = useBgr;
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {
        }

        /**
         * Last rotation seen; it is used only to log when the rotation changes.
         */
        int rotation1 = -1;

        /**
         * Called for every captured frame. Frames before a successful init only trigger
         * initialization, and frames after a failed init do nothing.
         */
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
            long s2 = SystemClock.elapsedRealtime();
            if (init == -1) {
                if (startinit) {
                    return;
                }
                startinit = true;
                // The model is set up for the first frame's dimensions.
                ALGO_WIDTH = data.width;
                ALGO_HEIGHT = data.height;
                init(new TalGestureInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (useBgr) {
                            // Example: a 640x480 frame gives a 921600-byte buffer.
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                        baseAiGestureBll.onInitSuccess();
                        before = SystemClock.elapsedRealtime();
                        // The ready state is set last, after the buffer and the timing baseline,
                        // so the prediction branch never sees a missing buffer.
                        init = 1;
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        init = 0;
                        baseAiGestureBll.onInitFail();
                    }
                });
            } else if (init == 1) {
                // A resolution change after init updates the shared size and reallocates the BGR
                // buffer before conversion.
                if (ALGO_WIDTH != data.width || ALGO_HEIGHT != data.height) {
                    XesLog.dt(TAG, "didRenderVideoData:change:" + "w=" + ALGO_WIDTH + "," + data.width + ",h=" + ALGO_HEIGHT + "," + data.height);
                    ALGO_WIDTH = data.width;
                    ALGO_HEIGHT = data.height;
                    if (useBgr) {
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                }
                try {
                    if (useBgr) {
                        // Converts the YUV frame into bgrByteArray at full size.
                        ImageUtilJNI.Iyuv2bgr(data.data, data.height, data.width, ALGO_HEIGHT, ALGO_WIDTH, 0, 0, bgrByteArray);
                    }
                    // preTime measures the conversion; s2 is reset so the later debug timing
                    // measures only prediction.
                    long preTime = SystemClock.elapsedRealtime() - s2;
                    s2 = SystemClock.elapsedRealtime();
                    TalPixelFormat format = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                    TalRotate rotate = TalRotate.ANGLE_0;
                    // Maps rotations of 90, 180 and 270 degrees to the enum; any other value is
                    // passed as ANGLE_0.
                    if (data.rotation == 90) {
                        rotate = TalRotate.ANGLE_90;
                    } else if (data.rotation == 180) {
                        rotate = TalRotate.ANGLE_180;
                    } else if (data.rotation == 270) {
                        rotate = TalRotate.ANGLE_270;
                    }
                    if (rotation1 != data.rotation) {
                        mLogtf.d("didCapturedVideoData:rotation=" + data.rotation);
                    }
                    rotation1 = data.rotation;
                    TalGestureResult talGestureResult;
                    if (useBgr) {
                        talGestureResult = AlgoGesture.getInstance().predict(bgrByteArray,
                                ALGO_WIDTH, ALGO_HEIGHT, format, rotate);
                    } else {
                        talGestureResult = AlgoGesture.getInstance().predict(data.data,
                                ALGO_WIDTH, ALGO_HEIGHT, format, rotate);
                    }
                    // The prediction still runs, but its result is ignored while a feed animation
                    // plays.
                    if (startAnim) {
                        return;
                    }
                    // Stored in a field because the posted tip-removal block and sendMsg1v6 read
                    // it later.
                    lastRes = talGestureResult.type.getValue();

                    // A type value of 0 is handled as "no gesture".
                    if (talGestureResult.type.getValue() == 0) {
                        long interval = s2 - before;
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:error=" + interval + ",time=" + preTime + "," + (SystemClock.elapsedRealtime() - s2));
                        }
                        // Example: before=10000 and a frame at 12500 give an interval of 2500, so
                        // the tip fires and before becomes 15500; the next tip needs a frame at
                        // 17500 or later. showErrorTip shows text only once per processor, but the
                        // log entry is written each time.
                        if (interval >= 2000) {
                            before = SystemClock.elapsedRealtime() + 3000;
                            showErrorTip();
                            AiGestureLog.sno_3v3_100_4(mLiveRoomProvider, interativeId);
                        }
                    } else {
                        if (AppConfig.DEBUG) {
                            XesLog.dt(TAG, "didRenderVideoData:result=" + talGestureResult.type + "," + talGestureResult.score + ",time="
                                    + preTime + "," + (SystemClock.elapsedRealtime() - s2) + ",rot=" + data.rotation);
                        }
                        // The tip is removed on the main thread; lastRes is checked again there,
                        // because a later frame may have reset it to 0.
                        if (errorTip != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorTip != null) {
                                        if (AppConfig.DEBUG) {
                                            XesLog.dt(TAG, "didRenderVideoData(removetip):lastRes=" + lastRes);
                                        }
                                        if (lastRes != 0) {
                                            // The TextView sits inside a RelativeLayout wrapper,
                                            // so the wrapper is what gets removed from the root
                                            // view.
                                            rootView.removeView((View) errorTip.getParent());
                                            errorTip = null;
                                        }
                                    }
                                }
                            });

                        }
                        // Counts recognitions; the log records 1 for the first and 2 for every
                        // later one.
                        successTime++;
                        // Blocks further results until the feed animation ends or its 4 s fallback
                        // runs.
                        startAnim = true;
                        if (sendMsg != null) {
                            sendMsg(lastRes);
                        }
                        // Placed after sending, so the log entry follows the message even when
                        // sendMsg is null.
                        AiGestureLog.sno_3v3_100_2(mLiveRoomProvider, interativeId, (successTime == 1) ? 1 : 2);
                        // A camera recognition turns automatic rescanning back on after a manual
                        // press had turned it off.
                        autoSubmit = true;
                        showResult(lastRes);
                        scanSuccess = true;
                        baseAiGestureBll.showRefillView(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }
        }

        /**
         * Sends the recognized type to every teammate in the group other than this student,
         * skipping ids of 0. Recipients are given by the nickname returned for each id. Nothing is
         * sent when the group data is missing or no other teammate remains.
         */
        private void sendMsg1v6() {
            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            if (groupClassShareData == null) {
                return;
            }
            GroupHonorGroups3v3 groupInfo = groupClassShareData.getGroupInfo();
            if (groupInfo == null) {
                return;
            }
            long[] allIds = groupInfo.getAllIds();
            List<String> list = new ArrayList<>();
            if (allIds != null && allIds.length > 0) {
                for (long id : allIds) {
                    // Example: allIds {0, 5, 7, 9} with stuid 7 gives the nicknames for 5 and 9.
                    if (stuid != id && id != 0) {
                        list.add(groupInfo.getNickname((int) id) + "");
                    }
                }
            }
            XesLog.dt(TAG, "onReceiceMsg:send uid=" + list + ",type=" + lastRes);
            if (!list.isEmpty()) {
                // Message type 10201 with a body of this student's id, the gesture type and
                // silentNotice=true. The receiving side reads body.id and body.type in
                // onReceiceMsg.
                JSONObject msg = new JSONObject();
                try {
                    msg.put("type", 10201);
                    JSONObject msg2 = new JSONObject();
                    msg2.put("id", stuid);
                    msg2.put("type", lastRes);
                    msg2.put("silentNotice", true);
                    msg.put("body", msg2);
                    sendMsg.sendMessage(list, msg, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * For pattern 14 or 11, the group message goes out on every call. The first-result
         * submission happens only once per processor, and it records firstRes.
         */
        private void sendMsg(int lastRes) {
            if (pattern == 14 || pattern == 11) {
                sendMsg1v6();
            }
            // The manual buttons also call this method, so whichever comes first, camera or
            // button, supplies firstRes.
            if (hasSendResult) {
                return;
            }
            hasSendResult = true;
            firstRes = lastRes;
            sendMsg.sendFirstResult(lastRes, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                }
            });
        }

        /**
         * Limits the no-gesture tip to one display per processor instance.
         */
        private boolean isShowOne = false;

        private void showErrorTip() {
            if (!isShowOne) {
                isShowOne = true;
                baseAiGestureBll.showErrorTip("对准摄像头比手势才能识别到哦~");
            }
        }

        private void showResult(int lastRes) {
            baseAiGestureBll.showResult(lastRes);
        }

        /**
         * Fills the left row with rival cells and the right row with own-team cells, padding each
         * to three with empty cells. Cells are indexed in the hash maps by student id. It returns
         * the HeadScan added to the current user's cell, or null when the user is not in the self
         * list.
         */
        private HeadScan update3V3ScanItem() {
            GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
            GroupHonorGroups3v3 group3v3 = groupClassShareData.getGroupInfo();
            List<GroupHonorStudent> enemyUserInfos = group3v3.getRivalList();

            int enemySize = enemyUserInfos.size();
            for (int i = 0; i < enemySize; i++) {
                GroupHonorStudent enemyStudent = enemyUserInfos.get(i);

                View tmpView = LayoutInflater.from(mContext).inflate(get3V3StuLayout(),
                        left3V3LinearLayout, false);

                // Example: two rivals give two student cells here, and the padding loop below adds
                // one empty cell; with three or more, the padding loop runs zero times.
                left3V3LinearLayout.addView(tmpView);
                left3V3ViewHashMap.put(enemyStudent.getStuId() + "", tmpView);
            }

            // fill the left row up to three slots
            for (int i = 0; i < 3 - enemySize; i++) {
                View enemyLayout = LayoutInflater.from(mContext).inflate(get3V3EmptyLayout(),
                        left3V3LinearLayout, false);
                left3V3LinearLayout.addView(enemyLayout);

            }

            // Built the same way as the left row, but the current user's cell also gets the scan
            // overlay.
            List<GroupHonorStudent> listSelf = group3v3.getSelfList();
            HeadScan headScan = null;
            int sizeSelf = listSelf.size();
            for (int i = 0; i < sizeSelf; i++) {
                GroupHonorStudent student3V3Info = listSelf.get(i);
                ViewGroup tmpView = (ViewGroup) LayoutInflater.from(mContext).inflate(get3V3StuLayout(), right3V3LinearLayout,
                        false);

                // The student id is compared as a string with the user id from data storage.
                if (String.valueOf(student3V3Info.getStuId()).equals(mLiveRoomProvider.getDataStorage().getUserInfo().getId())) {
                    headScan = new HeadScan(mContext);
                    RelativeLayout.LayoutParams outSizeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    headScan.setId(R.id.hs_live_business_agora_scan);
                    outSizeParams.leftMargin = XesDensityUtils.dp2px(4);
                    outSizeParams.rightMargin = XesDensityUtils.dp2px(5);
                    outSizeParams.topMargin = XesDensityUtils.dp2px(4);
                    outSizeParams.bottomMargin = XesDensityUtils.dp2px(5);
                    headScan.setId(R.id.hs_live_business_agora_scan);
                    tmpView.addView(headScan, outSizeParams);
                }
                right3V3LinearLayout.addView(tmpView);
                right3V3ViewHashMap.put(student3V3Info.getStuId() + "", tmpView);
            }
            // Same padding as the left row, so the right row also has at least three slots.
            for (int i = 0; i < 3 - sizeSelf; i++) {
                View enemyLayout = LayoutInflater.from(mContext).inflate(get3V3EmptyLayout(),
                        right3V3LinearLayout, false);
                right3V3LinearLayout.addView(enemyLayout);

            }

            return headScan;
        }

        int get3V3EmptyLayout() {
            return R.layout.item_live_3v3_gesture_empty;
        }

        int get3V3StuLayout() {
            return R.layout.item_live_3v3_gesture_stu;
        }

        /**
         * Restores the full-screen state saved at start, re-enables the full-screen toggle, and
         * releases the shared gesture algorithm instance.
         */
        public void onStop() {
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            AlgoGesture.getInstance().release();
        }
    }

    /**
     * Throws JSONException if body, id or type is missing. A valid message plays the fly animation
     * on the sender's cell.
     */
    public void onReceiceMsg(JSONObject jsonObject) throws JSONException {
        JSONObject body = jsonObject.getJSONObject("body");
        int uid = body.getInt("id");
        int type = body.getInt("type");
        XesLog.dt(TAG, "onReceiceMsg:uid=" + uid + ",type=" + type);
        showFlyAnim(uid, type);
    }

    /**
     * Only cells in the 3v3 maps can show the animation; an unknown uid shows nothing.
     */
    public void showFlyAnim(int uid, int type) {
        baseAiGestureBll.showFlyAnim(uid, type);
    }

    /**
     * objects[0] must be a ResponseEntity whose JSON has an int "energy". Energy is added through
     * PkBridge with 27, and hasResult then lets onStop play the end animation. A missing field is
     * caught and leaves hasResult unchanged.
     */
    public void submitResultSuccess(Object... objects) {
        JSONObject jsonObject = (JSONObject) ((ResponseEntity) objects[0]).getJsonObject();
        try {
            int energy = jsonObject.getInt("energy");
            PkBridge.onEnergyAdd(AiGestureBll2.class, 27, energy);
            hasResult = true;
            AiGestureLog.sno_3v3_100_3(mLiveRoomProvider, interativeId, firstRes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Restarts at most once, and only when the interaction is running, the permission is now
     * granted, and the last realStart had found it missing.
     */
    public void onResume() {
        if (isStart) {
            if (XesPermission.checkPermissionHave(mContext, 201)) {
                if (isStartCamera) {
                    if (!cameraPermissionHave) {
                        realStart();
                        isStartCamera = false;
                    }
                }
            }
        }
    }

    /**
     * 3v3功能
     */
    private class AiGesture3V3Bll implements BaseAiGestureBll {
        /**
         * The scan overlay on the current user's cell; it stays null until the posted layout build
         * in registerVideo has run.
         */
        HeadScan headScan;
        /**
         * The feed animation is drawn 10% larger than the user's cell, e.g. a 120 px cell gives
         * 132 px.
         */
        private final float scale = 1.1f;

        /**
         * The observer field initializer runs before this constructor body, so the registered
         * observer is never null.
         */
        AiGesture3V3Bll() {
            PluginEventBus.register(pluginDriver, "my_video_open", observer);
        }

        /**
         * Creates the BGR processor and builds the 3v3 root view once. Filling the cells and
         * adding the view are posted, and the posted block returns if onStop has already cleared
         * the processor.
         */
        @Override
        public void registerVideo() {
            if (process == null) {
                process = new AiGesture(true);
            }
            if (rootView == null) {
                rootView = new BaseLayoutLivePluginView(mContext, R.layout.gesture_group_3v3_aigesture);
                LinearLayout left3V3LinearLayout = rootView.findViewById(R.id.ll_group3v3_gesture_left_root);
                LinearLayout right3V3LinearLayout = rootView.findViewById(R.id.ll_group3v3_gesture_right_root_inner);
                process.left3V3LinearLayout = left3V3LinearLayout;
                process.right3V3LinearLayout = right3V3LinearLayout;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (process == null) {
                            return;
                        }
                        headScan = process.update3V3ScanItem();
                        mLiveRoomProvider.getAnchorPointViewRect("live_video");
                        mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        mLiveRoomProvider.addView(pluginDriver, rootView,
                                "root", new LiveViewRegion("all"));
                    }
                });

            }
        }

        /**
         * Scanning starts only with automatic submission on, the permission present, and the
         * user's cell already built.
         */
        @Override
        public void onInitSuccess() {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (autoSubmit) {
                        if (cameraPermissionHave) {
                            if (headScan != null) {
                                headScan.startScan();
                            }
                        }
                    }
                }
            });
        }

        /**
         * The tip tells the user that model initialization failed.
         */
        @Override
        public void onInitFail() {
            showErrorTip("模型初始化失败");
        }

        /**
         * Passes the activeness flag to the group-class frame; onStop sends false and the intro
         * sends true.
         */
        @Override
        public void openVideo(boolean active) {
            GroupClassActionBridge.changeFrameActiveness(getClass(), active, false, true);
        }

        /**
         * Stops the scan and plays the feed animation for the result over the user's cell, then
         * plays the fly animation there. If the files, the cell or the JSON are missing, startAnim
         * is cleared after 4 s instead.
         */
        @Override
        public void showResult(int lastRes) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (headScan != null) {
                        headScan.stopScan();
                    }
                    File animFile = AiGestureFile.getDownFile(lastRes, "feed");
                    if (animFile == null) {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnim = false;
                            }
                        }, 4000);
                    } else {
                        final String pathFileStr = animFile.getPath() + "/images";
                        final String pathStr = animFile.getPath() + "/data.json";
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(pathFileStr, pathStr);
                        final View view = right3V3ViewHashMap.get(stuid + "");
                        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (view == null || jsonStr == null) {
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim = false;
                                }
                            }, 4000);
                        } else {
                            final ViewGroup group3V3InnerRt = rootView;
                            // Example: cell width 120 gives size 132, left = x - (132 - 120) / 2 =
                            // x - 6, and top = y - (132 - 100) / 2 = y - 16. The cell height is
                            // taken as 5/6 of its width.
                            int size = (int) (view.getWidth() * scale);
                            int[] loc2 = ViewUtil.getLoc(view, group3V3InnerRt);
                            final FrameLayout frameLayout = new FrameLayout(mContext);
                            frameLayout.addView(lottieAnimationView, new FrameLayout.LayoutParams(size, size));
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            int left = loc2[0] - (size - view.getWidth()) / 2;
                            int top = loc2[1] - (size - view.getWidth() * 5 / 6) / 2;
                            layoutParams.leftMargin = left;
                            layoutParams.topMargin = top;
                            group3V3InnerRt.addView(frameLayout, layoutParams);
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

                                // Clears the block on new results and restarts the no-gesture
                                // timer. It rescans only if automatic submission is still on.
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startAnim = false;
                                    before = SystemClock.elapsedRealtime();
                                    frameLayout.removeView(lottieAnimationView);
                                    group3V3InnerRt.removeView(frameLayout);
                                    if (autoSubmit) {
                                        if (cameraPermissionHave) {
                                            if (headScan != null) {
                                                headScan.startScan();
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
                            lottieAnimationView.playAnimation();
                        }
                    }
                    // Runs even when the feed animation could not be shown.
                    showFlyAnim(stuid, lastRes);
                }
            });

        }

        /**
         * Shows a one-line tip in a box twice as wide as the user's cell, placed to its left, and
         * removes it after 3 s. Nothing is shown when the user has no right-row cell.
         */
        @Override
        public void showErrorTip(final String tip) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final View view = right3V3ViewHashMap.get(mLiveRoomProvider.getDataStorage().getUserInfo().getId() + "");
                    if (view != null) {
                        final TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.live_business_ps_3v3_error_tirp);
                        textView.setLines(1);
                        textView.setText(tip);
                        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                        final ViewGroup group3V3InnerRt = rootView;
                        int[] loc2 = ViewUtil.getLoc(view, group3V3InnerRt);
                        int wid = view.getWidth() * 2;
                        int height = view.getHeight();
                        RelativeLayout relativeLayout = new RelativeLayout(mContext);
                        RelativeLayout.LayoutParams layoutParamsIn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParamsIn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParamsIn.addRule(RelativeLayout.CENTER_VERTICAL);
                        relativeLayout.addView(textView, layoutParamsIn);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wid, height);
                        int top = loc2[1];
                        // Example: a cell at x=500, 120 px wide, gives a 240 px box from x=260 to
                        // 500, with the text aligned to its right edge.
                        layoutParams.leftMargin = loc2[0] - view.getWidth() * 2;
                        layoutParams.topMargin = top;
                        if (errorTip != null) {
                            group3V3InnerRt.removeView(relativeLayout);
                        }
                        // The field points at the newest tip, which is what the frame path checks
                        // to decide on early removal.
                        errorTip = textView;
                        group3V3InnerRt.addView(relativeLayout, layoutParams);
                        // Before the first draw, the text is re-centered over the user's
                        // viewHashMap entry when there is one. Returning false cancels that
                        // drawing pass.
                        relativeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                                View userView = viewHashMap.get(stuid + "");
                                if (userView != null) {
                                    int[] loc1 = ViewUtil.getLoc(userView, group3V3InnerRt);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                                    layoutParams.leftMargin = loc1[0] - (textView.getWidth() - userView.getWidth()) / 2;
                                    textView.setLayoutParams(layoutParams);
                                }
                                return false;
                            }
                        });
                        // The timeout clears errorTip only if no newer tip has replaced it.
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                group3V3InnerRt.removeView(relativeLayout);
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
         * Shows or hides the manual gesture panel. The tip text hides itself after 3 s while the
         * icons stay. Each call sets new click listeners on the four buttons, which send results
         * 1, 2, 3 and 4.
         */
        @Override
        public void showRefillView(final boolean isShow) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final RelativeLayout rel_tips = rootView.findViewById(R.id.rl_tips);
                    LinearLayout ll_icon = rootView.findViewById(R.id.ll_icon);
                    if (isShow) {
                        rel_tips.setVisibility(View.VISIBLE);
                        ll_icon.setVisibility(View.VISIBLE);
                        // Only the tip text is hidden on this timer; the icons stay visible until
                        // a call with false.
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rel_tips.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else {
                        rel_tips.setVisibility(View.GONE);
                        ll_icon.setVisibility(View.GONE);
                    }

                    ImageView iv_gesture_1 = rootView.findViewById(R.id.iv_gesture_1);
                    ImageView iv_gesture_2 = rootView.findViewById(R.id.iv_gesture_2);
                    ImageView iv_gesture_ok = rootView.findViewById(R.id.iv_gesture_ok);
                    ImageView iv_gesture_zan = rootView.findViewById(R.id.iv_gesture_zan);

                    // last click time shared by all gesture buttons
                    final long[] l = {0};
                    iv_gesture_1.setOnClickListener(new OnTripsUnDoubleClickListener(2000) {
                        @Override
                        public long getLastClickTime() {
                            return l[0];
                        }

                        // A manual press shows the feed, sends the type like a camera result, and
                        // turns automatic rescanning off. The shared timestamp is then set, and
                        // getLastClickTime reports it.
                        @Override
                        public void onUnDoubleClick(View view) {
                            showResult(1);
                            process.sendMsg(1);
                            autoSubmit = false;
                            l[0] = System.currentTimeMillis();
                        }

                        @Override
                        public void showToastTips() {
                            BigLiveToast.showToast("点击太频繁了");
                        }
                    });

                    iv_gesture_2.setOnClickListener(new OnTripsUnDoubleClickListener(2000) {
                        @Override
                        public long getLastClickTime() {
                            return l[0];
                        }

                        @Override
                        public void onUnDoubleClick(View view) {
                            showResult(2);
                            process.sendMsg(2);
                            autoSubmit = false;
                            l[0] = System.currentTimeMillis();
                        }

                        @Override
                        public void showToastTips() {
                            BigLiveToast.showToast("点击太频繁了");
                        }
                    });

                    iv_gesture_ok.setOnClickListener(new OnTripsUnDoubleClickListener(2000) {
                        @Override
                        public long getLastClickTime() {
                            return l[0];
                        }

                        @Override
                        public void onUnDoubleClick(View view) {
                            showResult(3);
                            process.sendMsg(3);
                            autoSubmit = false;
                            l[0] = System.currentTimeMillis();
                        }

                        @Override
                        public void showToastTips() {
                            BigLiveToast.showToast("点击太频繁了");
                        }
                    });

                    iv_gesture_zan.setOnClickListener(new OnTripsUnDoubleClickListener(2000) {
                        @Override
                        public long getLastClickTime() {
                            return l[0];
                        }

                        @Override
                        public void onUnDoubleClick(View view) {
                            showResult(4);
                            process.sendMsg(4);
                            autoSubmit = false;
                            l[0] = System.currentTimeMillis();
                        }

                        @Override
                        public void showToastTips() {
                            BigLiveToast.showToast("点击太频繁了");
                        }
                    });

                }
            });
        }

        /**
         * A uid may match the rival row, the own row, or neither. The rival row uses the LEFT
         * animation and the own row the RIGHT one.
         */
        @Override
        public void showFlyAnim(final int uid, final int type) {
            View left3V3InnerRt = left3V3ViewHashMap.get(uid + "");
            if (left3V3InnerRt != null) {
                showFlyRightAnim(type, left3V3InnerRt, AiGestureFile.Orientation.LEFT);
            }
            View left3V3InnerRt1 = right3V3ViewHashMap.get(uid + "");
            if (left3V3InnerRt1 != null) {
                showFlyRightAnim(type, left3V3InnerRt1, AiGestureFile.Orientation.RIGHT);
            }
        }

        /**
         * Plays the fly animation for the type and side in a square box as wide as the target
         * cell. The box is offset from the cell and removed when the animation ends. It does
         * nothing when the files or the JSON are missing.
         */
        private void showFlyRightAnim(final int type, final View left3V3InnerRt1, final AiGestureFile.Orientation orientation) {
            if (left3V3InnerRt1 != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        File flyFile = AiGestureFile.get3V3DownFile(type, "fly", orientation);
                        if (flyFile == null) {
                            return;
                        }
                        final String pathFileStr = flyFile.getPath() + "/images";
                        final String pathStr = flyFile.getPath() + "/data.json";
                        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(pathFileStr, pathStr);
                        String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (jsonStr == null) {
                            return;
                        } else {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            final ViewGroup group3V3InnerRt = rootView;
                            int[] loc2 = ViewUtil.getLoc(left3V3InnerRt1, group3V3InnerRt);
                            int wid = left3V3InnerRt1.getWidth();
                            // Height uses the cell width too, keeping the box square.
                            int height = left3V3InnerRt1.getWidth();
                            FrameLayout frameLayout = new FrameLayout(mContext);
                            frameLayout.addView(lottieAnimationView, new FrameLayout.LayoutParams(wid, height));
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wid, height);
                            int top = loc2[1] - left3V3InnerRt1.getHeight() / 3;
                            // Example: a cell at (x, y) of 120x150 gives top = y - 50, and left =
                            // x + 60 for LEFT or x - 40 for RIGHT.
                            layoutParams.leftMargin = orientation == AiGestureFile.Orientation.LEFT ? loc2[0] + left3V3InnerRt1.getWidth() / 2 : loc2[0] - left3V3InnerRt1.getWidth() / 3;
                            layoutParams.topMargin = top;
                            group3V3InnerRt.addView(frameLayout, layoutParams);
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
                                    frameLayout.removeView(lottieAnimationView);
                                    group3V3InnerRt.removeView(frameLayout);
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
         * Undoes the constructor's registration and sets the frame activeness back to true.
         */
        @Override
        public void stop() {
            PluginEventBus.unregister("my_video_open", observer);
            GroupClassActionBridge.changeFrameActiveness(getClass(), true, false, false);
        }

        /**
         * A "my_video_open" event of type 1 hides the scan overlay while muted and shows it again
         * otherwise; other types, or a missing overlay, are ignored.
         */
        Observer<PluginEventData> observer = new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData event) {
                int type = event.getInt("type");
                boolean mute = event.getBoolean("mute");
                if (1 == type && headScan != null) {
                    if (mute) {
                        headScan.setVisibility(View.GONE);
                    } else {
                        headScan.setVisibility(View.VISIBLE);
                    }

                }
            }
        };
    }
}
