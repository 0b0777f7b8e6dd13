/*
 * Playback-screen player fragment that hosts a LiveVideoView and serves as the media controller's
 * BackMediaPlayerControl. It forwards play, seek, speed and status calls to the shared
 * PlayerService. Unlike the base class, it creates the player in its constructor, so a host can
 * register OnVideoCreate and receive the player at once. onCreate then builds the video view and
 * calls that listener a second time with both objects. Surface callbacks from the video view
 * attach and release the player's display. When the player is null, calls do nothing or return
 * zero or false.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livevideo.R;

/**
 * 回放的播放器界面：放视频控件，媒体控制栏通过它播放、暂停、拖动和倍速；
 * 视频控件建好后把播放器交给外层的回放界面
 */
public class LiveBackPlayerFragment extends BasePlayerFragment implements BackMediaPlayerControl, VideoView.SurfaceCallback {
    protected VideoView videoView;
    private IPlayBackMediaCtr mMediaController;
    private OnVideoCreate onVideoCreate;
    private int pattern;
    /**
     * Last speed passed to setSpeed, starting at 1. getSpeed returns this stored value rather than
     * asking the player.
     */
    private float speed = 1f;

    /**
     * 播放器有了（视频控件建好后再来一次）
     */
    public interface OnVideoCreate {
        void onVideoCreate(PlayerService vPlayer, VideoView videoView);
    }

    /**
     * 播放器在建界面前就有：外层回放界面放入本界面后马上拿它设置回放
     */
    public LiveBackPlayerFragment() {
        // ContextManager's context is used because getActivity() returns null before the fragment
        // is attached. The base onCreate then finds a non-null player and keeps it.
        vPlayer = new PlayerService(ContextManager.getContext(), true);
        vPlayer.onCreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built once in onCreate and returned by every onCreateView, so the same
        // instance survives the fragment's view being recreated.
        videoView = new LiveVideoView(getActivity());
        videoView.setId(R.id.vv_course_video_video);
        // Passing this registers the fragment as the SurfaceCallback, so the player's display
        // follows the surface's lifetime.
        videoView.initialize(getActivity(), this, false);
        // A listener registered before onCreate is called again here, now with a non-null
        // videoView.
        if (onVideoCreate != null) {
            onVideoCreate.onVideoCreate(vPlayer, videoView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so it is detached from any earlier container before
        // being returned for the new one.
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        return videoView;
    }

    public void setOnVideoCreate(OnVideoCreate onVideoCreate) {
        this.onVideoCreate = onVideoCreate;
        // The constructor always creates the player, so this call usually fires immediately. If
        // onCreate has not run yet, videoView is still null at that point.
        if (vPlayer != null) {
            onVideoCreate.onVideoCreate(vPlayer, videoView);
        }
    }

    public void setMediaController(IPlayBackMediaCtr mediaController) {
        this.mMediaController = mediaController;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    /**
     * 横竖屏时视频铺满自己的区域，按视频的宽高比放
     */
    public void loadLandOrPortView(boolean isLand) {
        // Layout is skipped until the player reports a video width. Landscape passes mode 1 and
        // portrait passes 0, along with the player's width, height and aspect ratio.
        if (videoView != null && vPlayer != null && vPlayer.getVideoWidth() > 0) {
            videoView.setVideoLayout(isLand ? 1 : 0, 0, vPlayer.getVideoWidth(), vPlayer.getVideoHeight(), vPlayer.getVideoAspectRatio());
        }
    }

    public MediaErrorInfo getMediaErrorInfo() {
        // When the player is gone, the shared MediaErrorInfo instance is returned instead.
        return vPlayer == null ? MediaErrorInfo.getInstance() : vPlayer.getMediaErrorInfo();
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
    public void release() {
        if (vPlayer != null) {
            vPlayer.release();
        }
    }

    @Override
    public void stop() {
        if (vPlayer != null) {
            vPlayer.stop();
        }
    }

    @Override
    public void seekTo(long msec) {
        if (vPlayer != null) {
            vPlayer.seekTo(msec);
        }
    }

    @Override
    public void setSpeed(float speed) {
        // The speed is stored even without a player, so getSpeed still reports it.
        this.speed = speed;
        if (vPlayer != null) {
            vPlayer.setSpeed(speed);
        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean isPlaying() {
        return vPlayer != null && vPlayer.isPlaying();
    }

    @Override
    public boolean isPlayInitialized() {
        return vPlayer != null && vPlayer.isInitialized();
    }

    @Override
    public long getDuration() {
        return vPlayer == null ? 0 : vPlayer.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        // The buffer progress is scaled by 100 and truncated, so a progress of 0.456 gives 45.
        return vPlayer == null ? 0 : (int) (vPlayer.getBufferProgress() * 100);
    }

    @Override
    public void changeLOrP() {
    }

    @Override
    public void removeLoadingView() {
    }

    @Override
    public void toggleVideoMode(int videoMode) {
    }

    @Override
    public float scale(float scale) {
        // Returns the requested scale unchanged; this fragment applies no zoom of its own.
        return scale;
    }

    @Override
    public void setVideoStatus(int code, int status, String values) {
        // Status updates go only to a controller set through setMediaController; without one they
        // are dropped.
        if (mMediaController != null) {
            mMediaController.setVideoStatus(code, status, values);
        }
    }

    @Override
    public boolean isLandSpace() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public int getVideoHeight() {
        return vPlayer == null ? 0 : vPlayer.getVideoHeight();
    }

    @Override
    public void onShare() {
    }

    @Override
    public int onVideoStatusChange(int what, int arg2) {
        return 0;
    }

    @Override
    public void startPlayVideo() {
        // Delegates to the base start, which does nothing when the player is null.
        start();
    }

    @Override
    public void next() {
    }
}
