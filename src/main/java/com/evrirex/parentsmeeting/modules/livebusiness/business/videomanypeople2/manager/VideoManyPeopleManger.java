/*
 * A lazily created singleton that holds the local user's camera and microphone state for a
 * multi-person video call, the seat list shown in the room, and the camera/mic permission flow.
 * Callers run init with an activity and live info first, because several methods read the state
 * controller it resolves. Permission requests go through checkPermissions, which either posts a
 * first-permission event or applies the requested camera or voice state. Camera and voice changes
 * update flags, call the RTCEngine taken from the context's RtcPlayer, update my entity, and post
 * EventBus events so the bottom bar and list items redraw. clean resets the state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.midatec.omni.RTCEngine;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteMeAudioEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteMeVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVideoCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVoiceUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频连麦
 */
public class VideoManyPeopleManger {

    /**
     * Resolved in init through ProxUtil; getMyDefaultEntity and syncMyStateUI() dereference it
     * directly, so both need init to have run.
     */
    private VideoManyPeopleStateController stateController;

    //本地摄像头、麦克风是否打开
    public boolean isOpenCameraState = false;
    /**
     * getMyDefaultEntityState passes this value to setOpenVoice, and syncUpdateMyItemVoiceView
     * sends it as the voice value, so consumers read it as the voice setting. clean resets it to
     * false.
     */
    public boolean isMuteVoiceState = false;
    public boolean isFirstIntoForHandUp = false;
    /**
     * 3 * 1024 = 3072. isLowEndDevice compares DeviceUtils.getTotalRam() against it with a strict
     * less-than, so a device reporting exactly 3072 is not treated as low-end.
     */
    public static int VIDEO_CALL_BASIS_RAM = 3 * 1024;//运行视频连麦的最小内存

    /**
     * Created on the first getInstance call and kept for the life of the process. clean resets
     * fields but never clears this reference.
     */
    private static VideoManyPeopleManger instance;

    private Map<String, VideoManyPeopleEntity> videoModePeoplePool = new ConcurrentHashMap<>();
    /**
     * Seat list with me at index 0 and blank placeholders after me. getRoomPeopleList or
     * getMyVideoManyPeopleEntity builds it lazily, setRoomPeopleList replaces its contents in
     * place, and clean sets it to null so the next read rebuilds it.
     */
    private List<VideoManyPeopleEntity> videoManyPeopleEntities;

    private VideoManyPeopleManger() {

    }

    private Context mContext;
    private String mLiveId = "";
    private LiveGetInfo mGetInfo = null;
    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads from each creating one.
     */
    public static VideoManyPeopleManger getInstance() {
        if (instance == null) {
            synchronized (VideoManyPeopleManger.class) {
                if (instance == null) {
                    instance = new VideoManyPeopleManger();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the context-less logger with one bound to the activity, keeps the live info,
     * resolves the state controller for this activity, and copies the live id.
     */
    public void init(Activity activity, LiveGetInfo getInfo) {
        setContext(activity);
        logger = new LogToFile(activity, "VideoManyPeople");
        mGetInfo = getInfo;
        stateController = ProxUtil.getProvide(activity,VideoManyPeopleStateController.class);
        setLiveId(getInfo);
    }
    public boolean isOpenCameraState() {

        return isOpenCameraState;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }
    /**
     * A null getInfo leaves the previous id in place, which is "" if no id has been set yet.
     */
    public void setLiveId(LiveGetInfo getInfo) {
        if (getInfo != null)
        {
            mLiveId = getInfo.getId();
        }
    }
    public String getLiveId() {
        return mLiveId;
    }
    /**
     * When checking is requested, isFirst is passed as !hasPermission, read before the check runs.
     * Until a check in this process has found every permission granted, the call counts as a first
     * request. In that case checkPermissions may show the default open state instead of applying
     * isOpen.
     */
    public void setOpenCameraState(Context context, boolean isOpen, boolean isNeedCheckPermissions) {
        if (isNeedCheckPermissions) {
            getInstance().checkPermissions(context,true, isOpen, !hasPermission);
        } else
        {
            setOpenCameraState(context, isOpen);
        }
    }

    /**
     * Field initializer without a context. init replaces it, and checkPermissions recreates it if
     * it is null.
     */
    private LogToFile logger = new LogToFile("VideoManyPeople");

    /**
     * Stores the flag, then starts or stops the local preview when an engine exists. The entity
     * flag, the bottom-bar event and the item event are posted even when no RtcPlayer is provided
     * and the engine is null.
     */
    public void setOpenCameraState(Context context, boolean openCameraState) {
        logger.d("setOpenCameraState openCameraState=" + openCameraState);
        isOpenCameraState = openCameraState;

        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null) {
            if (!isOpenCameraState) {
                //关闭视频流
                rtcEngine.stopPreview();

            } else {
                //开启视频流
                rtcEngine.startPreview();

            }
        }
        setMyVideoCamera(isOpenCameraState);
        syncBottomControlVideoCameraState(isOpenCameraState);
        syncUpdateMyItemVideoCameraView();
    }

    public boolean isMuteVoiceState() {
        return isMuteVoiceState;
    }

    /**
     * Same routing as the camera variant; the boolean is forwarded as the openState of
     * checkPermissions.
     */
    public void setMuteVoiceState(Context context, boolean isMuteVoiceState, boolean isNeedCheckPermissions) {
        if (isNeedCheckPermissions) {
            getInstance().checkPermissions(context,false, isMuteVoiceState, !hasPermission);
        } else
        {
            setMuteVoiceState(isMuteVoiceState);
        }
    }

    /**
     * Touches no RTC engine. It only stores the flag, sets my entity's show-voice flag and posts
     * UI-only bottom-bar and item events.
     */
    public void setMuteVoiceState(boolean isMuteVoiceState) {
        logger.d("setMuteVoiceState muteVoiceState=" + isMuteVoiceState);
        this.isMuteVoiceState = isMuteVoiceState;
        setMyVoiceState(isMuteVoiceState);
        syncBottomControlVoiceState(isMuteVoiceState);
        syncUpdateMyItemVoiceView();

    }

    /**
     * Student id of the logged-in user from UserBll. It is used as the uid of my seat and for
     * every "is this me" comparison.
     */
    public static String getMyUid() {
        return UserBll.getInstance().getMyUserInfoEntity().getStuId();
    }

    public static String getUserName() {
        return UserBll.getInstance().getMyUserInfoEntity().getRealName();
    }

    public String getMyAvatarUrl() {
        return UserBll.getInstance().getMyUserInfoEntity().getHeadImg();
    }
    /**
     * 获取默认我自己的界面state
     */
    public VideoManyPeopleEntity getMyDefaultEntity() {
        // Besides building the entity from this manager's flags, posts UI-only bottom-bar events
        // carrying the controller's voice and camera state. The bottom bar therefore follows the
        // controller while the returned entity follows the local flags.
        VideoManyPeopleEntity myDefaultEntity = getMyDefaultEntityState();
        NotifyControllerBottomVoiceEvent event = new NotifyControllerBottomVoiceEvent();
        event.setOpenVoice(stateController.getMyVoiceState());
        event.setOnlyUpdateUI(true);
        EventBus.getDefault().post(event);

        NotifyControllerBottomVideoEvent notifyControllerBottomVideoEvent = new NotifyControllerBottomVideoEvent();
        notifyControllerBottomVideoEvent.setOpenCamera(stateController.getMyCameraState());
        notifyControllerBottomVideoEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(notifyControllerBottomVideoEvent);

        return myDefaultEntity;
    }
    /**
     * Returns a new object on each call, named "我" with my uid and avatar and the current local
     * flags. Changes made to it persist only if the object is put into the seat list.
     */
    public VideoManyPeopleEntity getMyDefaultEntityState() {
        VideoManyPeopleEntity meDefaultState = new VideoManyPeopleEntity();
        meDefaultState.setName("我");
        meDefaultState.setUid(getMyUid());
        meDefaultState.setAvatarUrl(getMyAvatarUrl());
        meDefaultState.setOpenVoice(isMuteVoiceState);
        meDefaultState.setOpenCamera(isOpenCameraState);
        meDefaultState.setOnstageEntity(null);
        return meDefaultState;
    }

    /**
     * Placeholder seat with voice and camera marked open. The seat fillers pass "" as the uid to
     * make blank seats.
     */
    public VideoManyPeopleEntity getOtherDefaultEntityState(String uid) {
        VideoManyPeopleEntity meDefaultState = new VideoManyPeopleEntity();
        meDefaultState.setName("");
        meDefaultState.setUid(uid);
        meDefaultState.setAvatarUrl("");
        meDefaultState.setOpenVoice(true);
        meDefaultState.setOpenCamera(true);
        meDefaultState.setOnstageEntity(null);
        return meDefaultState;
    }

    /***
     * 直播间人员列表
     * @return 视频连麦人员列表
     */
    public synchronized List<VideoManyPeopleEntity> getRoomPeopleList() {
        // First read builds 1 + 7 = 8 seats. getMyDefaultEntity is used here, so building the list
        // also posts the two bottom-bar events.
        if (videoManyPeopleEntities == null) {
            videoManyPeopleEntities = new ArrayList<>();
            videoManyPeopleEntities.add(getMyDefaultEntity());
            for (int i = 0 ; i < 7 ; i++) {
                videoManyPeopleEntities.add(getOtherDefaultEntityState(""));
            }
        }
        return videoManyPeopleEntities;
    }

    /***
     * 更新直播间人员列表
     * 【supplement】：如果涉及到修改本地视频流状态，需要改完再调用此方法进行更新直播间人员列表
     */
    synchronized public void setRoomPeopleList(List<VideoManyPeopleEntity> list) {
        // Copies first: if the caller passes the current list itself, clear() would empty the
        // source before addAll. The copy keeps the elements. The stored list must already exist,
        // built by a getter and not cleared since.
        List newList = new ArrayList();
        newList.addAll(list);
        videoManyPeopleEntities.clear();
        videoManyPeopleEntities.addAll(newList);
    }

    /**
     * 上传本地自己的音视频流
     */
    synchronized public void setMyVideoUpload(Context context, boolean isUpload) {
        // Mutes both audio and video when isUpload is false and unmutes both when it is true.
        // clean calls it with false; without an engine nothing happens.
        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null) {
            rtcEngine.muteAudio(!isUpload);
            rtcEngine.muteVideo(!isUpload);
        }
    }

    /**
     * Returns null when no RtcPlayer is provided for the context. Every caller checks for null and
     * skips the engine calls.
     */
    synchronized private RTCEngine getRtcEngine(Context context) {
        RtcPlayer videoPlay = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        RTCEngine rtcEngine = null;
        if (videoPlay != null) {
            rtcEngine = videoPlay.getRTCEngine();
        }
        return rtcEngine;
    }

    /**
     * Never returns null: if my uid is not in the list, the final TextUtils.equals compares the
     * uid with itself and a fresh default is returned. That also holds when getMyUid() is null.
     */
    public synchronized VideoManyPeopleEntity getMyVideoManyPeopleEntity() {
        return getMyVideoManyPeopleEntity(getMyUid());
    }

    /**
     * Builds the list the same way getRoomPeopleList does, except that it posts no bottom-bar
     * events, then returns the first seat whose uid equals the argument. A null uid matches no
     * seat.
     */
    synchronized public VideoManyPeopleEntity getMyVideoManyPeopleEntity(String uid) {
        if (videoManyPeopleEntities == null) {
            videoManyPeopleEntities = new ArrayList<>();
            videoManyPeopleEntities.add(getMyDefaultEntityState());

            videoManyPeopleEntities = getFillSeatList(videoManyPeopleEntities);
        }
        for (VideoManyPeopleEntity videoManyPeopleEntity : videoManyPeopleEntities) {
            if (videoManyPeopleEntity != null && uid != null && uid.equals(videoManyPeopleEntity.getUid())) {
                return videoManyPeopleEntity;
            }
        }
        // For my own uid, falls back to a detached default entity. Setters applied to it do not
        // reach the seat list.
        if (TextUtils.equals(uid, getMyUid())) {
            return getMyDefaultEntityState();
        }
        // Any other uid that is not seated yields null.
        return null;
    }

    /**
     * May build the list through getRoomPeopleList. Matching calls getUid().equals, so
     * getOnePeopleVideoManyPeopleEntity("") returns the first blank seat, e.g. index 1 of a fresh
     * list.
     */
    synchronized public VideoManyPeopleEntity getOnePeopleVideoManyPeopleEntity(String uid) {
        List<VideoManyPeopleEntity> roomPeopleList = getRoomPeopleList();
        VideoManyPeopleEntity returnValue = null;
        if (roomPeopleList != null) {
            for (VideoManyPeopleEntity peopleEntity : roomPeopleList) {
                if (peopleEntity.getUid().equals(uid)) {
                    returnValue = peopleEntity;
                    break;
                }
            }
        }
        return returnValue;
    }

    /**
     * 当前列表不足8个时，用空位自动填到8个
     */
    synchronized public List<VideoManyPeopleEntity> getFillSeatList(List<VideoManyPeopleEntity> uidStar) {
        // Pads the same list in place and returns it. For example, 3 seats get fillCount = 5
        // blanks and end with 8. Lists of 8 or more are returned unchanged.
        if (uidStar.size() < 8 ) {
            int fillCount = 8 - uidStar.size();
            for (int i = 0; i < fillCount; i++) {
                uidStar.add(getOtherDefaultEntityState(""));
            }
        }
        return uidStar;
    }
    /**
     * Sizes a list to 4 or 9 seats in place. Examples: 2 entries get 2 blanks to reach 4; 6
     * entries get 3 blanks to reach 9; exactly 9 gets none; 12 loses its last 3 entries.
     */
    public void getFillSeatListForVideoMode(List<VideoManyPeopleEntity> originDatas) {
        int originDatasSize = XesEmptyUtils.size(originDatas);
        if (originDatasSize <= 9) {
            //需要填充数据
            int newDataSize = originDatasSize <= 4 ? (4 - originDatasSize) : (9 - originDatasSize);
            for (int i = 0; i < newDataSize; i++) {
                originDatas.add(getOtherDefaultEntityState(""));
            }
        } else {
            //需要移除数据
            while (originDatas.size() > 9) {
                originDatas.remove(originDatas.size()-1);
            }
        }
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        // Uses the context stored by init, which clean() sets to null.
        return ProxUtil.getProxUtil().get(mContext,LiveAndBackDebug.class);
    }

    /**
     * Number of permissions still missing after the last check. Each grant callback decrements it,
     * and hasPermission is true only when it reaches 0.
     */
    private int unPermissionCount = 0;
    private boolean hasPermission = false;
    private boolean checkPermission = false;
    /**
     * Logs that the permission prompt was shown, asks XesPermission for the permissions still
     * missing, and applies the result at once through getPermissionSuccess. The callbacks later
     * log the user's answer: a denial resets my state to no permission, and each grant runs
     * getPermissionSuccess again.
     */
    public void checkPermissions(Context context, boolean isCamera, boolean openState, boolean isFirst) {
        if (logger == null) {
            logger = new LogToFile(context, "VideoManyPeople");
        }
        if (isCamera) {
            LightLiveSnoLog.snoShowCameraPermission(getLiveAndBackDebug());
        } else {
            LightLiveSnoLog.snoShowMicPermission(getLiveAndBackDebug());
        }

        VideoManyPeopleStatisticsLog.showNoPermissionDialogUI(isFirst,mLiveId);
        // 检查是否拥有摄像头和录音权限
        unPermissionCount = XesPermission.checkPermissionUnPerList(context, new PermissionCallback() {
            @Override
            public void onFinish() {
                if (isCamera) {
                    LightLiveSnoLog.snoClickAllowCameraPermission(getLiveAndBackDebug(),"2");
                } else {
                    LightLiveSnoLog.snoClickAllowMicPermission(getLiveAndBackDebug(),"2");
                }
            }

            @Override
            public void onDeny(String permission, int position) {
                MajorTeacherLog.log("用户拒绝了权限 " + permission + " , position = " + position);
                if (isCamera) {
                    LightLiveSnoLog.snoClickAllowCameraPermission(getLiveAndBackDebug(),"3");
                } else {
                    LightLiveSnoLog.snoClickAllowMicPermission(getLiveAndBackDebug(),"3");
                }
                // A denial marks my entity without permission and with voice and camera off,
                // whichever permission was asked for.
                updateMyCameraState(context, false);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                MajorTeacherLog.log("用户授权了权限 " + permission + " , position = " + position);
                if (isCamera) {
                    LightLiveSnoLog.snoClickAllowCameraPermission(getLiveAndBackDebug(),"1");
                } else {
                    LightLiveSnoLog.snoClickAllowMicPermission(getLiveAndBackDebug(),"1");
                }
                // Stops the counter from going below zero when more grants arrive than were
                // counted missing.
                if (unPermissionCount > 0) {
                    unPermissionCount--;
                }
                // For example, with 2 missing, the first grant leaves 1, so getPermissionSuccess
                // only marks my entity without permission. The second grant reaches 0 and applies
                // the requested state.
                hasPermission = unPermissionCount == 0;
                getPermissionSuccess(context,isCamera, openState, isFirst);
            }
        }, 201, 202).size();
        // Synchronous result: when nothing is missing the count is 0, and the requested state is
        // applied right below without waiting for a callback.
        hasPermission = unPermissionCount == 0;

        // Besides reading the stored flag, this call pushes it to the controller as my permission
        // state.
        if (!isFirstPermissionState(context)) {
            logger.d("【本地摄像头与麦克风权限】hasPermission=" + hasPermission + ", unPermissionCount=" + unPermissionCount);
        }
        getPermissionSuccess(context,isCamera, openState, isFirst);

    }

    /**
     * With permission, a first request made while the stored flag is false posts the permission
     * event and shows the default open state, ignoring openState. Otherwise openState goes to the
     * camera or voice setter. Without permission, my entity is only marked as lacking permission.
     */
    private void getPermissionSuccess(Context context, boolean isCamera, boolean openState, boolean isFirst) {
        if (hasPermission) {
            logger.d("getPermissionSuccess isCamera=" + isCamera + ", openState=" + openState + ", isFirst=" + isFirst);
            if (isFirst && !isFirstPermissionState(context)) {
                PermissionVideoManyPeopleEvent permissionVideoManyPeopleEvent = new PermissionVideoManyPeopleEvent();
                permissionVideoManyPeopleEvent.setFirst(isFirst);
                permissionVideoManyPeopleEvent.setGetPermission(hasPermission);
                EventBus.getDefault().post(permissionVideoManyPeopleEvent);
                showMeStateForHasPermission(context);
            }
            else {
                if (isCamera) {
                    setOpenCameraState(context,openState);
                } else {
                    setMuteVoiceState(openState);
                }
            }

        } else {
            VideoManyPeopleEntity myVideoManyPeopleEntity = getMyVideoManyPeopleEntity();
            myVideoManyPeopleEntity.setHasPermission(false);
        }
    }

    /**
     * Marks my entity permitted with voice and camera on, then posts UI-only bottom-bar events
     * showing both open. It does not change the local isOpenCameraState or isMuteVoiceState flags.
     */
    public synchronized void showMeStateForHasPermission(Context context) {

        //设置相机默认模式
        updateMyCameraState(context, true);
        //设置UI麦克风默认开关
        NotifyControllerBottomVoiceEvent notifyControllerBottomVoiceEvent = new NotifyControllerBottomVoiceEvent();
        notifyControllerBottomVoiceEvent.setOpenVoice(true);
        notifyControllerBottomVoiceEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(notifyControllerBottomVoiceEvent);

        NotifyControllerBottomVideoEvent notifyControllerBottomVideoEvent = new NotifyControllerBottomVideoEvent();
        notifyControllerBottomVideoEvent.setOpenCamera(true);
        notifyControllerBottomVideoEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(notifyControllerBottomVideoEvent);
    }

    /**
     * Cache of the numeric uid; 0 means it has not been parsed yet.
     */
    private long myUid = 0;

    /**
     * Parses the uid once, e.g. "12345" becomes 12345. An empty or non-numeric uid leaves 0, so
     * parsing is tried again on the next call.
     */
    synchronized public long getMyUidForLong() {
        if (myUid == 0L) {
            String uid = getMyUid();
            if (!TextUtils.isEmpty(uid)) {
                try {
                    long l = Long.parseLong(uid);
                    myUid = l;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return myUid;
    }

    /**
     * Sets permission, voice and camera on my entity to the same value, logs the video state, and
     * sets both show flags. The item event that follows carries isOpenCameraState, not this
     * argument.
     */
    synchronized private void updateMyCameraState(Context context, boolean isHasPermission) {
        logger.d("updateMyCameraState hasPermission=" + isHasPermission);
        VideoManyPeopleEntity myVideoManyPeopleEntity = getMyVideoManyPeopleEntity();
        if (myVideoManyPeopleEntity != null) {
            myVideoManyPeopleEntity.setHasPermission(isHasPermission);
            myVideoManyPeopleEntity.setOpenVoice(isHasPermission);
            myVideoManyPeopleEntity.setOpenCamera(isHasPermission);
        }
        VideoManyPeopleStatisticsLog.setUserVideoState(3, getMyUidForLong());
        setMyVoiceAndVideoCamera(isHasPermission, isHasPermission);
        syncUpdateMyItemVideoCameraView();
    }
    /**
     * Same as clean(context, true), which also stores the last-mic value.
     */
    public void clean(Context context) {
        clean(context,true);
    }
    /**
     * Stores the all-mute flag as false and, when isOpenAudio is set, stores 0 as my last mic
     * state. It then stops uploading both streams and resets the in-memory state.
     */
    public void clean(Context context, boolean isOpenAudio) {
        ShareDataManager.getInstance().put(VIDEO_MANY_PEOPLE_ALL_MIC,false,2);
        if (isOpenAudio) {
            ShareDataManager.getInstance().put(VIDEO_MANY_PEOPLE_ME_LAST_MIC_STATE,0,2);
        }
        setMyVideoUpload(context,false);
        clean();
    }

    /**
     * Written by setVideoMode and reset to 1 by clean(). isVideoMode does not read it; it asks the
     * controller instead.
     */
    private int videoMode;

    public int getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public boolean isVideoMode(Context context) {
        VideoManyPeopleStateController provide = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        // True only when a controller is provided and reports mode 2.
        return provide != null && provide.getVideoMode() == 2;
    }
    public boolean getMuteState(Context context) {
        VideoManyPeopleStateController provide = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        // False when no controller is provided for the context.
        return provide != null && provide.isAllMuteState();
    }


    /**
     * Keys for values stored through ShareDataManager. Each read and write in this class passes 2
     * as the last argument.
     */
    public static final String VIDEO_MANY_PEOPLE_HAS_PERMISSION = "video_many_people_has_permission";//是否第一次获得权限
    public static final String VIDEO_MANY_PEOPLE_ME_LAST_MIC_STATE = "video_many_people_me_last_mic_state";//主动模式下我上次是否开麦
    public static final String VIDEO_MANY_PEOPLE_ALL_MIC = "video_many_people_all_mic";//是否进入全部禁麦状态

    /**
     * Drops the seat list so the next read rebuilds it, and clears the context. It does not touch
     * stateController, hasPermission, unPermissionCount, the cached numeric uid, the live id or
     * the logger.
     */
    public void clean() {
        isOpenCameraState = false;
        isMuteVoiceState = false;
        videoManyPeopleEntities = null;
        videoMode = 1;
        mContext = null;

    }
    /**
     * Pushes the value to the controller and persists it, so later isFirstPermissionState calls
     * return it.
     */
    synchronized public void setFirstPermissionState(Context context, boolean isPermission) {
        setMyPermissionState(context, isPermission);
        ShareDataManager.getInstance().put(VIDEO_MANY_PEOPLE_HAS_PERMISSION,isPermission,2);
    }
    synchronized public boolean isFirstPermissionState(Context context) {
        // Defaults to false when nothing is stored.
        boolean result = ShareDataManager.getInstance().getBoolean(VIDEO_MANY_PEOPLE_HAS_PERMISSION,false,2);
        setMyPermissionState(context, result);
        return result;
    }
    synchronized public void openMyVoiceForMandatory(Context context, boolean isOpen) {
        VideoManyPeopleEntity myVideoManyPeopleEntity = getMyVideoManyPeopleEntity();
        myVideoManyPeopleEntity.setOpenVoice(isOpen);

        VideoManyPeopleStateController provide = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        boolean isPrivateCall = false;
        if (provide != null) {
            provide.setVoiceState(getMyUidForLong(),isOpen);
            isPrivateCall = TextUtils.equals(provide.getPrivateCallUid(), getMyUid());
        }
        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null && !isPrivateCall) {
            rtcEngine.muteLocalAudio(!isOpen);
            MajorTeacherLog.log("openMyVoiceForMandatory" + "推音频流， open = " + isOpen);
        }
        MuteMeAudioEvent muteMeAudioEvent = new MuteMeAudioEvent();
        muteMeAudioEvent.setMute(!isOpen);
        EventBus.getDefault().post(muteMeAudioEvent);
    }
    /**
     * Like the mandatory variant, but always drives the engine, including during my own private
     * call.
     */
    synchronized public void openMyVoiceForPrivateCall(Context context, boolean isOpen) {
        //开启麦克风
        VideoManyPeopleEntity myVideoManyPeopleEntity = getMyVideoManyPeopleEntity();
        myVideoManyPeopleEntity.setOpenVoice(isOpen);

        VideoManyPeopleStateController provide = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (provide != null) {
            provide.setVoiceState(getMyUidForLong(),isOpen);
        }
        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudio(!isOpen);
            MajorTeacherLog.log("openMyVoiceForPrivateCall" + "推音频流， open = " + isOpen);
        }
        MuteMeAudioEvent muteMeAudioEvent = new MuteMeAudioEvent();
        muteMeAudioEvent.setMute(!isOpen);
        EventBus.getDefault().post(muteMeAudioEvent);
    }
    /**
     * The entity and the engine use the gated value isNewState, while the controller and the event
     * receive the raw isOpen. For example, with isOpen true and canSpeak false, my seat shows
     * voice off and the engine mutes, yet the controller records true and the event says unmuted.
     */
    synchronized public void openMyVoice(Context context, boolean isOpen) {

        VideoManyPeopleStateController provide = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (provide == null) {
            return;
        }
        boolean isInRoom = provide.isMyStateInRoom();
        boolean canSpeak = provide.isCanSpeak();
        boolean isLinked = provide.isMyStateLinked();
        boolean meHasPermission = provide.getMyPermission();
        boolean isNewState = meHasPermission && isLinked && canSpeak && isOpen;

        MajorTeacherLog.log("openMyVoice" + "推音频流，"
                + "meHasPermission=" + meHasPermission + ", isOpen=" + isOpen
                + ", isLinked=" + isLinked
                + ", canSpeak=" + canSpeak + ", isNewState=" + isNewState
        );

        //开启麦克风
        VideoManyPeopleEntity myVideoManyPeopleEntity = getMyVideoManyPeopleEntity();
        myVideoManyPeopleEntity.setOpenVoice(isNewState);
        provide.setVoiceState(getMyUidForLong(),isOpen);


        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null && !TextUtils.equals(provide.getPrivateCallUid(), getMyUid())) {
            rtcEngine.muteLocalAudio(!isNewState);
            MajorTeacherLog.log("openMyVoice" + "推音频流， open = " + isNewState);
        }
        MuteMeAudioEvent muteMeAudioEvent = new MuteMeAudioEvent();
        muteMeAudioEvent.setMute(!isOpen);
        EventBus.getDefault().post(muteMeAudioEvent);
    }
    synchronized public void openMyVideoCameraForMandatory(Context context, boolean isOpen) {
        //开启摄像头
        VideoManyPeopleEntity myVideoManyPeopleEntity = getMyVideoManyPeopleEntity();
        myVideoManyPeopleEntity.setOpenCamera(isOpen);
        int fps = 10;
        int bitrate = 120;
        boolean isLinked = false;
        VideoManyPeopleStateController provide = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (provide != null) {
            provide.setVideoState(getMyUidForLong(),isOpen);
            isLinked = provide.isMyStateLinked();
            if (isLinked) {
                fps = provide.getOnMicFps();
                bitrate = provide.getOnMicBitRate();
            } else {
                fps = provide.getOffMicFps();
                bitrate = provide.getOffMicBitRate();

            }
        }
        RTCEngine rtcEngine = getRtcEngine(context);
        if (rtcEngine != null) {

            rtcEngine.setVideoEncoderConfiguration(320, 240, fps, bitrate, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
            rtcEngine.muteLocalVideo(!isOpen);
            MajorTeacherLog.log("openMyVideoCameraForMandatory" + "推视频流， open = " + isOpen);
        }
        MuteMeVideoEvent muteMeVideoEvent = new MuteMeVideoEvent();
        muteMeVideoEvent.setMute(!isOpen);
        EventBus.getDefault().post(muteMeVideoEvent);
    }
    synchronized public void openMyVideoCamera(Context context, boolean isOpen) {
        //开启摄像头
        VideoManyPeopleStateController provide = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (provide == null) {
            return;
        }
        boolean hasPermission = provide.getMyPermission();
        boolean isInRoom = provide.isMyStateInRoom();
        boolean isLinked = provide.isMyStateLinked();
        boolean isFirstEnter = provide.isFirstEnter();
        boolean isResumed = provide.isResumed();
        // For example, permission granted, not first enter, linked, isOpen true and resumed gives
        // true. If isFirstEnter is true the camera is muted, although the controller still records
        // isOpen.
        boolean isNewState = hasPermission && !isFirstEnter && (isInRoom || isLinked) && isOpen && isResumed;

        MajorTeacherLog.log("openMyVideoCamera" + "推视频流，"
                + " hasPermission=" + hasPermission + ", isOpen=" + isOpen
                + ", isFirstEnter" + !isFirstEnter
                + ", （meInRoom=" + isInRoom + " || meLinked=" + isLinked + "）"
                + ", resumed = " + isResumed
                + " , isNewState=" + isNewState
        );

        VideoManyPeopleEntity myVideoManyPeopleEntity = getMyVideoManyPeopleEntity();
        myVideoManyPeopleEntity.setOpenCamera(isNewState);
        provide.setVideoState(getMyUidForLong(),isOpen);
        RTCEngine rtcEngine = getRtcEngine(context);

        int fps;
        int bitrate;
        if (isLinked) {
            fps = provide.getOnMicFps();
            bitrate = provide.getOnMicBitRate();
        } else {
            fps = provide.getOffMicFps();
            bitrate = provide.getOffMicBitRate();

        }
        if (rtcEngine != null) {
            rtcEngine.setVideoEncoderConfiguration(320, 240, fps, bitrate, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
            rtcEngine.muteLocalVideo(!isNewState);

        }
        MuteMeVideoEvent muteMeVideoEvent = new MuteMeVideoEvent();
        muteMeVideoEvent.setMute(!isOpen);
        EventBus.getDefault().post(muteMeVideoEvent);
    }
    synchronized public void openMyVoiceAndVideoCamera(Context context, boolean isOpen) {
        // Video first, then voice. Each nested call takes the same monitor again, which Java
        // allows because monitors are reentrant.
        openMyVideoCamera(context, isOpen);
        openMyVoice(context, isOpen);
    }

    synchronized public void setMyVoiceState(boolean voiceState) {
        getMyVideoManyPeopleEntity().setShowMeVoice(voiceState);
    }
    synchronized public void setMyVideoCamera(boolean videoCamera) {
        getMyVideoManyPeopleEntity().setShowMeCamera(videoCamera);
    }
    synchronized public void setMyVoiceAndVideoCamera(boolean voiceState, boolean videoCamera) {
        setMyVoiceState(voiceState);
        setMyVideoCamera(videoCamera);
    }

    synchronized public void syncMyStateUI() {
        // Uses the controller's voice and camera state, so init must have run.
        syncMyStateUI(stateController.getMyVoiceState(), stateController.getMyCameraState());
    }
    synchronized public void syncMyStateUI(boolean voiceState, boolean videoCamera) {
        syncUpdateMyView();
        syncBottomControlState(voiceState, videoCamera);
    }

    /**
     * Posts the whole seat list (building it if it is null) with the flag that marks my seat for
     * update.
     */
    synchronized private void syncUpdateMyView() {
        UpdateVideoManyPeopleListUIEvent updateVideoManyPeopleListUIEvent = new UpdateVideoManyPeopleListUIEvent();
        updateVideoManyPeopleListUIEvent.setNewList(getRoomPeopleList());
        updateVideoManyPeopleListUIEvent.setUpdateMe(true);
        EventBus.getDefault().post(updateVideoManyPeopleListUIEvent);
    }
    private synchronized void syncUpdateMyItemVoiceView() {
        UpdateVideoManyPeopleMyVoiceUIEvent updateVideoManyPeopleMyVoiceUIEvent = new UpdateVideoManyPeopleMyVoiceUIEvent();
        // Sends the isMuteVoiceState field as the voice value, not the argument passed to the
        // setter.
        updateVideoManyPeopleMyVoiceUIEvent.setVoice(isMuteVoiceState);
        EventBus.getDefault().post(updateVideoManyPeopleMyVoiceUIEvent);
    }
    private synchronized void syncUpdateMyItemVideoCameraView() {

        UpdateVideoManyPeopleMyVideoCameraUIEvent updateVideoManyPeopleMyVideoCameraUIEvent = new UpdateVideoManyPeopleMyVideoCameraUIEvent();
        updateVideoManyPeopleMyVideoCameraUIEvent.setCamera(isOpenCameraState);
        EventBus.getDefault().post(updateVideoManyPeopleMyVideoCameraUIEvent);
    }


    synchronized private void syncBottomControlState(boolean voiceState, boolean videoCamera) {
        syncBottomControlVoiceState(voiceState);
        syncBottomControlVideoCameraState(videoCamera);
    }
    private synchronized void syncBottomControlVoiceState(boolean voiceState) {
        //UIEvent
        NotifyControllerBottomVoiceEvent notifyControllerBottomVoiceEvent = new NotifyControllerBottomVoiceEvent();
        notifyControllerBottomVoiceEvent.setOpenVoice(voiceState);
        notifyControllerBottomVoiceEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(notifyControllerBottomVoiceEvent);
    }
    private synchronized void syncBottomControlVideoCameraState(boolean videoCamera) {
        //UIEvent
        NotifyControllerBottomVideoEvent notifyControllerBottomVideoEvent = new NotifyControllerBottomVideoEvent();
        notifyControllerBottomVideoEvent.setOpenCamera(videoCamera);
        notifyControllerBottomVideoEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(notifyControllerBottomVideoEvent);
    }

    public boolean isLowEndDevice() {
        boolean isLowEndDevice = false;
        // Low-end when the SDK is below Android M (API 23) or total RAM is below 3072 as reported
        // by DeviceUtils.
        if (DeviceUtils.getSDKVersion() < Build.VERSION_CODES.M || DeviceUtils.getTotalRam() < VIDEO_CALL_BASIS_RAM) {
            isLowEndDevice = true;
        }
        return isLowEndDevice;
    }

    /**
     * Does nothing when no controller is provided for the context.
     */
    private void setMyPermissionState(Context context, boolean hasPermission) {
        VideoManyPeopleStateController provide = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (provide != null) {
            provide.setMyPermission(hasPermission);
        }
    }
}
