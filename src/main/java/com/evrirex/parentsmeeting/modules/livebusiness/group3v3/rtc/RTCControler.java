/*
 * Singleton that runs one RTC engine for a live class and spreads the engine's output to the rest
 * of the module. joinChannel creates or reuses a static RTCWorkerThreadPool. The pool's
 * OnEngineCreate callback sets the audio mode, content inspection and media process hooks, then
 * joins the room. Engine events, captured and rendered audio, video frames and action-type changes
 * go through handler objects to registered listeners. Captured audio can also pass through a
 * preprocessor to one of three speech recognizers. Per-user status and cached SurfaceViews are
 * keyed by student id, and monitor messages per role decide whether local video is muted.
 * setGetInfo should come before joinChannel, because engine setup reads mGetInfo.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.SurfaceView;

import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.config.LogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll.GroupPhotoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.MonitorRole;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.cloud.Group3v3Upload;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.data.RTCDatePreprocessor;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.Group3v3RTCUserStatusObserver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.PreprocessorListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCActionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCAudioProcessHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCVideoProcessHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.log.RtcLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AllMediaVideoProcess;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudEngineEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：RTC 管理类,用到不同的 RTC 时，只需要修改 RTCEngine 赋值到 RTCWorkerThreadPool
 *
 */
public class RTCControler implements Group3v3Upload.UploadVoiceToCloudListener,PreprocessorListener, RtcScreenshot {
    private final static String TAG = "RTCControler";
    /**
     * Static, so getActionType works without an instance; it is written only by setActionType,
     * which also logs a stack trace and notifies the action listeners.
     */
    private static String actionType = ActionType.TYPE_IDLE;
    protected Handler mainHandler = LiveMainHandler.getMainHandler();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built controller;
     * destroy sets it back to null.
     */
    private static volatile RTCControler INSTANCE = null;
    /**
     * Shared by every caller: replaced each time joinChannel builds an engine, and set to null by
     * leaveRoom and destroy; needCreate and canTransferAudio read it directly.
     */
    private static RTCWorkerThreadPool RTCWorkerThreadPool;
    /**
     * Engine supplied from outside through setRtcEngine; when set, getRTCEngine returns it ahead
     * of the pool's engine.
     */
    private RTCEngine rtcEngine;


    /**
     * Returns the static pool directly; it is null before the first join and after leaveRoom or
     * destroy.
     */
    @Deprecated
    public static RTCWorkerThreadPool getRTCWorkerThreadPool() {
        return RTCWorkerThreadPool;
    }

    /**
     * Replaces the static pool without touching mRtcToken, so needCreate then judges this pool
     * against the last recorded token.
     */
    public static void setRTCWorkerThreadPool(RTCWorkerThreadPool RTCWorkerThreadPool) {
        RTCControler.RTCWorkerThreadPool = RTCWorkerThreadPool;
    }

    private LiveGetInfo mGetInfo;
    /**
     * 日志文件
     */
    private LogToFile mLogtf;
    private Context mContext;
    /**
     * Token of the last engine build; needCreate compares new tokens against it, and leaveRoom
     * clears it so the next join rebuilds.
     */
    private String mRtcToken;

    /**
     * Its rtcEngineEventListener is added to every new pool's event handler, and its observer is
     * statusObserver until destroy detaches it.
     */
    private final CloudEngineEventHandler mEngineEventHandler;
    private final RTCAudioProcessHandler mRTCAudioProcessHandler;

    private final RTCVideoProcessHandler mRTCVideoProcessHandler;
    private  final RTCActionHandler mRTCActionListener;
    private RTCDatePreprocessor mRTCDatePreprocessor;

    private LiveAndBackDebug liveAndBackDebug;
    /**
     * 缓存每个视频对应的 view, 同时是否打开了视频
     * userId - surfaceView
     */
    private LongSparseArray<SurfaceView> surfaceViewHashMap;


    /**
     * True from the start of an engine build until OnEngineCreate either fails on a null engine or
     * finishes joinRoom.
     */
    private boolean isCreating = false;

    /**
     * 每个用户的 ui 状态 id - UserRTCStatus
     * stuId - UserRTCStatus
     */
    private HashMap<String, UserRTCStatus> itemDataHashMap;

    private Group3v3RTCUserStatusObserver statusObserver;

    /**
     * Gates whether captured audio is handed to mRTCDatePreprocessor; set by the setTransferSpeech
     * methods and cleared by destroy.
     */
    private boolean transferDataAudio = false;

    /**
     * Third condition in canTransferAudio, next to the pool and its engine being present.
     */
    private boolean enableLocalAudio = true;

    /**
     * mContext keeps the application context, while the caller's context goes to the log file, the
     * debug proxy, the observer and the preprocessor.
     */
    private RTCControler(Context context) {
        mContext = ContextManager.getApplication();
        mLogtf = new LogToFile(context, TAG);
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        itemDataHashMap = new HashMap<>();
        surfaceViewHashMap = new LongSparseArray<>();
        mEngineEventHandler = new CloudEngineEventHandler();
        mRTCAudioProcessHandler = new RTCAudioProcessHandler();
        mRTCVideoProcessHandler = new RTCVideoProcessHandler();
        mRTCActionListener = new RTCActionHandler();
        if (itemDataHashMap == null) {
            itemDataHashMap = new HashMap<>();
        }
        // The observer receives engine events through mEngineEventHandler, which is how remote
        // user changes reach the status layer.
        statusObserver = new Group3v3RTCUserStatusObserver(context, this);
        mEngineEventHandler.setObserver(statusObserver);
        // The preprocessor gets this controller as its PreprocessorListener, so processed audio
        // comes back through onDatePrepare.
        mRTCDatePreprocessor = new RTCDatePreprocessor(context, this);
        listenerHandler = new RTCListenerHandler();
    }

    /**
     * The context is used only when the first instance is built; later calls return the existing
     * controller and ignore their argument.
     */
    public static RTCControler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (RTCControler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RTCControler(context);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public boolean videoTeacherIsJoined() {
        return videoTeacherJoined;
    }

    /**
     * Also resets the action type, which notifies action listeners. For example, info with
     * alwaysTurnOnVideo = "1" switches to TYPE_ALWAY_TURN_VIDEO.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        setActionType(getRtcAlwaysTurnVideoType());
    }

    public String getRtcAlwaysTurnVideoType() {
        // Only the exact string "1" in module 218's alwaysTurnOnVideo selects always-on video.
        // Null info, a missing key or any other value yields idle.
        if (mGetInfo == null) {
            return ActionType.TYPE_IDLE;
        }
        String alwaysTurnOnVideo = mGetInfo.getProperties(218, "alwaysTurnOnVideo");
        if ("1".equals(alwaysTurnOnVideo)) {
            return ActionType.TYPE_ALWAY_TURN_VIDEO;
        }
        return ActionType.TYPE_IDLE;
    }

    /**
     * An engine set here is picked up by the next joinChannel, which wraps it in a new pool if
     * none exists.
     */
    public void setRtcEngine(RTCEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
    }

    private boolean startRecord = false;

    private File saveVideoFile;

    private long recodeTime;

    private boolean videoTeacherJoined = false;

    /**
     * Part of the RtcScreenshot contract; this controller has no sub-channel and reports no target
     * user.
     */
    @Override
    public RTCChannel getSubChannel() {
        return null;
    }

    @Override
    public boolean isTargeVideotUser(long uid) {
        return false;
    }


    /**
     * 获取 RTCEngine
     */
    @Override
    public RTCEngine getRTCEngine() {
        // The external engine wins. Otherwise the pool's engine is used, which stays null until
        // the pool has created it.
        if (rtcEngine != null) {
            return rtcEngine;
        }
        if (RTCWorkerThreadPool != null) {
            return RTCWorkerThreadPool.getRtcEngine();
        } else {
            return null;
        }
    }

    /**
     * 初始化RTC
     *
     * @param rtcToken 用于加入房间
     */
    public synchronized void joinChannel(String business, final String rtcToken, final RTCListener listener, boolean force) {
        // There are three paths. An external engine with no pool is wrapped in a new pool,
        // initialised with the token and started, with no token check. An external engine with a
        // pool whose token still matches reports -1 and returns. Otherwise, when force is set or
        // needCreate holds, any current engine is torn down and a fresh pool is started; if
        // neither holds, the listener gets -1. The join itself happens later, in OnEngineCreate.
        if (rtcEngine != null) {
            if (RTCWorkerThreadPool == null) {
                // 已有外部设置的引擎，用它创建线程池并初始化
                RTCControler.RTCWorkerThreadPool = new RTCWorkerThreadPool(mContext, rtcToken);
                // The event listener is attached before start, so events raised while the engine
                // is being created already reach mEngineEventHandler.
                RTCControler.RTCWorkerThreadPool.eventHandler().addEventHandler(mEngineEventHandler.rtcEngineEventListener);
                OnEngineCreate onEngineCreate = new OnEngineCreate(business, rtcToken, listener);
                RTCControler.RTCWorkerThreadPool.setOnEngineCreate(onEngineCreate);
                // The engine must be on the pool before initWithToken and start, so the pool
                // initialises this engine rather than creating its own.
                RTCControler.RTCWorkerThreadPool.setRtcEngine(rtcEngine);
                mRtcToken = rtcToken;
                RTCControler.RTCWorkerThreadPool.initWithToken(rtcToken);
                RTCControler.RTCWorkerThreadPool.start();
                return;
            }
            // When the pool exists but the token differs, control falls through to the rebuild
            // path below, which also destroys the external engine.
            boolean needCreate = needCreate(rtcToken);
            if (!needCreate) {
                mLogtf.d("RTCControler needCreate");
                if (listener != null) {
                    listener.onJoinChannel(-1);
                }
                return;
            }
        }
        // force skips the token comparison: the same token with force = true still tears down and
        // recreates the engine.
        boolean needCreate = needCreate(rtcToken);
        if (force || needCreate) {
            mRtcToken = rtcToken;
            isCreating = true;
            // Leaves and destroys whichever engine getRTCEngine returns. Clearing rtcEngine
            // afterwards makes later getRTCEngine calls read the new pool's engine.
            if (getRTCEngine() != null) {
                //  多实例需要注销引擎
                mLogtf.d("RTCControler 开始离开房间并销毁上一个rtc引擎");
                getRTCEngine().leaveRoom();
                getRTCEngine().destory();
                if (rtcEngine != null) {
                    mLogtf.d("RTCControler 销毁rtc引擎完毕1。");
                } else {
                    mLogtf.d("RTCControler 销毁rtc引擎完毕2。");
                }
                rtcEngine = null;
            }
            // One pool per build; the old pool reference is simply replaced.
            RTCControler.RTCWorkerThreadPool = new RTCWorkerThreadPool(mContext, rtcToken);

            RTCControler.RTCWorkerThreadPool.eventHandler().addEventHandler(mEngineEventHandler.rtcEngineEventListener);
            OnEngineCreate onEngineCreate = new OnEngineCreate(business, rtcToken, listener);
            RTCControler.RTCWorkerThreadPool.setOnEngineCreate(onEngineCreate);
            // 初始化引擎，先配置 RTCEngine,得到 RTCEngine后回调里创建房间
            RTCControler.RTCWorkerThreadPool.start();
        } else {
            // -1 here means the engine for this token already exists; it is not a join result.
            mLogtf.d("RTCControler onJoinChannel:已经加入过房间");
            if (listener != null) {
                listener.onJoinChannel(-1);
            }
        }
    }

    /** 内容审核截图配置 */

    private void initScreenShotConfig(RTCEngine rtcEngine) {
        // Needs mGetInfo. The module id is 101 for 3v3 and 218 for 1v6; any other pattern gets no
        // content inspection at all.
        if (mGetInfo == null) {
            return;
        }
        int moudleId = 0;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            moudleId = 101;
        } else if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            moudleId = 218;
        } else {
            return;
        }

        // The AI-check flag is always read from module 245, while the screenshot flag, interval
        // and rate come from the pattern's module.
        String key1 = mGetInfo.getProperties(245, "enableImageAICheck");
        String key2 = mGetInfo.getProperties(moudleId, "enableClientScreenshot");
        String key3 = mGetInfo.getProperties(moudleId, "screenshotInterval");
        String key4 = mGetInfo.getProperties(moudleId, "screenshotRate");
        // Defaults are rate 1 and interval 10. A parse failure jumps straight to the catch: key3 =
        // "abc" with key4 = "3" leaves interval 10 and rate 1, because key4 is never parsed.
        int screenshotRate = 1;
        int screenshotInterval = 10;
        try {
            if (!TextUtils.isEmpty(key3)) {
                screenshotInterval = Integer.parseInt(key3);
            }
            if (!TextUtils.isEmpty(key4)) {
                screenshotRate = Integer.parseInt(key4);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Inspection is switched on at the chosen interval when either flag is "1".
        if ("1".equals(key2) || "1".equals(key1)) {
            rtcEngine.enableContentInspect(true, screenshotInterval);
        }
        // Extra data sent with the inspection modes. A conversion failure is caught, leaving only
        // the fields added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", mGetInfo.getBizId());
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mode 1 is added for the screenshot flag and mode 2 for the AI flag. With both flags set,
        // two modes share the same rate; with neither, no extra data is sent.
        if ("1".equals(key2) && "1".equals(key1)) {
            RTCEngine.InspectMode[] modes = new RTCEngine.InspectMode[2];
            modes[0] = new RTCEngine.InspectMode();
            modes[0].mode = 1;
            modes[0].rate = screenshotRate;
            modes[1] = new RTCEngine.InspectMode();
            modes[1].mode = 2;
            modes[1].rate = screenshotRate;
            rtcEngine.contentInspectExtra(jsonObject.toString(), modes);
            mLogtf.d("开启鉴黄和AI检测。data= " + jsonObject.toString());
        } else if ("1".equals(key2)) {
            RTCEngine.InspectMode[] modes = new RTCEngine.InspectMode[1];
            modes[0] = new RTCEngine.InspectMode();
            modes[0].mode = 1;
            modes[0].rate = screenshotRate;
            rtcEngine.contentInspectExtra(jsonObject.toString(), modes);
            mLogtf.d("开启鉴黄。data= " + jsonObject.toString());
        } else if ("1".equals(key1)) {
            RTCEngine.InspectMode[] modes = new RTCEngine.InspectMode[1];
            modes[0] = new RTCEngine.InspectMode();
            modes[0].mode = 2;
            modes[0].rate = screenshotRate;
            rtcEngine.contentInspectExtra(jsonObject.toString(), modes);
            mLogtf.d("开启AI检测。data= " + jsonObject.toString());
        }
    }

    /**
     * Switches the engine to music mode only when enableCastScreen is exactly "1", read from
     * module 101 for 3v3 and 218 otherwise. It does nothing before an engine exists.
     */
    public void checkAudioMode(LiveGetInfo getInfo) {
        if (getInfo == null) {
            return;
        }
        String key = "enableCastScreen";
        int moduleId = LiveVideoConfig.is3v3(getInfo.getPattern()) ? 101 : 218;
        String enableCastScreen = getInfo.getProperties(moduleId, key);
        if (TextUtils.isEmpty(enableCastScreen) || !"1".equals(enableCastScreen)) {
            return;
        }
        if (getRTCEngine() != null) {
            getRTCEngine().setAudioMode(RTCEngine.RTCAudioMode.Mode_Music);
        }
    }

    /**
     * Listeners added here receive frames through mRTCVideoProcessHandler's innerListener, which
     * OnEngineCreate registers with AllMediaVideoProcess.
     */
    public void addMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess listener) {
        if (mRTCVideoProcessHandler != null) {
            mRTCVideoProcessHandler.addEventHandler(listener);
        }
    }

    public void addMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess listener) {
        if (mRTCAudioProcessHandler != null) {
            mRTCAudioProcessHandler.addEventHandler(listener);
        }
    }

    public void removeMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess listener) {
        if (mRTCVideoProcessHandler != null) {
            mRTCVideoProcessHandler.removeEventHandler(listener);
        }
    }

    public void removeMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess listener) {
        if (mRTCAudioProcessHandler != null) {
            mRTCAudioProcessHandler.removeEventHandler(listener);
        }
    }

    /**
     * The type "audio" goes to GroupAudioAction and any other type to GroupSpeechAction. time is
     * in milliseconds and is truncated to whole seconds, so 2500 becomes 2.
     */
    @Override
    public void uploadOnSuccess(String url, long time, String type) {
        if (TextUtils.equals(type, "audio")) {
            GroupAudioAction audioAction = ProxUtil.getProxUtil().get(mContext, GroupAudioAction.class);
            if (audioAction != null) {
                mLogtf.d("RTCControler uploadOnSuccess ");
                audioAction.uploadStuVoice(url, (int) (time / 1000));
            } else {
                mLogtf.d("RTCControler uploadOnSuccess false");
            }
        } else {
            GroupSpeechAction groupSpeech = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            if (groupSpeech != null) {
                mLogtf.d("RTCControler uploadOnSuccess ");
                groupSpeech.uploadStuVoice(url, (int) (time / 1000));
            } else {
                mLogtf.d("RTCControler uploadOnSuccess false");
            }
        }
    }

    /**
     * Choose the recognizer in onDatePrepare; both are set only through the setTransferSpeech
     * methods.
     */
    private boolean isUseNewAi = false;
    private boolean isUseCommonSpeech = false;


    /**
     * The common delegate has priority, then the new recognizer, then SpeechUtils. RemoteException
     * from the last two is printed and the chunk is dropped.
     */
    @Override
    public void onDatePrepare(byte[] bytes, int len) {
        if (isUseCommonSpeech) {
            SpeechManagerDelegate.getInstance(mContext.getApplicationContext()).transferData(bytes, len);
        } else if (isUseNewAi) {
            try {
                SpeechManager2.getInstance(mContext.getApplicationContext()).transferData(bytes, len);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                SpeechUtils.getInstance(mContext.getApplicationContext()).transferData(bytes, len);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startRecord(Context context) {
    }

    public void stopRecord(String action) {
    }

    /**
     * Action listeners are called from setActionType, on the main thread.
     */
    public void addRTCActionListener(RTCActionHandler.ActionChangeListener actionChangeListener) {
        if (mRTCActionListener != null) {
            mRTCActionListener.addEventHandler(actionChangeListener);
        }

    }

    public void removeRTCActionListener(RTCActionHandler.ActionChangeListener actionChangeListener) {
        if (mRTCActionListener != null) {
            mRTCActionListener.removeEventHandler(actionChangeListener);
        }

    }


    /**
     * Returns null when no view was cached for the id.
     */
    public SurfaceView getCachedSurfaceView(long id) {
        return surfaceViewHashMap.get(id);
    }

    /**
     * 缓存 view
     */
    public void addVideoCache(long id, SurfaceView tarViewLive) {
        // A second put for the same id replaces the earlier view.
        surfaceViewHashMap.put(id, tarViewLive);
    }

    /**
     * 清除缓存
     */
    public void removeVideoCache(long targetId) {
        surfaceViewHashMap.remove(targetId);
    }

    /**
     * 静音音频
     */
    public void muteAudio(long targetId, boolean mute) {
        // Does nothing when there is no engine yet.
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteAudio(targetId, mute);
        }
    }

    /**
     * The argument order is (mute, targetId), the reverse of muteAudio.
     */
    public void muteVideo(boolean mute, long targetId) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(targetId, mute);
        }
    }

    public void clearVideoCache() {
        surfaceViewHashMap.clear();
    }


    /**
     * Rejects null data and negative student ids. The enable flag is inverted into a mute call:
     * local audio when isMine is true, otherwise the remote stream of that student id.
     */
    @Deprecated
    public void setupAudio(UserRTCStatus userRTCData, boolean isMine) {
        if (userRTCData == null || userRTCData.getStuId() < 0) {
            mLogtf.d("setupAudio: 设置音频状态失败，用户信息无效");
            return;
        }
        if (getRTCEngine() == null) {
            mLogtf.d("setupAudio: 设置音频状态失败，rtc没有完成初始化，请确认已经创建并加入房间");
            return;
        }
        mLogtf.d("RTCControler setupAudio" + "isLocal：" + isMine + ", enable：" + userRTCData.isEnableAudio());
        if (isMine) {
            getRTCEngine().muteLocalAudio(!userRTCData.isEnableAudio());
        } else {
            getRTCEngine().muteRemoteAudio(userRTCData.getStuId(), !userRTCData.isEnableAudio());
        }
    }

    @Deprecated
    public void setupVideo(UserRTCStatus userRTCData, boolean isMine) {
        if (userRTCData == null || userRTCData.getStuId() < 0) {
            mLogtf.d("setupAudio: 设置视频状态失败，用户信息无效");
            return;
        }
        if (getRTCEngine() == null) {
            mLogtf.d("setupAudio: 设置视频状态失败，rtc没有完成初始化，请确认已经创建并加入房间");
            return;
        }
        mLogtf.d("RTCControler setupVideo" + "isLocal：" + isMine + ", enable：" + userRTCData.isEnableVideo());
        if (isMine) {
            getRTCEngine().muteLocalVideo(!userRTCData.isEnableVideo());
        } else {
            getRTCEngine().muteRemoteVideo(userRTCData.getStuId(), !userRTCData.isEnableVideo());
        }
    }

    /**
     * Clears only the chosen flag on every cached status; the entries themselves stay in the map.
     */
    public void resetVideoStatus() {
        HashMap<String, UserRTCStatus> statusHashMap = RTCControler.getInstance(mContext).getAllRTCStatus();
        for (Map.Entry<String, UserRTCStatus> entry : statusHashMap.entrySet()) {
            entry.getValue().setChoosed(false);
        }
    }

    /**
     * Creates an empty status on first access, so it never returns null. Keys are decimal strings,
     * for example id 1024 is stored under "1024".
     */
    public UserRTCStatus getUserRTCStatus(long targetId) {
        if (!itemDataHashMap.containsKey(String.valueOf(targetId))) {
            itemDataHashMap.put(String.valueOf(targetId), new UserRTCStatus());
        }
        return itemDataHashMap.get(String.valueOf(targetId));
    }

    /**
     * Goes through getInstance, so it builds a controller if none exists.
     */
    public static UserRTCStatus getUserRTCStatus(Context context, long targetId) {
        RTCControler rtcControler = RTCControler.getInstance(context);
        return rtcControler.getUserRTCStatus(targetId);
    }

    /**
     * Returns the live map, so a caller's changes affect this controller's state.
     */
    public HashMap<String, UserRTCStatus> getAllRTCStatus() {
        return itemDataHashMap;
    }

    /**
     * 是否需要重新创建引擎
     */
    private boolean needCreate(String rtcToken) {
        // True when there is no pool, the pool has no engine, no token is recorded, or the token
        // changed. For example, a recorded "a" against a new "b" gives true.
        return RTCWorkerThreadPool == null || RTCWorkerThreadPool.getRtcEngine() == null ||
                TextUtils.isEmpty(mRtcToken) || !mRtcToken.equals(rtcToken);
    }

    /**
     * Listeners receive engine callbacks through mEngineEventHandler, which is attached to every
     * pool joinChannel builds.
     */
    public void addRtcEngineEventListener(RTCEngine.IRtcEngineEventListener listener) {
        mEngineEventHandler.addEventHandler(listener);
    }

    /**
     * 移除引擎事件回调
     */
    public void removeRtcEngineEventListener(RTCEngine.IRtcEngineEventListener listener) {
        mLogtf.d("removeRtcEngineEventListener");
        mEngineEventHandler.removeEventHandler(listener);
    }

    /**
     * Leaves the common delegate off and selects the SpeechUtils path, because useNewAI is passed
     * as false.
     */
    public void setTransferSpeech(boolean transfer) {
        isUseCommonSpeech = false;
        setTransferSpeech(transfer, false);
    }

    /**
     * Turning this on routes audio to the common delegate whatever isUseNewAi holds; turning it
     * off also stops transfer, but keeps the recognizer choice.
     */
    public void setTransferSpeechCommon(boolean transfer) {
        this.isUseCommonSpeech = transfer;
        if (transferDataAudio != transfer) {
            transferDataAudio = transfer;
        }
    }

    /**
     * 设置是否把采集的音频传给语音识别
     * @param transfer 是否传输
     * @param useNewAI 是否使用新的识别
     */
    public void setTransferSpeech(boolean transfer, boolean useNewAI) {
        mLogtf.d("RTCControler setTransferSpeech = " + transfer);
        // The flag is stored even when transfer is false, so it decides the path the next time
        // transfer is enabled.
        this.isUseNewAi = useNewAI;
        if (transferDataAudio != transfer) {
            transferDataAudio = transfer;
        }
    }

    /**
     * Reads the static pool, so it turns false after leaveRoom or destroy even while this instance
     * remains.
     */
    public boolean canTransferAudio() {
        return RTCWorkerThreadPool != null && RTCWorkerThreadPool.getRtcEngine() != null && enableLocalAudio;
    }


    private long startTime;

    FileOutputStream mFileOutputStream;

    public boolean isCreating() {
        return isCreating;
    }

    /**
     * 清除用户状态
     */
    public void clearUserStatus() {
        itemDataHashMap.clear();
    }

    /**
     * Full teardown. The action type is reset first, while action listeners are still registered
     * (they are removed further down). Then monitors are cleared, hooks and engine are released,
     * handlers and caches are emptied, and INSTANCE is nulled, so the next getInstance builds a
     * fresh controller.
     */
    public void destroy() {
        setActionType(ActionType.TYPE_IDLE);
        monitorArray.clear();
        mLogtf.d("RTCControler destroy RTCEngine = " + (getRTCEngine() == null));
        // AllMediaVideoProcess is a shared object that outlives this controller, so the inner
        // listener must be removed from it explicitly.
        AllMediaVideoProcess.getAllMediaVideoProcess().remove(mRTCVideoProcessHandler.innerListener);
        if (getRTCEngine() != null) {
            // Callbacks are detached before leaveRoom and destory so no frames reach handlers that
            // are about to be emptied.
            getRTCEngine().setMediaVideoProcessListener(null);
            getRTCEngine().setMediaAudioProcessListener(null);
            getRTCEngine().leaveRoom();
            getRTCEngine().destory();
        }
        stopRecord(getActionType());
        mEngineEventHandler.setObserver(null);
        mEngineEventHandler.removeAll();
        mRTCAudioProcessHandler.removeAll();
        mRTCVideoProcessHandler.removeAll();
        mRTCActionListener.removeAll();
        mRTCDatePreprocessor.release();
        clearVideoCache();
        itemDataHashMap.clear();
        if (RTCWorkerThreadPool != null) {
            // The pool gives up its callback and engine reference before the static is cleared.
            RTCWorkerThreadPool.setOnEngineCreate(null);
            RTCWorkerThreadPool.setRtcEngine(null);
        }
        // 最后
        RTCWorkerThreadPool = null;
        mRTCDatePreprocessor = null;
        // With transfer off, the capture callback no longer uses mRTCDatePreprocessor, which is
        // now null.
        transferDataAudio = false;
        listenerHandler = null;
        liveAndBackDebug = null;
        INSTANCE = null;
    }

    /**
     * 清除 sdk 保持的数据
     */
    public void clearEngineData() {
        clearVideoCache();
    }

    /**
     * Lighter than destroy: listeners, caches, user status and INSTANCE stay. Clearing the token
     * and the pool makes needCreate true, so the next joinChannel rebuilds.
     */
    public void leaveRoom() {
        setActionType(ActionType.TYPE_IDLE);
        mLogtf.d("RTCControler leaveRoom = " + (getRTCEngine() == null));
        if (getRTCEngine() != null) {
            getRTCEngine().leaveRoom();
            getRTCEngine().destory();
            rtcEngine = null;
        }
        mRtcToken = null;
        RTCWorkerThreadPool = null;
    }


    /**
     * 各角色的监控状态
     */
    private final Map<MonitorRole, Boolean> monitorArray = new HashMap<>();

    /**
     * Example: students ["12","34"] with id "34" records the role and sets monitoring on. A later
     * message for that role without "34" removes it, and monitoring stays on only if another role
     * is still recorded.
     */
    public void handleMonitorChange(MonitorRole role, JSONArray students, String id) {
        if (containsSelf(students, id)) {
            boolean isMonitor = checkMonitorState(role, true);
            setMonitor(role, isMonitor, id);
        } else {
            boolean isMonitor = checkMonitorState(role, false);
            setMonitor(role, isMonitor, id);
        }
    }

    /**
     * Compares String.valueOf of each element, so a numeric 34 and a string "34" both match id
     * "34"; a null array gives false.
     */
    private boolean containsSelf(JSONArray students, String id) {
        if (students != null) {
            for (int i = 0; i < students.length(); i++) {
                String item = String.valueOf(students.opt(i));
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                if (item.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The map is used as a set of monitoring roles. The result says whether any role still
     * monitors after this update.
     */
    private boolean checkMonitorState(MonitorRole role, boolean monitor) {
        boolean result = false;
        if (monitor) {
            monitorArray.put(role, monitor);
            result = true;
        } else {
            if (monitorArray.size() == 0) {
                result = false;
            } else {
                monitorArray.remove(role);
                if (monitorArray.size() == 0) {
                    // 无人监控
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 是否无人监控
     */
    public boolean checkNoMonitor() {
        return monitorArray.size() == 0;
    }

    /**
     * 根据监控状态处理本地视频
     */
    private void setMonitor(MonitorRole role, boolean isMonitor, String id) {
        RTCControler rtcControler = RTCControler.getInstance(mContext);
        UserRTCStatus userRTCStatus = rtcControler.getUserRTCStatus(XesConvertUtils.tryParseInt(id, 0));
        userRTCStatus.setMonitor(isMonitor);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        GroupPhotoAction groupPhotoAction = ProxUtil.getProxUtil().get(mContext, GroupPhotoAction.class);
        if (groupPhotoAction != null && groupPhotoAction.isShow()) {
            //  需要监控的逻辑 回传，互斥业务
            mLogtf.d("RtcMonitorDriver GroupPhoto isShow，ignore monitor " + isMonitor);
            return;
        }
        if (rtcEngine != null) {
            // Monitoring with a user video state of 0 falls to the else branch, which may mute
            // local video.
            if (isMonitor && userRTCStatus.getUserVideoState() != 0) {
                //  直接打开视频
                mLogtf.d("RtcMonitorDriver receive [Role]:" + role.name() + " Monitor msg, [muteVideo] false, " + "[isMonitor]: " + isMonitor);
                rtcEngine.muteLocalVideo(false);
                // The local camera is enabled only when CameraControl has not already started it.
                if (!CameraControl.getInstance().isStartCamera()) {
                    rtcEngine.enableLocalVideo(true);
                }
            } else {
                // Mute happens only in the idle action; any other action type leaves local video
                // as it is.
                if (ActionType.TYPE_IDLE.equals(getActionType())) {
                    // In "in-training" mode an accompanying live status skips the mute, and also
                    // skips the listener notification below.
                    if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
                        if (mGetInfo.getLiveStatus().isAccompany()) {
                            mLogtf.d("RtcMonitorDriver receive [Role]:" + role.name() + " Monitor msg" + ", [muteVideo] true, [isMonitor]: " + isMonitor + ",isAccompany return");
                            return;
                        }
                    }
                    mLogtf.d("RtcMonitorDriver receive [Role]:" + role.name() + " Monitor msg, [muteVideo] true, " + "[isMonitor]: " + isMonitor);
                    rtcEngine.muteLocalVideo(true);
                } else {
                    mLogtf.d("RtcMonitorDriver receive [Role]:" + role.name() + "+ Monitor msg, not match, [isMonitor]: " + isMonitor);
                }
            }
        }
        GroupHonorStudent studentInfo = userRTCStatus.getStudentInfo();
        if (studentInfo != null) {
            // Role listeners are told only when the status belongs to the current user.
            if (studentInfo.isMe()) {
                RTCMonitorListenerManager.onMonitorChangeWithRole(isMonitor, role);
            }
        }
    }

    /**
     * RTC 当前业务类型
     */
    public static class ActionType {
        /**
         * 闲
         */
        public static final String TYPE_IDLE = "idle";
        /**
         * 拍照时 - groupphoto
         */
        public static final String TYPE_GROUP_PHOTO = "groupphoto";
        /**
         * 连麦 - videocall
         */
        public static final String TYPE_VIDEO_CALL = "videocall";
        /**
         * 角色表演 - roleplay
         */
        public static final String TYPE_ROLEPLAY = "roleplay";
        /**
         * 即时语音 - groupspeech
         */
        public static final String TYPE_GROUPSPEECH = "groupspeech";
        /**
         * 小组语音 - audio
         */
        public static final String TYPE_GROUPAUDIO = "audio";
        /**
         * 手势图 - gesture
         */
        public static final String TYPE_GESTURE = "gesture";
        /**
         * 滚动语音 - rollspeech
         */
        public static final String TYPE_ROLLSPEECH = "rollspeech";
        /**
         * 1v1语音答题 - 1v1speech
         */
        public static final String TYPE_1V1_SPEECH = "1v1speech";
        /**
         * interactive
         */
        public static final String TYPE_INTERACTIVE = "interactive";
        /**
         * 一直打开视频 - alwayturnvideo
         */
        public static final String TYPE_ALWAY_TURN_VIDEO = "alwayturnvideo";

    }

    /**
     * RTC 初始化回调
     */
    public interface RTCListener {
        //app与RTC已经建立连接
        void onEngineCreate(RTCEngine rtcEngine, String roomName);

        //加入房间结果
        void onJoinChannel(int channelName);

        //发生错误
        void onError(String error);
    }

    /**
     * 房间回调
     */
    private class OnEngineCreate implements RTCWorkerThreadPool.OnEngineCreate {
        RTCListener rtcListener;
        String rtcToken;
        String businessType;

        OnEngineCreate(String businessType, String rtcToken, RTCListener listener) {
            this.businessType = businessType;
            this.rtcToken = rtcToken;
            this.rtcListener = listener;
        }

        @Override
        public void onEngineCreate(RTCEngine rtcEngine, String roomName) {
            if (liveAndBackDebug != null) {
                RtcLog.logJoin(liveAndBackDebug, businessType, "engine");
            }
            // A null engine ends the build: isCreating is cleared, an error is logged and
            // reported, and no join is attempted.
            if (rtcEngine == null) {
                isCreating = false;
                if (liveAndBackDebug != null) {
                    RtcLog.logError(liveAndBackDebug, -1, businessType, "engine",
                            "initWithToken", "initWithToken error");
                }
                if (rtcListener != null) {
                    rtcListener.onError("Fail to create: Token Not Available, or other Exception");
                }
                return;
            }
            mLogtf.d("RTCControler onEngineCreate:" + "mRtcEngine=" + (rtcEngine == null) + ", RtcToken: " + rtcToken);
            // The caller's onEngineCreate runs before any configuration or join, so it sees the
            // engine in its raw state.
            if (rtcListener != null) {
                rtcListener.onEngineCreate(rtcEngine, roomName);
            }
            // Both steps read mGetInfo, so setGetInfo must have been called before joinChannel for
            // them to take effect.
            checkAudioMode(mGetInfo);
            initScreenShotConfig(rtcEngine);
            rtcEngine.setMediaVideoProcessListener(AllMediaVideoProcess.getAllMediaVideoProcess());
            AllMediaVideoProcess.getAllMediaVideoProcess().add(mRTCVideoProcessHandler.innerListener);
            // Captured audio goes to the preprocessor only while transferDataAudio is on, and is
            // always passed to the audio handler. Rendered audio only goes to the handler.
            rtcEngine.setMediaAudioProcessListener(new RTCEngine.IRTCMediaAudioProcess() {
                @Override
                public void didCapturedAuidoData(RTCEngine.RTCAudioData data) {
                    if (transferDataAudio) {
                        mRTCDatePreprocessor.handleData(data.buffer, data.bufferLength);
                    }

                    if (mRTCAudioProcessHandler != null) {
                        mRTCAudioProcessHandler.innerListener.didCapturedAuidoData(data);
                    }
                }

                @Override
                public void didRenderAudioData(long peerUid, RTCEngine.RTCAudioData renderAudioData) {
                    if (mRTCAudioProcessHandler != null) {
                        mRTCAudioProcessHandler.innerListener.didRenderAudioData(peerUid, renderAudioData);
                    }
                }
            });
            // Playback frame parameters (44100 Hz, 2 channels, read-write, 1024 samples per call)
            // are set only for new-record live in "in-class" mode.
            boolean significant = mGetInfo != null && mGetInfo.isNewRecordLive();
            boolean newRecordLiveInClass = significant && "in-class".equals(mGetInfo.getMode());
            if (newRecordLiveInClass) {
                int parameters = rtcEngine.setPlaybackAudioFrameParameters(44100, 2, RTCEngine.RawAudioFrameOpMode.MODE_READ_WRITE, 1024);
                XesLog.it("SwitchPlayerAudioToRtc", "setparam:" + parameters);
            }
            // 加入房间
            int channelName = rtcEngine.joinRoom();

            mLogtf.d("RTCControler onJoinChannel:" + "joinChannel=" + channelName);
            isCreating = false;
            if (rtcListener != null) {
                // A negative result raises onError and is then still passed to onJoinChannel.
                if (channelName < 0) {
                    if (liveAndBackDebug != null) {
                        RtcLog.logError(liveAndBackDebug, channelName, businessType, "engine",
                                "joinRoom", "joinRoom error");
                    }
                    rtcListener.onError("Fail to joinChannel,channelId " + channelName);
                }
                if (mGetInfo != null) {
                    // Example: studentAudioBitrate "24000" gives {"che.audio.codec.name":
                    // "OPUSFB","che.audio.codec.bitrate": 24000}; a non-numeric value falls back
                    // to 16000. This runs only when a listener was supplied.
                    String bitrate = mGetInfo.getProperties(232, "studentAudioBitrate");
                    if (!TextUtils.isEmpty(bitrate)) {
                        String  mOpenChannel = "{\"che.audio.codec.name\": " + "\"" +
                                "OPUSFB" + "\"," + "\"che.audio.codec.bitrate\": " + XesConvertUtils.tryParseInt(bitrate, 16000) + "}";
                        rtcEngine.setParams(mOpenChannel);
                    }
                }
                rtcListener.onJoinChannel(channelName);
            }

            // Unmutes through getRTCEngine, which returns the external engine if one is set,
            // rather than the callback argument.
            if (getRTCEngine() != null) {
                getRTCEngine().muteAllRemoteAudio(false);
                getRTCEngine().muteAllRemoteVideo(false);
            }
        }
    }

    /**
     * 容错监听器
     */
    private RTCListenerHandler listenerHandler;

    /**
     * The static value changes at once on any thread. Listener notification runs synchronously on
     * the main thread and is posted otherwise, and it checks INSTANCE only when it runs.
     */
    public static void setActionType(final String newActionType) {
        final String oldMode = RTCControler.actionType;
        RTCControler.actionType = newActionType;
        logActionTrace();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (INSTANCE != null && INSTANCE.mRTCActionListener != null) {
                    INSTANCE.mRTCActionListener.innerListener.OnActionChanged(oldMode, newActionType);
                }
            }
        };

        //  防止在子线程调用setActionType后，无法立刻更新action状态
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            AppMainHandler.post(runnable);
        }
    }

    /**
     * With more than 10 frames, only the first 5 are sent; frame 0 is this method and frame 1 its
     * caller. Shorter stacks send the full trace. Failures go to the crash report and are never
     * thrown.
     */
    public static void logActionTrace() {
        try {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("logtype", "setActionType");
            StackTraceElement[] elements = new Exception().getStackTrace();
            String s;

            if (elements.length > 10) {
                s = "";
                for (int i = 0; i < 5; i++) {
                    s += elements[i] + "\n";
                }
            } else {
                s = Log.getStackTraceString(new Exception());
            }

            hashMap.put("message", s + "");
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LogConfig.LIVE_BACK_PLAY, hashMap);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Returns the last value set, even after destroy, which resets it to idle.
     */
    public static String getActionType() {
        return actionType;
    }

}
