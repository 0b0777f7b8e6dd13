/*
 * Runs hand-gesture recognition during a live-class speaking activity. Camera frames captured by
 * the RTC engine are fed to a gesture model, and each recognized gesture drives a two-stage
 * prompt: first an OK sign, then a thumbs-up. The results play sounds and Lottie animations over a
 * row of student slots and send messages to group members. onStart posts realStart, which builds
 * the slot overlay and frame processor through the bll (pattern 14 only) and, once permission 201
 * is granted, attaches the processor to the RTC bridge; onResume retries when permission was
 * missing. The startAnim flag gates new results until an animation or a delayed task clears it.
 * onStop detaches the processor, releases the model, removes the overlay and releases the sound
 * pool.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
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

import androidx.lifecycle.Observer;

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
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log.SpeechGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.AlignImageSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音评测手势
 */
public class SpeechGesture {
    String TAG = "SpeechGesture";
    Context mContext;
    ILiveRoomProvider mLiveRoomProvider;
    BaseLivePluginDriver baseLivePluginDriver;
    /**
     * Guards onStart and onStop so repeated calls do nothing. realStart and onResume also read it
     * to decide whether a session is still active.
     */
    private boolean isStart = false;
    /**
     * Set by realStart when permission 201 is missing, so that onResume knows it must retry
     * realStart once the permission has been granted.
     */
    private boolean noPermission = false;
    /**
     * Result gate. It is set true when a detection is accepted, and while it is true each frame's
     * prediction is discarded right after predict. It is cleared on a mismatch, when a feed
     * animation ends, or by delayed tasks in showResult.
     */
    private boolean startAnim = false;
    /**
     * Only pattern 14 creates a bll and takes the permission branch in realStart. With any other
     * value, every bll call is skipped because baseSpeechGestureBll stays null.
     */
    private int pattern;
    /**
     * Static and public, so all instances share it. The first captured frame overwrites it with
     * the frame width, and so does every later frame whose size differs; ALGO_HEIGHT is handled
     * the same way.
     */
    public static int ALGO_WIDTH = 112;//输入模型算法宽度
    public static int ALGO_HEIGHT = 192;
    private String headUrl;
    private int stuid;
    private LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundFlyTask;
    private LiveSoundPool.SoundPlayTask soundFlyDownTask;
    private LiveSoundPool.SoundPlayTask soundResultTask;
    private DLLoggerToDebug mLogtf;
    /**
     * elapsedRealtime timestamp, written when the model finishes initializing and again after each
     * feed animation ends.
     */
    private long before = 0;
    /**
     * Overlay holding the slot row. registerVideo creates it and adds it to the live_video region,
     * and onStop removes it and sets it to null.
     */
    private BaseLivePluginView rootView;
    /**
     * Text tip currently shown by showTip. showTip removes the previous one before adding a new
     * one, and the frame processor removes it once a gesture is detected.
     */
    private BaseLivePluginView errorTip;
    /**
     * Clickable gesture-type tip from showGesTypeTip. It is removed once the expected gesture is
     * recognized, when it is tapped, or after 4 s.
     */
    private BaseLivePluginView okTip;
    private SpeechGestureRtc process;
    /**
     * onStop shows the end animation only when this is true and skipEndAnim is false, and it
     * resets the flag on every stop.
     */
    private boolean hasResult = false;
    private SpeechSendMsg sendMsg;
    /**
     * Gesture the flow currently expects. It starts at OK and becomes THUMB_UP after the first OK
     * is recognized. Nothing in this class sets it back, so it stays THUMB_UP for the rest of this
     * object's life.
     */
    private int thisType = TalGestureType.OK.getValue();
    /**
     * Counts non-matching detections in the current stage. A tap-able hint appears only when the
     * count reaches exactly 2: the first mismatch gives 1, the second gives 2 and shows the hint,
     * the third gives 3 and shows nothing.
     */
    private int otherTime = 0;
    /**
     * Makes the first-thumb log event fire only once per object.
     */
    private boolean firstThumb = true;
    /**
     * Maps a student id string to that student's slot view. updateItem or checkSupportInOrderspeak
     * fills it, and onStop clears it. Tips and animations look up slots here to find where to
     * draw.
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
    private boolean isPad;
    /**
     * Read from the init module JSON. A value of 1 selects the sorted six-slot layout in
     * checkSupportInOrderspeak; any other value uses the three-plus-three layout.
     */
    protected int supportInOrderspeak;
    private String interativeId;
    /**
     * Listens for "my_video_open" events; realStart registers it and onStop unregisters it. When
     * an event carries type 1 and mute true, the bll shows the open-camera tip.
     */
    Observer<PluginEventData> observer = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            int type = pluginEventData.getInt("type");
            boolean mute = pluginEventData.getBoolean("mute");
            if (1 == type && mute) {
                if (baseSpeechGestureBll != null) {
                    baseSpeechGestureBll.closeVideo();
                }
            }
        }
    };

    public void setSendMsg(SpeechSendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    /**
     * Reads the avatar, the user id, pad mode and config from the room data storage. The user id
     * goes through Integer.parseInt, so a non-numeric id throws NumberFormatException here. Only
     * pattern 14 gets a bll.
     */
    public SpeechGesture(Context context, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver,
                         int pattern) {
        this.mContext = context;
        this.mLiveRoomProvider = liveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.pattern = pattern;
        headUrl = mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar();
        String id = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
        stuid = Integer.parseInt(id);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        isPad = liveRoomProvider.getDataStorage().getRoomData().isPadMode();
        supportInOrderspeak = LivePluginConfigUtil.getIntValue(this.baseLivePluginDriver.getInitModuleJsonStr(), "supportInOrderspeak");
        if (pattern == 14) {
            baseSpeechGestureBll = new SpeechGesture1v6Bll();
        }
    }

    private BaseSpeechGestureBll baseSpeechGestureBll;

    /**
     * Stores the interaction id used by the log events, then starts the flow. A second call while
     * already started is ignored.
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
     * Retries the start only when an earlier realStart found the permission missing and the
     * session has not been stopped.
     */
    public void onResume() {
        if (noPermission && isStart) {
            if (XesPermission.checkPermissionHave(mContext, 201)) {
                realStart();
            }
        }
    }

    /**
     * All setup runs on the live main handler. registerVideo comes first because it creates
     * process, which the permission branch below needs before it can attach the processor. On
     * pattern 14 without permission 201, only noPermission is set, so the processor is never
     * attached.
     */
    public void realStart() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBusUtil.register(SpeechGesture.this);
                if (isStart) {
                    registerVideo();
                }
                if (pattern == 14) {
                    if (XesPermission.checkPermissionHave(mContext, 201)) {
                        noPermission = false;
                        // A video state of 0 produces the open-camera tip. Any other state,
                        // including a null status, produces the hint that asks for an OK sign.
                        UserRTCStatus userStatus = mLiveRoomProvider.getRtcBridge().getUserStatus("", stuid,
                                GroupClassUserRtcStatus.class);
                        if (userStatus != null &&
                                userStatus.getUserVideoState() == 0) {
                            if (baseSpeechGestureBll != null) {
                                baseSpeechGestureBll.showTip("打开摄像头识别手势哦", 4000);
                            }
                        } else {
                            if (baseSpeechGestureBll != null) {
                                // Builds the hint from a text prefix, a two-character "ok"
                                // placeholder whose characters are replaced by the OK drawable
                                // through an image span, and a suffix. The bounds are set from the
                                // drawable's intrinsic size so the span has a size before showTip
                                // renders it.
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                String text = "说完对着摄像头比个";
                                builder.append(text);
                                AlignImageSpan imageSpan = null;
                                Drawable okDrawable = mContext.getResources().getDrawable(R.drawable
                                        .bg_livebus_gesture_tip_ok);
                                imageSpan = new AlignImageSpan(okDrawable);
                                SpannableString spannableString = new SpannableString("ok");
                                spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                okDrawable.setBounds(0, 0, okDrawable.getIntrinsicWidth(),
                                        okDrawable.getIntrinsicHeight());
                                builder.append(spannableString);
                                builder.append("吧~");
                                baseSpeechGestureBll.showTip(builder, 4000);
                            }
                        }
                        // The event observer and the frame listener are attached only when a
                        // processor exists, which on pattern 14 registerVideo has just ensured.
                        if (process != null) {
                            PluginEventBus.register(baseLivePluginDriver, "my_video_open", observer);
                            mLiveRoomProvider.getRtcBridge().addMediaVideoProcessListener(process);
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
     * Order matters. The end animation is posted first, then the processor is detached from the
     * RTC bridge before the model is released, so the engine no longer delivers frames to it.
     * After that the overlay is removed, the observers are unregistered and the sounds are
     * released.
     */
    public void onStop(boolean skipEndAnim) {
        if (!isStart) {
            return;
        }
        isStart = false;
        // Computed before hasResult is reset, because the reset happens on the very next step and
        // the posted runnable needs the earlier value.
        boolean showEndAnim = hasResult && !skipEndAnim;
        hasResult = false;
        final boolean showEnd = showEndAnim;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showEnd) {
                    showEndAnim();
                }
            }
        });
        if (process != null) {
            mLiveRoomProvider.getRtcBridge().removeMediaVideoProcessListener(process);
            // Releases the shared AlgoGesture instance, so the next session initializes the model
            // again on its first frame.
            process.onStop();
            process = null;
        }
        if (rootView != null) {
            // Keeps the current overlay reference because rootView is set to null synchronously
            // below, while the posted removal runs later.
            final BaseLivePluginView oldRootView = rootView;
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLiveRoomProvider.removeView(oldRootView);
                }
            });
            rootView = null;
        }
        PluginEventBus.unregister("my_video_open", observer);
        // Cleared so the next session's updateItem rebuilds the slot map from fresh layout views.
        viewHashMap.clear();
        EventBusUtil.unregister(this);
        stopPlay();
    }

    /**
     * Handles a gesture message from another student. A missing body, id or type throws
     * JSONException to the caller. Only thumbs-up messages are acted on; they call showResult with
     * stopAnim false, so this student's own result gate is not released by them.
     */
    public void onReceiceMsg(JSONObject jsonStr) throws JSONException {
        JSONObject body = jsonStr.getJSONObject("body");
        int id = body.getInt("id");
        int type = body.getInt("type");
        XesLog.dt(TAG, "onReceiceMsg:uid=" + id + ",type=" + type);
        if (type == TalGestureType.THUMB_UP.getValue()) {
            if (baseSpeechGestureBll != null) {
                baseSpeechGestureBll.showResult(id, type, false);
            }
        }
    }

    /**
     * Stops the result, fly-down and fly sounds, then releases the pool. The fields are set to
     * null so that later plays create a new pool lazily.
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
            soundFlyTask = null;
            soundFlyDownTask = null;
        }
    }

    /**
     * Looks up the detection and classification model files. If either one is null, onFail(-1,
     * ...) is called synchronously and GestureUtil is never invoked. Otherwise both paths go to
     * GestureUtil.init, and its callback is logged and forwarded unchanged.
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
     * Sends this student's gesture to every other group member as message type 10202, with a body
     * of id, type and silentNotice. Recipients are nicknames looked up by id; this student's id
     * and id 0 are skipped. For example, with allIds [5, 12, 0] and stuid 12, only the nickname
     * for 5 is sent to. If nothing remains, no message is sent. Callers must ensure sendMsg is
     * set.
     */
    private void sendMsg1v6(int type) {
        GroupClassShareData groupClassShareData = mLiveRoomProvider.getDataStorage().getGroupClassShareData();
        if (groupClassShareData != null) {
            GroupHonorGroups3v3 groupInfo = groupClassShareData.getGroupInfo();
            if (groupInfo != null) {
                long[] allids = groupInfo.getAllIds();
                List<String> sendUserids = new ArrayList<>();
                if (allids != null && allids.length > 0) {
                    for (long allid : allids) {
                        if (stuid != allid && allid != 0) {
                            sendUserids.add("" + groupInfo.getNickname((int) allid));
                        }
                    }
                }
                if (!sendUserids.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 10202);
                        JSONObject body = new JSONObject();
                        body.put("id", stuid);
                        body.put("type", type);
                        body.put("silentNotice", true);
                        jsonObject.put("body", body);
                        sendMsg.sendMessage(sendUserids, jsonObject, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showEndAnim() {
    }

    /**
     * 模型结果
     */
    class SpeechGestureRtc implements RTCEngine.IRTCMediaVideoProcess {
        /**
         * Model state: -1 means not started, 1 means ready, 0 means failed. At 0, every frame
         * falls through both branches and is ignored for the rest of the session.
         */
        private int init = -1;
        /**
         * BGR input buffer of width × height × 3 bytes, for example 640 × 480 × 3 = 921,600. It is
         * reallocated whenever the frame size changes.
         */
        private byte[] bgrByteArray;
        /**
         * Set when initialization starts, so frames that arrive while the init callback is pending
         * do not start a second initialization.
         */
        private boolean startinit = false;
        /**
         * Type of the latest accepted prediction, where 0 means no gesture. The posted tip-removal
         * task reads it later.
         */
        private int lastRes = 0;
        private int successTime = 0;
        /**
         * 是不是已经返回过结果
         */
        private boolean hasSendResult = false;
        /**
         * Slot row inside rootView. registerVideo assigns it before updateItem runs, and
         * updateItem inflates the slot views into it.
         */
        private LinearLayout linearLayout;
        private boolean enableVide = true;
        /**
         * When true, each YUV frame is converted into bgrByteArray and predicted as BGR_888. When
         * false, the raw frame bytes are passed to the model as NV21.
         */
        private final boolean useBgr;

        private SpeechGestureRtc(boolean useBgr) {
            this.useBgr = useBgr;
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {

        }

        /**
         * Per-frame entry point. The first frame records its size, starts model initialization and
         * returns without predicting. Later frames are processed only once init is 1: the buffer
         * is resized if needed, the frame is converted, its rotation is mapped, predict runs, and
         * the result goes through the startAnim gate. Any exception is caught and reported, and
         * that frame is skipped.
         */
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
            long startTime = SystemClock.elapsedRealtime();
            if (init == -1) {
                //判断init是否初始化成功或者失败，
                //如果成功则进入下面的方法，未成功或者失败则不进入，防止重复初始化
                if (startinit) {
                    return;
                }
                startinit = true;
                // The model input size is taken from the first frame, so the buffer allocated in
                // onSuccess matches the frames that follow.
                ALGO_WIDTH = data.width;
                ALGO_HEIGHT = data.height;

                init(new TalGestureInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (useBgr) {
                            //模型输入图片大小,×3原因是bgr数组形式
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                        if (baseSpeechGestureBll != null) {
                            baseSpeechGestureBll.onInitSuccess();
                        }
                        before = SystemClock.elapsedRealtime();
                        init = 1;//初始化是否正确
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        init = 0;//初始化是否正确
                        if (baseSpeechGestureBll != null) {
                            baseSpeechGestureBll.onInitFail();
                        }
                    }
                });

                // The first frame is never predicted, because the model is not ready yet.
                return;
            } else {
                if (init == 1) {
                    //如果monitor图像宽和高同算法设定的宽和高一样，则不做处理
                    //如果不一样重新设定宽和高
                    if (ALGO_WIDTH != data.width || ALGO_HEIGHT != data.height) {
                        XesLog.dt(TAG, "didRenderVideoData:change:w=" + ALGO_WIDTH + "," + data.width + ",h=" + ALGO_HEIGHT + "," + data.height);
                        ALGO_WIDTH = data.width;
                        ALGO_HEIGHT = data.height;
                        if (useBgr) {
                            //模型输入图片大小,×3原因是bgr数组形式
                            bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                        }
                    }
                    int pattern = SpeechGesture.this.pattern;
                    try {
                        if (useBgr) {
                            // Converts the frame into the preallocated buffer. The source and
                            // target dimensions are equal here, so no scaling is requested.
                            ImageUtilJNI.Iyuv2bgr(data.data, data.height, data.width, ALGO_HEIGHT, ALGO_WIDTH,
                                    0, 0, bgrByteArray);
                        }
                        long l = SystemClock.elapsedRealtime() - startTime;
                        long startpre = SystemClock.elapsedRealtime();
                        TalGestureResult result = null;
                        TalPixelFormat pixelFormat = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                        TalRotate talRotate = TalRotate.ANGLE_0;
                        // Only 90, 180 and 270 are mapped; any other rotation value is passed to
                        // the model as ANGLE_0.
                        if (data.rotation == 90) {
                            talRotate = TalRotate.ANGLE_90;
                        } else if (data.rotation == 180) {
                            talRotate = TalRotate.ANGLE_180;
                        } else if (data.rotation == 270) {
                            talRotate = TalRotate.ANGLE_270;
                        }
                        // Logs the rotation only when it changes. rotation1 starts at -1, so the
                        // first processed frame is always logged.
                        if (rotation1 != data.rotation) {
                            mLogtf.d("didCapturedVideoData:rotation=" + data.rotation);
                        }
                        rotation1 = data.rotation;
                        if (useBgr) {
                            result = AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT,
                                    pixelFormat, talRotate);
                        } else {
                            result = AlgoGesture.getInstance().predict(data.data, ALGO_WIDTH, ALGO_HEIGHT,
                                    pixelFormat, talRotate);
                        }
                        //startAnim为true 表示手势动画执行完毕后再执行下一个动画
                        if (startAnim) {
                            return;
                        }
                        // A null result makes this throw, and the catch below reports it and skips
                        // the frame.
                        lastRes = result.type.getValue();
                        //不检测不做处理
                        if (lastRes != 0) {
                            if (AppConfig.DEBUG) {
                                XesLog.dt(TAG, "didRenderVideoData:result=" + result.type + "," + result
                                        .score + ",time=" + l + "," + (SystemClock.elapsedRealtime() - startpre) + ",rot=" + data.rotation);
                            }
                            // The tip removal is posted to the main thread, where errorTip and
                            // lastRes are checked again because both may have changed by the time
                            // it runs.
                            if (errorTip != null) {
                                AppMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (errorTip != null) {
                                            if (AppConfig.DEBUG) {
                                                XesLog.dt(TAG, "didRenderVideoData(removetip):lastRes=" + lastRes);
                                            }
                                            if (lastRes != 0) {
                                                mLiveRoomProvider.removeView(errorTip);
                                                errorTip = null;
                                            }
                                        }
                                    }
                                });
                            }
                            successTime++;
                            //手势动画开始
                            startAnim = true;
                            if (sendMsg != null) {
                                //发送信息 目前不发送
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
        }

        private void sendMsg() {
            if (hasSendResult) {
                return;
            }
            hasSendResult = true;
        }

        /**
         * Last logged frame rotation; -1 means nothing has been logged yet.
         */
        int rotation1 = -1;

        /**
         * Two-stage state machine driven by thisType. In the OK stage, a match logs, switches to
         * THUMB_UP, reports the gesture and plays the feed animation with stopAnim false; 4 s
         * later the thumbs-up hint appears, and the gate opens 1 s after that. In the THUMB_UP
         * stage, a match plays the animation with stopAnim true and broadcasts to the group. A
         * mismatch in either stage counts toward the tap hint and opens the gate at once. Taps on
         * the hint also call this method.
         */
        private void showResult(int type) {
            if (thisType == TalGestureType.OK.getValue()) {
                if (type == TalGestureType.OK.getValue()) {
                    SpeechGestureLog.sno_106_1(mLiveRoomProvider, interativeId);
                    thisType = TalGestureType.THUMB_UP.getValue();
                    if (sendMsg != null) {
                        sendMsg.reportSpeakGesture(type, new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objects) {
                                SpeechGestureLog.sno_106_3(mLiveRoomProvider, interativeId, TalGestureType.OK.getValue());
                            }
                        });
                    }
                    if (baseSpeechGestureBll != null) {
                        baseSpeechGestureBll.showResult(stuid, type, false);
                    }
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (baseSpeechGestureBll != null) {
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                String text = "比";
                                builder.append(text);
                                AlignImageSpan imageSpan = null;
                                Drawable okDrawable = mContext.getResources().getDrawable(R.drawable
                                        .bg_livebus_gesture_tip_thumb);
                                imageSpan = new AlignImageSpan(okDrawable);
                                // Same two-character placeholder technique as the OK hint, this
                                // time replaced by the thumbs-up drawable.
                                SpannableString spannableString = new SpannableString("ok");
                                spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                okDrawable.setBounds(0, 0, okDrawable.getIntrinsicWidth(),
                                        okDrawable.getIntrinsicHeight());
                                builder.append(spannableString);
                                builder.append("为同学点赞吧！");
                                baseSpeechGestureBll.showTip(builder, 4000);
                            }
                            AppMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAnim = false;
                                }
                            }, 1000);
                        }
                    }, 4000);
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (okTip != null) {
                                mLiveRoomProvider.removeView(okTip);
                                okTip = null;
                            }
                        }
                    });
                    // Resets the mismatch count so the thumbs-up stage starts counting from zero.
                    otherTime = 0;
                } else {
                    otherTime++;
                    if (otherTime == 2) {
                        if (baseSpeechGestureBll != null) {
                            baseSpeechGestureBll.showGesTypeTip(TalGestureType.OK.getValue(), "OK");
                        }
                    }
                    startAnim = false;
                }

            } else if (thisType == TalGestureType.THUMB_UP.getValue()) {
                if (type == TalGestureType.THUMB_UP.getValue()) {
                    if (firstThumb) {
                        firstThumb = false;
                        SpeechGestureLog.sno_106_2(mLiveRoomProvider, interativeId);
                    }
                    if (baseSpeechGestureBll != null) {
                        baseSpeechGestureBll.showResult(stuid, type, true);
                    }
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (okTip != null) {
                                mLiveRoomProvider.removeView(okTip);
                                okTip = null;
                            }
                        }
                    });
                    if (sendMsg != null) {
                        sendMsg1v6(type);
                    }
                    // Set past 2 so later mismatches go 4, 5, and so on and never hit 2 again; the
                    // thumbs-up tap hint is therefore not shown after a thumb has been recognized.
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
         * Builds the default slot row. Rivals go on the left in reverse order, padded in front
         * with empty slots up to three, and self-group members follow, padded behind up to three.
         * For example, with 2 rivals and 3 self members the row is: empty, rival[1], rival[0],
         * self[0], self[1], self[2]. Lists longer than three get no padding. Group share data and
         * group info are assumed to be present.
         */
        private void updateItem() {
            GroupHonorGroups3v3 groupInfo = mLiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupInfo();
            if (checkSupportInOrderspeak(groupInfo)) {
                return;
            }
            List<GroupHonorStudent> rivaArr = groupInfo.getRivalList();
            int rival = rivaArr.size();
            for (int i = 0; i < 3 - rival; i++) {
                View empty = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                linearLayout.addView(empty);
            }
            for (int i = 0; i < rival; i++) {
                GroupHonorStudent stu = rivaArr.get(rival - 1 - i);
                View item = LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                linearLayout.addView(item);
                viewHashMap.put("" + stu.getStuId(), item);
            }
            List<GroupHonorStudent> selfArr = groupInfo.getSelfList();
            int self = selfArr.size();
            for (int i = 0; i < self; i++) {
                GroupHonorStudent stu = selfArr.get(i);
                ViewGroup item = (ViewGroup) LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                linearLayout.addView(item);
                viewHashMap.put("" + stu.getStuId(), item);
            }
            for (int i = 0; i < 3 - self; i++) {
                View empty = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                linearLayout.addView(empty);
            }
        }

        /**
         * Handles the in-order layout. It returns true whenever the config value is 1, even if
         * both lists are empty and no slots are added. Self and rival members are merged, sorted
         * by getSort ascending, and non-null entries with id <= 0 are removed. One slot is added
         * per remaining member, then the row is padded with empty slots up to six; for example, 5
         * valid members get 1 empty slot.
         */
        private boolean checkSupportInOrderspeak(GroupHonorGroups3v3 groupHonorGroups3v3) {
            if (supportInOrderspeak == 1) {
                List<GroupHonorStudent> list3v3 = new ArrayList<>();
                list3v3.addAll(groupHonorGroups3v3.getSelfList());
                list3v3.addAll(groupHonorGroups3v3.getRivalList());
                if (list3v3.size() > 0) {
                    Collections.sort(list3v3, comparator);
                    for (int i = 0; i < list3v3.size(); i++) {
                        GroupHonorStudent item = list3v3.get(i);
                        if (item != null && item.getStuId() <= 0) {
                            list3v3.remove(i);
                            // Steps the index back because remove shifts the next element into
                            // position i, which must be checked too.
                            i = i - 1;
                        }
                    }
                    int stuCount = list3v3.size();

                    for (int i = 0; i < stuCount; i++) {
                        GroupHonorStudent stu = list3v3.get(i);
                        ViewGroup item = (ViewGroup) LayoutInflater.from(mContext).inflate(getStuLayout(), linearLayout, false);
                        linearLayout.addView(item);
                        viewHashMap.put("" + stu.getStuId(), item);
                    }
                    int empty = 6 - stuCount;
                    for (int i = 0; i < empty; i++) {
                        View emptyview = LayoutInflater.from(mContext).inflate(getEmptyLayout(), linearLayout, false);
                        linearLayout.addView(emptyview);
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Ascending order by getSort. Equal sorts, or a null on either side, compare as 0 and keep
         * their relative order, since Collections.sort is stable.
         */
        Comparator<GroupHonorStudent> comparator = new Comparator<GroupHonorStudent>() {
            @Override
            public int compare(GroupHonorStudent o1, GroupHonorStudent o2) {
                if (o1 != null && o2 != null) {
                    if (o1.getSort() > o2.getSort()) {
                        return 1;
                    }
                    if (o1.getSort() < o2.getSort()) {
                        return -1;
                    }
                }
                return 0;
            }
        };

        /**
         * The pad layout variant is chosen from the room's pad mode; getStuLayout chooses its slot
         * layout the same way.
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

        public void onStop() {
            AlgoGesture.getInstance().release();
        }


    }


    private class SpeechGesture1v6Bll implements BaseSpeechGestureBll {
        /**
         * Size factor of the feed animation relative to the slot width, for example a 100 px slot
         * gets a 120 px square animation.
         */
        private final float scale = 1.2f;//放大1.2倍

        @Override
        public void onInitSuccess() {
        }

        /**
         * Shows a 3 s tip under this student's slot when the model fails to initialize.
         */
        @Override
        public void onInitFail() {
            showTip("模型初始化失败", 3000);
        }

        /**
         * Creates the frame processor and the slot overlay once per session. onStop clears
         * process and rootView.
         */
        @Override
        public void registerVideo() {
            if (process == null) {
                process = new SpeechGestureRtc(true);
            }
            if (rootView == null) {
                rootView = new BaseLayoutLivePluginView(mContext, R.layout.layout_live_1v6_gesture);
                final LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_live_1v6_gesture);
                process.linearLayout = linearLayout;
                // Layout is deferred to a posted task. It checks process first because onStop may
                // have cleared it in the meantime. updateItem runs before the margins are set so
                // the row is populated when the overlay is added.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (process == null) {
                            return;
                        }
                        process.updateItem();
                        Rect video = mLiveRoomProvider.getAnchorPointViewRect("live_video");
                        Rect header = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout
                                .getLayoutParams();
                        // Aligns the row with the student_header area inside the live_video
                        // region. For example, a video rect of 0..1000 and a header of 100..900
                        // give left and right margins of 100 each; pad adds a further 12 dp on the
                        // left and 64 dp on the right.
                        layoutParams.leftMargin = header.left - video.left;
                        layoutParams.rightMargin = video.right - header.right;
                        if (isPad) {
                            layoutParams.leftMargin += XesDensityUtils.dp2px(12);
                            layoutParams.rightMargin += XesDensityUtils.dp2px(64);
                        }
                        linearLayout.setLayoutParams(layoutParams);
                        XesLog.dt(TAG, "registerVideo:l=" + layoutParams.leftMargin + ",r=" + layoutParams
                                .rightMargin);
                        mLiveRoomProvider.addView(baseLivePluginDriver, rootView, "roll_speech_ges", new
                                LiveViewRegion("live_video"));
                    }
                });
            }
        }

        @Override
        public void showResult(final int uid, final int type, final boolean stopAnim) {
            if (soundResultTask != null && liveSoundPool != null) {
                liveSoundPool.stop(soundResultTask);
            }
            soundResultTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_result, 1.0f, false);
            if (liveSoundPool == null) {
                liveSoundPool = LiveSoundPool.createSoundPool();
            }
            LiveSoundPool.play(mContext, liveSoundPool, soundResultTask);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean played = false;
                    File downFil = AiGestureFile.getDownFile(type, "feed");
                    if (downFil != null) {
                        String urlPath = downFil.getPath();
                        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(urlPath + "/images", urlPath +
                                "/data.json");
                        final View view = viewHashMap.get("" + uid);
                        if (view != null) {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            String jsonStr = bubbleEffectInfo.getJsonStr();
                            if (jsonStr != null) {
                                final ViewGroup group = rootView;
                                // Centers a square 1.2 times the slot width horizontally on the
                                // slot. For example, a slot at x = 300 with width 100 gives size
                                // 120 and left = 300 − (120 − 100) / 2 = 290.
                                int size = (int) (view.getWidth() * scale);
                                int[] loc = ViewUtil.getLoc(view, group);
                                final FrameLayout frameLayout = new FrameLayout(mContext);
                                frameLayout.addView(lottieAnimationView, new FrameLayout.LayoutParams(size, size));
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                int left = loc[0] - (size - view.getWidth()) / 2;
                                int top;
                                // Pad example with slot width 100 and size 120: top = header.top +
                                // (120 − 83) / 2 = header.top + 18, using integer division. Phone
                                // places the animation below the ppt area, shifted up by (120 −
                                // 80) / 2 = 20.
                                if (isPad) {
                                    top = mLiveRoomProvider.getAnchorPointViewRect("student_header").top
                                            + (size - view.getWidth() * 5 / 6) / 2;
                                } else {
                                    Rect all = mLiveRoomProvider.getAnchorPointViewRect("all");
                                    Rect ppt = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                                    top = all.top - ppt.top + ppt.bottom - (size - view.getWidth() * 4 / 5) / 2;
                                }
                                layoutParams.leftMargin = left;
                                layoutParams.topMargin = top;
                                group.addView(frameLayout, layoutParams);
                                // Loads the animation from the JSON string with a null cache key.
                                // Its image assets come from files on disk through the delegate
                                // below.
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
                                        if (stopAnim) {
                                            startAnim = false;
                                        }
                                        before = SystemClock.elapsedRealtime();
                                        frameLayout.removeView(lottieAnimationView);
                                        group.removeView(frameLayout);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                lottieAnimationView.playAnimation();
                                played = true;
                            }
                        }
                    }
                    //没有动画时延时放开下一次识别
                    if (!played && stopAnim) {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnim = false;
                            }
                        }, 4000);
                    }
                    startTrans(uid, type);
                }
            });
        }

        @Override
        public void closeVideo() {
            // Reuses the open-camera tip for 4 s when the mute event arrives.
            showTip("打开摄像头识别手势哦", 4000);
        }

        @Override
        public void showTip(final CharSequence sequence, final long lasts) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final View view = viewHashMap.get("" + stuid);
                    if (view != null) {
                        final BaseLivePluginView thumbView = new BaseLayoutLivePluginView(mContext, R.layout
                                .live_business_gesture_thumb_tip);

                        final TextView textView = (TextView) thumbView.findViewById(R.id
                                .tv_live_business_aesture_thumbtip);
                        if (isPad) {
                            textView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        } else {
                            textView.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                        }
                        textView.setText(sequence);
                        int dp8 = XesDensityUtils.dp2px(13);
                        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView
                                .getLayoutParams();
                        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        // Pad offsets the tip downward from the top by the header height. Phone
                        // aligns it to the bottom and lifts it by the same height.
                        if (isPad) {
                            layoutParams.topMargin = rect.bottom - rect.top;
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.bottomMargin = rect.bottom - rect.top;
                        }
                        textView.setLayoutParams(layoutParams);
                        if (errorTip != null) {
                            mLiveRoomProvider.removeView(errorTip);
                        }
                        errorTip = thumbView;
                        mLiveRoomProvider.addView(baseLivePluginDriver, thumbView, "roll_speech_ges_tip", new
                                LiveViewRegion("live_video"));
                        int top = XesDensityUtils.dp2px(22.62963f);
                        // The 22.6 dp padding goes on the top for pad and on the bottom for phone,
                        // matching the swapped background drawable chosen above.
                        if (isPad) {
                            textView.setPadding(XesDensityUtils.dp2px(16), top,
                                    XesDensityUtils.dp2px(16), dp8);
                        } else {
                            textView.setPadding(XesDensityUtils.dp2px(16), dp8,
                                    XesDensityUtils.dp2px(16), top);
                        }
                        // The horizontal centering needs the measured width, so it waits for the
                        // first pre-draw and removes its listener. Returning false cancels that
                        // draw pass, so the tip first appears already centered; for example, a 200
                        // px tip over a 100 px slot at x = 300 gets leftMargin 250.
                        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                                final View view = viewHashMap.get("" + stuid);
                                if (view != null) {
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                                    int[] start = ViewUtil.getLoc(view, rootView);
                                    layoutParams.leftMargin = start[0] - (textView.getWidth() - view.getWidth()) / 2;
                                    textView.setLayoutParams(layoutParams);
                                }
                                return false;
                            }
                        });
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLiveRoomProvider.removeView(thumbView);
                                if (errorTip == thumbView) {
                                    errorTip = null;
                                }
                            }
                        }, lasts);
                    }
                }
            });
        }

        @Override
        public void showGesTypeTip(final int type, final String sequence) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final View view = viewHashMap.get("" + stuid);
                    if (view != null) {
                        final BaseLivePluginView okView = new BaseLayoutLivePluginView(mContext, R.layout
                                .live_business_gesture_ok_tip);
                        int okdp8 = XesDensityUtils.dp2px(13);
                        int top = XesDensityUtils.dp2px(22.62963f);
                        LinearLayout linearLayout = (LinearLayout) okView.findViewById(R.id.ll_live_business_aesture_ok);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout
                                .getLayoutParams();
                        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("student_header");
                        if (isPad) {
                            layoutParams.topMargin = rect.bottom - rect.top;
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.bottomMargin = rect.bottom - rect.top;
                        }
                        linearLayout.setLayoutParams(layoutParams);
                        if (okTip != null) {
                            mLiveRoomProvider.removeView(okTip);
                        }
                        okTip = okView;
                        mLiveRoomProvider.addView(baseLivePluginDriver, okView, "roll_speech_ges_tip", new
                                LiveViewRegion("live_video"));
                        if (isPad) {
                            linearLayout.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                            linearLayout.setPadding(XesDensityUtils.dp2px(16), top,
                                    XesDensityUtils.dp2px(16), okdp8);
                        } else {
                            linearLayout.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                            linearLayout.setPadding(XesDensityUtils.dp2px(16), okdp8,
                                    XesDensityUtils.dp2px(16), top);
                        }
                        // Logged each time the hint is shown, before any tap.
                        SpeechGestureLog.sno_106_4(mLiveRoomProvider, interativeId);
                        linearLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                linearLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                                final View view = viewHashMap.get("" + stuid);
                                if (view != null) {
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
                                    int[] start = ViewUtil.getLoc(view, rootView);
                                    layoutParams.leftMargin = start[0] - (linearLayout.getWidth() - view.getWidth()) / 2;
                                    linearLayout.setLayoutParams(layoutParams);
                                }
                                return false;
                            }
                        });
                        TextView textView = (TextView) linearLayout.findViewById(R.id.tv_live_business_aesture_okclick);
                        textView.setText(sequence);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if (process == null) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                if (type == TalGestureType.OK.getValue()) {
                                    process.showResult(type);
                                    SpeechGestureLog.sno_106_5(mLiveRoomProvider, interativeId);
                                } else if (type == TalGestureType.THUMB_UP.getValue()) {
                                    process.showResult(type);
                                }
                                mLiveRoomProvider.removeView(okView);
                                if (okTip == okView) {
                                    okTip = null;
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        AppMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLiveRoomProvider.removeView(okView);
                                if (okTip == okView) {
                                    okTip = null;
                                }
                            }
                        }, 4 * 1000);
                    }
                }
            });
        }

        @Override
        public void startTrans(final int uid, final int type) {
            // For this student's own gesture, the fly animation plays on the own slot, and a
            // flight is sent from the own slot to every other slot key except "0". For another
            // student's gesture, a single flight goes from that student's slot to this student's
            // slot.
            if (uid == stuid) {
                Set<String> hashMap = viewHashMap.keySet();
                showFlyAnim(stuid, type);
                for (String id : hashMap) {
                    if (!"0".equals(id) && !("" + stuid).equals(id)) {
                        startTransUser("" + stuid, id, type);
                    }
                }
            } else {
                String stuid0 = "" + SpeechGesture.this.stuid;
                startTransUser("" + uid, stuid0, type);
            }
        }

        /**
         * Only thumbs-up gestures fly. It restarts the fly sound, then animates a thumb image from
         * the start slot to the end slot over 500 ms with a linear interpolator. If either slot is
         * missing from viewHashMap, the sound plays but nothing flies.
         */
        private void startTransUser(final String startUid, final String endUid, final int type) {
            if (type != TalGestureType.THUMB_UP.getValue()) {
                return;
            }
            if (soundFlyTask != null) {
                liveSoundPool.stop(soundFlyTask);
            }
            if (liveSoundPool == null) {
                liveSoundPool = LiveSoundPool.createSoundPool();
            }
            soundFlyTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_fly, 1.0f, false);
            LiveSoundPool.play(mContext, liveSoundPool, soundFlyTask);
            XesLog.dt("startTrans:startUid=" + startUid + ",endUid=" + endUid);
            View startView = viewHashMap.get(startUid);
            final ViewGroup endView = (ViewGroup) viewHashMap.get(endUid);
            if (startView != null && endView != null) {
                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                final ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.bg_livebus_gesture_thumb);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                        .WRAP_CONTENT, startView.getWidth() * 3 / 4);
                if (isPad) {
                    layoutParams.topMargin = startView.getWidth() * 3 / 4 / 2;
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                relativeLayout.addView(imageView, layoutParams);
                final ViewGroup flightRoot = rootView;
                flightRoot.addView(relativeLayout);
                int startX;
                int startY = 0;
                int endX = 0;
                int endY = 0;
                // On pad, the row's own left offset is added to each slot's left position; on
                // phone the slot's left position is used alone. Both are taken at the slot's
                // center.
                if (isPad) {
                    startX = process.linearLayout.getLeft() + startView.getLeft() + startView.getWidth() / 2;
                    endX = process.linearLayout.getLeft() + endView.getLeft() + endView.getWidth() / 2;
                } else {
                    startX = startView.getLeft() + startView.getWidth() / 2;
                    endX = endView.getLeft() + endView.getWidth() / 2;
                }
                ValueAnimator valueAnimator = ValueAnimator.ofInt(startX, endX);
                // Control point height above the row, which gives the path its arc. For an 80 px
                // slot it is −80 × 1.5 = −120 on pad and −80 × 3 × 1.5 / 4 = −90 on phone, placed
                // midway between the start and end x.
                float v = isPad ? -(startView.getWidth()) * 1.5f
                        : -(startView.getWidth()) * 3 * 1.5f / 4;
                final Point startPoint = new Point(startX, startY);
                final Point endPoint = new Point(endX, endY);
                final Point controlPoint = new Point(startX + ((endX - startX) / 2f), (int) v);
                final BezierEvaluator bezierEvaluator = new BezierEvaluator(controlPoint);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Only the animated fraction is used. The point on the curve from
                        // BezierEvaluator sets the translation, and the image is shifted left by
                        // half its width so it stays centered on the path.
                        float fraction = animation.getAnimatedFraction();
                        Point evaluate = bezierEvaluator.evaluate(fraction, startPoint, endPoint);
                        imageView.setTranslationX(evaluate.x - imageView.getWidth() / 2.0f);
                        imageView.setTranslationY(evaluate.y);
                    }
                });
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Slot keys are student ids, so parsing normally succeeds; on failure the
                        // arrival fly animation is skipped and the rest continues.
                        try {
                            showFlyAnim(Integer.parseInt(endUid), type);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // On arrival, the flight container is removed and a star Lottie from app
                        // assets plays on the destination slot, where it removes itself when done.
                        flightRoot.removeView(relativeLayout);
                        final LottieAnimationView animationView = new LottieAnimationView(mContext);
                        animationView.setAnimation("live_business_speechgesture/star/data.json");
                        animationView.setImageAssetsFolder("live_business_speechgesture/star/images");
                        animationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                endView.removeView(animationView);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // The star is the end slot's width wide and 3/4 of that width tall. On pad
                        // its top margin is based on the start slot's width.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(endView.getWidth(),
                                endView.getWidth() * 3 / 4);
                        if (isPad) {
                            layoutParams.topMargin = startView.getWidth() * 3 / 4 / 2;
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        endView.addView(animationView, layoutParams);
                        animationView.playAnimation();
                        // onStop may have released and cleared the pool while the thumb flew.
                        if (liveSoundPool != null) {
                            if (soundFlyDownTask != null) {
                                liveSoundPool.stop(soundFlyDownTask);
                            }
                            soundFlyDownTask = new LiveSoundPool.SoundPlayTask(R.raw.livebus_aigesture_fly_down, 1.0f,
                                    false);
                            LiveSoundPool.play(mContext, liveSoundPool, soundFlyDownTask);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        }


        /**
         * Plays the type's "fly" Lottie on the slot for uid. It does nothing if the slot, the file
         * or the JSON is missing. The slot view must be a ViewGroup.
         */
        private void showFlyAnim(int uid, final int type) {
            final View imageView = viewHashMap.get("" + uid);
            if (imageView != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        File downFil = AiGestureFile.getDownFile(type, "fly");
                        if (downFil == null) {
                            return;
                        }
                        String urlPath = downFil.getPath();
                        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(urlPath + "/images", urlPath +
                                "/data.json");
                        final String jsonStr = bubbleEffectInfo.getJsonStr();
                        if (jsonStr != null) {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
                            final ViewGroup viewGroup = (ViewGroup) imageView;
                            int width = imageView.getWidth();
                            // The animation is 0.8 times the slot width wide and twice that tall.
                            // For example, a 100 px slot gets 80×160, and on pad it is lifted by
                            // (100 × 3 / 4) / 2 = 37 px.
                            int w = (int) (width * 0.8f);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, w * 2);
                            if (isPad) {
                                layoutParams.topMargin = -(imageView.getWidth() * 3 / 4) / 2;
                            } else {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            viewGroup.addView(lottieAnimationView, layoutParams);
                            lottieAnimationView.setAnimationFromJson(jsonStr, null);
                            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {

                                    String fileName = asset.getFileName();
                                    Bitmap bitMapFromSdcard = bubbleEffectInfo.getBitMapFromSdcard(fileName);
                                    return bitMapFromSdcard;

                                }
                            });
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    viewGroup.removeView(lottieAnimationView);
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
    }
}
