/*
 * Live-room player fragment that hosts a LiveVideoView and turns PlayerService open events into
 * protected hooks for a subclass to override. The player comes from the base onCreate. This
 * onCreate then builds the video view and attaches playerListener, so both exist as soon as the
 * host adds the fragment. When opening succeeds, isPlayerEnable decides whether playback starts or
 * stays paused. The time since onOpenStart is passed on as the open cost. The other
 * MediaPlayerControl methods forward to the player, guarded against null.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip;
import com.evrirex.parentsmeeting.modules.livevideo.R;

/**
 * 直播间的播放器界面：放视频控件，把播放器的打开、缓冲、失败交给外层的直播界面
 */
public class LivePlayerFragment extends BasePlayerFragment implements LiveMediaController.MediaPlayerControl,
        VideoView.SurfaceCallback {
    protected VideoView videoView;
    /** 卡顿时的网络提示 */
    private LiveNetCheckTip liveNetCheckTip = new LiveNetCheckTip();
    /** 是否跟随重力旋转屏幕 */
    protected boolean isAutoOrientation = true;
    /** 页面在前台时才播放 */
    protected boolean isPlayerEnable = true;
    /** 平板上视频按比例放在中间 */
    protected boolean padMode;
    /**
     * Set on each onOpenStart and read on onOpenSuccess. For example, a start at 10000 ms and
     * success at 10850 ms passes 850 to onPlayOpenSuccess.
     */
    protected long openStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 视频控件随播放器一起创建，外层的直播界面在放入本界面后就能拿到
        videoView = new LiveVideoView(getActivity());
        videoView.setId(R.id.vv_course_video_video);
        videoView.initialize(getActivity(), this, false);
        // This must follow super.onCreate, which creates vPlayer; before that the field would be
        // null.
        vPlayer.setVPlayerListener(playerListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so it is removed from any earlier container before
        // being returned.
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        return videoView;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * The anonymous listener calls the overridable hooks through LivePlayerFragment.this, so
     * subclasses receive the events without registering with the player themselves.
     */
    private final VPlayerCallBack.VPlayerListener playerListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenStart() {
            openStartTime = System.currentTimeMillis();
            LivePlayerFragment.this.onPlayOpenStart();
        }

        @Override
        public void onOpenSuccess() {
            // 页面退到后台后打开成功的，不播放
            if (isPlayerEnable) {
                vPlayer.start();
            } else {
                vPlayer.pause();
            }
            // The cost is the elapsed milliseconds since the last onOpenStart, and it is reported
            // whether the player was started or paused.
            LivePlayerFragment.this.onPlayOpenSuccess(System.currentTimeMillis() - openStartTime);
        }

        @Override
        public void onOpenFailed(int errorType, int errorCode) {
            // Failures reach the subclass only through onPlayError; nothing here retries or stops
            // the player.
            LivePlayerFragment.this.onPlayError(errorType, errorCode);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            LivePlayerFragment.this.onVideoSizeChanged(width, height);
        }
    };

    /**
     * This and the three hooks after it are empty, so the base class does nothing with these
     * events unless a subclass overrides them.
     */
    protected void onVideoSizeChanged(int width, int height) {
    }

    protected void onPlayOpenStart() {
    }

    protected void onPlayOpenSuccess(long costTime) {
    }

    protected void onPlayError(int errorType, int errorCode) {
    }

    public MediaErrorInfo getMediaErrorInfo() {
        // When the player is gone, the shared MediaErrorInfo instance is returned instead.
        return vPlayer == null ? MediaErrorInfo.getInstance() : vPlayer.getMediaErrorInfo();
    }

    public LiveNetCheckTip getLiveNetCheckTip() {
        return liveNetCheckTip;
    }

    public void setIsAutoOrientation(boolean isAutoOrientation) {
        this.isAutoOrientation = isAutoOrientation;
    }

    /**
     * This flag is read only when an open succeeds, so changing it does not pause or start a
     * player that is already open.
     */
    public void setIsPlayerEnable(boolean isPlayerEnable) {
        this.isPlayerEnable = isPlayerEnable;
    }

    public void setPadMode(boolean padMode) {
        this.padMode = padMode;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        if (vPlayer != null) {
            vPlayer.setDisplay(holder);
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        // The surface is released only once the player reports it is initialized.
        if (vPlayer != null && vPlayer.isInitialized()) {
            vPlayer.releaseSurface();
        }
    }

    @Override
    public void stop() {
        if (vPlayer != null) {
            vPlayer.stop();
        }
    }

    @Override
    public void onTitleShow(boolean show) {
    }

    @Override
    public long getDuration() {
        return vPlayer == null ? 0 : vPlayer.getDuration();
    }

    @Override
    public void seekTo(long pos) {
        if (vPlayer != null) {
            vPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return vPlayer != null && vPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // The buffer progress is scaled by 100 and truncated, so 0.9 gives 90.
        return vPlayer == null ? 0 : (int) (vPlayer.getBufferProgress() * 100);
    }

    @Override
    public void changeLOrP() {
    }

    @Override
    public void next() {
    }

    @Override
    public float scale(float scale) {
        return scale;
    }

    @Override
    public boolean isLandSpace() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void removeLoadingView() {
    }

    @Override
    public int getVideoHeight() {
        return vPlayer == null ? 0 : vPlayer.getVideoHeight();
    }
}
