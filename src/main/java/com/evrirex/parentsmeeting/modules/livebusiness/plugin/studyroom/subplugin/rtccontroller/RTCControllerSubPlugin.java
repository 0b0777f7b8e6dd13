/*
 * Runs the study room's RTC room for the local student. It creates and joins the room when built,
 * sets a small video profile and optional content inspection, then keeps local audio/video pushing
 * and remote stream reception in step with live state, student state, plugin bus commands and RTC
 * engine callbacks. Every path that affects local pushing ends in handlePushAudioStream or
 * handlePushVideoStream. Those two compute the wanted state and call the room only when it differs
 * from the last value sent. The remote receive list is guarded by its own monitor, while the two
 * last-push flags are guarded by mLock.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rtccontroller;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Observer;

import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.listener.RtcGlobalListener;
import com.evrirex.base.live.rtc.strategy.ContentInspectConfiguration;
import com.evrirex.base.live.rtc.strategy.ContentInspectExtraConfiguration;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.base.live.rtc.strategy.VideoConfiguration;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.IllegalBlockListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.SimpleLiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.SimpleStudentStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Listens on the plugin event bus for study room commands and registers for illegal-block
 * notifications. The constructor wires up every listener and onDestroy removes each of those
 * registrations.
 */
public class RTCControllerSubPlugin extends AbsSubPlugin implements Observer<PluginEventData>, IllegalBlockListener {

    /**
     * Uids of remote linked students whose video and audio net streams were last enabled. It never
     * holds the local uid. Both onLinkListChange and remoteUserJoinWitnUid synchronize on this
     * list, so a joining user is always checked against a complete list.
     */
    private final List<Long> lastReceiveList = new ArrayList<>();
    /**
     * Teacher uid from the RTC config. Callbacks parse it with safeParseLong and compare it with
     * the event uid, and events for this uid update TeacherStateManager instead of
     * StudentStateManager.
     */
    private String mTeacherId;
    /**
     * Stays null until initRTCEngine gets a room, and is replaced when the bridge reports an
     * engine change. Every use outside initRTCEngine checks it for null first.
     */
    private IRtcRoom mRtcRoom;
    // 用来防止重复推流
    private boolean mLastAudioPushEnable;
    /**
     * Last value passed to enablePushOnly for the local uid, paired with mLastAudioPushEnable for
     * audio. Both start false to match the initial room setup, and they are reset to false when
     * the RTC is re-initialised or after a private call the user was in ends.
     */
    private boolean mLastVideoPushEnable;
    /**
     * Guards the two last-push flags. Callers wait at most 200 ms in tryLock and unlock only when
     * tryLock returned true.
     */
    private final Lock mLock = new ReentrantLock();

    /**
     * Order matters here. mRTCEventListener must be assigned before initRTCEngine, which attaches
     * it to the room. The field-initialised listeners already exist at this point because instance
     * initialisers run before the constructor body. The live state listener is registered ahead of
     * the others through registerLiveStateListenerFirst.
     */
    public RTCControllerSubPlugin(StudyRoomDriver driver, RtcEventListenerAdapter rtcEventListener) {
        super(driver);
        mRTCEventListener = rtcEventListener;
        LiveStateManager.get().registerLiveStateListenerFirst(liveStateChangeListener);
        StudentStateManager.get().registerStudentStateListener(studentStateChangeListener);
        LiveStateManager.get().registerIllegalBlockListener(this);
        PluginEventBus.register(driver, "event_study_room", this);

        driver.registerRtcEventListener(mListener);
        initRTCEngine();
        LiveState liveState = LiveStateManager.get().getLiveState();
        StudyRoomBridge.onPermissionChange(getClass(),  liveState.hasPermission(), liveState.isCanSpeak());
    }

    /**
     * 填充rtc专属字段：内容校验
     */
    private void setContentInspect(DefaultStrategy strategy) {
        // Reads the inspection switches from property group 1022. Only the parsed value 1 turns a
        // check on, and any other value, including an empty one, leaves it off.
        int enableAICheck = Util.safeParseInt(getProperty(1022, "enableAICheck"));
        boolean aiCheckOpen = enableAICheck == 1;
        int enablePronCheck = Util.safeParseInt(getProperty(1022, "enablePronCheck"));
        boolean pronCheckOpen = enablePronCheck == 1;
        // With both checks off, the strategy keeps no inspection configuration at all.
        if (!aiCheckOpen && !pronCheckOpen) {
            return;
        }
        if (strategy != null) {
            String screenshotInterval = getProperty(1022, "screenshotInterval");
            // The screenshot interval defaults to 5 when the property is empty, so an empty value
            // gives ContentInspectConfiguration(true, 5).
            ContentInspectConfiguration contentInspectConfiguration = new ContentInspectConfiguration(true, TextUtils.isEmpty(screenshotInterval) ?
                    5 : Util.safeParseInt(screenshotInterval));
            strategy.setContentInspectConfiguration(contentInspectConfiguration);

            JSONObject extraInfoJo = new JSONObject();
            try {
                // A failing put is only printed, so the extra-info JSON may be sent with some keys
                // missing.
                extraInfoJo.put("bizId", mDataStorage.getPlanInfo().getBizId());
                extraInfoJo.put("planId", mDataStorage.getPlanInfo().getId());
                extraInfoJo.put("classId", mDataStorage.getPlanInfo().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sizes the array to the number of enabled checks. Both on gives 2 slots filled AI
            // first, then pronunciation, and one on gives 1 slot, so no slot is left null.
            int modeSize = 1;
            if (aiCheckOpen && pronCheckOpen) {
                modeSize = 2;
            }
            RTCEngine.InspectMode[] inspectModes = new RTCEngine.InspectMode[modeSize];
            int nextIndex = 0;
            if (aiCheckOpen) {
                String aiRate = getProperty(1022, "aiRate");
                RTCEngine.InspectMode inspectMode = new RTCEngine.InspectMode();
                inspectMode.mode = 2;
                // The rate falls back to 1 when the property is empty and is otherwise parsed.
                inspectMode.rate = TextUtils.isEmpty(aiRate) ? 1 : Util.safeParseInt(aiRate);
                inspectModes[nextIndex++] = inspectMode;
            }
            if (pronCheckOpen) {
                String pronRate = getProperty(1022, "pronRate");
                RTCEngine.InspectMode inspectMode = new RTCEngine.InspectMode();
                inspectMode.mode = 1;
                inspectMode.rate = TextUtils.isEmpty(pronRate) ? 1 : Util.safeParseInt(pronRate);
                inspectModes[nextIndex++] = inspectMode;
            }
            ContentInspectExtraConfiguration extraConfig = new ContentInspectExtraConfiguration(extraInfoJo.toString(), inspectModes);
            strategy.setContentInspectExtraConfiguration(extraConfig);
        }
    }

    /**
     * Reacts to live state changes: mute, push list, link list, permission and private calls.
     */
    private final LiveStateChangeListener liveStateChangeListener = new SimpleLiveStateChangeListener() {

        @Override
        public void onMuteStateChange(boolean isAllMute, boolean isUserMute) {
            // Re-evaluates audio pushing on the calling thread first, then reports mic state to
            // the bridge on the main thread. The second flag is true when the mic is not muted.
            // With permission, canSpeak true and the mic unmuted, it sends (true, true). Without
            // permission it always sends (false, false).
            handlePushAudioStream();
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                LiveState liveState = LiveStateManager.get().getLiveState();
                StudentState myState = StudentStateManager.get().getMyState();
                boolean canSpeak = liveState.isCanSpeak();
                //有权限并且可以发言
                boolean inMicPermission = liveState.hasPermission() && canSpeak;
                boolean isUserClickMute = !myState.isMuteMic();
                if (inMicPermission) {
                    StudyRoomBridge.onMuteMic(RTCControllerSubPlugin.class, true, isUserClickMute);
                } else {
                    StudyRoomBridge.onMuteMic(RTCControllerSubPlugin.class, false, false);
                }
            });
        }

        @Override
        public void onPushStreamChange(boolean isPush) {
            // Any change to the push list can alter both the video and the audio decision, so both
            // are re-run.
            handlePushVideoStream();
            handlePushAudioStream();
        }

        @Override
        public void onLinkListChange(List<StudentEntity> linkList) {
            // Diffs the new link list against lastReceiveList to decide which remote streams to
            // receive.
            synchronized (lastReceiveList) {
                // A null or empty link list means everyone left the mic, so all previously
                // received streams are turned off.
                if (XesEmptyUtils.isEmpty(linkList)) {
                    //说明要下所有麦
                    for (Long uid : lastReceiveList) {
                        if (mRtcRoom != null) {
                            mRtcRoom.enableVideoNetStream(uid, false);
                            mRtcRoom.enableAudioNetStream(uid, false);
                            StudyRoomDebugLog.logStatic("全体下麦，muteRemoteVideo + muteRemoteAudio uid = " + uid);
                        }
                    }
                    lastReceiveList.clear();
                } else {
                    List<Long> newLinkList = new ArrayList<>();
                    for (StudentEntity studentEntity : linkList) {
                        // The local uid is skipped, so this method never touches the user's own
                        // net streams.
                        long uid = Util.safeParseLong(studentEntity.getUid());
                        if (uid == Util.getMyUidLong()) {
                            continue;
                        }
                        if (mRtcRoom != null) {
                            mRtcRoom.enableVideoNetStream(uid, true);
                            mRtcRoom.enableAudioNetStream(uid, true);
                            StudyRoomDebugLog.logStatic("用户被上麦，unMuteRemoteVideo + unMuteRemoteAudio uid = " + uid);
                        }
                        newLinkList.add(uid);
                        //替换掉
                        lastReceiveList.remove(uid);
                    }
                    StudyRoomDebugLog.logStatic("上麦列表变化回调，收流列表：" + newLinkList.toString() + " ， 停止收流列表：" + lastReceiveList.toString());
                    //遍历剩下的都是下麦的人
                    for (Long disableLinkUser : lastReceiveList) {
                        if (mRtcRoom != null) {
                            mRtcRoom.enableVideoNetStream(disableLinkUser, false);
                            mRtcRoom.enableAudioNetStream(disableLinkUser, false);
                            StudyRoomDebugLog.logStatic("用户被下麦，muteRemoteVideo + muteRemoteAudio uid = " + disableLinkUser);
                        }
                    }
                    lastReceiveList.clear();
                    lastReceiveList.addAll(newLinkList);
                }
            }
        }

        @Override
        public void permissionStateChange(boolean hasPermission, boolean canSpeak) {
            //表示有没有大连麦权限
            LiveState liveState = LiveStateManager.get().getLiveState();
            // Ignores the arguments and reads the current LiveState. Only video is re-evaluated,
            // and only when permission is present.
            if (liveState.hasPermission()){
                if (mRtcRoom != null) {
                    handlePushVideoStream();
                }
            }

            // The bridge is told the current permission and canSpeak on every change, including
            // loss of permission.
            StudyRoomBridge.onPermissionChange(RTCControllerSubPlugin.class, liveState.hasPermission(), liveState.isCanSpeak());
        }

        @Override
        public void onPrivateCallChange(boolean inPrivateCall, List<Pair<String, String>> calls, Pair<String, String> currUserInfo) {
            // Finds whether the local uid appears as the first element of any call pair.
            super.onPrivateCallChange(inPrivateCall, calls, currUserInfo);
            boolean static_onTheCall = false;
            if (XesEmptyUtils.isNotEmpty(calls)){
                for (Pair<String, String> callItem : calls) {
                    if (TextUtils.equals(callItem.first, Util.getMyUid())){
                        static_onTheCall = true;
                        break;
                    }
                }
            }
            //私聊结束且自己在该轮私聊中
            if (!inPrivateCall && static_onTheCall){
                // After a private call that included this user ends, both flags go back to false.
                // The next handle call then sends enable only if the computed state is true, and
                // sends nothing for false.
                boolean locked = false;
                try {
                    locked = mLock.tryLock(200, TimeUnit.MILLISECONDS);
                    //重置推流状态
                    mLastAudioPushEnable = false;
                    mLastVideoPushEnable = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (locked) {
                        mLock.unlock();
                    }
                }
            }
        }
    };

    /**
     * Only mute changes for the local uid matter here, since they feed the push decisions.
     */
    private final StudentStateChangeListener studentStateChangeListener = new SimpleStudentStateChangeListener() {
        @Override
        public void onMuteVideo(long uid, boolean isMute) {
            if (uid == Util.getMyUidLong()) {
                handlePushVideoStream();
            }
        }

        @Override
        public void onMuteAudio(long uid, boolean isMute) {
            if (uid == Util.getMyUidLong()) {
                handlePushAudioStream();
            }
        }

        @Override
        public void onRTCStateChange(long uid, int state) {

        }

        @Override
        public void onUserVolumeChange(long uid, int volume) {

        }
    };

    /**
     * Removes the constructor's registrations before destroying the room, so no callback reaches a
     * destroyed room through these listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveStateManager.get().unregisterLiveStateListener(liveStateChangeListener);
        StudentStateManager.get().unregisterStudentStateListener(studentStateChangeListener);
        LiveStateManager.get().unregisterIllegalBlockListener(this);
        PluginEventBus.unregister("event_study_room", this);
        mDriver.unregisterRtcEventListener(mListener);
        if (mRtcRoom != null) {
            mRtcRoom.destroy();
        }
    }

    /**
     * Turns capture back on, then re-runs the video decision. That decision reads isResumed from
     * LiveState, not from this callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoCapture(true);
            mRtcRoom.enableAudioCapture(true);
        }
        handlePushVideoStream();
    }

    /**
     * Mirrors onResume by stopping capture and re-running the video decision.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoCapture(false);
            mRtcRoom.enableAudioCapture(false);
        }
        handlePushVideoStream();
    }

    /**
     * Called from the constructor and on the study_room_init_rtc command. If the extra info or the
     * RTC config is missing, it only logs and returns, leaving mRtcRoom as it was, which is null
     * on the first call.
     */
    private void initRTCEngine() {
        ExtraInfoProxy extraInfo = liveRoomProvider.getDataStorage().getExtraInfo();
        if (extraInfo == null) {
            StudyRoomDebugLog.logStatic("initRTCEngine extraInfo is null!");
            return;
        }
        RtcConfig rtcConfig = extraInfo.getRtcConfig();
        if (rtcConfig == null) {
            StudyRoomDebugLog.logStatic("initRTCEngine rtcConfig is null!");
            return;
        }
        mTeacherId = rtcConfig.getTeacherVideoUid();
        String mToken = rtcConfig.getToken();

        IRtcBridgeProvider rtcBridge = liveRoomProvider.getRtcBridge();
        // Gets the room named study_room with the config token, and the room listener's callbacks
        // do nothing.
        mRtcRoom = rtcBridge.getRoom("study_room", mToken, new RoomListener() {
            @Override
            public void onRoomCreate() {

            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onJoinRoom(int status) {

            }
        });
        mRtcRoom.clearSurfaceViewCache();
        // When the bridge swaps engines, the new room replaces mRtcRoom, gets the same event
        // listener and is handed to LiveStateManager. Each call of initRTCEngine adds another of
        // these global listeners.
        rtcBridge.addGlobalListener(new RtcGlobalListener() {
            @Override
            public void onNotifyEngineChange(IRtcRoom rtcRoom) {
                mRtcRoom = rtcRoom;
                mRtcRoom.setEventListener(mRTCEventListener);
                LiveStateManager.get().onRTCEngineCreate(mRtcRoom);
            }
        });

        // LiveStateManager receives the room before joinRoom is called.
        LiveStateManager.get().onRTCEngineCreate(mRtcRoom);
        mRtcRoom.joinRoom();
        mRtcRoom.setEventListener(mRTCEventListener);
        LiveState liveState = LiveStateManager.get().getLiveState();
        DefaultStrategy strategy = new DefaultStrategy(mDriver.getInitModuleJsonStr(),
                mDataStorage.getPlanInfo(), mDataStorage.getCourseInfo());
        // 设置小视频流
        VideoConfiguration frame = new VideoConfiguration(320, 240, liveState.getOffMicFps(), liveState.getOffMicBitRate(), RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
        // Configures a 320x240 adaptive-orientation video stream using the off-mic fps and bitrate
        // from LiveState.
        strategy.setVideoConfiguration(frame);
        strategy.setRole(null);
        // Inspection settings are added before setStrategy so the room receives them with the rest
        // of the strategy.
        setContentInspect(strategy);
        mRtcRoom.setStrategy(getContext(), strategy);
        // Initial own-stream state: video net stream on, push-only off, audio capture on and audio
        // net stream off. This matches both last-push flags being false, so the handle methods
        // decide the first real push.
        mRtcRoom.enableVideoNetStream(Util.getMyUidLong(), true);
        mRtcRoom.enablePushOnly(Util.getMyUidLong(), false);
        mRtcRoom.enableAudioCapture(true);
        mRtcRoom.enableAudioNetStream(Util.getMyUidLong(), false);
    }

    /**
     * 说明：
     * 1、上麦权限到了，用户所有理由的静音除外才可推
     * 2、下麦权限到了，无论用户任何静音状态，都不可推
     * 3、所有理由的静音，停推
     */
    private void handlePushAudioStream() {
        LiveState liveState = LiveStateManager.get().getLiveState();
        boolean inLinkList = liveState.isInLinkList(Util.getMyUidLong());
        boolean canSpeak = liveState.isCanSpeak();
        boolean hasPermission = liveState.hasPermission();
        boolean onTheCall = liveState.isMeInPrivateCall();

        StudentState mMyState = StudentStateManager.get().getMyState();
        boolean muteMic = mMyState.isMuteMic();
        boolean pushEnable;

        if (onTheCall){
            pushEnable = hasPermission && !muteMic;
        } else {
            pushEnable = hasPermission && inLinkList && canSpeak && !muteMic;
        }

        boolean locked = false;
        try {
            locked = mLock.tryLock(200, TimeUnit.MILLISECONDS);
            StudyRoomDebugLog.logStatic("推音频操作：pushEnable = " + pushEnable + " , mLastAudioPushEnable = " + mLastAudioPushEnable
                    + " , inLinkList = " + inLinkList + " , canSpeak = " + canSpeak
                    + ", muteMic = " + muteMic + " , meInPrivateCall = " + onTheCall);

            //重复调用的问题
            if (mRtcRoom != null && pushEnable != mLastAudioPushEnable) {
                // The flag changes only when a room exists and the value differs, so repeated
                // calls with the same result send nothing, and a call made while the room is null
                // is retried on the next evaluation.
                mLastAudioPushEnable = pushEnable;
                StudyRoomDebugLog.logStatic("真正的推音频流");

                mRtcRoom.enableAudioNetStream(Util.getMyUidLong(), pushEnable);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (locked) {
                mLock.unlock();
            }
        }
    }

    /**
     * Video is pushed only when the page is resumed, the user has permission, is in the link or
     * push list, and the camera is not muted. Any false input stops the push through
     * enablePushOnly.
     */
    private void handlePushVideoStream() {
        LiveState liveState = LiveStateManager.get().getLiveState();
        boolean inLinkOrPushList = liveState.inLinkOrPushList();
        boolean hasPermission = liveState.hasPermission();
        boolean isResumed = liveState.isResumed();

        StudentState mMyState = StudentStateManager.get().getMyState();
        boolean muteCamera = mMyState.isMuteCamera();
        boolean pushEnable = isResumed && hasPermission
                && inLinkOrPushList && !muteCamera;
        boolean locked = false;
        try {
            locked = mLock.tryLock(200, TimeUnit.MILLISECONDS);
            StudyRoomDebugLog.logStatic("推视频操作：pushEnable = " + pushEnable + " mLastVideoPushEnable = " + mLastVideoPushEnable
                    + " , resumed = " + isResumed + " , inLinkOrPushList = " + inLinkOrPushList
                    + " , muteCamera = " + muteCamera);

            //重复调用的问题
            if (mRtcRoom != null && pushEnable != mLastVideoPushEnable) {
                // Same de-duplication as audio: the room is called only when the computed value
                // changes.
                mLastVideoPushEnable = pushEnable;
                StudyRoomDebugLog.logStatic("真正的推视频流");
                mRtcRoom.enablePushOnly(Util.getMyUidLong(), pushEnable);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (locked) {
                mLock.unlock();
            }
        }
    }

    /**
     * Turns study room bus commands into student state changes. The student state listener then
     * drives the push decisions, except for camera switching and RTC re-initialisation.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        if (TextUtils.equals(operation, "study_room_open_controller_voice")) {
            //打开麦克风
            StudentStateManager.get().onUserMuteAudio(Util.getMyUidLong(), false);

        } else if (TextUtils.equals(operation, "study_room_open_controller_video")) {
            //是否打开视频
            boolean open = pluginEventData.getBoolean("open");
            // open=true is recorded as video unmuted, so mute equals !open.
            StudentStateManager.get().onUserMuteVideo(Util.getMyUidLong(), !open);

        } else if (TextUtils.equals(operation, "study_room_switch_camera")) {
            //切换前后摄像头
            StudyRoomDebugLog.logStatic("用户切换前后摄像头 mRtcRoom = " + mRtcRoom);
            if (mRtcRoom != null) {
                // Switching cameras needs a room, so the request is dropped while mRtcRoom is
                // null.
                mRtcRoom.switchCamera();
            }

        } else if (TextUtils.equals(operation, "study_room_click_camera")) {
            //摄像头是否静音？
            StudentStateManager.get().onUserMuteVideo(Util.getMyUidLong(), pluginEventData.getBoolean("mute"));

        } else if (TextUtils.equals(operation, "study_room_click_mic")) {
            //麦克风是否静音？
            StudentStateManager.get().onUserMuteAudio(Util.getMyUidLong(), pluginEventData.getBoolean("mute"));

        } else if (TextUtils.equals(operation, "study_room_init_rtc")){
            // Re-initialises the room, then clears both flags so the new room, which starts with
            // pushing off, is compared from false, and finally re-applies video and audio.
            initRTCEngine();
            mLastAudioPushEnable = false;
            mLastVideoPushEnable = false;
            handlePushVideoStream();
            handlePushAudioStream();
        }
    }

    /**
     * Handles engine callbacks from the driver and routes each uid to teacher or student state.
     */
    private final RtcEventListenerAdapter mListener = new RtcEventListenerAdapter() {

        @Override
        public void onEngineChangeNotify() {
            // An engine change is handled by asking the user to leave and re-enter the room.
            super.onEngineChangeNotify();
            //引擎切换，直接退出重进
            showChangeDialog();
        }

        @Override
        public void localUserJoindWithUid(long uid) {
            super.localUserJoindWithUid(uid);
            // Once the local user is in the room, the current audio and video decisions are
            // applied.
            handlePushAudioStream();
            handlePushVideoStream();
            StudyRoomDebugLog.logStatic("自己加入RTC房间成功 = " + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            super.remoteUserJoinWitnUid(uid);
            StudyRoomDebugLog.logStatic("RTC收到远端用户加入房间回调 uid = " + uid);

            StudentStateManager stateManager = StudentStateManager.get();
            // Students get registered as joined, while the teacher only marks the teacher state as
            // in the room.
            if (uid != Util.safeParseLong(mTeacherId)) {
                synchronized (lastReceiveList) {
                    stateManager.onUserJoin(uid);
                    if (mRtcRoom != null) {
                        // A student who joins while absent from the link list has both streams
                        // turned off straight away.
                        if (!lastReceiveList.contains(uid)) {
                            //不在连麦列表中，不收流
                            mRtcRoom.enableVideoNetStream(uid, false);
                            mRtcRoom.enableAudioNetStream(uid, false);
                            StudyRoomDebugLog.logStatic("用户加入RTC房间，不在连麦列表中，muteRemoteVideo + muteRemoteAudio uid = " + uid);
                        }
                    }
                }
            } else {
                TeacherStateManager teacherStateManager = TeacherStateManager.get();
                teacherStateManager.getTeacherState().setInRTCRoom(true);
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);
            StudyRoomDebugLog.logStatic("RTC收到用户退出房间回调 uid = " + uid);
            // Students are reported offline, while the teacher is marked as out of the RTC room.
            if (uid != Util.safeParseLong(mTeacherId)) {
                StudentStateManager stateManager = StudentStateManager.get();
                stateManager.onUserOffline(uid);
            } else {
                TeacherStateManager.get().getTeacherState().setInRTCRoom(false);
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            super.remotefirstVideoRecvWithUid(uid);
            StudyRoomDebugLog.logStatic("RTC收到用户的首桢视频回调 uid = " + uid);
            if (uid != Util.safeParseLong(mTeacherId)) {
                // The first remote video frame from a student is reported as RTC state 3.
                StudentStateManager.get().onRTCStateChange(uid, 3);
            }
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            super.didAudioMuted(uid, muted);
            StudyRoomDebugLog.logStatic("RTC引擎，用户操作自己的麦克风， uid = " + uid + " ， muted = " + muted);
            if (uid != Util.safeParseLong(mTeacherId)) {
                StudentStateManager.get().onUserMuteAudio(uid, muted);
            }
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            super.didVideoMuted(uid, muted);
            StudyRoomDebugLog.logStatic("RTC引擎，用户操作自己的摄像头， uid = " + uid + " ， muted = " + muted);
            if (uid != Util.safeParseLong(mTeacherId)) {
                StudentStateManager.get().onUserMuteVideo(uid, muted);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            super.onRemoteVideoStateChanged(uid, state);
            StudyRoomDebugLog.logStatic("RTC引擎，远端视频状态变化回调， uid = " + uid + " ， state = " + state);
            if (uid != Util.safeParseLong(mTeacherId)) {
                // Engine states 1, 2 and 3 are all reported as 3 and state 4 as 4, and any other
                // state is ignored.
                if (state == 3 || state == 2 || state == 1) {
                    StudentStateManager.get().onRTCStateChange(uid, 3);
                } else if (state == 4) {
                    StudentStateManager.get().onRTCStateChange(uid, 4);
                }
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            super.reportAudioVolumeOfSpeaker(uid, volume);
            if (uid != Util.safeParseLong(mTeacherId)) {
                // A volume report with uid 0 is credited to the local user's uid.
                if (uid == 0) {
                    StudentStateManager.get().onUserVolumeChange(Util.getMyUidLong(), volume);
                } else {
                    StudentStateManager.get().onUserVolumeChange(uid, volume);
                }
            }
        }
    };
    /**
     * Supplied by the constructor and attached to the room both in initRTCEngine and after each
     * engine change.
     */
    private final RtcEventListenerAdapter mRTCEventListener;

    @Override
    public void onBlocked(boolean isBlocked) {

    }

    /**
     * The dialog uses dark style unless data storage exists and its skin type is 1. Confirming
     * leaves the live room and records the click with the analytics click tracker.
     */
    public void showChangeDialog() {
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(getContext(), (Application) getContext().getApplicationContext(), false,
                7);
        dialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        dialog.setVerifyShowText("好的");
        if (mDataStorage == null || mDataStorage.getEnterConfig().getSkinType() != 1) {
            dialog.setDarkStyle();
        }

        dialog.setVerifyBtnListener(v -> {
            mDriver.getLiveRoomProvider().backLiveRoom();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialog.showDialog();
    }
}
