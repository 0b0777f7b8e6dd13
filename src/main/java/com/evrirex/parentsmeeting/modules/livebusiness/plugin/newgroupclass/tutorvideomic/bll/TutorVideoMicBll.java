/*
 * Runs a one-to-one audio/video link between the student and the counselor teacher inside a
 * group-class live room. Counselor notices reach onMessage: business 1 opens a waiting pager with
 * a 30-second timeout, business 2 or a switch into training ends the link, and interaction notices
 * set exclusive flags that block or interrupt a link. agreeLinkMic joins the counselor RTC room,
 * using the stored token or fetching one first, and the RTC callbacks then attach the teacher's
 * video to the pager. breakOffLinkMic is the shared teardown. It removes the pager, notifies the
 * teacher, leaves the room and restores the main teacher's volume, and a non-null
 * tutorAwaitLinkPager marks a link in progress.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.bll;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.log.TutorLinkMicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.pager.TutorAwaitLinkPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅导老师连麦
 */
public class TutorVideoMicBll extends BaseRtcBusinessBll<GroupClassUserRtcStatus> {
    /**
     * 日志
     */
    public static final String TAG = "tutorVideo";
    /**
     * 与老师连麦页面
     */
    private TutorAwaitLinkPager tutorAwaitLinkPager;
    /**
     * 老师ID
     */
    private int teacherId;
    /**
     * 学生ID
     */
    private long myStuId;
    /**
     * 老师视频
     */
    private SurfaceView surfaceView;
    /**
     * 互动考核/游戏 状态
     */
    private boolean gamePub;
    /**
     * These flags, like gamePub, each mirror the "pub" value of one interaction notice in
     * onMessage; isExclusive ORs them, so any one left true makes a new invitation get status 4
     * instead of opening the pager.
     */
    private boolean groupPhotoPub;
    private boolean groupAudioOpen;
    private boolean groupSpeechPub;
    private boolean rollPub;
    private boolean photoWallPub;
    private boolean superSpeakerPub;

    private final DLLoggerToDebug mLogtf;
    private Handler mainHandler;
    /**
     * Created anew by each initRtcRoom call; disconnectLinkMic leaves and destroys the room but
     * keeps the reference, so preview and setRtcStatus depend on a room having been created first.
     */
    protected IRtcRoom mTutorRtcRoom;
    private DataStorage dataStorage;
    /**
     * Lazily filled by getMyRtcStatus and reused after that.
     */
    private UserRTCStatus userRTCStatus;

    /**
     * Only CLOSE is sent, as the business value in refuseLinkMic; OPEN and TAKE_PHOTO are not
     * referenced in this class.
     */
    public static class IRC_OPERATION {
        /**
         * 打开摄像头
         */
        public static final int OPEN = 1;
        /**
         * 拍照并拍照
         */
        public static final int TAKE_PHOTO = 2;
        /**
         * 关闭摄像头
         */
        public static final int CLOSE = 3;
    }

    private LiveHttpAction liveHttpAction;
    /**
     * {@link com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.log.TutorLinkMicLog}
     */
    private final ILiveLogger ILiveLogger;
    private BaseLivePluginDriver pluginDriver;

    /**
     * The student id is parsed from the stored user info, falling back to 0 when it is not a valid
     * long.
     */
    public TutorVideoMicBll(ILiveRoomProvider mLiveRoomProvider, ILiveLogger ILiveLogger, String roomId, BaseLivePluginDriver pluginDriver,String rtcBusinessTag) {
        super(pluginDriver,rtcBusinessTag,roomId,mLiveRoomProvider);
        this.liveHttpAction = mLiveRoomProvider.getHttpManager();
        this.mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        dataStorage = mLiveRoomProvider.getDataStorage();
        this.myStuId =  XesConvertUtils.tryParseLong(dataStorage.getUserInfo().getId(), 0L);
        this.ILiveLogger = ILiveLogger;
        this.pluginDriver = pluginDriver;
    }

    public void onMessage(String mode, String event) {
        mLogtf.d("onMessage===" + event);
        // While the room is already in training mode, every notice is ignored, including new link
        // invitations.
        if ("in-training".equals(dataStorage.getRoomData().getMode())) {
            return;
        }
        try {
            JSONObject jsonObjectEvent = new JSONObject(event);
            // A mode switch into training ends any link silently: status -1 sends nothing to the
            // teacher and the empty message shows no toast.
            if ("mode".equals(mode)) {
                if ("in-training".equals(jsonObjectEvent.getString("mode"))) {
                    breakOffLinkMic(-1, "");
                }
            } else if ("167".equals(mode)) {
                int business = jsonObjectEvent.optInt("business");
                if (business == 1) {
                    TutorLinkMicLog.sno103_1(ILiveLogger);
                    // Business 1 is an invitation: it is answered with 4 when an exclusive
                    // interaction is active, otherwise with 5 followed by opening the waiting
                    // pager.
                    if (isExclusive()) {
                        sendTeacherMessage(4);
                    } else {
                        sendTeacherMessage(5);
                        awaitLinkMic();
                    }
                } else if (business == 2) {
                    TutorLinkMicLog.sno103_5(ILiveLogger);
                    breakOffLinkMic(-1, "老师已挂断");
                }
            } else {
                // For the other modes the payload sits under a key equal to the mode name, e.g.
                // {"slide_speaker":{"pub":true}}; a missing key leaves all flags untouched.
                JSONObject jsonObject = jsonObjectEvent.optJSONObject(mode);
                if (jsonObject == null) {
                    return;
                }
                switch (mode) {
                    case "slide_3v3_test":
                        gamePub = jsonObject.optBoolean("pub");
                        if (gamePub) {
                            breakMic();
                        }
                        break;
                    case "slide_speaker":
                        superSpeakerPub = jsonObject.optBoolean("pub");
                        if (superSpeakerPub) {
                            breakMic();
                        }
                        break;
                    case "photo_to_answer":
                        photoWallPub = jsonObject.optBoolean("pub");
                        if (photoWallPub) {
                            breakMic();
                        }
                        break;
                    case "3v3_audio_speech":
                        groupAudioOpen = jsonObject.optBoolean("pub");
                        if (groupAudioOpen) {
                            breakMic();
                        }
                        break;
                    case "3v3_collective_speech":
                        groupSpeechPub = jsonObject.optBoolean("pub");
                        if (groupSpeechPub) {
                            breakMic();
                        }
                        break;
                    case "3v3_appointed_speech":
                        rollPub = jsonObject.optBoolean("pub");
                        if (rollPub) {
                            breakMic();
                        }
                        break;
                    // operateType 1 sets groupPhotoPub, 3 clears it, and other values leave it as
                    // is; the same payload's "pub" then overwrites superSpeakerPub. For
                    // operateType 3 with pub true, groupPhotoPub becomes false but superSpeakerPub
                    // becomes true, and the link is still broken.
                    case "take_photos_interact":
                        int operateType = jsonObject.optInt("operateType");
                        switch (operateType) {
                            case 1:
                                groupPhotoPub = true;
                                breakMic();
                                break;
                            case 3:
                                groupPhotoPub = false;
                                break;
                            default:
                                break;
                        }
                        //同时按pub字段更新superSpeakerPub
                        superSpeakerPub = jsonObject.optBoolean("pub");
                        if (superSpeakerPub) {
                            breakMic();
                        }
                        break;
                    // Shares rollPub with 3v3_appointed_speech, so a pub false from either notice
                    // clears the flag set by the other.
                    case "order_speech":
                        rollPub = jsonObject.optBoolean("pub");
                        if (rollPub) {
                            breakMic();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 连麦被打断
     */
    private void breakMic() {
        // Only interrupts when a link or invitation is in progress, reporting status 7 to the
        // teacher and showing the interruption toast.
        if (tutorAwaitLinkPager != null) {
            TutorLinkMicLog.sno103_5(ILiveLogger);
            breakOffLinkMic(7, "连麦被中断，音视频互动中");
        }
    }

    /**
     * 判断3v3等互动/考核独占状态
     */
    private boolean isExclusive() {
        // Recomputed on each call from the flags last written by onMessage; all false means a new
        // invitation is accepted.
        return groupSpeechPub || rollPub || groupAudioOpen || gamePub || photoWallPub
                || groupPhotoPub || superSpeakerPub;
    }

    /**
     * 等待连麦
     */
    public void awaitLinkMic() {
        mLogtf.d("awaitLinkMic");
        // The pager is created and added full-screen only once per link; a repeated invitation
        // reuses it and only restarts the timeout.
        if (tutorAwaitLinkPager == null) {
            tutorAwaitLinkPager = new TutorAwaitLinkPager(mContext, this, ILiveLogger, mLiveRoomProvider);
            mLiveRoomProvider.addView(pluginDriver,tutorAwaitLinkPager, "tutor_video_mic", new LiveViewRegion("all"));
        }
        //屏蔽主讲老师声音 -- 连麦老师有声音
        setMainTeacherVolume(0);
        // The handler is made on the first call and kept; agreeLinkMic, refuseLinkMic and
        // removeTutorAwaitPager use it, so awaitLinkMic must run before them.
        if (mainHandler == null) {
            mainHandler = AppMainHandler.createMainHandler();
        }
        // Removing the pending timeout before posting makes a repeated invitation restart the
        // 30-second window instead of stacking several timeouts.
        mainHandler.removeCallbacks(runnable);
        mainHandler.postDelayed(runnable, 30 * 1000);
    }

    /**
     * 同意连麦
     */
    public void agreeLinkMic(boolean hasCamera, boolean hasMic) {
        mLogtf.d("agreeLinkMic");
        // Clears everything pending on the handler, including the 30-second timeout, so an
        // accepted invitation no longer expires.
        mainHandler.removeCallbacksAndMessages(null);
        sendTeacherMessage(6);
        // teacherId must be set before the room is joined, because every RTC callback below
        // compares uids against it; Integer.parseInt throws on a non-numeric counselor id.
        teacherId = Integer.parseInt(dataStorage.getCounselorInfo().getId());
        String token = dataStorage.getGroupClassShareData().getToken(TokenEnum.COUNSELOR);
        // With no stored counselor token, the room is joined later from onGetRtcTokenSuccess. That
        // path reads camera and mic from the permission checks rather than from these arguments.
        if (TextUtils.isEmpty(token)) {
            getRtcTokenLazy( 0);
        } else {
            initRtcRoom(hasCamera, hasMic, token);
        }

    }

    /**
     * Asks the RTC bridge for the room tied to this business tag and token, attaches the event
     * listener, then joins. Errors are only shown as a toast with the code and message.
     */
    private void initRtcRoom(boolean hasCamera, boolean hasMic, String token) {
        mTutorRtcRoom = mLiveRoomProvider
                .getRtcBridge()
                .getRoom(rtcBusinessTag, token, new RoomListener() {
                    @Override
                    public void onError(int code, String message) {
                        String logMsg = String.format(Locale.getDefault(), "RtcRoom error [%d]: %s", code, message);
                        BigLiveToast.showToast(logMsg);
                    }

                    @Override
                    public void onJoinRoom(int code) {
                        // Once joined, the pager's video area is prepared before the local camera
                        // and mic state is published and the teacher's streams are enabled.
                        if (tutorAwaitLinkPager != null) {
                            tutorAwaitLinkPager.initVideoView();
                        }
                        setRtcStatus(hasCamera, hasMic);
                    }

                    @Override
                    public void onRoomCreate() {
                    }
                });
        mTutorRtcRoom.setEventListener(createIRTCChannelEventListener());
        mTutorRtcRoom.joinRoom();
    }

    /**
     * 发送学生相机开关等
     *
     * @param status
     */
    public void sendTeacherMessage(final int status) {
        // -1 means "send nothing"; callers pass it for silent teardowns such as timeouts, the
        // teacher going offline or a training switch.
        if (status == -1) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            // The notice carries the same type "167" that onMessage handles, e.g.
            // {"type":"167","business":6} after the student agrees.
            data.put("type", String.valueOf(167));
            data.put("business", status);
            mLiveRoomProvider.getIrcControllerProvider().sendNoticeToCounselor(data.toString());
            mLogtf.d("sendMessage : " + data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendMessage : e = "+e.getMessage());
        } catch (Exception e){
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * 关闭连麦，渐变响度
     */
    public void disconnectLinkMic() {
        // Null until the first agreeLinkMic; after leaving, the room is destroyed, and local
        // streams are then turned off and the main teacher's volume restored to 100.
        if (mTutorRtcRoom != null) {
            mTutorRtcRoom.leaveRoom();
            mTutorRtcRoom.destroy();
        }
        GroupClassActionBridge.enableVideoAudioStream(this.getClass(),false,false);
        setMainTeacherVolume(100);
    }

    /**
     * 拒绝连麦
     */
    public void refuseLinkMic() {
        // Cancels the timeout, tells the teacher the student closed, unmutes the main teacher and
        // removes the pager, without touching the RTC room.
        mainHandler.removeCallbacksAndMessages(null);
        sendTeacherMessage(IRC_OPERATION.CLOSE);
        setMainTeacherVolume(100);
        removeTutorAwaitPager();
    }

    /**
     * 移除等待连麦页面
     */
    public void removeTutorAwaitPager() {
        // Removal runs as a post on the main handler, so tutorAwaitLinkPager stays non-null until
        // that runnable executes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tutorAwaitLinkPager != null) {
                    tutorAwaitLinkPager.removeStartTime();
                    tutorAwaitLinkPager.onDestroy();
                    mLiveRoomProvider.removeView(tutorAwaitLinkPager);

                }
                tutorAwaitLinkPager = null;
            }
        });

    }

    /**
     * RTC通用透传消息eventListener
     */
    public RtcEventListenerAdapter createIRTCChannelEventListener() {
        RtcEventListenerAdapter eventListener = new RtcEventListenerAdapter() {
            @Override
            public void localUserJoindWithUid(long uid) {
                super.localUserJoindWithUid(uid);
            }

            @Override
            public void remoteUserJoinWitnUid(long uid) {
                super.remoteUserJoinWitnUid(uid);
                mLogtf.d("remoteUserJoinWithUid==" + uid);
                // Only the counselor's uid matters here; other remote users are logged and
                // otherwise ignored.
                if (uid == teacherId) {
                    UserRTCStatus teacherStatus = mLiveRoomProvider.getRtcBridge().getUserStatus(rtcBusinessTag, teacherId, GroupClassUserRtcStatus.class);
                    if (teacherStatus != null) {
                        teacherStatus.setJoined(true);
                    }
                    CounselorInfoProxy counselorInfoEntity = dataStorage.getCounselorInfo();
                    GroupHonorStudent studentLiveInfo = new GroupHonorStudent();
                    studentLiveInfo.setStuId(teacherId);
                    studentLiveInfo.setStuName(counselorInfoEntity.getName());
                    studentLiveInfo.setEnName(counselorInfoEntity.getNickName());
                    studentLiveInfo.setIconUrl(counselorInfoEntity.getAvatar());
                    studentLiveInfo.setMe(false);
                    studentLiveInfo.setTeacher(true);
                    studentLiveInfo.setEnergy(0);
                    studentLiveInfo.setGold(0);
                    // When no renderer view is returned, the pager gets no teacher view and the
                    // teacher's remote volume is not set.
                    surfaceView = mTutorRtcRoom.obtainRendererView(teacherId);
                    if (surfaceView != null) {
                        tutorAwaitLinkPager.setTeacherSurfaceView(surfaceView);
                        mTutorRtcRoom.setRemoteRenderMode(uid, RTCEngine.RTCVideoRenderMode.RTCVideoRenderModeFit);
                        mTutorRtcRoom.setRemoteVolume(teacherId,100);
                    }

                }
            }

            @Override
            public void remotefirstVideoRecvWithUid(long uid) {
                super.remotefirstVideoRecvWithUid(uid);
                mLogtf.d("remotefirstVideoRecvWithUid=="+uid);
                // The first decoded frame from the teacher marks the pager's video as ready before
                // the view is redrawn on the main thread.
                if (uid == teacherId) {
                    tutorAwaitLinkPager.setVideoPrepared(true);
                    //保证老师画面和页面淡入动同时进行
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tutorAwaitLinkPager != null) {
                                tutorAwaitLinkPager.invalidateTeacherView();
                            }
                        }
                    });
                }
            }

            @Override
            public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
                super.didOccurError(errorCode);
                if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken != errorCode) {
                    if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == errorCode) {
                    }
                }
            }

            @Override
            public void didOfflineOfUid(long uid) {
                super.didOfflineOfUid(uid);
                // The teacher going offline ends the link silently, as with a timeout.
                if (uid == teacherId) {
                    breakOffLinkMic(-1, "");
                }

            }

            @Override
            public void reportAudioVolumeOfSpeaker(long uid, int volume) {
                super.reportAudioVolumeOfSpeaker(uid, volume);
                if (tutorAwaitLinkPager != null) {
                    tutorAwaitLinkPager.reportAudioVolumeOfSpeaker(uid,volume);
                }
            }
        };
        return eventListener;
    }


    /**
     * 设置主讲老师播放器音量：连麦时屏蔽，结束连麦及onDestroy时恢复
     *
     * @param volume 音量
     */

    private void setMainTeacherVolume(float volume) {
        mLogtf.d("setMainTeacherVolume   volume==" + volume);
        PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, volume);
    }

    /**
     * The pager reference is the guard, so this does nothing when no link or invitation is active.
     * The steps run in order: cancel pending work, post the pager removal, notify the teacher
     * unless the status is -1, toast any non-empty message, then leave the RTC room.
     */
    public void breakOffLinkMic(int statusOperaType, String message) {
        if (tutorAwaitLinkPager != null) {
            mLogtf.d("breakOffLinkMic   business==" + statusOperaType + " hint==" + message);
            mainHandler.removeCallbacksAndMessages(null);
            removeTutorAwaitPager();
            sendTeacherMessage(statusOperaType);
            if (!TextUtils.isEmpty(message)) {
                BigLiveToast.showToast(message);
            }
            disconnectLinkMic();
        }
    }

    /**
     * The 30-second timeout posted by awaitLinkMic; if the student neither agrees nor refuses in
     * time, the link ends silently.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            breakOffLinkMic(-1, "");
        }
    };

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        // Reads the token the fetch has just stored and joins with camera and mic flags taken from
        // permission checks.
        String token = dataStorage.getGroupClassShareData().getToken(TokenEnum.COUNSELOR);
        initRtcRoom(XesPermission.checkPermissionHave(mContext,201), XesPermission.checkPermissionHave(mContext,202), token);
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    /**
     * Records the local camera and mic state, enables the matching local streams, then turns on
     * receiving the teacher's audio and video; teacherId must already be set by agreeLinkMic.
     */
    private void setRtcStatus(boolean hasCamera, boolean hasMic) {
        getMyRtcStatus().setHasCamera(hasCamera);
        getMyRtcStatus().setHasMic(hasMic);
        GroupClassActionBridge.enableVideoAudioStream(this.getClass(),hasCamera,hasMic);
        mTutorRtcRoom.enableAudioNetStream(teacherId, true);
        mTutorRtcRoom.enableVideoNetStream(teacherId, true);
    }

    @Override
    protected void onJoinRtcRoom(int code) {

    }

    @Override
    protected void onRtcRoomCreate() {

    }

    /**
     * Binds the local student's video to the given view; it needs mTutorRtcRoom to have been
     * created by a join.
     */
    public void preview(SurfaceView surfaceView) {
        mTutorRtcRoom.setupVideo(myStuId,surfaceView);
    }


    /**
     * Cancels only the timeout and destroys the pager without removing it from the room provider,
     * then unmutes the main teacher.
     */
    @Override
    public void onDestroy() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
        if (tutorAwaitLinkPager != null) {
            tutorAwaitLinkPager.onDestroy();
        }
        setMainTeacherVolume(100);
    }

    private UserRTCStatus getMyRtcStatus() {
        // A null result is not cached, so the bridge is asked again on the next call.
        if (userRTCStatus == null) {
            userRTCStatus = mLiveRoomProvider.getRtcBridge().getUserStatus(rtcBusinessTag,myStuId,GroupClassUserRtcStatus.class);
        }
        return userRTCStatus;
    }

    /**
     * Unlike getMyRtcStatus, this asks the bridge on each call and caches nothing.
     */
    public UserRTCStatus getUserRtcStatus(long studentId) {
        return  mLiveRoomProvider.getRtcBridge().getUserStatus(rtcBusinessTag,studentId,GroupClassUserRtcStatus.class);
    }
}
