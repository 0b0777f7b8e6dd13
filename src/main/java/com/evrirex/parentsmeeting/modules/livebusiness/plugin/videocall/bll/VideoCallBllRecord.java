/*
 * Plays a recorded video of the student chosen for the mic, in place of a live RTC stream.
 * videoCallOn mutes the RTMP audio, sets the call flags and builds a floating LiveVideoView.
 * videoCallChoose then takes the first student in the list and works out where in that student's
 * clip the server clock falls. It starts a fresh IJKPlayer at that offset, or stops playback.
 * Player callbacks attach the surface, resize the view to the clip's aspect ratio and clear the
 * speaking icon when the clip ends. videoCallOff, onDestroy and teacherQuit undo this through
 * stopPlayer. All UI state reaches the pager through updateUI.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.IVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.VideoSwitchPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.List;

/**
 * Desc:视频连麦业务类，播放上麦学生的录制视频
 *
 */
public class VideoCallBllRecord implements VideoSwitchPopupWindow.PopClickListener, IVideoCallAction {

    private VideoCallDriver mVideoCallDriver;
    private Context mContext;
    private IRtcBridgeProvider mRtcBridge;
    private BaseVideoCallView mView;
    private ILiveRoomProvider mLiveRoomProvider;
    private DataStorage mDataStorage;
    private VideoCallHelper mVideoCallHelper;
    private DLLoggerToDebug mDebugLog;
    private VideoCallLog mBusinessLog;

    /*** 是否已经加入RTC频道 */
    private boolean isJoinedRTC;
    /*** 口型  图标 */
    private int mSpeakingState;
    /*** 举手状态 */
    private int mRaiseHandState;
    /*** 视频连麦是否开启 */
    private boolean isVideoCallOn;
    /**
     * Created here but not referenced by any method in this class.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String mInteractId;
    private LiveVideoView mVideoView;
    private IJKPlayer mPlayer;
    private String mOnMicName;
    private String mOnMicClassName;
    /**
     * Margin, in the same units as the clip's begin time, duration and the server clock, used by
     * videoCallChoose at both ends of the playback window.
     */
    private final int delayTime = 2;


    public VideoCallBllRecord(VideoCallDriver videoCallDriver, BaseVideoCallView videoCallPager,
                              ILiveRoomProvider liveRoomProvider,
                              VideoCallHelper videoCallHelperProvider,
                              DLLoggerToDebug logToFile,
                              VideoCallLog businessLog) {
        mVideoCallDriver = videoCallDriver;
        this.mView = videoCallPager;
        mLiveRoomProvider = liveRoomProvider;
        mDataStorage = liveRoomProvider.getDataStorage();
        mVideoCallHelper = videoCallHelperProvider;
        mDebugLog = logToFile;
        mBusinessLog = businessLog;
        // The context comes from a weak reference, so it may already be null when this runs.
        mContext = videoCallDriver.getLiveRoomProvider().getWeakRefContext().get();
        mRtcBridge = videoCallDriver.getLiveRoomProvider().getRtcBridge();
        // Installs this class's own toggle for the raise-hand button and routes the switch popup's
        // clicks to onPopClick.
        this.mView.setRaiseHandClickListener(getOnRaiseHandClick());
        this.mView.setPopClickListener(this);

    }

    @Override
    public void attachRTCRoom(IRtcRoom room) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // Restores the RTMP volume that videoCallOn muted, then releases the player and its render
        // view.
        mVideoCallDriver.openRtmpVolume(true);
        stopPlayer();
        if (mView != null) {
            mView.off();
        }
    }



    @Override
    public void onModeChange() {
        // Waits 2200 ms before ending the call. The string passed in is only logged as the id, and
        // a call that is already off makes videoCallOff return at once.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoCallOff("modeChange");
            }

        }, 2200);
    }

    @Override
    public void videoCallOn(String actId, String from) {
        mDebugLog.d("VideoCallBllRecord videoCallOn: interactId=" + actId);
        // A second "on" while active is ignored, so the first interact id and video view are kept.
        if (isVideoCallOn) {
            return;
        }
        if (mView != null) {
            mView.on();
        }
        this.mInteractId = actId;
        mBusinessLog.snoShow(mInteractId);
        // Mutes the live RTMP audio so it does not play over the recorded clip.
        mVideoCallDriver.openRtmpVolume(false);
        mSpeakingState = 0;
        mRaiseHandState = 0;
        // No RTC room is joined here. The flag only feeds the third argument of the pager's
        // updateUI.
        isJoinedRTC = true;
        isVideoCallOn = true;
        updateUI();
        //绘制视频小窗
        initVideoView();
    }

    @Override
    public void rtcJoinRoom() {

    }

    @Override
    public void videoCallOff(String actId) {
        mDebugLog.d("VideoCallBllRecord videoCallOff: interactId=" + actId);
        if (!isVideoCallOn) {
            return;
        }
        if (mView != null) {
            mView.off();
        }
        // Logs the interact id stored by videoCallOn, not the argument.
        mBusinessLog.snoOver(mInteractId);
        mVideoCallDriver.openRtmpVolume(true);
        // Clears the speaker name so a later addVideoView cannot show the previous student.
        mOnMicName = "";
        mOnMicClassName = "";
        isJoinedRTC = false;
        isVideoCallOn = false;
        stopPlayer();
    }

    @Override
    public void videoCallChoose(String actId, int anchor, List<StudentEntity> list, boolean hasVideo) {
        mDebugLog.d("VideoCallBllRecord videoCallChoose: interactId=" + actId);
        if (mView == null) {
            return;
        }
        // Selections that arrive while the call is off are dropped, and they do not update the UI.
        if (!isVideoCallOn) {
            return;
        }
        //有学生上麦
        if (list != null && !list.isEmpty()) {
            mDebugLog.d("VideoCallBllRecord videoCallChoose: data=" + JsonUtil.toJson(list.get(0)));
            // Only the first student in the list is used, and state 2 shows the speaking icon.
            mSpeakingState = 2;
            mOnMicName = list.get(0).getName();
            mOnMicClassName = list.get(0).getClassName();
            String videoUrl = list.get(0).getMp4url();
            int beginTime = list.get(0).getBeginTime();
            int duration = list.get(0).getDuration();
            int endTime = beginTime + duration;
            // Example with begin 100, duration 30 and delay 2: the end is 130, so a clip only
            // plays while now is from 100 up to 127. At now 128 the player stops.
            long nowTime = mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
            // With an empty URL or a time outside the window, no new clip starts. The name and
            // speaking icon are still updated, and a player that is already running is stopped.
            if (!XesStringUtils.isEmpty(videoUrl) && nowTime >= beginTime && nowTime < endTime - delayTime) {
                // Skips the part of the clip already past. For example, now 110 gives a start
                // offset of 10.
                long startPos = nowTime - beginTime;
                // An offset of 0 or 1 restarts the clip from the beginning, so now 101 plays from
                // 0.
                if (startPos < delayTime) {
                    startPos = 0;
                }
                startPlayer(videoUrl, (int) startPos);
            } else {
                stopPlayer();
            }
        } else {
            mDebugLog.d("VideoCallBllRecord videoCallChoose: isEmpty");
            mSpeakingState = 0;
            mOnMicName = "";
            mOnMicClassName = "";
            stopPlayer();
        }
        // Runs on both branches, so the name and speaking state change even when no clip plays.
        updateUI();
    }

    @Override
    public void videoCallHandNum(int handNum) {
        if (mView != null) {
            mView.updateHandNum(handNum);
        }
    }

    @Override
    public void teacherQuit() {
        mRaiseHandState = 0;
        // Reuses the empty-list branch of videoCallChoose to clear the speaker and stop the
        // player. If the call is already off, the raise-hand reset is kept but the UI is not
        // refreshed.
        videoCallChoose(mInteractId, 0, Collections.EMPTY_LIST, false);
    }

    /**
     * 播放
     */
    private void startPlayer(String videoUrl, int startPos) {
        mDebugLog.d("VideoCallBllRecord startPlayer: videoUrl=" + videoUrl + " ;startPos=" + startPos);
        try {
            // A playing player is stopped before stopPlayer destroys it, so each start uses a
            // brand-new player.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stopPlay();
            }
            stopPlayer();
            // If the context, enter config or user info is missing, createPlayer leaves mPlayer
            // null. The next call then throws, the catch below ends this attempt, and no view is
            // added.
            createPlayer();
            // The start offset is passed as given, and the strategy type comes from the enter
            // config.
            mPlayer.playFile(videoUrl, startPos, 0,mDataStorage.getEnterConfig().getStrategyType());
            // Adds the render view and speaker label after playback is requested. The surface
            // itself is bound in createPlayer or onOpenSuccess.
            addVideoView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    private void stopPlayer() {
        // Safe to call with no player. The view is still removed, the speaker cleared and the mask
        // shown.
        if (mPlayer != null) {
            mPlayer.destroyPlayer();
            mPlayer = null;
        }
        removeVideoView();
    }

    /**
     * 初始化播放器
     */
    private void createPlayer() {
        // The player is built with the app id and key from the enter config and the credentials
        // from the user info.
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        EnterConfigProxy enterConfig = mLiveRoomProvider.getDataStorage().getEnterConfig();
        UserInfoProxy userInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        if (context != null && enterConfig != null && userInfo != null) {
            String appId = enterConfig.getAppId();
            String appKey = enterConfig.getAppKey();
            String psId = userInfo.getPsim().getPsId();
            String psPw = userInfo.getPsim().getPsPwd();
            mDebugLog.d("createPlayer appId = " + appId + ", psid = " + psId);
            mPlayer = new IJKPlayer(appId, appKey, psId, psPw);
            mPlayer.initPlayer(new IJKPlayListener() {

                @Override
                public void onOpenStart() {

                }

                @Override
                public void onOpenSuccess() {
                    mDebugLog.d("createPlayer onOpenSuccess");
                    // The surface is set again here because it may not have existed yet when
                    // createPlayer first tried to bind it.
                    if (mVideoView != null && mVideoView.getSurfaceHolder() != null) {
                        mPlayer.setSurfaceHolder(mVideoView.getSurfaceHolder());
                    }
                    if (mView != null) {
                        // Hides the mask once the stream opens, and removeVideoView shows it
                        // again.
                        mView.showVideoMask(false, 1);
                    }
                }

                @Override
                public void onOpenFailed(MediaErrorInfo mediaErrorInfo) {
                    mDebugLog.d("createPlayer onOpenFailed " + mediaErrorInfo.mErrorCode + " , " + mediaErrorInfo.mPlayerErrorCode + ", " + mediaErrorInfo.mErrorMsg);
                }

                @Override
                public void serverList(int cur, int total, List<String> list) {

                }

                @Override
                public void onPlayError() {
                    mDebugLog.d("createPlayer onPlayError");
                }

                @Override
                public void onCloseStart() {

                }

                @Override
                public void onCloseComplete() {

                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    mDebugLog.d("createPlayer:onVideoSizeChanged: width=" + width + ", height=" + height);
                    // Fits the clip inside the pager's box while keeping its ratio. For example,
                    // 1280x720 in a 320-wide box gives 320x180, and 720x1280 in a 240-high box
                    // gives 135x240.
                    float radio = (width * 1.0f) / height;
                    if (mView != null) {
                        int desWidth = mView.getVideoViewWidth();
                        int desHeight = mView.getVideoViewHeight();
                        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
                        if (radio > 1.0f) {
                            desHeight = (int) (desWidth / radio);
                        } else {
                            desWidth = (int) (desHeight * radio);
                        }
                        // Layout params are only reassigned when the size actually changes, which
                        // avoids extra layout passes.
                        if (layoutParams.width != desWidth
                                || layoutParams.height != desHeight) {
                            layoutParams.width = desWidth;
                            layoutParams.height = desHeight;
                            mDebugLog.d("videoView lp width=" + layoutParams.width + ", height=" + layoutParams.height);
                            mVideoView.setLayoutParams(layoutParams);
                        }
                    }
                }

                @Override
                public void onPlaybackComplete() {
                    mDebugLog.d("VideoCallBllRecord onPlaybackComplete");
                    // Clears only the speaking icon when the clip ends. The stored name stays
                    // until the next choose or off, but stopPlayer clears the visible label.
                    mSpeakingState = 0;
                    updateUI();
                    stopPlayer();
                }

                @Override
                public void onBufferStart() {

                }

                @Override
                public void onBufferComplete() {

                }

                @Override
                public void onPlaying(long currentPosition, long duration) {

                }

                @Override
                public void onPaused() {

                }
            });
            if (mVideoView != null && mVideoView.getSurfaceHolder() != null) {
                // Binds the surface now if the view already has one, and onOpenSuccess retries
                // otherwise.
                mPlayer.setSurfaceHolder(mVideoView.getSurfaceHolder());
            }
        }
    }

    /**
     * 创建一个播放小窗口
     */
    private void initVideoView() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        if (context == null) {
            return;
        }
        mVideoView = new LiveVideoView(context);
        // Puts the surface above other windows with a translucent format so the small window shows
        // over the live picture. The surface callbacks only log.
        mVideoView.setZOrderOnTop(true);
        mVideoView.setZOrderMediaOverlay(true);
        mVideoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mVideoView.initialize(context, new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
                mDebugLog.d("initVideoView onSurfaceCreated " + surfaceHolder);
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
                mDebugLog.d("initVideoView onSurfaceDestroyed " + surfaceHolder);
            }
        }, true);
    }

    private void addVideoView() {
        if (mView != null) {
            // Removes any earlier render view first, so the pager holds at most one.
            mView.removeRenderView();
            mView.addRenderView(mVideoView);
            mView.setSpeaker(mOnMicName, mOnMicClassName);
        }
    }

    private void removeVideoView() {
        if (mView != null) {
            mView.removeRenderView();
            mView.setSpeaker("", "");
            mView.showVideoMask(true, 1);
        }
    }

    /**
     * 更新UI
     */
    void updateUI() {
        // Posts to the main thread and reads the fields when the task runs, so it can be called
        // from player callbacks on any thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mView != null) {
                mView.updateUI(mSpeakingState, mRaiseHandState, isJoinedRTC);
            }
        });
    }

    /**
     * 举手按钮点击
     */
    protected View.OnClickListener getOnRaiseHandClick() {
        return view -> {
            // Toggles between 0 (hand down) and 1 (hand up). Each press only updates the UI and
            // logs a raise or give-up event; nothing is sent to the driver.
            if (mRaiseHandState == 0) {
                mRaiseHandState = 1;
                updateUI();
                mBusinessLog.snoRaiseHand(mInteractId, true);
            } else {
                mRaiseHandState = 0;
                updateUI();
                mBusinessLog.snoGiveup(mInteractId);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };
    }

    @Override
    public void onPopClick(int status) {
        // Status 0 logs the video switch as true and 1 as false. Any other value is ignored.
        switch (status) {
            case 0:
                mDebugLog.d("POP onPopClick_mCloseAvatar= true");
                mBusinessLog.snoVideoSwitch(mInteractId, true);
                break;
            case 1:
                mDebugLog.d("POP onPopClick_mCloseAvatar= false");
                mBusinessLog.snoVideoSwitch(mInteractId, false);
                break;
            default:
                break;
        }
    }

    /*** 测试公网地址播放 */
    private void testPlay() {
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlayer("http://files.example/48e32bfb8b47d132d8ce64a0792f8232_3670475315.mp4", 400000);
            }
        }, 2000);
    }

    /*** 测试公网地址播放 */
    private boolean isPaly = false;

    private void testSecondPlay() {
        if (isPaly) {
            return;
        }
        isPaly = true;
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlayer("http://files.example/c82bd057374bd89a5e0665aa4361e460_3382975270.mp4", 0);
            }
        }, 2000);
    }
}
