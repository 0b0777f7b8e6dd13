/*
 * Holds the live-class state for the local student and for every other user, keyed by uid. Simple
 * flags cover permission, camera and mic switches, mute, linked and on-stage status (with their
 * previous values), and energy display. Concurrent maps hold each user's video, voice, volume,
 * energy, round energy, RTC state and SurfaceView, and their getters fall back to defaults when a
 * uid is absent. Setters for permission, camera, mic, linked, on-stage and private-call user
 * recompute integer codes in a small summary map, which callers read through getIntimateInfoMap.
 * The energy setters only raise stored values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.SurfaceView;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: 学生多人直播 状态控制器
 */
public class VideoManyPeopleStateController implements IUserRTCState, IMyState, IUserEnergy, ILiveRoomState {
    /**
     * Tagged "VideoManyPeople"; most setters log through it so state changes can be traced in
     * order.
     */
    private final LogToFile logger;
    /**
     * Starts at 1 and changes only through setVideoMode.
     */
    private int videoMode = 1;
    private final Context mContext;
    //我的权限
    private boolean isMyGetPermission = false;
    /**
     * 全体静音
     */
    private boolean isAllMuteState = false;
    /**
     * 单人静音
     */
    private boolean isSingleMeMuteState = false;
    /**
     * 我的摄像头状态 默认开启
     */
    private boolean istMyCameraState = true;
    /**
     * 我的声音状态 默认开启
     */
    private boolean isMyVoiceState = true;
    /**
     * 我是否能发言 默认能发言
     */
    private boolean canSpeak = true;
    /**
     * 在不A/B环节
     */
    private boolean isMyStateInRoom = false;
    /**
     * 是否在 A/B环节
     */
    private boolean isMyStateLinked = false;
    /**
     * 是否在舞台
     */
    private boolean isOnStage = false;
    /**
     * 上次是否在 A/B环节中
     */
    private boolean isMyStateLinkedForLastTime = false;
    /**
     * 上次是否在 舞台上
     */
    private boolean isMeOnStageStateForLastTime = false;
    /**
     * 是否在 舞台环节 一轮的 过程中
     */
    private boolean isOnStageRoundBegan = false;
    /**
     * 是否显示 能量值控件
     */
    private boolean showEnergyEnable = false;
    /**
     * Stays 0 until setClassLiveType is called, so before that getVideoState reports video on for
     * uids with no stored entry.
     */
    private int classLiveType;
    /**
     * 是否在赞赏能量的状态中
     */
    private boolean isInPraiseEnergyState = false;
    /**
     * 长按举手赞赏 是否开启优化策略
     */
    private boolean isOpenOptimize = false;
    /**
     * 获取的开关宫格数
     */
    private int videoModeGridCount = 0;
    /**
     * 播放器是否在前台
     */
    private boolean isResumed;
    /**
     * 双师在助教区第一次进入
     */
    private boolean isFirstEnter = false;
    //用户视频状态map
    public ConcurrentHashMap<Long, Boolean> userVideoStateMap = new ConcurrentHashMap<>();
    //用户音频状态map
    public ConcurrentHashMap<Long, Boolean> userVoiceStateMap = new ConcurrentHashMap<>();
    //用户能量Map
    public ConcurrentHashMap<Long, Integer> userEnergyMap = new ConcurrentHashMap<>();
    //用户 轮 临时 能量值
    public ConcurrentHashMap<Long, Integer> userTempRoundEnergyMap = new ConcurrentHashMap<>();

    /**
     * Per-uid volume, written by setVoiceVolume; getVoiceVolume reports 0 for a uid with no entry.
     */
    public ConcurrentHashMap<Long, Integer> userVoiceVolumeMap = new ConcurrentHashMap<>();
    // 老师在音视频房间中
    private boolean isTeacherInRTCRoom;
    // 用户RTC 状态Map
    public ConcurrentHashMap<Long, Integer> userRTCStateMap = new ConcurrentHashMap<>();

    /**
     * Filled by putSurfaceView; clearUserSaveStateMapInfo does not touch this map, so a view stays
     * registered after a user's other state is cleared.
     */
    private Map<Long, SurfaceView> userSurfaceViewMap = new ConcurrentHashMap<>();
    /**
     * Plain holder with no default; getInteractId returns null until setInteractId is called.
     */
    private String mInteractId;
    /**
     * Separate from mInteractId; set and read only through the round accessors below.
     */
    private String mRoundInteractId;
    /**
     * 双师的交互策略
     */
    private String mPrivateCallStrategy = "2";

    /**
     * Both the on-mic and off-mic pairs default to 10 fps and 120 bitrate; this class only stores
     * them for callers to read.
     */
    private int onMicFps = 10;
    private int onMicBitRate = 120;
    private int offMicFps = 10;
    private int offMicBitRate = 120;

    /**
     * 双师课使用，标识学生在刚进入RoundList or PushList 就进入 展示的内部已经A/B环节
     */
    private boolean insideLinkedOrPushList = false;

    /**
     * intimateInfoMap must be built here, before any setter runs, because setMyPermission,
     * setMyCameraState and the others write into it and would throw NullPointerException on a null
     * map.
     */
    public VideoManyPeopleStateController(Context context) {
        mContext = context;
        logger = new LogToFile(context, "VideoManyPeople");
        initIntimateInfoMap();
    }

    /**
     * Changes only the default that getVideoState uses for uids with no stored video state; stored
     * entries are unaffected.
     */
    public void setClassLiveType(int classLiveType) {
        this.classLiveType = classLiveType;
    }

    public boolean isInsideLinkedOrPushList() {
        return insideLinkedOrPushList;
    }

    public void setInsideLinkedOrPushList(boolean insideLinkedOrPushList) {
        this.insideLinkedOrPushList = insideLinkedOrPushList;
    }

    public int getOnMicFps() {
        return onMicFps;
    }

    public void setOnMicFps(int onMicFps) {
        this.onMicFps = onMicFps;
    }

    public int getOnMicBitRate() {
        return onMicBitRate;
    }

    public void setOnMicBitRate(int onMicBitRate) {
        this.onMicBitRate = onMicBitRate;
    }

    public int getOffMicFps() {
        return offMicFps;
    }

    public void setOffMicFps(int offMicFps) {
        this.offMicFps = offMicFps;
    }

    public int getOffMicBitRate() {
        return offMicBitRate;
    }

    public void setOffMicBitRate(int offMicBitRate) {
        this.offMicBitRate = offMicBitRate;
    }

    /**
     * Returns the Context passed to the constructor, which is also used for the logger.
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getVideoMode() {
        return videoMode;
    }

    @Override
    public void clearAllUserTempRoundEnergy() {
        // Empties the round energy of every user at once, unlike clearUserSaveStateMapInfo, which
        // removes one uid.
        userTempRoundEnergyMap.clear();
    }

    @Override
    public void clearUserVideoStateMap(long uid) {
        userVideoStateMap.remove(uid);
    }

    @Override
    public void clearUserVoiceStateMap(long uid) {
        userVoiceStateMap.remove(uid);
    }

    @Override
    public void clearUserRTCStateMap(long uid) {
        userRTCStateMap.remove(uid);
    }

    @Override
    public void clearUserSaveStateMapInfo(long uid) {
        // After this call the getters return their defaults for this uid: RTC 0, volume 0, energy
        // 0, voice true, and video true unless classLiveType is 4. SurfaceViews and interact ids
        // are left as they are.
        clearUserRTCStateMap(uid);
        clearUserVideoStateMap(uid);
        clearUserVoiceStateMap(uid);
        clearUserVoiceVolumeMap(uid);
        clearUserEnergyMap(uid);
        // Only this uid's round energy is cleared; other users keep theirs.
        userTempRoundEnergyMap.remove(uid);
    }

    @Override
    public void clearUserEnergyMap(long uid) {
        userEnergyMap.remove(uid);
    }

    @Override
    public void clearUserVoiceVolumeMap(long uid) {
        userVoiceVolumeMap.remove(uid);
    }

    /**
     * 设置视频模式
     *
     * @param videoMode 视频模式
     */
    @Override
    public void setVideoMode(int videoMode) {
        // Takes any int without checks; getVideoMode returns the value as given.
        logger.d("VideoManyPeopleStateController setVideoMode: videoMode=" + videoMode);
        this.videoMode = videoMode;
    }

    @Override
    public boolean isOpenOptimize() {
        return isOpenOptimize;
    }

    @Override
    public void setOpenOptimize(boolean openOptimize) {
        // Only stored and logged; this class takes no other action on the flag.
        logger.i("VideoManyPeopleStateController isOpenOptimize: isOpenOptimize=" + openOptimize);
        isOpenOptimize = openOptimize;
    }

    /**
     * 设置视频界面最大显示用户数量
     *
     * @param count
     */
    @Override
    public void setVideoModeGridCount(int count) {
        logger.d("VideoManyPeopleStateController setVideoModeGridCount: count=" + count);
        // The count is not validated; it is 0 until first set.
        videoModeGridCount = count;
    }

    /**
     * 获取当前视频界面最大显示用户数量
     *
     * @return
     */
    @Override
    public int getVideoModeGridCount() {
        return videoModeGridCount;
    }

    @Override
    public void setPrivateCallStrategy(String strategy) {
        mPrivateCallStrategy = strategy;
    }

    @Override
    public boolean isNewPrivateCallStrategy() {
        // Every value except "1" counts as the new strategy, including null and the default "2";
        // TextUtils.equals treats null safely, so setPrivateCallStrategy(null) still yields true.
        return !TextUtils.equals(mPrivateCallStrategy, "1");
    }

    /**
     * 设置stuId的视频状态
     *
     * @param isShowVideo 摄像头状态
     */
    @Override
    public void setVideoState(long stuId, boolean isShowVideo) {
        logger.d("VideoManyPeopleStateController setVideoState: uid=" + stuId + ", isShowVideo=" + isShowVideo);
        // Overwrites any earlier value for the uid; clearUserVideoStateMap removes it so the
        // default applies again.
        userVideoStateMap.put(stuId, isShowVideo);
    }

    /**
     * 设置stuId的音频状态
     *
     * @param isShowVoice 音频状态
     */
    @Override
    public void setVoiceState(long stuId, boolean isShowVoice) {
        logger.d("VideoManyPeopleStateController setVoiceState: uid=" + stuId + ", isShowVoice=" + isShowVoice);
        userVoiceStateMap.put(stuId, isShowVoice);
    }

    /**
     * 获取stuId的视频状态
     *
     * @param stuId stuId
     * @return boolean
     */
    @Override
    public boolean getVideoState(long stuId) {
        // The fallback depends on classLiveType: with type 4, an unknown uid such as 1001 reports
        // false; with type 0 or any other value it reports true.
        boolean defaultState = classLiveType != 4;
        Boolean videoState = userVideoStateMap.get(stuId);
        return videoState != null ? videoState : defaultState;
    }

    /**
     * 获取stuId的音频状态
     *
     * @param stuId stuId
     * @return boolean
     */
    @Override
    public boolean getVoiceState(long stuId) {
        Boolean voiceState = userVoiceStateMap.get(stuId);
        // A uid with no stored voice state is treated as voice on, whatever the class type.
        return voiceState != null ? voiceState : true;
    }

    @Override
    public void setVoiceVolume(long stuId, int voiceVolume) {
        userVoiceVolumeMap.put(stuId, voiceVolume);
    }

    @Override
    public int getVoiceVolume(long stuId) {
        Integer voiceVolume = userVoiceVolumeMap.get(stuId);
        return voiceVolume != null ? voiceVolume : 0;
    }

    /**
     * 设置我的权限
     *
     * @param isMyGetPermission 是否获取权限
     */
    @Override
    public void setMyPermission(boolean isMyGetPermission) {
        // Both camera and mic codes are recomputed because both depend on permission; with
        // permission false both become 0, whatever the switch states.
        this.isMyGetPermission = isMyGetPermission;
        updateIntimateInfoCamera();
        updateIntimateInfoMic();
    }

    /**
     * 获取我的权限
     *
     * @return isMyGetPermission 是否获得权限
     */
    @Override
    public boolean getMyPermission() {
        return isMyGetPermission;
    }

    /**
     * @return 是否全体静音
     */
    @Override
    public boolean isAllMuteState() {
        return isAllMuteState;
    }

    /**
     * 设置单人静音
     *
     * @param singleMeMute
     */
    @Override
    public void setSingleMeMuteState(boolean singleMeMute) {
        // Only stored; unlike the camera and mic setters it does not update the summary map.
        this.isSingleMeMuteState = singleMeMute;
    }

    /**
     * 是否单人静音
     *
     * @return
     */
    @Override
    public boolean isSingleMeMuteState() {
        return isSingleMeMuteState;
    }

    /**
     * 设置我自己的摄像头状态开关状态
     *
     * @param openMyCamera
     */
    @Override
    public void setMyCameraState(boolean openMyCamera) {
        logger.d("VideoManyPeopleStateController setMyCameraState: openMyCamera=" + openMyCamera);
        // Only the camera code is recomputed; while permission is false the code stays 0 even when
        // the camera is switched on.
        istMyCameraState = openMyCamera;
        updateIntimateInfoCamera();
    }

    /**
     * 设置我自己的麦克风状态开关状态
     *
     * @param openMyVoice
     */
    @Override
    public void setMyVoiceState(boolean openMyVoice) {
        logger.d("VideoManyPeopleStateController setMyVoiceState: openMyVoice=" + openMyVoice);
        // Mirrors setMyCameraState for the mic code; the result is 0 without permission, else 2
        // for on and 1 for off.
        isMyVoiceState = openMyVoice;
        updateIntimateInfoMic();
    }

    /**
     * @return 当前我自己摄像头状态开关
     */
    @Override
    public boolean getMyCameraState() {
        return istMyCameraState;
    }

    /**
     * @return 当前我自己麦克风状态开关
     */
    @Override
    public boolean getMyVoiceState() {
        return isMyVoiceState;
    }

    /**
     * @return 获取是否能说话
     */
    public boolean isCanSpeak() {
        return canSpeak;
    }

    /**
     * 设置能否说话
     *
     * @param canSpeak
     */
    public void setCanSpeak(boolean canSpeak) {
        // Not declared with @Override and not reflected in the summary map.
        this.canSpeak = canSpeak;
    }

    /**
     * 设置 是否全体静音
     *
     * @param allMute
     */
    @Override
    public void setAllMuteState(boolean allMute) {
        // Independent of isSingleMeMuteState; each mute flag is stored and read on its own.
        this.isAllMuteState = allMute;
    }

    /**
     * 设置我的状态 如果不在意 安装应邀等
     *
     * @param isMyStateInRoom
     */
    @Override
    public void setMyStateInRoom(boolean isMyStateInRoom) {
        logger.d("VideoManyPeopleStateController setMyStateInRoom: inRoom=" + isMyStateInRoom);
        // This flag is not part of the summary map and has no previous-value copy, unlike the
        // linked flag.
        this.isMyStateInRoom = isMyStateInRoom;
    }

    /**
     * 设置我的状态 是否在A B环节
     *
     * @param isMyStateLinked
     */
    @Override
    public void setMyStateLinked(boolean isMyStateLinked) {
        logger.d("VideoManyPeopleStateController setMyStateLinked: isLinked=" + isMyStateLinked);
        //在更新之前 使用原值 更新达到上次值的目的
        setMyStateLinkedForLastTime(this.isMyStateLinked);
        this.isMyStateLinked = isMyStateLinked;
        // The state code needs both flags: linked true and on stage true gives 2; linked true and
        // off stage gives 1; linked false gives 0 even if isOnStage is still true.
        updateIntimateInfoState();
    }

    /**
     * @return 我的状态 不在意是否 A/B等
     */
    @Override
    public boolean isMyStateInRoom() {
        return isMyStateInRoom;
    }

    @Override
    public boolean isMyStateLinked() {
        return isMyStateLinked;
    }

    @Override
    public void setMeOnStageState(boolean isOnStage) {
        logger.d("VideoManyPeopleStateController setMeOnStageState: isOnStage=" + isOnStage);
        //在isOnStage被更新之前 使用原值记录上次的状态
        setMeOnStageStateForLastTime(this.isOnStage);
        // Both setMeOnStageState and setMyStateLinked recompute the same "state" code, so either
        // order of the two calls ends with a code that matches both flags.
        this.isOnStage = isOnStage;
        updateIntimateInfoState();
    }

    @Override
    public boolean isMeOnStageState() {
        return isOnStage;
    }

    /**
     * Kept as a String and compared against Util.getMyUid() as a String when the summary map is
     * updated.
     */
    private String privateCallUid;

    @Override
    public void setPrivateCallUser(String uid) {
        this.privateCallUid = uid;
        // Example: a uid equal to Util.getMyUid() sets singlemic to 1; any other uid, null or ""
        // sets it to 0.
        updateIntimateInfoSingleMic();
    }

    @Override
    public String getPrivateCallUid() {
        return privateCallUid;
    }

    /**
     * 设置 上一次的所处状态
     *
     * @param last
     */
    @Override
    public void setMyStateLinkedForLastTime(boolean last) {
        logger.d("VideoManyPeopleStateController setMyStateLinkedForLastTime: isLinkedForLastTime=" + last);
        // Also called by setMyStateLinked with the old value, so a direct call here is overwritten
        // by the next setMyStateLinked.
        isMyStateLinkedForLastTime = last;
    }

    /**
     * 获取上一次所处状态
     *
     * @return
     */
    @Override
    public boolean isMyStateLinkedForLastTime() {
        return isMyStateLinkedForLastTime;
    }

    /**
     * 设置上一次 是否在舞台上
     *
     * @param last
     */
    @Override
    public void setMeOnStageStateForLastTime(boolean last) {
        logger.d("VideoManyPeopleStateController setMeOnStageStateForLastTime: isMeOnStageStateForLastTime=" + last);
        // Also called by setMeOnStageState before each update, so a direct call here lasts only
        // until the next on-stage change.
        isMeOnStageStateForLastTime = last;
    }

    /**
     * 获取上次是否在舞台上
     *
     * @return
     */
    @Override
    public boolean isMeOnStageStateForLastTime() {
        return isMeOnStageStateForLastTime;
    }

    /**
     * 是否为第一次主动进入助教区域
     *
     * @return
     */
    @Override
    public boolean isFirstEnter() {
        return isFirstEnter;
    }

    /**
     * 设置是否为第一次进入 进入助教区进行更新
     *
     * @param isFirstEnter
     */
    @Override
    public void setFirstEnter(boolean isFirstEnter) {
        logger.d("VideoManyPeopleStateController setFirstEnter: isFirstEnter=" + isFirstEnter);
        // Only stored and logged; this class does not reset it on its own.
        this.isFirstEnter = isFirstEnter;
    }


    /**
     * 设置 是否显示 能量值控件
     *
     * @param showEnergyEnable
     */
    @Override
    public void setShowEnergyEnable(boolean showEnergyEnable) {
        this.showEnergyEnable = showEnergyEnable;
    }

    /**
     * @return 获取是否显示 能量值控件
     */
    @Override
    public boolean isShowEnergyEnable() {
        return showEnergyEnable;
    }

    /**
     * 设置 userId的全部能量值
     *
     * @param stuId     stuId
     * @param newEnergy energyNum
     */
    @Override
    public void setUserEnergy(long stuId, int newEnergy) {
        // The stored energy never goes down through this setter: stored 30 and new 20 keeps 30;
        // new 45 stores 45. Only clearUserEnergyMap or clearUserSaveStateMapInfo brings it back to
        // 0.
        int energyNum = Math.max(getUserEnergy(stuId), newEnergy);
        //历史能量取 点赞能量 与 已存在能量 的最大值
        userEnergyMap.put(stuId, energyNum);
    }

    @Override
    public int getUserEnergy(long stuId) {
        Integer energy = userEnergyMap.get(stuId);
        return energy != null ? energy : 0;
    }

    /**
     * 设置 userId的轮内能量值
     *
     * @param stuId     stuId
     * @param newEnergy energyNum
     */
    @Override
    public void setUserRoundEnergy(long stuId, int newEnergy) {
        // Same rule for the round value: it only rises until clearAllUserTempRoundEnergy or
        // clearUserSaveStateMapInfo removes it. Each call logs once, because it reads through
        // getUserRoundEnergy.
        int energyNum = Math.max(getUserRoundEnergy(stuId), newEnergy);
        userTempRoundEnergyMap.put(stuId, energyNum);
    }

    /**
     * @param stuId stuId
     * @return 该stuId的轮内能量
     */
    @Override
    public int getUserRoundEnergy(long stuId) {
        Integer roundEnergy = userTempRoundEnergyMap.get(stuId);
        int energyNum = roundEnergy != null ? roundEnergy : 0;
        // Logs every read, including the read made inside setUserRoundEnergy.
        logger.d("VideoManyPeopleStateController getUserRoundEnergy: uid=" + stuId + ", energyNum=" + energyNum);
        return energyNum;
    }

    /**
     * @return 播放器是否在前台
     */
    public boolean isResumed() {
        return isResumed;
    }

    /**
     * 设置播放器是否在前台
     *
     * @param resumed
     */
    public void setResumed(boolean resumed) {
        // Plain flag for callers; this class does not consult it elsewhere.
        isResumed = resumed;
    }

    /**
     * @return 老师是否在音视频房间中
     */
    public boolean isTeacherInRTCRoom() {
        return isTeacherInRTCRoom;
    }

    /**
     * 设置当前老师是否 在音视频房间中
     *
     * @param inRTCRoom
     */
    public void setTeacherInRTCRoom(boolean inRTCRoom) {
        // Only stored; it does not affect any per-user map or the summary map.
        this.isTeacherInRTCRoom = inRTCRoom;
    }

    /**
     * 设置 舞台轮 是否已经开始的
     * @param began
     */
    @Override
    public void setOnStageRound(boolean began) {
        logger.d("VideoManyPeopleStateController setOnStageRound: isBegan=" + began);
        // Logged on every change; isOnstageRoundState logs on every read as well.
        isOnStageRoundBegan = began;
    }

    /**
     * @return 是否在 舞台轮 中
     */
    @Override
    public boolean isOnstageRoundState() {
        logger.d("VideoManyPeopleStateController isOnstageRoundState: isOnStageRoundBegan="
                + isOnStageRoundBegan);
        return isOnStageRoundBegan;
    }


    /**
     * 设置是否在赞赏能量的状态中
     *
     * @param praiseEnergyState
     */
    @Override
    public void setInPraiseEnergyState(boolean praiseEnergyState) {
        // Plain flag; energy setters do not check it.
        isInPraiseEnergyState = praiseEnergyState;
    }

    /**
     * @return 是否在赞赏能量的状态中
     */
    @Override
    public boolean isInPraiseEnergyState() {
        return isInPraiseEnergyState;
    }

    /**
     * 保存uid的RTC状态
     *
     * @param uid   用户
     * @param state 状态
     */
    @Override
    public void setUserRTCState(long uid, int state) {
        logger.d("VideoManyPeopleStateController setUserRTCState: uid=" + uid +" , state :" + state);
        // Overwrites any earlier state; the meaning of the int values is left to callers.
        userRTCStateMap.put(uid, state);
    }

    /**
     * 获取uid的RTC状态
     *
     * @param uid 用户
     * @return 当前状态
     */
    @Override
    public int getUserRTCState(long uid) {
        logger.d("VideoManyPeopleStateController getUserRTCState: uid=" + uid);
        Integer rtcState = userRTCStateMap.get(uid);
        // An unknown uid returns 0, the same result as after clearUserRTCStateMap, so callers
        // cannot tell "never set" from a stored 0.
        return rtcState != null ? rtcState : 0;
    }

    public void putSurfaceView(long uid, SurfaceView surfaceView) {
        userSurfaceViewMap.put(uid, surfaceView);
    }

    public SurfaceView getSurfaceView(long uid) {
        // Returns null for an unregistered uid and logs that case; a registered uid returns its
        // stored view.
        if (userSurfaceViewMap.containsKey(uid)) {
            return userSurfaceViewMap.get(uid);
        }
        logger.d("VideoManyPeopleStateController getSurfaceView return null! uid = " + uid);
        return null;
    }


    public String getInteractId() {
        return mInteractId;
    }

    public void setInteractId(String interactId) {
        // Stored as given, null included.
        mInteractId = interactId;
    }

    /**
     * 获取当前交互环节的interactId
     *
     * @return
     */
    public String getRoundInteractId() {
        return mRoundInteractId;
    }

    /**
     * 设置当前身份所处的轮内interactId
     *
     * @param roundInteractId
     */
    public void setRoundInteractId(String roundInteractId) {
        // Stored as given; independent of mInteractId.
        mRoundInteractId = roundInteractId;
    }


    /**
     * Keys are "camera", "mic", "state" and "singlemic", each an int code; initialised in the
     * constructor and rewritten only by the private update methods below.
     */
    private Map<String, Object> intimateInfoMap;

    public Map<String, Object> getIntimateInfoMap() {
        // Returns the field itself rather than a copy, so callers see later updates and any change
        // they make lands in this controller's map.
        return intimateInfoMap;
    }

    private void updateIntimateInfoCamera() {
        // Example: permission true and camera off gives 1; permission false gives 0 whatever
        // istMyCameraState holds.
        int camera = 0; //0-无权限，1-未开启，2-开启
        if (isMyGetPermission) {
            camera = istMyCameraState ? 2 : 1;
        }
        intimateInfoMap.put("camera", camera);
    }

    private void updateIntimateInfoMic() {
        // Same scheme as the camera code, driven by isMyVoiceState.
        int mic = 0; //0-无权限，1-未开启，2-开启
        if (isMyGetPermission) {
            mic = isMyVoiceState ? 2 : 1;
        }
        intimateInfoMap.put("mic", mic);
    }

    private void updateIntimateInfoState() {
        int state = 0; //0-不在A/B环节，1-在A/B环节，2-在A/B环节且在舞台上
        if (isMyStateLinked) {
            state = isOnStage ? 2 : 1;
        }
        intimateInfoMap.put("state", state);
    }

    private void updateIntimateInfoSingleMic() {
        int singlemic = 0; //0-正常状态，1-被单个指定视频
        // The isEmpty check gives 0 for a null or empty uid; only a match with Util.getMyUid()
        // gives 1.
        if (!TextUtils.isEmpty(privateCallUid) && TextUtils.equals(privateCallUid, Util.getMyUid())) {
            singlemic = 1;
        }
        intimateInfoMap.put("singlemic", singlemic);
    }

    private void initIntimateInfoMap() {
        // All four keys are seeded with 0 so readers find each key before any setter runs; this
        // agrees with the initial flags, since permission starts false and the linked flag starts
        // false.
        intimateInfoMap = new ArrayMap<>();
        intimateInfoMap.put("camera", 0);
        intimateInfoMap.put("mic", 0);
        intimateInfoMap.put("state", 0);
        intimateInfoMap.put("singlemic", 0);
    }
}
