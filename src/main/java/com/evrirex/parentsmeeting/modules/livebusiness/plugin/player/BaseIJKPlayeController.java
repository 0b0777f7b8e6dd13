/*
 * Wraps an IJKPlayer supplied by subclasses and remembers the last stream id, protocol, start
 * point and strategy, so retries and mode changes can reopen the same stream. There are two start
 * paths: normal playback from a position, and fake live from a server start time. isFakeLive
 * records which path ran last. Player callbacks go to a bound float window controller when one is
 * set, and mNeedReplay ties the start and pause calls to onResume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.view.SurfaceHolder;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.AbsFloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayerController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础IJKPlayer控制器封装类
 */
public abstract class BaseIJKPlayeController implements IPlayerController, IJKPlayListener {
    protected static final String SP_PLAY_PROGRESS_KEY = "play_progress";

    /**
     * 播放类型
     */
    protected int mLiveTypeId;

    /**
     * 是否是直播还原
     */
    protected boolean isFakeLive;

    /**
     * 视频播放器
     */
    protected IJKPlayer mPlayer;

    /**
     * 播放器的Holder
     */
    protected SurfaceHolder mHolder;

    /**
     * 播放模式
     */
    protected int mStrategyType;

    /**
     * 浮窗管理控制器
     */
    protected AbsFloatWindowController mFloatWindowController;

    protected ArrayList<PlayOption> options;

    /**
     * 流Id
     */
    protected String mStreamId;

    /**
     * 播放器加载动画视图
     */
    protected BaseLiveLoadingView mLoadingView;

    /**
     * 播放协议
     */
    protected int mProtocol;

    /**
     * 开始播放时间点
     */
    protected float mStartPos;

    /**
     * 开始拉流服务器时间
     */
    protected long mStartServerTime;

    /**
     * onPause后是否需要重新播放
     */
    protected boolean mNeedReplay;

    /**
     * 系统时间差
     */
    protected long mSysTimeOffset = 0;

    protected ILiveRoomProvider mLiveRoomProvider;

    public void setLiveRoomProvider(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
    }

    /**
     * Like the other forwarding callbacks, this does nothing until bindFloatWindowController has
     * supplied a controller.
     */
    @Override
    public void onOpenStart() {
        if (mFloatWindowController != null) {
            mFloatWindowController.onOpenStart();
        }
    }

    @Override
    public void onOpenSuccess() {
        if (mFloatWindowController != null) {
            mFloatWindowController.onOpenSuccess();
        }
    }

    @Override
    public void onOpenFailed(MediaErrorInfo errorInfo) {
        // errorInfo is read only when a controller is bound.
        if (mFloatWindowController != null) {
            mFloatWindowController.onOpenFailed(errorInfo.mErrorCode, errorInfo.mPlayerErrorCode);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onPlaybackComplete() {
        if (mFloatWindowController != null) {
            mFloatWindowController.onPlaybackComplete();
        }
    }

    @Override
    public void onCloseStart() {
        // Passes the runtime subclass rather than this base class, so the bridge sees which
        // concrete controller is closing.
        PlayerActionBridge.playerOnCloseStart(this.getClass());
    }

    @Override
    public void onCloseComplete() {
    }

    @Override
    public void onPlaying(long currentTime, long totalTime) {
        if (mFloatWindowController != null) {
            mFloatWindowController.onPlaying(currentTime, totalTime);
        }
    }

    @Override
    public void onPaused() {
    }

    /**
     * Hook for subclasses, run at the end of both start methods even when there is no player.
     */
    public void onPlayStart() {
    }

    @Override
    public void serverList(int stepId, int timestamp, List<String> data) {
    }

    /**
     * Passes null options, so the options field is reset; reTryPlay and the position-based
     * changeMode go through this overload.
     */
    @Override
    public void startPlay(String streamId, int protocol, float startPos, int strategyType) {
        startPlay(streamId, protocol, startPos, null, strategyType);
    }

    @Override
    public void startPlay(String streamId, int protocol, float startPos, ArrayList<PlayOption> options, int strategyType) {
        // The parameters are stored before the player check, so a later reTryPlay can replay them
        // even if no player existed at this call.
        mStartPos = startPos;
        mStreamId = streamId;
        mProtocol = protocol;
        this.options = options;
        mStrategyType = strategyType;
        isFakeLive = false;
        if (mPlayer != null) {
            mPlayer.seekToAccurate();
            mPlayer.playPSVideo(mStreamId, mProtocol, mLiveTypeId, startPos, options, strategyType);
            // Marks that onResume may restart this stream.
            mNeedReplay = true;
        }
        onPlayStart();
    }

    @Override
    public void startFakeLive(String streamId, int protocol, long startServerTime, long currentTime, int strategyType) {
        mStreamId = streamId;
        mProtocol = protocol;
        mStartServerTime = startServerTime;
        mStrategyType = strategyType;
        isFakeLive = true;
        if (mPlayer != null) {
            mPlayer.playFakeLive(mStreamId, mProtocol, mLiveTypeId, startServerTime, currentTime, strategyType);
            mNeedReplay = true;
        }
        onPlayStart();
    }

    @Override
    public void pausePlay() {
        if (mPlayer != null) {
            mPlayer.pausePlay();
            mNeedReplay = false;
        }
    }

    @Override
    public void reStartPlay() {
        if (mPlayer != null) {
            mPlayer.startPlay();
            mNeedReplay = true;
        }
    }

    @Override
    public void reTryPlay() {
        // Stops the stream, shows loading, initializes the player again and then replays with the
        // stored parameters, so the new stream opens on a freshly initialized player.
        stopPlay();
        if (mLoadingView != null) {
            mLoadingView.showLoading(true);
        }
        initPlayer();
        if (isFakeLive) {
            // Only the current time is recomputed. For example, a clock of 1,000,000 ms and an
            // offset of 2,500 give 1,002,500, while mStartServerTime stays the value from the last
            // start.
            long currentTimeMillis = System.currentTimeMillis();
            currentTimeMillis += mSysTimeOffset;
            startFakeLive(mStreamId, mProtocol, mStartServerTime, currentTimeMillis, mStrategyType);
        } else {
            startPlay(mStreamId, mProtocol, mStartPos, mStrategyType);
        }
    }

    @Override
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
    }

    @Override
    public void changeMode(String streamId, int protocol, float startPos, int strategyType) {
        mStartPos = startPos;
        mStreamId = streamId;
        mProtocol = protocol;
        mStrategyType = strategyType;
        stopPlay();
        initPlayer();
        startPlay(streamId, protocol, startPos, strategyType);
    }

    @Override
    public void changeMode(String streamId, int protocol, long startServerTime, long currentTimeMillis, int strategyType) {
        stopPlay();
        initPlayer();
        startFakeLive(streamId, protocol, startServerTime, currentTimeMillis, strategyType);
    }

    @Override
    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void setSpeed(float speed) {
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
    }

    public IJKPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Registers this controller as the player listener and attaches the surface holder when one
     * exists; does nothing without a player.
     */
    public void initPlayer() {
        if (mPlayer != null) {
            mPlayer.initPlayer(this);
            if (mHolder != null) {
                mPlayer.setSurfaceHolder(mHolder);
            }
        }
    }

    public void onResume() {
        // mNeedReplay is set by startPlay, startFakeLive and reStartPlay, cleared by pausePlay,
        // and not changed by onPause. The stream restarts only if it was not explicitly paused
        // and the player itself reports needResume.
        if (mNeedReplay) {
            if (mPlayer != null && mPlayer.needResume()) {
                reStartPlay();
            }
        }
    }

    /**
     * Pauses the player directly rather than through pausePlay, so a stream paused this way can
     * still be restarted by onResume.
     */
    public void onPause(boolean shouldPause) {
        if (shouldPause) {
            if (mPlayer != null) {
                mPlayer.pausePlay();
            }
        }
    }

    /**
     * Clearing mPlayer turns the later null-checked calls into no-ops.
     */
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.destroyPlayer();
            mPlayer = null;
        }
    }

    public void bindFloatWindowController(AbsFloatWindowController controller) {
        this.mFloatWindowController = controller;
    }

    /**
     * Needs a player that has not been destroyed, since mPlayer is used here without a null check.
     */
    public void addAudioListener(IjkAudioListener ijkAudioListener) {
        mPlayer.addAudioListener(ijkAudioListener);
    }

    /**
     * Changes the position that the next non-fake reTryPlay starts from.
     */
    public void setmStartPos(float mStartPos) {
        this.mStartPos = mStartPos;
    }

}
