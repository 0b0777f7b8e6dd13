/*
 * Plays live or recorded video through an IJKPlayer built in the constructor, which draws into the
 * surface of this class's own play view. The player's open, buffer, progress and failure callbacks
 * update the optional loading view, send events through PlayerActionBridge and log room-entry
 * results with EnterLiveRoomController. When video cut is enabled with RtmpViews, a successful
 * open gives each view its own surface and LiveRtmpSurfaceCall, all bound to the player's native
 * pointer, and hides the root view. A failed open or stopPlay tears these down again. Some
 * failures post reTryPlay to the main handler after a computed delay, and screenshots are taken
 * asynchronously while a flag blocks overlapping requests.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerTextureView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.BaseLivePlayDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.PlayerRetryClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.LiveRtmpSurfaceCall;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.IJKLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ScreenshotUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;

public class IJKLivePlayController extends BaseIJKPlayeController {
    private Context mContext;
    private IJKLivePlayView mPlayView;
    private IPlayBackProvider mProvider;
    /**
     * Set together with rtmpViews by setVideoCutEnabled; the per-view surface path runs only when
     * this is true and the array is non-null.
     */
    boolean videoCutEnabled = false;
    private RtmpView[] rtmpViews;
    /**
     * True from a screenshot request until its bitmap callback runs; while it is true,
     * getPlayerScreenshot returns at once.
     */
    private boolean isScreenshot = false;

    @SuppressLint("RestrictedApi")
    public IJKLivePlayController(Context context, String token, String videoHeader, String tag, String encry, int liveTypeId) {
        mContext = context;
        mLiveTypeId = liveTypeId;
        mPlayer = new IJKPlayer(token, videoHeader, tag, encry);
        // initView runs here, so mPlayView and mHolder are set as soon as the constructor returns.
        initView();
    }

    public void setProvider(IPlayBackProvider provider) {
        mProvider = provider;
    }

    /**
     * 设置用户信息
     */
    @SuppressLint("RestrictedApi")
    public void setUserInfo(String key, String userInfo) {
        mPlayer.setUserInfo(key, userInfo);
    }

    @SuppressLint("RestrictedApi")
    public void setLongConnectionInfo(String name, String[] address) {
        if (mPlayer != null) {
            mPlayer.setLongConnectionInfo(name, address);
        }
    }

    @SuppressLint("RestrictedApi")
    public void notifyPlayerMessage(String key, String message) {
        if (mPlayer != null) {
            mPlayer.notifyPlayerMessage(key, message);
        }
    }

    public void setSysTimeOffset(long sysTimeOffset) {
        // Added to System.currentTimeMillis() wherever this class needs server time: the delay
        // before a not-yet-live retry and the fallback SEI timestamp.
        mSysTimeOffset = sysTimeOffset;
    }

    private void initView() {
        mPlayView = new IJKLivePlayView(mContext);
        mHolder = mPlayView.getVideoView().getSurfaceHolder();
    }

    public IJKLivePlayView getRootView() {
        return mPlayView;
    }

    /**
     * Only stores the values; they take effect on the next onOpenSuccess, and stopVideoCut reads
     * the same array.
     */
    public void setVideoCutEnabled(Boolean videoCutEnabled, RtmpView[] rtmpViews) {
        this.videoCutEnabled = videoCutEnabled;
        this.rtmpViews = rtmpViews;
    }

    public void setLoadingView(BaseLiveLoadingView loadingView) {
        mLoadingView = loadingView;
        // The retry button in the loading view restarts playback through reTryPlay, the same path
        // the scheduled retries use.
        mLoadingView.setRetryClickListener(new PlayerRetryClickListener() {
            @Override
            public void onclick() {
                reTryPlay();
            }
        });
    }

    @Override
    public void onBufferStart() {
        PlayerActionBridge.playerOnBufferStart(this.getClass());
    }

    @Override
    public void onBufferComplete() {

    }

    @Override
    public void onOpenStart() {
        if (mLoadingView != null) {
            mLoadingView.showLoading(true);
        }
        PlayerActionBridge.playerOnPlay(this.getClass());
    }

    @Override
    public void onOpenSuccess() {
        if (mLoadingView != null) {
            mLoadingView.hideAll();
        }
        XesLog.it("recordLivePlay", "openSuccess");
        if (videoCutEnabled && rtmpViews != null) {
            XesLog.it("recordLivePlay", "videoCut");
            // Native player handle, given to every surface callback so each RtmpView renders from
            // the same player.
            long ptr = getPlayer().getNativeMediaPlayer();
            for (RtmpView rtmpView : rtmpViews) {

                // A view's existing surface is detached and reused; otherwise a new one is built,
                // clipped to an outline with zero corner radius.
                SurfaceView surfaceView = rtmpView.getCurrentView();
                if (surfaceView != null) {
                    rtmpView.removeView(surfaceView);
                } else {
                    surfaceView = new SurfaceView(mContext);
                    TextureVideoViewOutlineProvider round = new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(0));
                    surfaceView.setOutlineProvider(round);
                    surfaceView.setClipToOutline(true);
                }

                rtmpView.setCurrentView(surfaceView);
                // A fixed buffer size is set only once the view has been laid out; with a zero
                // width or height the surface keeps its default size.
                if (rtmpView.getWidth() > 0 && rtmpView.getHeight() > 0) {
                    surfaceView.getHolder().setFixedSize(rtmpView.getWidth(), rtmpView.getHeight());
                }

                // The old callback is removed from the surface and stopped before a new one is
                // made for the view's rect, so reopening does not leave the previous callback
                // running.
                LiveRtmpSurfaceCall surfaceCall = (LiveRtmpSurfaceCall) rtmpView.getCallback();
                if (surfaceCall != null) {
                    surfaceView.getHolder().removeCallback(surfaceCall);
                    surfaceCall.stop();
                }
                surfaceCall = new LiveRtmpSurfaceCall(rtmpView.getRectFT());
                surfaceCall.setPtr(ptr);
                rtmpView.setCallback(surfaceCall);
                surfaceView.getHolder().addCallback(surfaceCall);
                rtmpView.addView(surfaceView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

            }
            // With video cut active, the picture shows only through the RtmpView surfaces and the
            // root view is hidden; otherwise the root view is shown.
            getRootView().setVisibility(View.INVISIBLE);
        } else {
            getRootView().setVisibility(View.VISIBLE);
        }
        if (mProvider != null) {
            mProvider.onOpenSuccess();
        }
        PlayerActionBridge.playerOnOpenSuccess(this.getClass(), "rtmp");
        EnterLiveRoomController.getInstance().addPlayerSuccessLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTMP, isPlayback());
    }


    @Override
    public void onOpenFailed(MediaErrorInfo errorInfo) {
        String errorMsg = "视频播放失败";
        // A state of 0 is taken as no network and sends control to the branch below that has no
        // retry.
        int netWorkState = NetWorkHelper.getNetWorkState(mContext);
        if (netWorkState != 0) {
            if (errorInfo.mErrorCode == -18003 || errorInfo.mErrorCode == 7) {
                if (errorInfo.mErrorCode == -18003) {
                    // 频道尚未开播：未到开播时间则到点后重试，开播后一分钟内每秒重试
                    long startTime = mStartServerTime;
                    long nowTime = System.currentTimeMillis() + mSysTimeOffset;
                    // Example: start 10000 and now 7000 gives a delay of 10000 - 7000 + 1000 =
                    // 4000 ms; once now passes start, retries come every 1000 ms, and only until
                    // 60000 ms after start.
                    if (nowTime < startTime) {
                        // 开播时间后1s重试
                        long delayMills = startTime - nowTime + 1000;
                        scheduleRePlay((int) delayMills);
                    } else {
                        if (nowTime - startTime < 1000 * 60) {
                            scheduleRePlay(1000);
                        }
                    }
                }
                // Both codes show the no-teacher state and return early, skipping the error
                // display and stopVideoCut below; only -18003 schedules a retry.
                if (mLoadingView != null) {
                    mLoadingView.showNoTeacher("PSChannelNotExist");
                }
                PlayerActionBridge.playerOnFail(this.getClass(), errorInfo.mErrorCode);
                EnterLiveRoomController.getInstance().addPlayerSuccessLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTMP, isPlayback());
                return;
            } else {
                // Only -100 schedules a retry here; -102 and -103 only change the message, and any
                // other code keeps the default message.
                switch (errorInfo.mErrorCode) {
                    case -100:
                        errorMsg = PlayErrorCode.getError(errorInfo.mPlayerErrorCode).getTip();
                        errorMsg = "视频播放失败" + "[" + errorInfo.mPlayerErrorCode + "]";
                        scheduleRePlay(1000);
                        break;
                    case -103:
                        errorMsg = "鉴权失败-103，正在重试...";
                        break;
                    case -102:
                        errorMsg = "视频播放失败[-102],正在重试...";
                        break;
                }
            }
            PlayerActionBridge.playerOnFail(this.getClass(), errorInfo.mErrorCode);
            EnterLiveRoomController.getInstance().addPlayerFailLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTMP,
                    errorInfo.mErrorCode, errorInfo.mErrorMsg, isPlayback());
        } else {
            // With no network no retry is scheduled, and the network state value itself is
            // reported as the failure code.
            errorMsg = "无网络连接,请检查网络";
            PlayerActionBridge.playerOnFail(this.getClass(), netWorkState);
            EnterLiveRoomController.getInstance().addPlayerFailLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTMP,
                    netWorkState, "无网络连接,请检查网络", isPlayback());
        }

        if (mLoadingView != null) {
            mLoadingView.showError(errorMsg);
            mLoadingView.showTeacherAreaCover(true);
        }
        // Every failure path that reaches here releases the per-view surfaces, so they are not
        // left bound to a player that failed to open.
        if (videoCutEnabled && rtmpViews != null) {
            stopVideoCut();
        }
    }

    @Override
    public void onPlaybackComplete() {
        super.onPlaybackComplete();
        if (mProvider != null) {
            mProvider.onPlaybackComplete();
        }
    }

    @Override
    public void changeMode(String mode, int adId, float startTime, int retryCount) {
        // The loading indicator is shown before the base class switches mode.
        mLoadingView.showLoading(true);
        super.changeMode(mode, adId, startTime, retryCount);
    }

    @Override
    public void changeMode(String mode, int adId, long startTime, long endTime, int retryCount) {
        mLoadingView.showLoading(true);
        super.changeMode(mode, adId, startTime, endTime, retryCount);
    }

    @Override
    public void stopPlay() {
        super.stopPlay();
        // Surfaces are released after the base stop, using the same condition as onOpenSuccess.
        if (videoCutEnabled && rtmpViews != null) {
            stopVideoCut();
        }
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
        EnterLiveRoomController.getInstance().addPlayerStartLog(EnterLiveRoomController.LIVE_TYPE_RTMP);
    }

    private void stopVideoCut() {
        // Undoes the setup in onOpenSuccess: detaches each view's surface, clears its slot and
        // callback, then stops the callback; views with no current surface are skipped.
        for (RtmpView rtmpView : rtmpViews) {
            SurfaceView surfaceView = rtmpView.getCurrentView();
            if (surfaceView != null) {
                rtmpView.removeView(surfaceView);
                rtmpView.setCurrentView(null);
                LiveRtmpSurfaceCall surfaceCall = (LiveRtmpSurfaceCall) rtmpView.getCallback();
                if (surfaceCall != null) {
                    rtmpView.setCallback(null);
                    surfaceView.getHolder().removeCallback(surfaceCall);
                    surfaceCall.stop();
                }
            }
        }
    }

    @Override
    public void onPlayError() {
        if (mLoadingView != null) {
            mLoadingView.showError("播放器初始化错误");
        }
    }

    public void seekTo(long posion) {
        // A seek at or past the duration is ignored, and the provider hears the target and
        // duration only after a seek is issued.
        if (mPlayer == null || posion >= mPlayer.getDuration()) {
            return;
        }
        mPlayer.seekTo(posion);
        if (mProvider != null) {
            mProvider.doSeek(posion, mPlayer.getDuration());
        }
    }

    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        } else {
            return 0L;
        }
    }

    @Override
    public void onPlaying(long allTime, long position) {
        super.onPlaying(allTime, position);
        if (mProvider != null) {
            mProvider.doPlaying(allTime, position);
        }
    }

    public void getPlayerScreenshot(int screenshotType, boolean isVideoOnly) {
        if (isScreenshot) {
            return;
        }
        isScreenshot = true;
        // Both values are in seconds; the position is passed on as the trackId of the screenshot
        // event.
        long seiTime = getPlayerSeiTime();
        long currentPosition = getPlayerCurrentPosition();

        //获取bitmap
        getBitmap(seiTime, currentPosition, screenshotType, isVideoOnly);
    }


    private long getPlayerSeiTime() {
        long isTime = 0;
        if (mPlayer != null) {
            // The SEI timestamp is divided by 1000, so 12345678 becomes 12345 seconds; if the
            // player is missing, 0 is returned.
            isTime = mPlayer.getCurrentSeiTimetamp() / 1000;
            //保底防护，以防万一找不到，不传不合理的0值。
            if (isTime <= 0) {
                isTime = (System.currentTimeMillis() + mSysTimeOffset) / 1000;
            }
        }
        return isTime;
    }

    private long getPlayerCurrentPosition() {
        long isTime = 0;
        if (mPlayer != null) {
            // The position is divided by 1000 into whole seconds, and 0 is returned when there is
            // no player.
            isTime = mPlayer.getCurrentPosition() / 1000;
        }
        return isTime;
    }

    private void getBitmap(long seiTime, long trackId, int screenshotType, boolean isVideoOnly) {
        PlayerTextureView textureView = mPlayView.getTextureView();
        // If no bitmap arrives, path stays null but the event still fires; video-only saves the
        // whole bitmap, otherwise saveBitmapAndCut is used, and the event is posted under
        // BaseLivePlayDriver's class.
        mPlayer.getScreenshotBitmap(textureView, (bitmap) -> {
            String path = null;
            if (bitmap != null) {
                path = isVideoOnly ? ScreenshotUtil.saveBitmap(bitmap) : ScreenshotUtil.saveBitmapAndCut(bitmap);
            }
            PlayerActionBridge.playerOnScreenshot(BaseLivePlayDriver.class, path, seiTime, trackId, screenshotType);
            // Clearing the flag here lets getPlayerScreenshot accept the next request.
            isScreenshot = false;
        });
    }

    private void scheduleRePlay(int delayMills) {
        // Each call posts its own runnable to the main thread through AppMainHandler; this class
        // keeps no handle to it.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reTryPlay();
            }
        }, delayMills);
    }

    private boolean isPlayback() {
        // Returns false when the room provider or its data storage is absent.
        return mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().isPlayback();
    }
}
