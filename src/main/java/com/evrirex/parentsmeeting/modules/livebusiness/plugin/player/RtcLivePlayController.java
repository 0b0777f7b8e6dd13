/*
 * Drives one RTC player for a live or playback room and mirrors its callbacks onto a loading
 * overlay, the room views and status reporting. The constructor builds the player through the
 * factory and marks the stream as absent; prePlay then starts playback, and the player later calls
 * back onRenderViewCreated, which attaches the surface and starts playing. Teacher join and leave,
 * first frame, remote video and connection callbacks each pick which covers to show and move
 * rtcCurrentState between 1 and 2, reporting the same change through PlayerActionBridge and
 * reportLog. onDestroy releases the player and sets it to null, after which the guarded methods do
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.ITeacherHeadState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.BaseRtcPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.RtcPlayEventListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.RtcPlayPrePlayEventListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.RtcPlayerFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;

import java.util.HashMap;
import java.util.Map;

public class RtcLivePlayController implements RtcPlayEventListener, RtcPlayPrePlayEventListener {

    protected String TAG = "RtcLivePlayController";

    /**
     * Set to null by onDestroy; every method that checks it for null becomes a no-op after that.
     */
    protected BaseRtcPlayer mPlayer;
    /**
     * Must be set through setLoadingView before any player callback arrives, because the callbacks
     * use it without a null check.
     */
    protected BaseLiveLoadingView mLoadingView;

    protected SurfaceView mCurrentView;

    protected Context mContext;

    private DLLoggerToDebug mDebugLog;
    protected ILiveRoomProvider mLiveRoomProvider;

    protected BaseLivePluginDriver baseLivePluginDriver;

    /**
     * Layout params handed to the player with each new render surface in onRenderViewCreated.
     */
    protected ConstraintLayout.LayoutParams lp;

    protected RtcView[] rtcViews;

    protected ConstraintLayout videoContent;

    /**
     * Must be called before the teacher-leave callbacks fire, since they log through the mDebugLog
     * built here.
     */
    public void setmLiveRoomProvider(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
    }

    public RtcView[] getRootView() {
        return rtcViews;
    }

    /**
     * INVISIBLE hides every region but keeps its layout space, so showing it again does not reflow
     * the surrounding layout.
     */
    public void setRootViewShow(boolean playByBothWay) {
        for (int i = 0; i < rtcViews.length; i++) {
            rtcViews[i].getmRootView().setVisibility(playByBothWay ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Only the player gets the new array; the rtcViews field that getRootView and setRootViewShow
     * read keeps the array from the constructor.
     */
    public void setRtcViews(RtcView[] rtcViews) {
        mPlayer.setRtcViews(rtcViews);
    }

    private int rtcCurrentState = -1;  //-1:默认无流;1:正常;2:无流

    public RtcLivePlayController(Context context, RtcPlayerFactory factory, ConstraintLayout.LayoutParams lp, RtcView[] rtcViews) {
        mContext = context;
        this.lp = lp;
        this.rtcViews = rtcViews;
        rtcCurrentState = -1;
        // The player must exist before the views are handed to it on the next line.
        mPlayer = factory.createRtcPlayer();
        mPlayer.setRtcViews(rtcViews);
        // Reports a failed state right away so listeners start from the same no-stream state that
        // rtcCurrentState holds.
        PlayerActionBridge.rtcPlayFail(getClass());
        XesLog.i("rtc播放回调-rtc初始化时将状态变为无流");
        reportLog(this.getClass().getSimpleName(),"rtc播放回调-rtc初始化时将状态变为无流");
    }

    public void prePlay(String playUrl, String startTime, String endTime) {
        // Skips the whole start-up when the video teacher has already joined or the player already
        // succeeded, so repeated calls do not restart a working stream.
        if (null == mPlayer || mPlayer.videoTeacherIsJoined()) {
            return;
        }
        if (mPlayer.playerSuccess()) {
            return;
        }
        if (XesStringUtils.isEmpty(playUrl)) {
            return;
        }

        // The player is initialised with the URL only once; later calls reuse it and only repeat
        // the pre-play step.
        if(!mPlayer.inited()){
            mPlayer.initPlay(playUrl);
        }
        // The listener is registered before prePlay so no callback from the start-up is lost; this
        // is also passed as the pre-play listener that receives onRenderViewCreated.
        mPlayer.setPlayEventListener(this);
        // Unparsable times become -1, for example startTime "abc" gives -1 while "1700" gives
        // 1700.
        mPlayer.prePlay(XesConvertUtils.tryParseLong(startTime, -1), XesConvertUtils.tryParseLong(endTime, -1),this);
        setRootViewShow(true);
        EnterLiveRoomController.getInstance().addPlayerStartLog(EnterLiveRoomController.LIVE_TYPE_RTC);
    }

    public void setLoadingView(BaseLiveLoadingView loadingView) {
        mLoadingView = loadingView;
    }

    /**
     * Tears the current session down and runs prePlay again, whose guards then decide whether
     * anything restarts; with no player nothing happens.
     */
    public void changeMode(String playUrl, String startTime, String endTime) {
        if (mPlayer != null) {
            mPlayer.destoryRtcPlayer();
            prePlay(playUrl, startTime, endTime);
        }
    }

    public void pausePlayer() {
        if (mPlayer != null && mPlayer.inited()) {
            mPlayer.pauseRtcPlayer();
        }
    }

    /**
     * The root views are made visible even when the player is already gone.
     */
    public void reStartPlayer() {
        if (null != mPlayer) {
            mPlayer.reStart();
        }

        setRootViewShow(true);
    }

    public boolean isPause() {
        if (null != mPlayer) {
            return mPlayer.isPause();
        }
        // With no player, for example after onDestroy, the controller reports itself as paused.
        return true;
    }

    @Override
    public void onVideoPlaySuceess() {
        XesLog.dt(TAG, "onVideoPlaySuceess");
    }

    @Override
    public void onPlayFaild() {
        // Pausing is limited to an initialised player, as in pausePlayer.
        if (mPlayer != null && mPlayer.inited()) {
            mPlayer.pauseRtcPlayer();
        }
        mLoadingView.showLoading(false);
        mLoadingView.showTeacherAreaCover(true);
        if (mLoadingView instanceof ITeacherHeadState) {
            ((ITeacherHeadState) mLoadingView).setTeacherHeadState(1);
        }
        XesLog.dt(TAG, "onPlayFaild");
        // Records the failure with code -1, against -2 for a channel init error.
        EnterLiveRoomController.getInstance().addPlayerFailLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTC, -1, "fail", isPlayback());
    }

    @Override
    public void onRemotefirstVideoRecvWithUid() {
        if (null == mPlayer) {
            return;
        }

        // On a successful player, the first remote frame marks the stream normal and clears every
        // overlay; otherwise only the courseware area is covered and the head state is set to 2.
        if (mPlayer.playerSuccess()) {
            PlayerActionBridge.playerOnOpenSuccess(getClass(), "rtc");
            rtcCurrentState = 1;
            XesLog.i("rtc播放回调-onRemotefirstVideoRecvWithUid-rtcCurrentState:" + rtcCurrentState);
            reportLog(this.getClass().getSimpleName(),"rtc播放回调-onRemotefirstVideoRecvWithUid-rtcCurrentState:" + rtcCurrentState);
            EnterLiveRoomController.getInstance().addPlayerSuccessLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTC, isPlayback());
            mLoadingView.hideAll();
        } else {
            mLoadingView.showCoursewareAreaCover(true, "onRemotefirstVideoRecvWithUid");
            if (mLoadingView instanceof ITeacherHeadState) {
                ((ITeacherHeadState) mLoadingView).setTeacherHeadState(2);
            }
        }

        XesLog.dt(TAG, "onRemotefirstVideoRecvWithUid");
    }

    @Override
    public void onPadTeacherleaveRoom() {
        // Unlike the other teacher callbacks this one does not check mPlayer, so it still runs
        // after onDestroy.
        mLoadingView.showLoading(false);
        mLoadingView.showNoTeacher("onPadTeacherleaveRoom");
        if (mLoadingView instanceof ITeacherHeadState) {
            ((ITeacherHeadState) mLoadingView).setTeacherHeadState(0);
        }
        mDebugLog.d("onPadTeacherleaveRoom");
        XesLog.dt(TAG, "onPadTeacherleaveRoom");
        PlayerActionBridge.rtcPlayFail(getClass());

        rtcCurrentState = 2;
        XesLog.i("rtc播放回调-onPadTeacherleaveRoom-rtcCurrentState:" + rtcCurrentState);
        reportLog(this.getClass().getSimpleName(),"rtc播放回调-onPadTeacherleaveRoom-rtcCurrentState:" + rtcCurrentState);
    }

    @Override
    public void onVideoTeacherLeveRoom() {
        // The overlay changes happen before the null check, so they apply even after onDestroy
        // while the state change and failure report are skipped.
        mLoadingView.showLoading(false);
        mLoadingView.showTeacherAreaCover(true);
        if (null == mPlayer) {
            return;
        }
        if (!mPlayer.playerSuccess()) {
            mLoadingView.showCoursewareAreaCover(true, "onVideoTeacherLeveRoom");
        }
        mDebugLog.d("onVideoTeacherLeveRoom");
        XesLog.dt(TAG, "onVideoTeacherLeveRoom");
        PlayerActionBridge.rtcPlayFail(getClass());
        rtcCurrentState = 2;
        XesLog.i("rtc播放回调-onVideoTeacherLeveRoom-rtcCurrentState:" + rtcCurrentState);
        reportLog(this.getClass().getSimpleName(),"rtc播放回调-onVideoTeacherLeveRoom-rtcCurrentState:" + rtcCurrentState);
    }

    @Override
    public void onRtcConnected() {
        mLoadingView.showLoading(false);
        if (null == mPlayer) {
            return;
        }
        // When the player has not succeeded, the head state depends on isBeforeClass: 4 before the
        // planned start, 1 after it.
        if (!mPlayer.playerSuccess()) {
            mLoadingView.showNoTeacher("onRtcConnected");
            if (mLoadingView instanceof ITeacherHeadState) {
                if (isBeforeClass()) {
                    ((ITeacherHeadState) mLoadingView).setTeacherHeadState(4);
                } else {
                    ((ITeacherHeadState) mLoadingView).setTeacherHeadState(1);
                }
            }
        } else {
            // Connected and playing but without the video teacher: the teacher area stays covered,
            // and the start is still logged as a success.
            if (!mPlayer.videoTeacherIsJoined()) {
                mLoadingView.showTeacherAreaCover(true);
                EnterLiveRoomController.getInstance().addPlayerSuccessLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTC, isPlayback());
            }

        }

        XesLog.dt(TAG, "onRtcConnected");
    }


    @Override
    public void onConnectionFaild() {
        XesLog.dt(TAG, "onConnectionFaild");
    }


    @Override
    public void onNeterror() {
        XesLog.dt(TAG, "onNeterror");
    }


    @Override
    public void onAudioTeacherJointRoom() {
        if (null == mPlayer) {
            return;
        }
        // Both teachers present clears all covers; audio only keeps the teacher area covered and
        // uncovers the courseware area; both paths log a success.
        if (mPlayer.videoTeacherIsJoined()) {
            mLoadingView.hideAll();
        } else {
            mLoadingView.showTeacherAreaCover(true);
            mLoadingView.showCoursewareAreaCover(false, "onAudioTeacherJointRoom");
        }
        XesLog.dt(TAG, "onAudioTeacherJointRoom");
        EnterLiveRoomController.getInstance().addPlayerSuccessLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTC, isPlayback());
    }

    private boolean isPlayback() {
        // Treated as live whenever the provider or its data storage is missing.
        return mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().isPlayback();
    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {
        XesLog.dt(TAG, "onRemoteVideoStateChanged");
        // Only events for the user the player matches with isTargeUser(1, uid) count, and state
        // values other than 2 and 4 are ignored.
        if (mPlayer != null && mPlayer.isTargeUser(1, uid)) {
            // The rtcCurrentState check sends the success event only once; for the sequence 2, 2,
            // 4 the listeners get one success and then one failure.
            if (state == 2 && rtcCurrentState != 1) {
                PlayerActionBridge.rtcPlaySuccess(getClass());
                rtcCurrentState = 1;
                XesLog.i("rtc播放回调-onRemoteVideoStateChanged（1）-rtcCurrentState:" + rtcCurrentState);
                reportLog(this.getClass().getSimpleName(),"rtc播放回调-onRemoteVideoStateChanged（1）-rtcCurrentState:" + rtcCurrentState);
            } else if (state == 4) {
                PlayerActionBridge.rtcPlayFail(getClass());
                rtcCurrentState = 2;
                XesLog.i("rtc播放回调-onRemoteVideoStateChanged（2）-rtcCurrentState:" + rtcCurrentState);
                reportLog(this.getClass().getSimpleName(),"rtc播放回调-onRemoteVideoStateChanged（2）-rtcCurrentState:" + rtcCurrentState);

            }
        }
    }

    @Override
    public void onConnectionChangedToState(RTCConnectionStateType connectionState, String connectionErrState) {
        // connectionErrState must not be null, since equals is called on it; this path updates the
        // state without calling reportLog.
        if ((connectionState == RTCConnectionStateType.RTCConnectionStateTypeDisconnected || connectionState == RTCConnectionStateType.RTCConnectionStateTypeFailed) && !connectionErrState.equals("5")) {
            PlayerActionBridge.rtcPlayFail(getClass());
            rtcCurrentState = 2;
            XesLog.i("rtc播放回调-onConnectionChangedToState-rtcCurrentState:" + rtcCurrentState);
        }
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {

    }

    @Override
    public void onRenderViewCreated(SurfaceView view) {
        if (mPlayer != null) {
            // The surface has to be attached with its layout params before startPlay renders into
            // it.
            mPlayer.onRenderViewCreated(view,lp);
            mPlayer.startPlay();
        }

        XesLog.dt(TAG, "onRenderViewCreated");
    }

    @Override
    public void onInitChannelError() {
        mLoadingView.showTeacherAreaCover(true);
        XesLog.dt(TAG, "onInitChannelError");
        // Recorded with code -2 so it can be told apart from the -1 of onPlayFaild.
        EnterLiveRoomController.getInstance().addPlayerFailLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTC, -2, "onInitChannelError(", isPlayback());
    }

    public void onDestroy() {
        if (mPlayer != null) {
            // Releasing and then clearing the reference turns later guarded calls into no-ops.
            mPlayer.destoryRtcPlayer();
            mPlayer = null;
        }
        XesLog.dt(TAG, "onDestroy");
    }

    public BaseRtcPlayer getPlayer() {
        return mPlayer;
    }

    public void setVolume(int volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }
    public void setVolumeTeacherId(int teacherId) {
        if (mPlayer != null) {
            mPlayer.setVolumeTeacherId(teacherId);
        }
    }

    private boolean isBeforeClass() {
        if (mLiveRoomProvider == null) {
            return false;
        }
        // Unlike the first check, getDataStorage is not checked for null here.
        PlanInfoProxy planInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
        // The start stamp is compared in seconds, so a start of 1000 with the clock at 999000 ms
        // gives true; a missing plan also counts as before class.
        if (planInfo == null || planInfo.getStartStampTime() > System.currentTimeMillis() / 1000) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Sends a debug analytics event filed under "LivePlaybackActivity" with the class name and
     * message; any exception is caught and printed so logging never breaks playback.
     */
    public static void  reportLog(String className,String extras){
        try {
            Map<String, String> map = new HashMap<>();
            map.put("className",className);
            map.put("extras",extras);
            UmsAgentManager.umsAgentDebug(BaseApplication.getContext(),"LivePlaybackActivity", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
