/*
 * Drives playback of a recorded lesson. playNewVideo opens the entity's video path on the injected
 * PlayerService, and once the player reports open success the listener seeks to the position saved
 * for this video in per-user shared data. The listener from getPlayListener keeps openFailed and
 * the saved position current, then forwards each event to the listeners added with
 * addVPlayerListener. onPause pauses a playing video and saves its position, onResume restarts it
 * only if it was playing at the pause, and onNetWorkChange reopens after a failed open.
 * setVideoEntity and setvPlayer must be called before playNewVideo does anything.
 */
package com.evrirex.parentsmeeting.modules.livevideo.video;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 回放的视频：按回放信息的地址从记下的位置播放，记播放位置，拖动、暂停和恢复；
 * 播放器的事件（getPlayListener）也交给另外登记的监听
 */
public class LiveBackVideoBll {
    private final Logger logger = LiveLoggerFactory.getLogger("LiveBackVideoBll");
    private final Activity activity;
    /** 本地（已下载）的回放 */
    private final boolean islocal;
    private VideoLivePlayBackEntity mVideoEntity;
    private LiveBackPlayerFragment liveBackPlayVideoFragment;
    private PlayerService vPlayer;
    private String sectionName;
    private String mode;
    /** 上次打开失败，网络回来时重播 */
    private boolean openFailed;
    /** 页面退到后台时在播 */
    private boolean pausedPlaying;
    /**
     * Listeners added from outside; playListener forwards every player event to each of them.
     */
    private final List<VPlayerCallBack.VPlayerListener> vPlayerListeners = new ArrayList<>();
    private final ShareDataManager mShareDataManager = ShareDataManager.getInstance();

    /**
     * Each callback loops over a copy from listeners(), so a listener may add or remove itself
     * during dispatch without a ConcurrentModificationException.
     */
    private final VPlayerCallBack.VPlayerListener playListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenStart() {
            for (VPlayerCallBack.VPlayerListener listener : listeners()) {
                listener.onOpenStart();
            }
        }

        @Override
        public void onOpenSuccess() {
            // A successful open clears the flag, so a later network change does not reopen.
            openFailed = false;
            // A saved position of 0, or none at all, leaves playback at the start.
            long position = getStartPosition();
            if (position > 0 && vPlayer != null) {
                vPlayer.seekTo(position);
            }
            for (VPlayerCallBack.VPlayerListener listener : listeners()) {
                listener.onOpenSuccess();
            }
        }

        @Override
        public void onOpenFailed(int errorType, int errorCode) {
            // Remembered so onNetWorkChange can retry the open once a network is back.
            openFailed = true;
            for (VPlayerCallBack.VPlayerListener listener : listeners()) {
                listener.onOpenFailed(errorType, errorCode);
            }
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
            for (VPlayerCallBack.VPlayerListener listener : listeners()) {
                listener.onPlaying(currentPosition, duration);
            }
        }

        @Override
        public void onPlaybackComplete() {
            // Reaching the end stores 0, so the next open starts from the beginning rather than
            // from the end.
            savePosition(0);
            for (VPlayerCallBack.VPlayerListener listener : listeners()) {
                listener.onPlaybackComplete();
            }
        }

        @Override
        public void onSeekComplete() {
            for (VPlayerCallBack.VPlayerListener listener : listeners()) {
                listener.onSeekComplete();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            for (VPlayerCallBack.VPlayerListener listener : listeners()) {
                listener.onVideoSizeChanged(width, height);
            }
        }
    };

    public LiveBackVideoBll(Activity activity, boolean islocal) {
        this.activity = activity;
        this.islocal = islocal;
    }

    public void setVideoEntity(VideoLivePlayBackEntity videoEntity) {
        this.mVideoEntity = videoEntity;
    }

    public void setLiveBackPlayVideoFragment(LiveBackPlayerFragment liveBackPlayVideoFragment) {
        this.liveBackPlayVideoFragment = liveBackPlayVideoFragment;
    }

    public void setvPlayer(PlayerService vPlayer) {
        this.vPlayer = vPlayer;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * 回放界面的播放器事件先到回放界面，再由它交给这里
     */
    public VPlayerCallBack.VPlayerListener getPlayListener() {
        return playListener;
    }

    public void addVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        vPlayerListeners.add(listener);
    }

    public void removeVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        vPlayerListeners.remove(listener);
    }

    private List<VPlayerCallBack.VPlayerListener> listeners() {
        // Copies the list so forwarding is not affected by changes to it during a callback.
        return new ArrayList<>(vPlayerListeners);
    }

    /**
     * 从头打开回放的视频（记下的位置在打开成功后拖到）
     *
     * @param videoPlayStatus 页面的播放状态，日志用
     */
    public void playNewVideo(int videoPlayStatus) {
        // Without a player or entity nothing is opened and no listener is told.
        if (vPlayer == null || mVideoEntity == null) {
            logger.d("playNewVideo:vPlayer or entity null");
            return;
        }
        String path = mVideoEntity.getVideoPath();
        logger.d("playNewVideo:status=" + videoPlayStatus + ",local=" + islocal + ",path=" + path);
        // Open start and failure below go to the player's own current listener, not straight to
        // playListener or the added listeners.
        VPlayerCallBack.VPlayerListener listener = vPlayer.getVPlayerListener();
        // The saved start position is given to psInit here as well as used for the seek after open
        // success.
        vPlayer.psInit("ps", getStartPosition(), listener, false);
        if (listener != null) {
            // onOpenStart is reported before playFile is tried, so a failure always follows a
            // start.
            listener.onOpenStart();
        }
        try {
            // A null or empty path is turned into an IOException so it takes the same failure
            // path, which reports onOpenFailed(0, -100).
            if (TextUtils.isEmpty(path)) {
                throw new IOException("no video path");
            }
            vPlayer.playFile(path, 0);
        } catch (IOException e) {
            logger.e("playNewVideo", e);
            if (listener != null) {
                listener.onOpenFailed(0, -100);
            }
        }
    }

    private String positionKey() {
        if (mVideoEntity == null) {
            return null;
        }
        String key = mVideoEntity.getVideoCacheKey();
        // Prefers the cache key and falls back to the live id. Examples: cache key "abc" gives
        // "abc.last"; an empty cache key with live id "123" gives "123.last"; if both are null,
        // string concatenation gives "null.last".
        return (TextUtils.isEmpty(key) ? mVideoEntity.getLiveId() : key) + ".last";
    }

    public void savePosition(long position) {
        String key = positionKey();
        if (key != null) {
            // Stored as user-scoped shared data, so each signed-in user keeps their own position.
            mShareDataManager.put(key, position, ShareDataManager.SHAREDATA_USER);
        }
    }

    public long getStartPosition() {
        String key = positionKey();
        // Gives 0 when there is no entity or nothing has been saved yet.
        return key == null ? 0 : mShareDataManager.getLong(key, 0L, ShareDataManager.SHAREDATA_USER);
    }

    public void seekTo(long position) {
        // Before the player is initialized the seek is silently ignored.
        if (vPlayer != null && vPlayer.isInitialized()) {
            vPlayer.seekTo(position);
        }
    }

    /**
     * 回放里老师切换了主讲、辅导
     */
    public void onModeChange(String oldMode, String mode, String reason) {
        logger.d("onModeChange:" + oldMode + "->" + mode + "," + reason);
        this.mode = mode;
    }

    /**
     * 网络回来（非 0）时，上次没打开的重新打开
     */
    public void onNetWorkChange(int netWorkType) {
        // Type 0 is treated as no network; any other type after a failed open reopens, passing 3
        // as the status, which is only logged.
        if (netWorkType != 0 && openFailed) {
            playNewVideo(3);
        }
    }

    public void onResume() {
        // Restarts only a video that onPause itself paused; a user-paused video stays paused.
        if (pausedPlaying && vPlayer != null && vPlayer.isInitialized()) {
            vPlayer.start();
        }
        // Cleared on every call, so a second onResume does not restart playback again.
        pausedPlaying = false;
    }

    /**
     * @param position 退到后台时的位置，0 为不记
     */
    public void onPause(long position) {
        if (vPlayer != null && vPlayer.isInitialized() && vPlayer.isPlaying()) {
            pausedPlaying = true;
            vPlayer.pause();
        }
        // A position of 0 or less leaves the earlier saved position in place.
        if (position > 0) {
            savePosition(position);
        }
    }

    public void onDestroy() {
        // Only the added listeners are dropped; playListener still receives events but forwards
        // them to no one.
        vPlayerListeners.clear();
    }
}
