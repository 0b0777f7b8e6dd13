/*
 * onCreateView records the orientation, builds a RelativeLayout container, inflates mLayoutVideo
 * into it and starts a once-a-second play-time tick that runs until onDestroy. The player arrives
 * later through videoCreate, which installs vPlayerServiceListener. Each player callback first
 * runs any base handling (start or pause on open, position tracking, the complete-or-fail
 * decision) and then forwards to the optional getWrapListener(). mCurrentPosition and mDuration,
 * the mIsPlayerEnable gate switched by onResume and onPause, and the saved position under key +
 * ".last" are shared across the hooks. Player calls are guarded by isInitialized, so they do
 * nothing before the player is ready.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 回放的外层界面（同 VideoActivity 的播放流程，放在 fragment 里）：载入布局、放入播放器界面
 * （{@link LiveBackPlayerFragment}），把播放器的打开、缓冲、进度、完成和失败交给子类，
 * 失败时显示刷新界面，记下播放位置和播放时长
 */
public class LiveBackVideoFragmentBase extends Fragment {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Depends on TAG being initialized on the line above; putting logger first would pass null.
     */
    protected Logger logger = LiveLoggerFactory.getLogger(TAG);
    /**
     * Set in onAttach by a cast, so attaching to an activity that is not a BaseActivity throws
     * ClassCastException.
     */
    protected BaseActivity activity;
    /** 整个回放的布局放在这里 */
    protected RelativeLayout mContentView;
    /**
     * Layout resource inflated by onVideoCreate; it must be set before onCreateView runs.
     */
    protected int mLayoutVideo;
    /** 播放失败时的刷新界面 */
    protected int mLayoutBackgroundRefresh;
    protected View viewRoot;
    protected RelativeLayout rlContent;
    protected View videoBackgroundRefresh;
    protected Button btnVideoRefresh;
    protected ImageView ivBack;
    /**
     * Updated in onCreateView and onConfigurationChanged.
     */
    protected AtomicBoolean mIsLand = new AtomicBoolean(false);
    /**
     * 0 makes loadLandOrPortView use MATCH_PARENT in portrait as well.
     */
    protected int mPortVideoHeight;
    protected PlayerService vPlayer;
    protected VideoView videoView;
    protected IPlayBackMediaCtr mMediaController;
    protected LiveBackPlayerFragment liveBackPlayVideoFragment;
    protected String mVideoType = "video_liveplayback";
    protected String stuCourId;
    protected String mVisitTimeKey;
    protected String mDisplayName;
    protected String xesSourceId;
    protected long mCurrentPosition;
    protected long mDuration;
    /** 从头播放，不读记下的位置 */
    protected boolean mFromStart;
    /** 播放了多少秒，到 mSendPlayVideoTime 时上报一次 */
    protected long mPlayVideoTime;
    /**
     * Threshold in seconds, 180 (three minutes) by default; setmSendPlayVideoTime changes it.
     */
    protected int mSendPlayVideoTime = 60 * 3;
    /** 退到后台前在播，回来接着播 */
    protected boolean pausePlay;
    /** 退到后台时不停播（如连麦） */
    protected AtomicBoolean onPauseNotStopVideo = new AtomicBoolean(false);
    /** 视频和各层在屏幕上的位置 */
    protected LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
    /**
     * Bound to the main looper, so playTimeTask runs on the UI thread.
     */
    protected Handler sendPlayVideoHandler = new Handler(Looper.getMainLooper());
    /**
     * Blocks starting the player while the page is paused in the background, unless
     * onPauseNotStopVideo is set.
     */
    protected boolean mIsPlayerEnable = true;
    /**
     * When null, savePosition does nothing and getStartPosition returns 0.
     */
    private String mLastVideoPositionKey;
    private boolean mIsAutoOrientation = true;
    private final ShareDataManager mShareDataManager = ShareDataManager.getInstance();

    /** 放入播放器界面时拿到它的播放器，建好视频控件时拿到视频控件 */
    protected LiveBackPlayerFragment.OnVideoCreate videoCreate = new LiveBackPlayerFragment.OnVideoCreate() {
        // vPlayer is replaced on every call, but a null view keeps the previous videoView; the
        // listener is installed on each new player so its callbacks reach this fragment.
        @Override
        public void onVideoCreate(PlayerService player, VideoView view) {
            vPlayer = player;
            if (view != null) {
                videoView = view;
            }
            vPlayer.setVPlayerListener(vPlayerServiceListener);
        }
    };

    protected View.OnClickListener btnRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * The refresh screen's back button takes the same path as system back, so the position is
     * saved before finishing.
     */
    protected View.OnClickListener ivRefreshBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /** 每秒一次：播放时长加一，够了就上报 */
    private final Runnable playTimeTask = new Runnable() {
        @Override
        public void run() {
            // Seconds spent paused are not counted: 10 s of playing followed by 5 s paused adds
            // 10.
            if (isInitialized() && vPlayer.isPlaying()) {
                mPlayVideoTime++;
                sendPlayVideo();
            }
            // Reschedules itself whatever the player state, so the tick keeps running until
            // onDestroy removes it.
            sendPlayVideoHandler.postDelayed(this, 1000);
        }
    };

    protected VPlayerCallBack.VPlayerListener vPlayerServiceListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenStart() {
            onPlayOpenStart();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onOpenStart();
            }
        }

        @Override
        public void onOpenSuccess() {
            // In the background the freshly opened player is paused instead of started, and
            // onPlayOpenSuccess is skipped; the wrap listener is informed either way.
            if (mIsPlayerEnable) {
                vPlayer.start();
                onPlayOpenSuccess();
            } else {
                vPlayer.pause();
            }
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onOpenSuccess();
            }
        }

        @Override
        public void onOpenFailed(int type, int errorCode) {
            resultFailed(type, errorCode);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onOpenFailed(type, errorCode);
            }
        }

        @Override
        public void onBufferStart() {
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onBufferComplete();
            }
        }

        // With duration 600000 and position 596000, 596000 >= 595000 is complete; at 590000 it is
        // a failure, and while mDuration is still 0 every completion is a failure.
        @Override
        public void onPlaybackComplete() {
            // 播到最后 5 秒内才算播完，否则当作失败
            if (mDuration != 0 && mCurrentPosition >= mDuration - 5000) {
                resultComplete();
            } else {
                resultFailed(0, 0);
            }
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onPlaybackComplete();
            }
        }

        @Override
        public void onPlaying(long curPosition, long duration) {
            // Stores the values before forwarding, so the wrap listener and the completion check
            // see the newest position.
            playingPosition(curPosition, duration);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onPlaying(curPosition, duration);
            }
        }

        @Override
        public void onSeekComplete() {
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onSeekComplete();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onVideoSizeChanged(width, height);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the orientation before the layout is built.
        mIsLand.set(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        mContentView = new RelativeLayout(activity);
        // The view is built before the tick is scheduled, and the tick first fires one second
        // later.
        onVideoCreate(savedInstanceState);
        sendPlayVideoHandler.postDelayed(playTimeTask, 1000);
        return mContentView;
    }

    /**
     * 载入布局
     */
    protected void onVideoCreate(Bundle savedInstanceState) {
        // Inflating comes first, so createLivePointCalculator can find the inflated views.
        loadView(mLayoutVideo);
        createLivePointCalculator();
    }

    protected void loadView(int layoutVideo) {
        // Clearing first makes a second loadView replace the layout instead of stacking a copy.
        mContentView.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutVideo, mContentView, true);
    }

    public View getContentView() {
        return mContentView;
    }

    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so a wrong T fails at the caller; this returns null before
        // onCreateView.
        return mContentView == null ? null : (T) mContentView.findViewById(id);
    }

    /**
     * 回放信息到了（页面的进入接口）
     */
    public void onGetVideoMainEntity(VideoLivePlayBackEntity videoEntity) {
    }

    /**
     * 回放的播放器界面
     */
    protected LiveBackPlayerFragment getFragment() {
        return new LiveBackPlayerFragment();
    }

    /**
     * 页面重建时沿用的播放器界面
     */
    protected void restoreFragment(LiveBackPlayerFragment liveBackPlayerFragment) {
    }

    /**
     * 横屏铺满，竖屏用默认视频高度
     */
    protected void loadLandOrPortView() {
        if (viewRoot != null && viewRoot.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
            // Portrait with mPortVideoHeight 600 gives height 600; landscape or a height of 0
            // gives MATCH_PARENT; nothing changes without layout params.
            layoutParams.height = mIsLand.get() || mPortVideoHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : mPortVideoHeight;
            viewRoot.setLayoutParams(layoutParams);
        }
    }

    /**
     * 显示刷新界面
     */
    protected void showRefresyLayout(int errorType, int err) {
        // The controller is released before the refresh view is shown, each step skipped when its
        // object is null; the base does not read the error codes.
        if (mMediaController != null) {
            mMediaController.release();
        }
        if (videoBackgroundRefresh != null) {
            videoBackgroundRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新界面的图（子类换）
     */
    public void updateRefreshImage() {
    }

    /**
     * 建视频区域的位置计算（子类按布局建）
     */
    protected void createLivePointCalculator() {
    }

    /**
     * 缓冲时是否显示加载界面
     */
    protected boolean showBufferingUI(int bufferProgress) {
        return false;
    }

    /**
     * 停止播放，显示刷新界面
     */
    protected void stopShowRefresyLayout() {
        // The refresh view is shown even when the player was not initialized.
        if (isInitialized()) {
            vPlayer.stop();
        }
        showRefresyLayout(0, 0);
    }

    protected void playNewVideo() {
    }

    protected void onPlayOpenStart() {
    }

    protected void onPlayOpenSuccess() {
    }

    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        return null;
    }

    /**
     * Overrides should call super, or mDuration stays 0 and every playback completion is treated
     * as a failure.
     */
    protected void playingPosition(long position, long duration) {
        mCurrentPosition = position;
        mDuration = duration;
    }

    protected void resultComplete() {
    }

    protected void resultFailed(int errorType, int err) {
        if (vPlayer != null) {
            // Stops listening for playback before the refresh view appears; a null player only
            // skips this step.
            vPlayer.stopListenPlaying();
        }
        showRefresyLayout(errorType, err);
    }

    /** 重新播放 */
    protected void onRefresh() {
        // playNewVideo is empty in the base, so the refresh button does nothing until a subclass
        // overrides it.
        playNewVideo();
    }

    /** 播放时长够了上报，由子类发 */
    protected void sendPlayVideo() {
    }

    public void setmSendPlayVideoTime(int sendPlayVideoTime) {
        mSendPlayVideoTime = sendPlayVideoTime;
    }

    /**
     * 记播放位置用的 key
     */
    public void setmLastVideoPositionKey(String lastVideoPositionKey) {
        mLastVideoPositionKey = lastVideoPositionKey;
    }

    protected String getVideoKey() {
        return mLastVideoPositionKey;
    }

    protected void savePosition(long currentPosition) {
        if (mLastVideoPositionKey != null) {
            // A key "abc" is stored as "abc.last" in the user scope of ShareDataManager.
            mShareDataManager.put(mLastVideoPositionKey + ".last", currentPosition, ShareDataManager.SHAREDATA_USER);
        }
    }

    protected long getStartPosition() {
        // Returns 0 when starting from the beginning or without a key; otherwise it returns the
        // saved value, or 0 if nothing was saved.
        if (mFromStart || mLastVideoPositionKey == null) {
            return 0;
        }
        return mShareDataManager.getLong(mLastVideoPositionKey + ".last", 0L, ShareDataManager.SHAREDATA_USER);
    }

    protected void seekTo(long position) {
        if (isInitialized()) {
            vPlayer.seekTo(position);
        }
    }

    public void setSpeed(float speed) {
        if (isInitialized()) {
            vPlayer.setSpeed(speed);
        }
    }

    protected boolean isInitialized() {
        return vPlayer != null && vPlayer.isInitialized();
    }

    protected void startPlayer() {
        // Starts only when enabled, initialized and not already playing, and onStartPlayer runs
        // only when a start really happens.
        if (mIsPlayerEnable && isInitialized() && !vPlayer.isPlaying()) {
            vPlayer.start();
            onStartPlayer();
        }
    }

    public void stopPlayer() {
        // Pauses without checking isPlaying, so onPausePlayer runs whenever the player is
        // initialized.
        if (isInitialized()) {
            vPlayer.pause();
            onPausePlayer();
        }
    }

    protected void onPausePlayer() {
    }

    protected void onStartPlayer() {
    }

    /**
     * 播放状态变化（媒体控制栏的播放、暂停）
     */
    protected int onVideoStatusChange(int what, int arg1) {
        return 0;
    }

    protected void showLongMediaController() {
        if (mMediaController != null) {
            // Landscape uses show() and portrait uses showLong().
            if (mIsLand.get()) {
                mMediaController.show();
            } else {
                mMediaController.showLong();
            }
        }
    }

    public void setRequestedOrientation(int requestedOrientation) {
        // activity is null before onAttach, so calling this earlier throws NullPointerException.
        activity.setRequestedOrientation(requestedOrientation);
    }

    protected void setAutoOrientation(boolean isAutoOrientation) {
        mIsAutoOrientation = isAutoOrientation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the flag changes here; the layout height is applied only when loadLandOrPortView is
        // called.
        mIsLand.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables starting; the player is not resumed here.
        mIsPlayerEnable = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player itself is not paused here; the flag only stops startPlayer and onOpenSuccess
        // from starting it.
        mIsPlayerEnable = onPauseNotStopVideo.get();
    }

    public void onBackPressed() {
        onUserBackPressed();
    }

    protected void onUserBackPressed() {
        // Saves the last position reported by onPlaying, and only when the player is initialized.
        if (isInitialized()) {
            savePosition(mCurrentPosition);
        }
        activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending callback on the handler, which ends the play-time tick.
        sendPlayVideoHandler.removeCallbacksAndMessages(null);
    }
}
