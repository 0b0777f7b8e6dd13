/*
 * Runs the student side of a teacher-started video call in a live class. When the call opens, it
 * shows a pager, fetches an RTC token, runs a short network-quality probe, and then creates an RTC
 * worker thread and joins the channel. A raise-hand click checks permissions and posts a handler
 * message, and that message sends the link-mic request. When the teacher's pick arrives,
 * videoCallChoose either starts pushing this student's camera and mic or renders the chosen
 * student's remote video. The flags mSpeakingState, mRaiseHandState, isJoinedRTC and
 * waitingForJoinRTC are shared by the UI, the engine callbacks and the teacher notices, and
 * videoCallOff and destroy tear everything down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VerticalVideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.BaseVideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VerticalVideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoSwitchPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AgoraUpload;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.MyEngineEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.GlideDrawableUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.utils.YUVUtils;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives the call notices from the driver (on, off, hand count, choose, teacher quit), the
 * camera/avatar switch from the popup, and the audit-status query from the RTC worker thread.
 */
public class VideoCallBll extends BusinessBaseBll implements IVideoCallAction, VideoSwitchPopupWindow.PopClickListener
        , RtcAuditStatusListener {
    /**
     * Sent by sendTarget and handled by VideoCallHandler, which calls linkMicRequest only when
     * both permission flags are true.
     */
    public static final int MSG_PERMISSION_RESULT = 1;
    private static final String SHARE_VIDEO_CALL_HINT = "video_call_hint";
    private final LiveViewAction mViewManager;
    private VideoCallDriver videoCallDriver;

    /**
     * 学生UID。
     * <p>
     * 默认为学生账号数值型
     */
    private long mSelfUid;
    /**
     * Uid of the last non-teacher remote user whose first video frame arrived. It is compared with
     * mOnMicUid to decide whether the video mask can be hidden, and it is reset to -1 when the
     * call ends or the mic list empties.
     */
    private long mReceiveFirstVideoUid;
    /**
     * Uid of the first student in the latest pick, parsed with a fallback of 0 when the id is not
     * numeric. -1 means nobody is on the mic.
     */
    private long mOnMicUid;
    private String mOnMicName;
    private String mOnMicClassName;
    /**
     * 是否已加入RTC频道
     */
    private boolean isJoinedRTC;
    /**
     * 上麦状态。
     * <p>
     * 0: 无人上麦，1: 自己上麦, 2: 他人上麦
     */
    private int mSpeakingState;
    /**
     * 举手状态
     * <p>
     * 0 - 未举手，1 - 已举手，等待上麦
     */
    private int mRaiseHandState;
    private VideoCallHelper mVideoCallHelper;
    /**
     * 是否开启视频连麦
     */
    private boolean isVideoCallOn;
    /**
     * 是否已选中
     */
    private boolean hasBeenChoose;
    /**
     * 是否销毁
     */
    private boolean destroyed;
    private VideoCallHandler mHandler;
    /**
     * Parsed once in the constructor from the linkType live property; passed to every token,
     * link-mic and record request.
     */
    private int mLinkType;
    /**
     * A value of 1 is one of the conditions in needRtcCover that lets teacher video be drawn over
     * the teacher area.
     */
    private int mRtcPushArea;
    /**
     * Starts as "t" and is replaced by remoteId on each videoCallOn. It is sent with both the
     * link-mic request and giveupMicro.
     */
    private String mFrom = "t";
    /**
     * mRTCToken is first set by getRTCToken and is overwritten by the link-mic response. The
     * worker thread is built with whichever value is current at that moment.
     */
    private String mRTCToken, mInteractId;
    private String mClassName;
    /**
     * Created lazily on the first videoCallOn and kept across off/on cycles, so its listeners are
     * wired only once.
     */
    private BaseVideoCallPager mPager;
    private boolean isSelfOnMic;
    /**
     * 是否关闭摄像头画面，改用头像画面推流
     */
    private boolean mCloseAvatar;
    /**
     * Renderer views keyed by uid: this student's preview is stored under mSelfUid and a remote
     * student's view under mOnMicUid. Views are reused by renderVideo, dropped when that user goes
     * offline, and cleared on call off and destroy.
     */
    private Map<Long, SurfaceView> mSurfaceViewMap = new HashMap<>();
    /**
     * Holds the io-thread avatar conversions. videoCallOff only clears it so it can be used again
     * in the next call; destroy disposes it for good.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Posted 2200 ms after a mode change. videoCallOn removes it, so a call that restarts within
     * that window is not closed. The "modeChange" source also leaves the RTCControler action type
     * untouched.
     */
    Runnable modeChangeRun = new Runnable() {

        @Override
        public void run() {
            videoCallOff("modeChange");
        }
    };
    /**
     * Token for the audit media relay; fetched once in auditStatusChange and reused on every later
     * push.
     */
    String srcToken;
    /**
     * True while the teacher-cover view is on screen; stopRTC resets it and removes that view.
     */
    private AtomicBoolean startRemote = new AtomicBoolean();

    /**
     * 上麦后是否等待加入RTC
     */
    private boolean waitingForJoinRTC;
    /**
     * Latest last-mile quality from the probe, sent with the link-mic request.
     */
    private int mNetworkQuality;
    /**
     * Created by enableLastmileTest for the probe, exited and nulled when the probe quits, then
     * recreated by startRTC for the real channel. While it is null, or has no engine, the push,
     * render and permission paths return early.
     */
    private CloudWorkerThreadPool mWorkerThread;

    /**
     * Log file path reported at engine creation; handed to the upload in stopRTC.
     */
    private String agoraLogFilePath;

    /**
     * RTC 网络测试次数
     */
    private int rtcNetworkTestCount;

    /**
     * Toggles between requesting and withdrawing. In state 0 it blocks muted students, optionally
     * confirms, and then checks permissions; the request itself is sent later via sendTarget. In
     * the raised state it gives up the mic and resets to 0 locally without waiting for any server
     * reply.
     */
    private View.OnClickListener raiseHandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mRaiseHandState == 0) {
                if (videoCallDriver.isChatForbidden()) {
                    mVideoCallHelper.toast("已被禁言，无法要麦");
                    return;
                }
                // The pager decides whether a confirmation dialog is shown first; 1 is passed on
                // the apply path and 2 on the cancel path.
                if (mPager.showConformDlg(1)) {
                    ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext,
                            (Application) mContext.getApplicationContext(), false, 1);
                    confirmAlertDialog.initInfo(mContext.getString(R.string.apply_video_call), null);
                    confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkPermissions();
                        }
                    });
                    confirmAlertDialog.showDialog();
                } else {
                    checkPermissions();
                }
            } else {
                if (mPager.showConformDlg(2)) {
                    ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext,
                            (Application) mContext.getApplicationContext(), false, 1);
                    confirmAlertDialog.initInfo(mContext.getString(R.string.cancel_video_call), null);
                    confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoCallDriver.giveupMicro(mFrom, mInteractId);
                            mRaiseHandState = 0;
                            updateUI();
                        }
                    });
                    confirmAlertDialog.showDialog();
                } else {
                    videoCallDriver.giveupMicro(mFrom, mInteractId);
                    mRaiseHandState = 0;
                    updateUI();
                }
            }
        }
    };
    private Logger logger = LoggerFactory.getLogger("VideoCall");
    private LogToFile mLogtf;
    /**
     * Registered in startRTC and removed in stopRTC. Its callbacks may run off the main thread,
     * which is why UI state changes go through updateUI.
     */
    private RTCEngine.IRtcEngineEventListener rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {


        @Override
        public void localUserJoindWithUid(long uid) {
            videoCallDriver.log("joinedRTC, localUserJoindWithUid: " + uid);
            if (!videoCallDriver.isVerticalLive()){
                VideoCallLog.snoJoinRTC(videoCallDriver.getLiveAndBackDebug(),mInteractId, true, null);
            }
            VideoCallLog.simpleLog(mContext, "joinedRTC, localUserJoindWithUid: " + uid);
            isJoinedRTC = true;
            // A pick that arrived before joining set waitingForJoinRTC. The deferred push runs
            // only if this student is the one on the mic, and the render runs in either case.
            if (waitingForJoinRTC) {
                if (mSpeakingState == 1) {
                    startPushStream();
                }
                renderVideo();
                waitingForJoinRTC = false;
            }
            // Turns the driver's RTMP volume off while inside the channel; videoCallOff and
            // destroy turn it back on.
            videoCallDriver.openRtmpVolume(false);
            updateUI();
        }

        @Override
        public void remotefirstVideoRecvWithUid(long l) {
            logger.d("RTC remotefirstVideoRecvWithUid: uid=" + l + "， 所在线程 : " + Thread.currentThread().getName());
            //如果需要RTC 覆盖。
            if (needRtcCover() && (("" + l).equals(mGetInfo.getMainTeacherId()) || ("" + l).equals(mGetInfo.getTeacherId()))) {
                startRemote.set(true);
                doRenderRemoteUi(l);
            } else {
                mReceiveFirstVideoUid = l;
                // The chosen student's first frame has arrived, so the mask over the student video
                // can go.
                if (l == mOnMicUid) {
                    mPager.showVideoMask(false, 1);
                }
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            logger.d("RTC remotefirstAudioRecvWithUid: uid=" + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            logger.d("RTC remoteUserJoinWitnUid: uid=" + uid);

        }

        @Override
        public void didOfflineOfUid(long uid) {
            logger.d("RTC didOfflineOfUid: uid=" + uid);
            // A teacher leaving removes the cover view. Any other user's cached view is dropped so
            // that renderVideo creates a fresh one, and the on-mic student leaving shows the mask.
            if (mGetInfo != null && (("" + uid).equals(mGetInfo.getMainTeacherId()) || ("" + uid).equals(mGetInfo.getTeacherId()))) {
                removeSurfaceView();
            } else {
                mSurfaceViewMap.remove(uid);
                if (uid == mOnMicUid) {
                    mPager.showVideoMask(true, 3);
                }
            }
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            logger.d("RTC didAudioMuted: uid=" + uid + ", muted=" + muted);

        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            mLogtf.d("RTC didVideoMuted: uid=" + uid + ", muted=" + muted + "， 所在线程 : " + Thread.currentThread().getName());
            // Only the on-mic student's mute state affects the mask; a null pager is skipped
            // because callbacks can arrive before videoCallOn creates it.
            if (mPager != null && uid == mOnMicUid) {
                if (muted) {
                    mPager.showVideoMask(true, 3);
                } else {
                    mPager.showVideoMask(false, 1);
                }
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode rtcEngineErrorCode) {
            logger.d("RTC didOccurError: code=" + rtcEngineErrorCode);

        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType rtcConnectionStateType, String stratechangeInfo) {
            logger.d("RTC connectionChangedToState: state=" + rtcConnectionStateType + ", reason=" + stratechangeInfo);

        }

        @Override
        public void onRemoteVideoStateChanged(long l, int state) {
            mLogtf.d("RTC onRemoteVideoStateChanged: uid=" + l + ", state=" + state);
            // Teacher streams are ignored here because the cover view handles them. State 2 hides
            // the mask only when someone is on the mic, state 4 shows it, and other states change
            // nothing.
            if (mGetInfo != null && (("" + l).equals(mGetInfo.getMainTeacherId()) || ("" + l).equals(mGetInfo.getTeacherId()))) {
                return;
            }
            if (mPager == null) {
                return;
            }
            if (state == 2 && mOnMicUid != -1) {
                mPager.showVideoMask(false, 1);
            } else if (state == 4) {
                mPager.showVideoMask(true, 2);
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long l, int volume) {

        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
            logger.d("RTC onOnceLastMileQuality: lastmileQuality=" + quality);

        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {
            // Stats arrive repeatedly, so they are logged only in debug builds.
            if (AppConfig.DEBUG) {
                logger.d("RTC reportRtcStats: stats=" + reportRtcStats);
            }
        }
    };
    /**
     * Set in the constructor, refreshed by checkPermissions and onGuarantee. hasCameraPermission
     * also decides whether captured frames are replaced by the avatar.
     */
    private boolean hasCameraPermission = false;
    private boolean hasAudioPermission = false;
    /**
     * I420 avatar frame built by getYUVBytes on an io thread and read by the capture callback. It
     * is sized for the frame dimensions that were current when it was built.
     */
    private byte[] mBytes;
    /**
     * 上次生成头像画面时的旋转角度
     */
    private int mRotation;
    /**
     * Installed only while pushing: startPushStream sets it and stopPushStream clears it. Vertical
     * live frames, and empty or zero-sized frames, pass through untouched.
     */
    private RTCEngine.IRTCMediaVideoProcess mMediaVideoProcess = new RTCEngine.IRTCMediaVideoProcess() {
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {
            if (rtcVideoData == null) {
                return;
            }
            if (mGetInfo.isVerticalLive()) {
                return;
            }
            if (rtcVideoData.data == null) {
                mLogtf.d("didCapturedVideoData_data.data == null");
                return;
            }
            if (rtcVideoData.width == 0 || rtcVideoData.height == 0 || rtcVideoData.data.length == 0) {
                mLogtf.d("didCapturedVideoData_data.width==" + rtcVideoData.width + ",data.height==" + rtcVideoData.height
                        + ",data.data.length==" + rtcVideoData.data.length);
                return;
            }
            // The avatar is rebuilt when none exists yet or when the rotation changes. mRotation
            // is updated at once, so a single rotation change triggers one rebuild.
            if ((mBytes == null || mRotation != rtcVideoData.rotation) && mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getUserAvatar(rtcVideoData.width, rtcVideoData.height, rtcVideoData.rotation,
                                mGetInfo.getStuImg());
                    }
                });
                mRotation = rtcVideoData.rotation;
            }
            // 关闭摄像头画面或没有相机权限时，用头像画面替换采集数据
            if (mCloseAvatar || !hasCameraPermission) {
                // Until the avatar bytes are ready, frames are sent as captured.
                if (mBytes == null || mBytes.length == 0) {
                    mLogtf.d("didCapturedVideoData_mBytes == null / mBytes.length == 0");
                    return;
                }
                try {
                    // Overwrites the frame buffer in place. If mBytes is longer than the buffer,
                    // arraycopy throws, the error is logged, and the frame goes out as captured.
                    System.arraycopy(mBytes, 0, rtcVideoData.data, 0, mBytes.length);
                } catch (Exception e) {
                    mLogtf.e("System.arraycopy throw exception", e);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData rtcVideoData) {
        }
    };
    private AgoraUpload agoraUpload;
    private String liveId;

    /**
     * mSelfUid is parsed from the student id with Long.parseLong, so a non-numeric id throws out
     * of the constructor. Both permission flags start from the current grant state.
     */
    public VideoCallBll(Context context, LiveViewAction mViewManager, LiveGetInfo mGetInfo, VideoCallHelper
            mVideoCallHelper, VideoCallDriver
                                videoCallDriver) {
        super(context, mViewManager, mGetInfo);
        mLogtf = new LogToFile(context, "VideoCall");
        this.mViewManager = mViewManager;
        this.videoCallDriver = videoCallDriver;
        this.mVideoCallHelper = mVideoCallHelper;
        this.mHandler = new VideoCallHandler(this);
        mSelfUid = Long.parseLong(mGetInfo.getStuId());
        agoraUpload = new AgoraUpload(context);
        liveId = mGetInfo.getId();
        String linkType = mGetInfo.getProperties(102, "linkType");
        this.mLinkType = mVideoCallHelper.safeParseInt(linkType);

        hasCameraPermission = XesPermission.checkPermissionHave(context, 201);
        hasAudioPermission = XesPermission.checkPermissionHave(context, 202);
    }

    /**
     * Refreshes the uid after a visitor logs in; an empty or non-numeric id keeps the previous
     * value.
     */
    @Override
    public void onVisitorLogin() {
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        if (!TextUtils.isEmpty(stuId)) {
            try {
                mSelfUid = Long.parseLong(stuId);
            } catch (Exception e) {
                //不用输出日志，还是容错
            }
        }
    }

    /**
     * oldMode must be non-null. Only a real change acts: a pending raise is withdrawn on the
     * server, and the call is closed 2200 ms later unless videoCallOn cancels that first.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (!oldMode.equals(mode)) {
            logger.d("onModeChange: oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + isPresent);
            if (mRaiseHandState == 1) {
                mRaiseHandState = 0;
                videoCallDriver.giveupMicro(mFrom, mInteractId);
            }
            mHandler.postDelayed(modeChangeRun, 2200);
        }
    }

    @Override
    public void videoCallOn(final String interactId, String remoteId, final int rtcPushArea, final String source) {
        // The ids and push area are stored before the isVideoCallOn check, so a repeated notice
        // updates them even though the rest is skipped.
        mInteractId = interactId;
        mFrom = remoteId;
        mRtcPushArea = rtcPushArea;

        VideoCallLog.simpleLog(mContext, "videoCallOn will execute, " +
                "source=" + source + ", isVideoCallOn=" + isVideoCallOn);
        if (isVideoCallOn) {
            return;
        }
        hasBeenChoose = false;
        videoCallDriver.log("开启视频连麦");
        mHandler.removeCallbacks(modeChangeRun);
        if (mPager == null) {
            // Vertical live uses a different pager, and only the horizontal one gets the
            // camera/avatar popup listener.
            if (mGetInfo.isVerticalLive()) {
                mPager = new VerticalVideoCallPager(mContext, videoCallDriver, mViewManager, false, mGetInfo);
            } else {
                mPager = new VideoCallPager(mContext, videoCallDriver, mViewManager, false, mGetInfo);
                ((VideoCallPager) mPager).setPopClickListener(this);
            }
            mPager.setRaiseHandClickListener(raiseHandClickListener);
            mPager.setInteractionId(this.mInteractId);
        }
        mPager.setHalfBodyState(mVideoCallHelper.isHalfBodyState());
        mPager.on();
        VideoCallLog.snoShow(videoCallDriver.getLiveAndBackDebug(), interactId);
        mSpeakingState = 0;
        mRaiseHandState = 0;
        updateUI();
        if (mGetInfo.isVerticalLive()) {
            mVideoCallHelper.toast("老师发起了视频连麦");
        }
        isVideoCallOn = true;
        // Starts the chain token, then probe, then startRTC, then join. The channel is joined only
        // after the probe's onQuit.
        getRTCTokenDelay();
        VideoCallLog.simpleLog(mContext, "videoCallOn, " +
                "source=" + source);
        logger.d("videoCallOn, show dialog and get RTCToken!");
    }

    @Override
    public void videoCallOff(String source) {
        // A mode-change close keeps the current action type; any other close resets it to idle.
        if (!"modeChange".equals(source)) {
            RTCControler.setActionType("idle");
        }
        VideoCallLog.simpleLog(mContext, "videoCallOff will execute, " +
                "source=" + source + ", isVideoCallOn=" + isVideoCallOn);
        if (!isVideoCallOn) {
            return;
        }
        videoCallDriver.log("关闭视频连麦");
        if (mPager != null) {
            mPager.off();
        }
        // Resets every per-call field so the next videoCallOn starts clean; the pager object
        // itself is kept.
        isVideoCallOn = false;
        isJoinedRTC = false;
        isSelfOnMic = false;
        mOnMicUid = -1;
        mReceiveFirstVideoUid = -1;
        mOnMicName = "";
        mOnMicClassName = "";
        mSurfaceViewMap.clear();
        stopRTC();
        if (mGetInfo.isVerticalLive()) {
            mVideoCallHelper.toast("老师已结束连麦");
        }
        videoCallDriver.openRtmpVolume(true);
        VideoCallLog.simpleLog(mContext, "videoCallOff, " +
                "source=" + source);
        // Vertical live logs whether this student was picked during the call; horizontal logs only
        // that the call ended.
        if (videoCallDriver.isVerticalLive()){
            VerticalVideoCallLog.snoCallResult(videoCallDriver.getLiveAndBackDebug(),mInteractId, hasBeenChoose);
        }else{
            VideoCallLog.snoOver(videoCallDriver.getLiveAndBackDebug(),mInteractId);
        }
        hasBeenChoose = false;

        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    public void videoCallHandNum(int handNum) {
        if (mPager != null) {
            mPager.updateHandNum(handNum);
        }
    }

    /**
     * Ignored before the pager exists or while no call is on. Only the first student in the list
     * becomes mOnMicUid. Example: onMic true in state 0 gives state 1 and starts a push, now or
     * after joining. onMic false in state 1 stops the push and gives state 2, with isOffMic set.
     * An empty list forces state 0 whichever branch ran.
     */
    @Override
    public void videoCallChoose(int orderType, List<StudentEntity> studentList, boolean onMic) {
        if (mPager == null) {

            return;
        }
        if (!isVideoCallOn) {
            return;
        }
        videoCallDriver.log("选中上麦notice：orderType=" + orderType + ", " + studentList);
        if (studentList.size() > 0) {
            mOnMicName = studentList.get(0).getName();
            mOnMicClassName = studentList.get(0).getClassName();
            mOnMicUid = XesConvertUtils.tryParseLong(studentList.get(0).getId(), 0L);
        }
        boolean isOffMic = false;
        if (onMic) {
            // A repeat pick for this student while already on the mic changes nothing.
            if (mSpeakingState == 1) {
                return;
            }
            hasBeenChoose = true;
            isSelfOnMic = true;
            mSpeakingState = 1;
            mVideoCallHelper.toast("老师已给麦");
            if (isJoinedRTC) {
                startPushStream();
            } else {
                waitingForJoinRTC = true;
            }
            mPager.showVideoMask(false, 1);
        } else {
            // If the new student's first frame has already arrived, the mask keeps mode 1;
            // otherwise the mode depends on whether the channel is joined.
            if (mOnMicUid == mReceiveFirstVideoUid) {
                mPager.showVideoMask(true, 1);
            } else {
                mPager.showVideoMask(true, isJoinedRTC ? 2 : 1);
            }
            isSelfOnMic = false;
            if (mSpeakingState == 1) {
                mVideoCallHelper.toast("连麦结束，已下麦");
                stopPushStream();
                mRaiseHandState = 0;
                isOffMic = true;
            }
            mSpeakingState = 2;
        }
        // An empty list means nobody is on the mic. It overrides the state 2 set just above and
        // resets the speaker label and all uids.
        if (studentList.size() == 0) {
            mSpeakingState = 0;
            if (mPager != null) {
                mPager.setSpeaker("", "");
                mPager.showVideoMask(true, 1);
            }
            mOnMicName = "";
            mOnMicClassName = "";
            mOnMicUid = -1;
            mReceiveFirstVideoUid = -1;
        } else {
            // orderType 1 with another student picked shows the random-pick toast.
            if (orderType == 1 && mSpeakingState == 2) {
                mVideoCallHelper.toast("老师已随机给麦");
            }

            // A remote student's view is rendered now if joined; otherwise the render is deferred
            // to localUserJoindWithUid.
            if (isJoinedRTC) {
                renderVideo();
            } else {
                waitingForJoinRTC = true;
            }
        }
        updateUI();
        // Runs after updateUI so this student's own preview, stored under mSelfUid, is removed
        // once they leave the mic.
        if (isOffMic) {
            if (mPager != null) {
                mPager.removeRenderView(mSurfaceViewMap.get(mSelfUid));
            }
        }
        if (studentList.size() == 0) {
            if (mPager != null) {
                mPager.removeRenderView();
            }
        }
    }

    /**
     * Handled as an empty pick, which also clears the raise state and removes the render view.
     */
    @Override
    public void teacherQuit() {
        mRaiseHandState = 0;
        videoCallChoose(0, Collections.EMPTY_LIST, false);
    }

    /**
     * Unlike videoCallOff, this runs even if no call is on. It drops every pending handler task,
     * including modeChangeRun and the delayed mask update, and disposes the avatar tasks for good.
     */
    @Override
    public void destroy() {
        destroyed = true;
        if (mPager != null) {
            mPager.off();
        }
        mSurfaceViewMap.clear();
        stopRTC();
        if (videoCallDriver != null) {
            videoCallDriver.openRtmpVolume(true);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Sent only during a call with a known interact id. On success the returned token and class
     * name are stored and the raise state becomes 1; a failure only shows a toast and leaves the
     * state at 0.
     */
    public void linkMicRequest() {
        if (isVideoCallOn && mInteractId != null) {
            mVideoCallHelper.linkMicRequest(mInteractId, mFrom, mNetworkQuality, mLinkType, new VideoCallHelper
                    .Callback<Pair<String, String>>() {
                @Override
                public void onSuccess(Pair<String, String> stringStringPair) {
                    mRTCToken = stringStringPair.first;
                    mClassName = stringStringPair.second;
                    mRaiseHandState = 1;
                    updateUI();
                }

                @Override
                public void onFail(Throwable e) {
                    mVideoCallHelper.toast("举手失败，请重试");
                }
            });
        }
    }

    /**
     * 渲染视频
     */
    private void renderVideo() {
        if (mWorkerThread == null) {
            return;
        }
        if (mWorkerThread.getRtcEngine() == null) {
            return;
        }
        if (mPager != null) {
            mPager.setSpeaker(mOnMicName, mOnMicClassName);
        }
        if (mSpeakingState != 1) {
            SurfaceView remoteSurfaceView = mSurfaceViewMap.get(mOnMicUid);
            if (remoteSurfaceView == null) {
                remoteSurfaceView = mWorkerThread.getRtcEngine().createRendererView();
                remoteSurfaceView.setZOrderOnTop(true);
                mSurfaceViewMap.put(mOnMicUid, remoteSurfaceView);
            }
            mWorkerThread.getRtcEngine().setupRemoteVideo(remoteSurfaceView, mOnMicUid);
            if (mPager != null) {
                mPager.removeRenderView();

                mPager.addRenderView(remoteSurfaceView);
                remoteSurfaceView.setZOrderMediaOverlay(true);
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSpeakingState == 1) {
                    mPager.showVideoMask(false, 1);
                } else {
                    mPager.showVideoMask(mOnMicUid != mReceiveFirstVideoUid, mOnMicUid == mReceiveFirstVideoUid ? 1 : 2);
                }
            }
        }, 500);
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        if (mPager != null) {
            LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPager.updateUI(mSpeakingState, mRaiseHandState, isJoinedRTC);
                        }
                    }
            );
        }
    }

    private void getRTCTokenDelay() {
        getRTCToken();//不延时立即获取
    }

    /**
     * Success starts the network probe. Failure offers a retry dialog whose confirm button calls
     * this method again, as often as the user asks.
     */
    private void getRTCToken() {
        mVideoCallHelper.getRTCToken(mInteractId, mLinkType, new VideoCallHelper.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                mRTCToken = s;
                enableLastmileTest();
            }

            @Override
            public void onFail(Throwable e) {
                showGetTokenFailDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRTCToken();
                    }
                });
            }
        });
    }

    /**
     * Shared retry dialog; only the confirm button has an action, so choosing no leaves the failed
     * step undone.
     */
    private void showGetTokenFailDialog(View.OnClickListener onClickListener) {
        VerifyCancelAlertDialog confirmAlertDialog = new VerifyCancelAlertDialog(mContext,
                ContextManager.getApplication(), false, 1);
        confirmAlertDialog.setVerifyBtnListener(onClickListener);
        confirmAlertDialog.setVerifyShowText("是").setCancelShowText("否").initInfo("当前网络信号差，是否需要重连？").showDialog();
    }

    /**
     * Called once this student's preview is set up. It returns early if the call ended, and a
     * failure offers a retry that re-checks the same conditions.
     */
    private void requestRTCRecord() {
        if (!isVideoCallOn || mInteractId == null) {
            return;
        }
        mVideoCallHelper.requestRTCRecord(mInteractId, mOnMicName, mClassName, mLinkType, new VideoCallHelper
                .Callback<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity responseEntity) {

            }

            @Override
            public void onFail(Throwable e) {

                showGetTokenFailDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRTCRecord();
                    }
                });
            }
        });
    }

    /**
     * The callback is null, so the stop result is not observed.
     */
    private void stopRTCRecord() {
        if (mInteractId == null) {
            return;
        }
        mVideoCallHelper.stopRTCRecord(mInteractId, mLinkType, null);
    }

    /**
     * 初始化 RTCEngine
     */
    private void startRTC() {
        if (mWorkerThread == null) {
            mWorkerThread = new CloudWorkerThreadPool(mContext.getApplicationContext(),
                    mRTCToken, this);
        }
        mWorkerThread.eventHandler().addEventHandler(rtcEngineEventListener);
        mWorkerThread.setEnableLocalVideo(getAuditStatus());
        mWorkerThread.setEnableLocalAudio(false);
        mWorkerThread.setOnEngineCreate(new CloudWorkerThreadPool.OnEngineCreate() {
            @Override
            public void onEngineCreate(RTCEngine rtcEngine, String logFilePath) {
                if (rtcEngine != null) {
                    agoraLogFilePath = logFilePath;
                    rtcEngine.muteLocalVideo(true);
                    rtcEngine.muteLocalAudio(true);
                    if (mGetInfo.isVerticalLive()) {
                        rtcEngine.setVideoEncoderConfiguration(240, 320, RTCEngine.RTCEngineVideoBitrate
                                        .VIDEO_BITRATE_100,
                                RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_PORTRAIT);
                    } else {
                        rtcEngine.setVideoEncoderConfiguration(320, 240, RTCEngine.RTCEngineVideoBitrate
                                        .VIDEO_BITRATE_100,
                                RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                    }
                    rtcEngine.setMirror(false);
                }
                if (mWorkerThread == null) {
                    return;
                }
                mWorkerThread.joinChannel(new CloudWorkerThreadPool.OnJoinChannel() {
                    @Override
                    public void onJoinChannel(int channel) {
                        videoCallDriver.log("加入rtc channel=" + channel);
                        if (channel < 0){
                            if (!videoCallDriver.isVerticalLive()){

                                VideoCallLog.snoJoinRTC(videoCallDriver.getLiveAndBackDebug(),mInteractId, false, "joinChannel="+channel);
                            }
                        }
                        VideoCallLog.simpleLog(mContext, "加入rtc channel=" + channel);
                    }
                });
            }
        });
        mWorkerThread.start();
        videoCallDriver.log("准备加入rtc channel");
        VideoCallLog.simpleLog(mContext, "准备加入rtc channel");
    }


    /**
     * 离开 rtc 频道
     */
    public void stopRTC() {
        if (mWorkerThread != null) {
            videoCallDriver.log("stop rtc, leave channel.");
            VideoCallLog.simpleLog(mContext, "stop rtc, leave channel.");
            RTCEngine rtcEngine = mWorkerThread.getRtcEngine();
            if (rtcEngine != null) {
                rtcEngine.enableLocalAudio(false);
                rtcEngine.enableLocalVideo(getAuditStatus());
                rtcEngine.muteLocalVideo(true);
                rtcEngine.muteLocalAudio(true);
            }
            mWorkerThread.leaveChannel();
            mWorkerThread.eventHandler().removeEventHandler(rtcEngineEventListener);
            mWorkerThread.exit();
            if (!getAuditStatus()) {
                mWorkerThread = null;
            }
            if (agoraUpload != null) {
                agoraUpload.upload(agoraLogFilePath, liveId);
            }
        }

        if (startRemote.get()) {
            startRemote.set(false);
            if (surfaceV == null) {
                return;
            }
            removeSurfaceView();
        }
    }

    /**
     * 开始推流
     */
    private void startPushStream() {
        RTCControler.setActionType("videocall");
        if (mWorkerThread == null) {
            return;
        }
        if (mWorkerThread.getRtcEngine() == null) {
            return;
        }
        auditStatusChange(true);
        videoCallDriver.log("上麦(自己)");
        VideoCallLog.simpleLog(mContext, "self: rtc start push");
        this.mWorkerThread.getRtcEngine().muteLocalVideo(true);
        this.mWorkerThread.getRtcEngine().muteLocalAudio(true);
        this.mWorkerThread.getRtcEngine().setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
        this.mWorkerThread.getRtcEngine().enableLocalVideo(true);
        this.mWorkerThread.getRtcEngine().enableLocalAudio(true);
        this.mWorkerThread.getRtcEngine().muteLocalVideo(false);
        this.mWorkerThread.getRtcEngine().muteLocalAudio(false);
        this.mWorkerThread.getRtcEngine().setMediaVideoProcessListener(mMediaVideoProcess);

        SurfaceView surfaceView = this.mWorkerThread.getRtcEngine().createRendererView();
        if (surfaceView != null) {
            surfaceView.setZOrderOnTop(true);
            mPager.removeRenderView();
            mPager.addRenderView(surfaceView);
            this.mWorkerThread.getRtcEngine().setupLocalVideo(surfaceView);
            this.mWorkerThread.getRtcEngine().startPreview();
            mSurfaceViewMap.put(mSelfUid, surfaceView);
            surfaceView.setZOrderMediaOverlay(true);
            requestRTCRecord();
        }
    }

    /**
     * avatarWidth is height * 56 / 90; for a 240-pixel-high frame that is 13440 / 90 = 149. The
     * image loads circle-cropped and is converted on an io thread. A load failure retries once
     * with the default head image.
     */
    private void getUserAvatar(int width, int height, int rotation, Object avatar) {
        final int avatarWidth = height * 56 / 90;
        ImageLoader.with(mContext)
                .load(avatar)
                .asCircle()
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(final Drawable drawable) {
                        compositeDisposable.add(Observable.just(true).subscribeOn(Schedulers.io())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        getYUVBytes(drawable, width, height, rotation, avatarWidth, avatarWidth);
                                    }
                                }));
                    }

                    @Override
                    public void onFail() {
                        mLogtf.d("getUserAvatar_onFail");
                        getUserAvatar(width, height, rotation, R.drawable.personal_default_head_img);
                    }
                });
    }

    /**
     * Draws the avatar centred on a frame-sized background and stores the I420 result in mBytes.
     * For 320x240 with a 149-pixel avatar, left is (320 - 149) / 2 = 85, top is (240 - 149) / 2 =
     * 45, and dst is 85,45 to 234,194. On the null-bitmap path the default image is decoded at
     * frame size, and src takes its top-left avatar-sized area.
     */
    private void getYUVBytes(Drawable drawable, int width, int height, int rotation, int avatarWidth, int avatarHeight) {
        Bitmap headBitmap = GlideDrawableUtil.getBitmap(drawable, mLogtf, "getUserAvatar", "");
        Bitmap resizeImage;
        if (headBitmap == null) {
            mLogtf.d("getUserAvatar_headBitmap == null");
            resizeImage = YUVUtils.decodeThumbBitmapForFile(mContext.getResources(),
                    R.drawable.personal_default_head_img, width, height, rotation);
        } else {
            resizeImage = YUVUtils.resizeImage(headBitmap, avatarWidth, avatarHeight,
                    rotation);
        }
        // The background colour depends on the big-live primary-school flag.
        Bitmap backGround = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(backGround);
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            canvas.drawColor(mContext.getResources().getColor(R.color.COLOR_FFF0C4));
        } else {
            canvas.drawColor(mContext.getResources().getColor(R.color.COLOR_F7F7F8));//白色背景
        }
        Paint paint = new Paint();//设置画笔
        Rect src = new Rect(0, 0, avatarWidth, avatarHeight);//这个是计算用原图那个区域，从哪部分截进去
        //重点这里是计算显示多大一个范围，也就是图片的绘制范围相对于bitmap的位置已经大/小了
        int left = (width - avatarWidth) / 2;
        int top = (height - avatarHeight) / 2;
        int right = left + avatarWidth;
        int bottom = top + avatarHeight;
        Rect dst = new Rect(left, top, right, bottom);//这个是我要画这张图指定区域
        canvas.drawBitmap(resizeImage, src, dst, paint);
        mBytes = YUVUtils.bitmapToI420(width, height, backGround);
        resizeImage.recycle();
    }

    /**
     * Mirrors startPushStream in reverse. Audio is disabled, and local video stays enabled only
     * while audit status is on. Media is muted, the role goes back to audience, and preview and
     * the frame processor are removed before recording and the relay stop.
     */
    private void stopPushStream() {
        RTCControler.setActionType("idle");
        if (mWorkerThread == null) {
            return;
        }
        if (mWorkerThread.getRtcEngine() == null) {
            return;
        }
        videoCallDriver.log("下麦(自己)");
        VideoCallLog.simpleLog(mContext, "self: rtc stop push");
        this.mWorkerThread.getRtcEngine().enableLocalAudio(false);
        this.mWorkerThread.getRtcEngine().enableLocalVideo(getAuditStatus());
        this.mWorkerThread.getRtcEngine().muteLocalVideo(true);
        this.mWorkerThread.getRtcEngine().muteLocalAudio(true);
        this.mWorkerThread.getRtcEngine().setRole(RTCEngine.RTCRole.RTCRoleAudience);
        this.mWorkerThread.getRtcEngine().stopPreview();
        this.mWorkerThread.getRtcEngine().setMediaVideoProcessListener(null);
        stopRTCRecord();
        auditStatusChange(false);
    }

    /**
     * 开启RTC网络探测，拿到有效结果或回调两次后关闭，探测结束后加入RTC频道
     */
    private void enableLastmileTest() {
        videoCallDriver.log("开始RTC网络探测");
        VideoCallLog.simpleLog(mContext, "开始RTC网络探测");
        if (mWorkerThread == null) {
            mWorkerThread = new CloudWorkerThreadPool(
                    mContext.getApplicationContext(), mRTCToken, this);
        }
        rtcNetworkTestCount = 0;
        mWorkerThread.enableLastmileTest(new MyEngineEventHandler.OnLastmileQuality() {
            @Override
            public void onLastmileQuality(int quality) {
                rtcNetworkTestCount++;
                mNetworkQuality = quality;

                if (rtcNetworkTestCount <= 2) {
                    if (mNetworkQuality != 0) {
                        logger.d("RTC网络探测：onLastmileQuality quality=" + mNetworkQuality);
                        if (mWorkerThread != null) {
                            mWorkerThread.disableLastmileTest();
                        }
                    } else if (rtcNetworkTestCount == 2) {
                        logger.d("RTC网络探测：onLastmileQuality quality=" + mNetworkQuality);
                        if (mWorkerThread != null) {
                            mWorkerThread.disableLastmileTest();
                        }
                    }
                }
            }

            @Override
            public void onQuit() {
                videoCallDriver.log("RTC网络探测结束: mNetworkQuality=" + mNetworkQuality);
                VideoCallLog.simpleLog(mContext, "RTC网络探测结束: mNetworkQuality=" + mNetworkQuality);
                mWorkerThread.exit();
                mWorkerThread = null;
                startRTC();
            }
        });

    }

    /**
     * 是否需要用RTC画面覆盖老师视频区域
     */
    private boolean needRtcCover() {
        return mRtcPushArea == 1 &&
                mGetInfo != null &&
                !mGetInfo.isVerticalLive() &&
                ("in-training".equals(mGetInfo.getMode()) ||
                        (!mGetInfo.isHalfBodyLive() && !LiveVideoConfig.is1v6(mGetInfo.getPattern())));
    }

    /**
     * 检查是否有相机、麦克风权限
     */
    private void checkPermissions() {
        hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
        hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
        logger.d("checkPermissionHave," + "hasCameraPermission=" + hasCameraPermission + "," +
                "hasAudioPermission=" + hasAudioPermission);
        if (!hasCameraPermission || !hasAudioPermission
                || mWorkerThread == null || mWorkerThread.getRtcEngine() == null) {
            XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    logger.d("onFinish");
                    if (hasAudioPermission && hasCameraPermission) {
                        sendTarget();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    logger.d("onDeny: permission=" + permission + ", position=" + position);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    logger.d("onGuarantee: permission=" + permission + ", position=" + position);
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        hasCameraPermission = true;
                    } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                        hasAudioPermission = true;
                    }
                    logger.d("hasCameraPermission=" + hasCameraPermission + "," +
                            "hasAudioPermission=" + hasAudioPermission);
                }
            }, 201, 202);
        } else {
            sendTarget();
        }
    }

    /**
     * Returns quietly without a ready engine. Otherwise it posts MSG_PERMISSION_RESULT rather than
     * calling directly, and the handler checks the permission flags again before linkMicRequest.
     */
    private void sendTarget() {
        if (mWorkerThread == null) {
            return;
        }
        if (mWorkerThread.getRtcEngine() == null) {
            return;
        }
        mHandler.obtainMessage(MSG_PERMISSION_RESULT).sendToTarget();
    }

    /**
     * Teacher cover view; at most one is kept, since doRenderRemoteUi removes the previous one
     * first.
     */
    private SurfaceView surfaceV;

    /**
     * Runs on the main thread. It replaces any earlier cover view and sizes the new one to the
     * teacher area from LiveVideoPoint: width x4 - x3, height y3 - y2, offset to x3, y2.
     */
    private void doRenderRemoteUi(final long uid) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mWorkerThread == null) {
                    return;
                }
                removeSurfaceView();
                surfaceV = mWorkerThread.getRtcEngine().createRendererView();
                surfaceV.setZOrderOnTop(true);
                surfaceV.setZOrderMediaOverlay(true);
                mWorkerThread.getRtcEngine().setupRemoteVideo(surfaceV, uid);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                LiveVideoPoint instance = LiveVideoPoint.getInstance();
                layoutParams.width = instance.x4 - instance.x3;
                layoutParams.height = instance.y3 - instance.y2;
                layoutParams.topMargin = instance.y2;
                layoutParams.leftMargin = instance.x3;
                mViewManager.addView(new LiveVideoLevel(-1), surfaceV, layoutParams);
            }
        });
    }

    /**
     * The field is cleared only when the view was attached to a parent.
     */
    private void removeSurfaceView() {
        if (surfaceV != null) {
            if (surfaceV.getParent() != null) {
                ((ViewGroup) surfaceV.getParent()).removeView(surfaceV);
                surfaceV = null;
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Type 0 switches to the avatar image and type 1 back to the camera; other values are ignored.
     * The capture callback reads the flag on the next frame.
     */
    @Override
    public void onPopClick(int type) {
        switch (type) {
            case 0:
                mCloseAvatar = true;
                mLogtf.d("POP onPopClick_mCloseAvatar=" + mCloseAvatar);
                VideoCallLog.snoVideoSwitch(videoCallDriver.getLiveAndBackDebug(), mInteractId, true);
                break;
            case 1:
                mCloseAvatar = false;
                mLogtf.d("POP onPopClick_mCloseAvatar=" + mCloseAvatar);
                VideoCallLog.snoVideoSwitch(videoCallDriver.getLiveAndBackDebug(), mInteractId, false);
                break;
            default:
                break;
        }

    }


    /**
     * Holds the bll weakly, so a queued message does not keep it alive. Messages that arrive after
     * it is collected are dropped.
     */
    private static class VideoCallHandler extends Handler {

        private WeakReference<VideoCallBll> ref;

        public VideoCallHandler(VideoCallBll action) {
            ref = new WeakReference<>(action);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref == null || ref.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PERMISSION_RESULT:
                    if (ref.get().hasAudioPermission && ref.get().hasCameraPermission) {
                        ref.get().linkMicRequest();
                    }
                    break;
            }
        }
    }

    /**
     * Reports "camerataken" when opening and "rtcready" when closing. Opening starts the media
     * relay with srcToken, fetching it first if it is not yet cached; a fetch failure leaves the
     * relay unstarted.
     */
    private void auditStatusChange(boolean open) {
        AuditHelper.getInstance().auditStatusChange(mContext, mGetInfo, open ? "camerataken" : "rtcready");
        if (open) {
            if (srcToken != null) {
                AuditHelper.getInstance().startChannelMediaRelay(mContext, srcToken);
            } else {
                mVideoCallHelper.getRTCToken(mInteractId, 3, "0", mLinkType, new VideoCallHelper.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        srcToken = s;
                        AuditHelper.getInstance().startChannelMediaRelay(mContext, srcToken);
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
            }
        } else {
            AuditHelper.getInstance().stopChannelMediaRelay(mContext);
        }
    }

    /**
     * Read by startRTC, stopRTC and stopPushStream to decide whether local video stays enabled and
     * whether the worker thread is kept.
     */
    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(mContext);
    }
}
