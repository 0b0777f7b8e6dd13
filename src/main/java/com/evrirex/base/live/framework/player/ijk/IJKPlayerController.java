/*
 * Wraps one IJKPlayer built from server and address settings and drives it through start, pause,
 * resume, retry, mode change and teardown. initPlayer registers this controller with the player as
 * its listener, and each player callback is then forwarded in turn to every listener added through
 * addIJKPlayListener. The last stream id, protocol and strategy given to startPlay or changeMode
 * are kept so reTryPlay can replay the same stream from position zero. mNeedReplay links the
 * explicit pause and restart calls to onResume, and onDestroy releases the player for good.
 */
package com.evrirex.base.live.framework.player.ijk;

import android.content.Context;
import android.view.SurfaceHolder;

import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class IJKPlayerController implements IPlayerController, IJKPlayListener {

    protected static final String SP_PLAY_PROGRESS_KEY = "play_progress";

    protected IJKPlayer mPlayer;

    /**
     * Fixed at construction and passed into every playPSVideo call.
     */
    protected int mLiveTypeId;

    /**
     * False until reStartPlay runs and cleared again by pausePlay; onResume restarts playback only
     * while it is true, so a deliberate pause survives going to the background.
     */
    protected boolean mNeedReplay;

    protected String mStreamId;

    protected int mProtocol;

    protected SurfaceHolder mHolder;

    protected float mStartPos;

    protected int mStrategyType;

    /**
     * Duplicates are rejected by equals and nulls are never added; listeners must not be added
     * from inside a callback, because the for-each dispatch loops would then throw
     * ConcurrentModificationException.
     */
    private List<IJKPlayListener> mIJKPLayListeners;


    public IJKPlayerController(Context context, String serverId, String domain, String backup, String backIp, int liveType) {
        this.mLiveTypeId = liveType;
        this.mPlayer = new IJKPlayer(serverId, domain, backup, backIp);
        mIJKPLayListeners = new ArrayList<>();
    }

    /**
     * Does nothing once onDestroy has cleared the player; the stored surface holder, if one is
     * set, is reattached on every call.
     */
    public void initPlayer() {
        if (mPlayer != null) {
            mPlayer.initPlayer(this);
            if (mHolder != null) {
                mPlayer.setSurfaceHolder(mHolder);
            }
        }
    }

    public void addIJKPlayListener(IJKPlayListener listener) {
        if (listener != null) {
            if (!mIJKPLayListeners.contains(listener)) {
                mIJKPLayListeners.add(listener);
            }
        }
    }

    /**
     * Unlike the other pass-throughs this has no null check, so calling it after onDestroy throws
     * NullPointerException.
     */
    public void setUserInfo(String key, String value) {
        mPlayer.setUserInfo(key, value);
    }

    public void setLongConnectionInfo(String path, String[] eOpenFile) {
        if (mPlayer != null) {
            mPlayer.setLongConnectionInfo(path, eOpenFile);
        }
    }

    public void notifyPlayerMessage(String path, String data) {
        if (mPlayer != null) {
            mPlayer.notifyPlayerMessage(path, data);
        }
    }

    /**
     * The stream settings are recorded before the player is touched, so reTryPlay can reuse them
     * even when the player is null; seekToAccurate is issued before each playPSVideo call.
     */
    @Override
    public void startPlay(String streamId, int protocol, float startPos, int strategyType) {
        this.mStartPos = startPos;
        this.mStreamId = streamId;
        this.mProtocol = protocol;
        this.mStrategyType = strategyType;
        if (mPlayer != null) {
            mPlayer.seekToAccurate();
            mPlayer.playPSVideo(streamId, protocol, mLiveTypeId, startPos, strategyType);
        }
    }

    @Override
    public void pausePlay() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.pausePlay();
        // Clearing the flag stops onResume from restarting a stream the caller paused on purpose.
        mNeedReplay = false;
    }

    @Override
    public void reStartPlay() {
        if (mPlayer == null) {
            return;
        }

        mPlayer.startPlay();
        // Marks playback as wanted, so a later onResume may restart it if the player reports
        // needResume.
        mNeedReplay = true;
    }

    @Override
    public void reTryPlay() {
        stopPlay();

        initPlayer();

        // Replays from position 0 rather than mStartPos; for example, after startPlay(id, 1, 30f,
        // 2) a retry calls startPlay(id, 1, 0f, 2).
        startPlay(mStreamId, mProtocol, 0f, mStrategyType);
    }


    @Override
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
    }

    @Override
    public void changeMode(String streamId, int protocol, float startPos, int strategyType) {
        this.mStartPos = startPos;
        this.mStreamId = streamId;
        this.mProtocol = protocol;
        this.mStrategyType = strategyType;
        // Playback is stopped and the player reinitialised before the new stream starts, the same
        // sequence reTryPlay uses.
        stopPlay();

        initPlayer();

        startPlay(streamId, protocol, startPos, strategyType);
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

    public IJKPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Restarts only when an earlier reStartPlay set mNeedReplay, no pausePlay has cleared it
     * since, and the player itself reports it needs resuming.
     */
    public void onResume() {
        if (mNeedReplay && mPlayer != null) {
            if (mPlayer.needResume()) {
                reStartPlay();
            }
        }
    }

    /**
     * Pauses the player directly without clearing mNeedReplay, so a following onResume can still
     * restart it; passing false leaves playback running.
     */
    public void onPause(boolean needPause) {
        if (needPause && mPlayer != null) {
            mPlayer.pausePlay();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Listeners are called in the order they were added, skipping nulls; every forwarding
        // callback below follows this same pattern.
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onVideoSizeChanged(width, height);
            }
        }
    }

    @Override
    public void onOpenStart() {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onOpenStart();
            }
        }
    }

    @Override
    public void onOpenSuccess() {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onOpenSuccess();
            }
        }

    }

    @Override
    public void onOpenFailed(MediaErrorInfo mediaErrorInfo) {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onOpenFailed(mediaErrorInfo);
            }
        }
    }

    @Override
    public void onPaused() {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onPaused();
            }
        }
    }

    @Override
    public void onBufferStart() {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onBufferStart();
            }
        }
    }

    @Override
    public void onBufferComplete() {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onBufferComplete();
            }
        }
    }

    @Override
    public void onPlaybackComplete() {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onPlaybackComplete();
            }
        }
    }

    @Override
    public void onCloseStart() {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onCloseStart();
            }
        }
    }

    @Override
    public void onCloseComplete() {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onCloseComplete();
            }
        }
    }

    @Override
    public void onPlaying(long pts, long playTime) {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onPlaying(pts,playTime);
            }
        }
    }

    @Override
    public void onPlayError() {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.onPlayError();
            }
        }
    }

    @Override
    public void serverList(int what, int extra, List<String> msg) {
        for (IJKPlayListener item : mIJKPLayListeners) {
            if (item != null) {
                item.serverList(what, extra, msg);
            }
        }
    }

    public void onDestroy() {
        // Afterwards the null-guarded methods become no-ops and initPlayer cannot bring the player
        // back, since only the constructor creates one.
        if (mPlayer != null) {
            mPlayer.destroyPlayer();
            mPlayer = null;
        }
    }
}
