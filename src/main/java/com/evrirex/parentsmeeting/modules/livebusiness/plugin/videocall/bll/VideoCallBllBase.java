/*
 * Runs the student side of a live-class video call. It reacts to start, choose and end signals
 * from the driver, raises and withdraws the hand, and joins, publishes to and leaves an RTC room.
 * Signals arrive through the IVideoCallAction methods, which update shared flags (isVideoCallOn,
 * isJoinedRTC, mSpeakingState, mRaiseHandState, mOnMicUid). The RTC listener callbacks, the
 * preview helpers and updateUI read those flags later. attachRTCRoom must run first: it installs
 * the listener whose network-probe result triggers joinRoom, and rtcJoinRoom then replays any
 * preview deferred through waitingForJoinRTC. Teardown goes through videoCallOff or onDestroy,
 * which both call stopRTC and restore the volume of the other players.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.http.bean.TeacherInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomState;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.base.live.rtc.strategy.VideoConfiguration;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.IVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.CommonCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.TeacherHeaderView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.VideoSwitchPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GlideDrawableUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.YUVUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the popup's click callback, which toggles the avatar cover, and as the video-call
 * action contract. The constructor registers this object for both the raise-hand button and the
 * popup.
 */
public class VideoCallBllBase implements VideoSwitchPopupWindow.PopClickListener, IVideoCallAction {

    /**
     * Message code sent by checkPermissions once permissions look granted. VideoCallHandler checks
     * the permissions again on receipt and then sends the raise-hand request.
     */
    public static final int MSG_PERMISSION_RESULT = 0x01;
    protected final VideoCallDriver mVideoCallDriver;
    protected final BaseVideoCallView mView;
    protected final DataStorage mDataStorage;
    protected final VideoCallHelper mVideoCallHelper;
    protected final VideoCallLog mBusinessLog;
    protected final DLLoggerToDebug mDebugLog;
    /**
     * Set by videoCallOn. linkMicRequest and startRTCRecord do nothing while it is null, and
     * stopRTCRecord also returns early when it is null.
     */
    protected String mInteractId;
    protected final Context mContext;
    protected final IRtcBridgeProvider mRtcBridge;
    /**
     * 当前连麦学生姓名
     */
    private String mOnMicName;
    /**
     * Cleared to an empty string together with mOnMicName whenever the choose list is empty or the
     * call ends.
     */
    private String mOnMicClassName;

    /**
     * 加入RTC房间后再预览
     */
    private boolean waitingForJoinRTC;
    /**
     * Uid of the latest non-teacher stream whose first frame arrived, or -1 after a reset. It is
     * compared with mOnMicUid to decide whether the on-mic picture is already flowing, so the mask
     * can be hidden.
     */
    private long mReceiveFirstVideoUid;
    private IRtcRoom mRtcRoom;
    /**
     * Parsed from the first entry of the choose list. -1 means nobody is on mic; it holds the
     * default 0 until the first choose or reset.
     */
    private long mOnMicUid;

    /**
     * 0 means the hand is down. It becomes 1 only after linkMicRequest succeeds, and returns to 0
     * on withdraw, on leaving the mic, on teacherQuit and on onModeChange.
     */
    protected int mRaiseHandState;

    /**
     * Source tag forwarded unchanged to requestMicro and giveUpMicro. videoCallOn replaces it.
     */
    protected String mFrom = "t";
    /**
     * 0 means nobody is on mic or a fresh call, 1 means this student was given the mic, 2 means
     * another student was chosen.
     */
    private int mSpeakingState;

    /**
     * Guards videoCallOn and videoCallOff, so a repeated start or end signal is ignored.
     */
    private boolean isVideoCallOn;
    private boolean hasBeenChoose;
    private boolean isSelfOnMic;
    /**
     * Set by rtcJoinRoom and cleared by videoCallOff. It decides whether a preview runs at once or
     * waits for the join.
     */
    private boolean isJoinedRTC;
    private String mClassName;
    /**
     * Starts as the last-mile probe value and is later replaced by the receive quality from
     * onNetworkQuality. linkMicRequest reports it in requestMicro.
     */
    private int mNetworkQuality;


    /**
     * True while the teacher's picture is shown in the header view. The RTC callbacks set it, and
     * stopRTC reads it to remove that view only when it was added.
     */
    private final AtomicBoolean startRemote = new AtomicBoolean();
    private TeacherHeaderView mTeacherHeaderView;

    /**
     * Temp-data key. True means the popup chose to hide the camera picture, and the capture hook
     * then overwrites each captured frame with the avatar image.
     */
    private static final String KEY_CLOSE_AVATAR = "video_call_close_avatar";

    /**
     * Holds the io-thread avatar conversions. videoCallOff only clears it so later calls can add
     * again; onDestroy disposes it, and RxJava then disposes anything added afterwards right away.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs this object. Avatar loads and permission results run on that thread.
     */
    private final VideoCallHandler mHandler;
    /**
     * Own user id, parsed once. It is used to switch this student's own audio and video streams on
     * and off.
     */
    private long mSelfUid;

    /**
     * Reads the user id and resolves the context through a weak reference, so mContext may be null
     * if that context is already gone. The view passed in must exist, because the click and popup
     * listeners are registered on it here.
     */
    public VideoCallBllBase(VideoCallDriver driver, BaseVideoCallView view, DataStorage dataStorage, VideoCallHelper callHelper, DLLoggerToDebug debug, VideoCallLog businessLog) {
        mVideoCallDriver = driver;
        mView = view;
        mDataStorage = dataStorage;
        mVideoCallHelper = callHelper;
        mDebugLog = debug;
        mBusinessLog = businessLog;
        mSelfUid = XesConvertUtils.stringToInt(mDataStorage.getUserInfo().getId());
        mHandler = new VideoCallHandler(this);
        mContext = driver.getLiveRoomProvider().getWeakRefContext().get();
        mRtcBridge = driver.getLiveRoomProvider().getRtcBridge();
        mView.setRaiseHandClickListener(getOnRaiseHandClick());
        mView.setPopClickListener(this);
    }


    /**
     * Prepares the room but does not join it. The order is: set the listener, apply a strategy
     * built from the init JSON, plan and course with a fixed video configuration, init with the
     * token, disable mirroring, then start the last-mile probe. The student starts as a silent
     * receiver, with its own video and audio streams off. The actual joinRoom happens in
     * onOnceLastMileQuality.
     */
    @Override
    public void attachRTCRoom(IRtcRoom room) {
        mRtcRoom = room;
        mRtcRoom.setEventListener(getRTCEventListener());
        DefaultStrategy strategy = new DefaultStrategy(mVideoCallDriver.getInitModuleJsonStr(), mDataStorage.getPlanInfo(), mDataStorage.getCourseInfo());
        strategy.setVideoConfiguration(new VideoConfiguration(320, 240, 10, 120, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE));
        mRtcRoom.setStrategy(mContext, strategy);
        mRtcRoom.initWithToken();
        mRtcRoom.setMirror(false);
        mRtcRoom.enableLastmileProbeTest();
        mRtcRoom.enableVideoNetStream(mSelfUid, false);
        mRtcRoom.enableAudioNetStream(mSelfUid, false);
    }

    /**
     * Runs once the room is joined. If a choose arrived earlier, it replays the deferred work:
     * when the on-mic uid equals the own id, it previews locally, publishes and starts recording;
     * otherwise it shows the remote preview. Either way the RTMP players are muted and the UI
     * refreshed.
     */
    @Override
    public void rtcJoinRoom() {
        isJoinedRTC = true;
        if (waitingForJoinRTC) {
            long uid = XesConvertUtils.stringToInt(mDataStorage.getUserInfo().getId());
            //是我上麦
            if (mOnMicUid == uid) {
                previewMyself();
                startPushStream();

                startRTCRecord();
            } else {
                previewOthers();
            }
            waitingForJoinRTC = false;
        }
        //连麦期间静音其他播放，连麦结束恢复其他播放器
        mVideoCallDriver.openRtmpVolume(false);
        updateUI();
    }

    @Override
    public void onResume() {
        mDebugLog.d("onResume permission = " + hasAudioAndCameraPermission());
    }

    @Override
    public void onPause() {
        mDebugLog.d("onPause");
    }

    /**
     * Unlike videoCallOff, this tears down whether or not a call is on. Removing the pending
     * handler messages stops a late permission result from sending a raise-hand request after
     * destruction.
     */
    @Override
    public void onDestroy() {
        mView.off();
        stopRTC();
        //连麦期间静音其他播放，连麦结束恢复其他播放器
        mVideoCallDriver.openRtmpVolume(true);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        mDebugLog.d("onDestroy");
    }

    /**
     * A raised hand is withdrawn first, so the request is not left pending on the server.
     * videoCallOff then does nothing if no call is on.
     */
    @Override
    public void onModeChange() {
        if (mRaiseHandState == 1) {
            mRaiseHandState = 0;
            mVideoCallDriver.giveUpMicro(mFrom, mInteractId);
        }
        videoCallOff("modeChange");
    }

    /**
     * A second start while a call is on is ignored. Otherwise the hand and speaking states are
     * reset to 0 and the view is shown before the flag is set.
     */
    @Override
    public void videoCallOn(String interId, String from) {
        if (isVideoCallOn) {
            return;
        }
        mInteractId = interId;
        mFrom = from;
        hasBeenChoose = false;
        mBusinessLog.snoShow(interId);
        mView.on();
        mSpeakingState = 0;
        mRaiseHandState = 0;
        updateUI();
        isVideoCallOn = true;
    }

    /**
     * Resets every per-call field to the "nobody on mic" values, then leaves and destroys the room
     * and restores the other players' volume. A second end signal returns at the guard.
     */
    @Override
    public void videoCallOff(String reason) {
        if (!isVideoCallOn) {
            return;
        }
        hasBeenChoose = false;
        mView.off();
        isVideoCallOn = false;
        isJoinedRTC = false;
        isSelfOnMic = false;
        mOnMicUid = -1;
        mReceiveFirstVideoUid = -1;
        mOnMicName = "";
        mOnMicClassName = "";

        stopRTC();

        //连麦期间静音其他播放，连麦结束恢复其他播放器
        mVideoCallDriver.openRtmpVolume(true);

        mBusinessLog.snoOver(mInteractId);
        // Pending avatar conversions are cancelled; the container stays usable for later calls.
        compositeDisposable.clear();
    }

    /**
     * Only the first student in the list is used. If this student is selected, the method
     * publishes now or defers until the join and sets state 1. If another student is selected, it
     * stops any own publishing and sets state 2. An empty list then overrides the state to 0 and
     * clears all on-mic data. Example: the previous state is 1, the list is empty and
     * isYouSelected is false. The method shows the end toast, stops the push and recording, sets
     * state 2, overwrites it with 0, shows the mask and removes the render view.
     */
    @Override
    public void videoCallChoose(String interId, int selectMode, List<StudentEntity> students, boolean isYouSelected) {
        if (!isVideoCallOn) {
            return;
        }

        if (!XesEmptyUtils.isEmpty(students)) {
            mOnMicName = students.get(0).getName();
            mOnMicClassName = students.get(0).getClassName();
            // Long.parseLong throws NumberFormatException for a non-numeric id, and that exception
            // leaves this method.
            mOnMicUid = Long.parseLong(students.get(0).getId());
        }
        if (isYouSelected) {
            // A repeated selection while already speaking returns before the empty-list handling
            // and updateUI run.
            if (mSpeakingState == 1) {
                //已经选择
                return;
            }
            hasBeenChoose = true;
            isSelfOnMic = true;
            mSpeakingState = 1;
            toast("老师已给麦");
            // 本地屏幕预览
            if (isJoinedRTC) {
                previewMyself();
                startPushStream();

                startRTCRecord();
            } else {
                // rtcJoinRoom picks this up and runs preview, push and record after the join.
                waitingForJoinRTC = true;
            }
            mView.showVideoMask(false, 1);
        } else {
            // If the chosen student's first frame already arrived, the mask uses argument 1.
            // Otherwise the argument depends on whether the room is joined.
            if (mOnMicUid == mReceiveFirstVideoUid) {
                mView.showVideoMask(true, 1);
            } else {
                mView.showVideoMask(true, isJoinedRTC ? 2 : 1);
            }
            isSelfOnMic = false;

            // Only someone who was speaking stops publishing and recording. The hand state also
            // drops to 0, so this student must raise the hand again.
            if (mSpeakingState == 1) {
                toast("连麦结束，已下麦");
                stopPushStream();
                stopRTCRecord();
                mRaiseHandState = 0;
            }

            mSpeakingState = 2;
        }

        if (XesEmptyUtils.isEmpty(students)) {
            mSpeakingState = 0;
            //无人上麦，清空连麦信息
            if (mView != null) {
                mView.setSpeaker("", "");
                mView.showVideoMask(true, 1);
            }
            mOnMicName = "";
            mOnMicClassName = "";
            mOnMicUid = -1;
            mReceiveFirstVideoUid = -1;
        } else {
            if (selectMode == 1 && mSpeakingState == 2) {
                toast("老师已随机给麦");
            }
            // 远程屏幕预览
            if (isJoinedRTC) {
                previewOthers();
            } else {
                waitingForJoinRTC = true;
            }
        }
        updateUI();
        if (XesEmptyUtils.isEmpty(students)) {
            mView.removeRenderView();
        }
    }

    @Override
    public void videoCallHandNum(int num) {
        mView.updateHandNum(num);
    }

    /**
     * Feeds an empty choose list through videoCallChoose, so a teacher leaving takes the same
     * stop-publish and clear path. Like that method, it does nothing when no call is on.
     */
    @Override
    public void teacherQuit() {
        mRaiseHandState = 0;
        videoCallChoose(mInteractId, 0, Collections.EMPTY_LIST, false);
    }

    /**
     * 1 shows the camera picture and 0 covers it with the avatar; other values are ignored. The
     * flag is read on every captured frame, so the switch takes effect on the next frame without
     * touching the stream.
     */
    @Override
    public void onPopClick(int boo) {
        switch (boo) {
            case 1: {
                mDataStorage.getTempData().putBoolean(KEY_CLOSE_AVATAR, false);
                mDebugLog.d("POP onPopClick_mCloseAvatar= false");
                mBusinessLog.snoVideoSwitch(mInteractId, false);
                break;
            }
            case 0: {
                mDataStorage.getTempData().putBoolean(KEY_CLOSE_AVATAR, true);
                mDebugLog.d("POP onPopClick_mCloseAvatar= true");
                mBusinessLog.snoVideoSwitch(mInteractId, true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The toast style follows the same primary-theme check used for the avatar background.
     */
    protected void toast(String content) {
        BigLiveToast.showToast(content, LiveBussUtil.isPrimary(mDataStorage));
    }


    /**
     * With the hand down, the click goes through the permission check, which may ask the user and
     * sends the request later. With the hand up, it withdraws at once and sets the state to 0
     * without waiting for a reply.
     */
    protected View.OnClickListener getOnRaiseHandClick() {
        return view -> {
            if (mRaiseHandState == 0) {
                checkPermissions();
            } else {
                mVideoCallDriver.giveUpMicro(mFrom, mInteractId);
                mRaiseHandState = 0;
                updateUI();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };
    }

    /**
     * Parses the init JSON on every call. A missing key gives 0 through optInt, and malformed JSON
     * is logged and also returns 0.
     */
    protected int getLinkType() {
        String json = mVideoCallDriver.getInitModuleJsonStr();
        try {
            JSONObject object = new JSONObject(json);
            return object.optInt("linkType");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    protected RtcEventListenerAdapter getRTCEventListener() {
        return new RtcEventListenerAdapter() {
            @Override
            public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
                mDebugLog.d("onOnceLastMileQuality " + quality);
                mNetworkQuality = quality.getValue();
                if (mNetworkQuality != 0) {
                    mRtcRoom.disableLastmileProbeTest();
                    if (RoomState.DEFAULT.equals(mRtcRoom.getRoomInfo().getRoomState()) || RoomState.INIT_OVER.equals(mRtcRoom.getRoomInfo().getRoomState())) {
                        mRtcRoom.joinRoom();
                    }
                }
            }

            @Override
            public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
                super.onNetworkQuality(uid, txQuality, rxQuality);
                if (uid == 0) {
                    mNetworkQuality = rxQuality;
                }
            }

            /**
             * 收到远程流首帧
             */
            @Override
            public void remotefirstVideoRecvWithUid(long uid) {
                super.remotefirstVideoRecvWithUid(uid);
                mDebugLog.d("remotefirstVideoRecvWithUid " + uid);
                TeacherInfoProxy teacherInfo = mDataStorage.getTeacherInfo();
                CounselorInfoProxy counselorInfo = mDataStorage.getCounselorInfo();
                if (mVideoCallDriver.needRtcCover() && (("" + uid).equals(teacherInfo.getId()) || ("" + uid).equals(counselorInfo.getId()))) {
                    //收到上课老师首帧，渲染上课老师画面
                    startRemote.set(true);
                    doRenderRemoteUi(uid);
                } else {
                    //收到连麦者首帧
                    mReceiveFirstVideoUid = uid;
                    if (uid == mOnMicUid) {
                        mView.showVideoMask(false, 1);
                    }
                }
            }

            // 远程端退出频道回调
            @Override
            public void didOfflineOfUid(long uid) {
                super.didOfflineOfUid(uid);
                mDebugLog.d("didOfflineOfUid " + uid);
                TeacherInfoProxy teacherInfo = mDataStorage.getTeacherInfo();
                CounselorInfoProxy counselorInfo = mDataStorage.getCounselorInfo();
                if (("" + uid).equals(teacherInfo.getId()) || ("" + uid).equals(counselorInfo.getId())) {
                    //上课老师退出频道
                    startRemote.set(false);
                    removeSurfaceView();
                } else {
                    //连麦者退出频道
                    if (uid == mOnMicUid) {
                        mView.showVideoMask(true, 3);
                    }
                }
            }

            /**
             * 视频静音/取消静音回调
             * @param uid 静音的uid
             * @param muted true: 静音; false: 取消静音
             */
            @Override
            public void didVideoMuted(long uid, boolean muted) {
                super.didVideoMuted(uid, muted);
                mDebugLog.d("didVideoMuted uid = " + uid + " , muted = " + muted);
                if (mView != null) {
                    if (uid == mOnMicUid) {
                        if (muted) {
                            mView.showVideoMask(true, 3);
                        } else {
                            mView.showVideoMask(false, 1);
                        }
                    }
                }
            }

            @Override
            public void onRemoteVideoStateChanged(long uid, int state) {
                super.onRemoteVideoStateChanged(uid, state);
                TeacherInfoProxy teacherInfo = mDataStorage.getTeacherInfo();
                CounselorInfoProxy counselorInfo = mDataStorage.getCounselorInfo();
                if (("" + uid).equals(teacherInfo.getId()) || ("" + uid).equals(counselorInfo.getId())) {
                    return;
                }
                if (mView == null) {
                    return;
                }
                if (state == 2 && mOnMicUid != -1) {
                    mView.showVideoMask(false, 1);
                } else if (state == 4) {
                    mView.showVideoMask(true, 2);
                }
            }
        };
    }


    /**
     * Leaves before destroying and unhooks frame capture. The teacher header is removed only if
     * startRemote says it was shown, and the flag is reset so a second call skips that step.
     */
    protected void stopRTC() {
        if (mRtcRoom != null) {
            mRtcRoom.leaveRoom();
            mRtcRoom.destroy();
        }

        if (mRtcBridge != null) {
            mRtcBridge.removeMediaVideoProcessListener(mediaVideoProcess);
        }


        if (startRemote.get()) {
            startRemote.set(false);
            removeSurfaceView();
        }
        mDebugLog.d("stopRTC");
    }

    /**
     * Runs for each captured frame. Frames that are null, empty or have a zero size pass through
     * untouched. When no avatar bytes exist yet, or when the rotation differs from the last one
     * requested, it posts an avatar load to mHandler. mRotation is updated at once, before that
     * load finishes.
     */
    private final RTCEngine.IRTCMediaVideoProcess mediaVideoProcess = new RTCEngine.IRTCMediaVideoProcess() {
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
            if (data == null) {
                return;
            }
            if (data.data == null) {
                return;
            }
            if (data.width == 0 || data.height == 0 || data.data.length == 0) {
                return;
            }
            //设置头像
            if (mBytes == null || mRotation != data.rotation) {
                if (mHandler != null) {
                    mHandler.post(() -> {
                        UserInfoProxy userInfo = mDataStorage.getUserInfo();
                        if (userInfo != null) {
                            getUserAvatar(data.width, data.height, data.rotation, userInfo.getAvatar());
                        }
                    });
                    mRotation = data.rotation;
                }
            }
            // Permission is checked on every frame, so revoking the camera permission switches to
            // the avatar without a restart.
            boolean hasPermission = XesPermission.hasSelfPermission(mContext, "android.permission.CAMERA");
            //关闭画面或没有摄像头权限时，用头像数据覆盖采集画面
            boolean closeAvatar = mDataStorage != null && mDataStorage.getTempData().getBoolean(KEY_CLOSE_AVATAR);
            if (closeAvatar || !hasPermission) {
                // mBytes is copied over the start of the frame buffer. If it is longer than the
                // frame, for example after a size change, arraycopy throws, the exception is
                // caught, and the frame goes out as captured.
                if (mBytes != null && mBytes.length != 0) {
                    try {
                        System.arraycopy(mBytes, 0, data.data, 0, mBytes.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {
            return;
        }
    };

    /**
     * Order: report camera use to the audit helper, switch to broadcaster, enable the own streams,
     * then start the media relay. The capture hook is added even when no room is attached.
     */
    private void startPushStream() {
        if (mRtcRoom != null) {

            auditStatusChange(true);

            mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
            mRtcRoom.enableVideoNetStream(mSelfUid, true);
            mRtcRoom.enableAudioNetStream(mSelfUid, true);

            startChannelMediaRelay();

            mDebugLog.d("startPushStream");
        }

        mRtcBridge.addMediaVideoProcessListener(mediaVideoProcess);
    }


    /**
     * Reverses startPushStream: stop the relay, switch back to audience, disable the own streams,
     * then report "rtcready". The capture hook is removed either way.
     */
    protected void stopPushStream() {
        if (mRtcRoom != null) {
            stopChannelMediaRelay();

            mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleAudience);
            mRtcRoom.enableVideoNetStream(mSelfUid, false);
            mRtcRoom.enableAudioNetStream(mSelfUid, false);
            mDebugLog.d("stopPushStream");

            auditStatusChange(false);
        }


        if (mRtcBridge != null) {
            mRtcBridge.removeMediaVideoProcessListener(mediaVideoProcess);
        }
    }

    /**
     * 用户自己连上麦为本地预览
     */
    private void previewMyself() {
        mView.setSpeaker(mOnMicName, mOnMicClassName);
        SurfaceView surfaceView = mRtcRoom.obtainRendererView(mOnMicUid);
        if (surfaceView == null) {
            return;
        }
        surfaceView.setZOrderMediaOverlay(true);
        mView.removeRenderView();
        mView.addRenderView(surfaceView);
    }

    /**
     * 其他用户连上麦，为远程预览
     */
    private void previewOthers() {
        if (mRtcRoom == null) {
            return;
        }
        mView.setSpeaker(mOnMicName, mOnMicClassName);
        if (mSpeakingState != 1) {
            SurfaceView surfaceView = mRtcRoom.obtainRendererView(mOnMicUid);
            if (surfaceView != null) {
                surfaceView.setZOrderMediaOverlay(true);
            }
            mRtcRoom.enableVideoNetStream(mOnMicUid, true);
            mRtcRoom.enableAudioNetStream(mOnMicUid, true);
            mView.removeRenderView();
            mView.addRenderView(surfaceView);
        }
        mHandler.postDelayed(() -> {
            if (mSpeakingState == 1) {
                mView.showVideoMask(false, 1);
            } else {
                if (mOnMicUid == mReceiveFirstVideoUid) {
                    mView.showVideoMask(false, 1);
                } else {
                    mView.showVideoMask(true, 2);
                }
            }
        }, 500);
    }

    /**
     * subscribeOn the main thread schedules the work there, so the fields are read when it runs
     * and the UI shows the latest values, not those at call time.
     */
    void updateUI() {
        Observable.just(true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (mView != null) {
                        mView.updateUI(mSpeakingState, mRaiseHandState, isJoinedRTC);
                    }
                });
    }

    /**
     * 上课老师首次上麦，渲染画面
     */
    private void doRenderRemoteUi(final long uid) {
        Observable.just(true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (mRtcRoom == null) {
                        return;
                    }
                    if (mTeacherHeaderView == null) {
                        mTeacherHeaderView = new TeacherHeaderView(mContext);
                    }
                    removeSurfaceView();
                    SurfaceView surfaceView = mRtcRoom.obtainRendererView(uid);
                    if (surfaceView == null) {
                        return;
                    }
                    surfaceView.setZOrderOnTop(true);
                    surfaceView.setZOrderMediaOverlay(true);
                    mTeacherHeaderView.addSurfaceView(surfaceView);
                    mVideoCallDriver.getLiveRoomProvider().addView(mVideoCallDriver, mTeacherHeaderView, "teacher_view", new LiveViewRegion("teacher_header"));
                });
    }

    /**
     * Does nothing until doRenderRemoteUi has created the header view.
     */
    private void removeSurfaceView() {
        if (mTeacherHeaderView != null) {
            mTeacherHeaderView.removeSurfaceView();
            mVideoCallDriver.getLiveRoomProvider().removeView(mTeacherHeaderView);
        }
    }

    /**
     * With both permissions granted, the message is queued at once. Otherwise the missing ones are
     * requested with codes 201 and 202, and the message is sent only from onFinish when both are
     * granted. A denial leaves the hand down with no further action.
     */
    void checkPermissions() {
        if (hasAudioAndCameraPermission()) {
            mHandler.obtainMessage(MSG_PERMISSION_RESULT).sendToTarget();
        } else {
            XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (hasAudioAndCameraPermission()) {
                        mHandler.obtainMessage(MSG_PERMISSION_RESULT).sendToTarget();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {

                }

                @Override
                public void onGuarantee(String permission, int position) {

                }
            }, 201, 202);
        }

    }

    /**
     * Both camera and microphone are required; having only one counts as no permission.
     */
    private boolean hasAudioAndCameraPermission() {
        return XesPermission.hasSelfPermission(mContext, "android.permission.CAMERA") && XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO");
    }

    /**
     * Needs a running call and an interaction id. On success, response fields are read with
     * defaults, and the booleans become 1 or 0 for requestMicro. Example: isNew true, isRenewal
     * false, isRecommend missing gives 1, 0, 0. mClassName is stored for later recording. On error
     * only a toast shows, and the hand stays down.
     */
    private void linkMicRequest() {
        if (!isVideoCallOn || mInteractId == null) {
            return;
        }
        mVideoCallHelper.applyMic(mInteractId, getLinkType(), XesConvertUtils.stringToLong(getRoomId()), new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                boolean recommend;
                boolean isNew;
                boolean isRenewal;
                boolean otherPlan = o.optBoolean("planLinkFlag", false);
                String token = o.optString("token");
                int videoNum = o.optInt("linkNum", 0);
                int applyCount = o.optInt("applyNum", 0);
                recommend = o.optBoolean("isRecommend", false);
                isNew = o.optBoolean("isNew", false);
                isRenewal = o.optBoolean("isRenewal", false);
                mClassName = o.optString("className");
                mVideoCallDriver.requestMicro(applyCount, videoNum, mNetworkQuality, mFrom, isNew ? 1 : 0, isRenewal ? 1 : 0, recommend ? 1 : 0, mDataStorage.getCounselorInfo().getName(), mClassName, mInteractId);
                mRaiseHandState = 1;
                updateUI();
            }

            @Override
            public void onError(Throwable e) {
                toast("举手失败，请重试");
            }
        });
    }

    /**
     * Uses the class name from the last successful raise-hand response, which is null if none
     * arrived. The video size comes from getVideoSize.
     */
    private void startRTCRecord() {
        if (!isVideoCallOn || mInteractId == null) {
            return;
        }

        mVideoCallHelper.startRecord(mInteractId, mOnMicName, mClassName, getLinkType(), XesConvertUtils.stringToLong(getRoomId()), getVideoSize(), null);
    }

    protected void stopRTCRecord() {
        if (mInteractId == null) {
            return;
        }
        mVideoCallHelper.stopRecord(mInteractId, getLinkType(), XesConvertUtils.stringToLong(getRoomId()), null);
    }

    /**
     * Returns null here; it is protected so a subclass can supply a size for recording.
     */
    protected VideoCallRequestParams.VideoSize getVideoSize() {
        return null;
    }

    /**
     * Uses the teacher room id, or the tutor room id in training mode. It returns null when the
     * extra info or RTC config is absent.
     */
    private String getRoomId() {
        String roomId;
        ExtraInfoProxy extraInfoProxy = mDataStorage.getExtraInfo();
        if (null == extraInfoProxy) {
            return null;
        }
        RtcConfig rtcConfig = extraInfoProxy.getRtcConfig();
        if (null == rtcConfig) {
            return null;
        }
        if (!mVideoCallDriver.isInTrainingMode()) {
            roomId = rtcConfig.getTeacherRoomId();
        } else {
            roomId = rtcConfig.getTutorRoomId();
        }
        return roomId;
    }

    /**
     * The avatar is a square whose side is 56/90 of the frame height, using integer division.
     * Example: height 240 gives 240*56/90 = 149. The conversion runs on an io thread and is
     * tracked in compositeDisposable. On load failure, the method retries with the default head
     * image.
     */
    private void getUserAvatar(int width, int height, int rotation, Object object) {
        int ww = 56;
        int hh = 90;
        int w = height * ww / hh;
        ImageLoader.with(mContext).load(object).asCircle().asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                compositeDisposable.add(Observable.just(true)
                        .subscribeOn(Schedulers.io())
                        .subscribe(aBoolean -> getYUVBytes(drawable, width, height, rotation, w, w))
                );
            }

            @Override
            public void onFail() {
                mDebugLog.d("getUserAvatar_onFail");
                getUserAvatar(width, height, rotation, R.drawable.personal_default_head_img);
            }
        });
    }

    /**
     * I420 bytes of the full frame-sized avatar picture. They are written on an io thread and read
     * by the capture hook.
     */
    private byte[] mBytes;
    /**
     * Rotation of the last avatar load that was posted, so frames with the same rotation do not
     * request a new one once mBytes exists.
     */
    private int mRotation;

    /**
     * Draws the avatar centered on a frame-sized canvas filled with the theme color, then converts
     * it to I420. Example: width 320, height 240 and w = h = 149 give a destination of left 85,
     * top 45, right 234, bottom 194. If no bitmap can be extracted, it decodes the default head
     * image instead.
     */
    private void getYUVBytes(Drawable drawable, int width, int height, int rotation, int w, int h) {
        Bitmap headBitmap = GlideDrawableUtil.getBitmap(drawable, mDebugLog, "getUserAvatar", "");
        if (headBitmap == null) {
            mDebugLog.d("getUserAvatar_headBitmap == null");
            headBitmap = YUVUtils.decodeThumbBitmapForFile(mContext.getResources(), R.drawable.personal_default_head_img, width, height, rotation);
        } else {
            headBitmap = YUVUtils.resizeImage(headBitmap, w, h, rotation);
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        //一期橙色主题，二期灰色主题
        if (LiveBussUtil.isPrimary(mDataStorage)) {
            canvas.drawColor(mContext.getResources().getColor(com.evrirex.parentsmeeting.modules.livebusiness.R.color.COLOR_FFF0C4));
        } else {
            canvas.drawColor(mContext.getResources().getColor(com.evrirex.parentsmeeting.modules.livebusiness.R.color.COLOR_F7F7F8));
        }
        Paint paint = new Paint();

        Rect srcRect = new Rect(0,
                0,
                w,
                h);
        Rect dstRect = new Rect((width - w) / 2,
                (height - h) / 2,
                (width - w) / 2 + w,
                (height - h) / 2 + h);
        canvas.drawBitmap(headBitmap, srcRect, dstRect, paint);
        mBytes = YUVUtils.bitmapToI420(width, height, bitmap);
        headBitmap.recycle();
    }

    /**
     * true reports "camerataken" and false reports "rtcready", tagged with the room. Callers
     * invoke it only after checking that mRtcRoom is not null.
     */
    protected void auditStatusChange(boolean camerataken) {
        String id = camerataken ? "camerataken" : "rtcready";
        AuditHelper.getInstance(mDataStorage).auditStatusChange(id, mRtcRoom.getTag());
    }

    /**
     * Token for the media relay. It is fetched once, reused by later relays and not reset by
     * videoCallOff.
     */
    String srcToken;

    /**
     * The first call fetches a token asynchronously and starts the relay in the callback. On error
     * nothing starts and srcToken stays null, so the next push tries again.
     */
    void startChannelMediaRelay() {
        AuditHelper auditHelper = AuditHelper.getInstance(mDataStorage);
        if (srcToken != null) {
            auditHelper.startChannelMediaRelay(srcToken);
            return;
        }

        mVideoCallHelper.getRTCToken(3, getLinkType(), mInteractId, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                srcToken = s;
                auditHelper.startChannelMediaRelay(s);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    void stopChannelMediaRelay() {
        AuditHelper.getInstance(mDataStorage).stopChannelMediaRelay();
    }

    /**
     * Holds the outer object weakly, so a queued message does not keep it alive. Messages that
     * arrive after it is collected are dropped.
     */
    private static class VideoCallHandler extends Handler {
        private final WeakReference<VideoCallBllBase> ref;

        public VideoCallHandler(VideoCallBllBase context) {
            ref = new WeakReference<VideoCallBllBase>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoCallBllBase outer = ref.get();
            if (ref != null && outer != null) {
                switch (msg.what) {
                    case MSG_PERMISSION_RESULT:
                        if (outer.hasAudioAndCameraPermission()) {
                            outer.linkMicRequest();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
