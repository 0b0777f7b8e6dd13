/*
 * Adapts PlayVideoView to a single video described by a ValuableSdkBean. The constructor takes the
 * aspect ratio from the bean, and playback starts from the bean's fid stream when that is set,
 * otherwise from its url. On each surface creation the surface and native player go to
 * RtcCutVideo.javaStartRtmp with a value derived from the bean's cutRate; on each destruction
 * javaStopRtmp receives the same pair. On attach and on every configuration change the base
 * class's media controller is replaced by a custom one. The gap computed by the base class is
 * cached for later readers.
 */
package com.evrirex.parentsmeeting.module.browser.nativevideo.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.browser.nativevideo.bean.ValuableSdkBean;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;
import com.evrirex.parentsmeeting.module.play.ui.widget.OnVideoChange;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayVideoView;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoView2;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class ValuableBookVideoView extends PlayVideoView {
    private Logger logger = LoggerFactory.getLogger(ValuableBookVideoView.class.getSimpleName());
    private boolean detached = false;
    private ValuableSdkBean mValuableSdkBean;
    private Activity mActivity;
    private SurfaceHolder mHolder;
    private int gap;
    private boolean destroyed;
    private ShareEntity shareEntity;

    public ValuableBookVideoView(Activity context, ValuableSdkBean valuableSdkBean) {
        super(context);
        this.mActivity = context;
        this.mValuableSdkBean = valuableSdkBean;
        this.mVideoMode = 1;
        userRatio = mValuableSdkBean.videoRate;
    }

    public VideoView2 getVideoView() {
        return videoView;
    }

    @Override
    public int getGap(OnVideoChange listener) {
        // Caches the result so the no-argument getGap can return it without a listener; it stays 0
        // until this overload has been called.
        gap = super.getGap(listener);
        return gap;
    }

    public int getGap() {
        return gap;
    }

    /**
     * 控制栏
     */
    @Override
    public void attachMediaController() {
        super.attachMediaController();
        // Releases and removes whatever controller the base call installed, so the view never
        // holds two controllers at once.
        if (mMediaController != null) {
            mMediaController.release();
            removeView(mMediaController);
            mMediaController = null;
        }
        if (endView != null) {
            // Removing and re-adding puts the end view last among the children, so it is drawn
            // over them; while it exists no new controller is built.
            removeView(endView);
            addView(endView);
        } else {
            NewCtMediaControllerView controller = new NewCtMediaControllerView(getContext(), this);
            mMediaController = controller;
            mMediaController.setShareEntity(shareEntity);
            mMediaController.setFileName(mValuableSdkBean.title);
            controller.setShareVisible(false);
            controller.hideLock(true);
            NewCtMediaControllerBottom bottom = new NewCtMediaControllerBottom(getContext(), controller, this);
            controller.setControllerBottom(bottom);
            bottom.setPlayNextVisable(false);
            bottom.setAutoOrientation(false);
            addController(mMediaController, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setDestroyNotStop(false);

            playerCoverView.showBack(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the controller after a configuration change such as rotation, so it is laid out
        // for the new configuration.
        attachMediaController();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        super.onSurfaceCreated(surfaceHolder);
        destroyed = false;
        mHolder = surfaceHolder;
        // Only applies when the view was detached from its window before this surface came up, for
        // example after being moved or re-shown.
        if (detached) {
            if (endView == null) {
                if (playerCoverView.getErrorVisibility() != VISIBLE) {
                    if (isInitialized() && !isPlaying()) {
                        // 重新挂载后静音播放一帧再暂停，刷新画面
                        float leftVolume = this.leftVolume;
                        float rightVolume = this.rightVolume;
                        setVolume(0f, 0f);
                        start();
                        // After 180 ms the volume comes back and playback pauses, leaving the
                        // freshly drawn frame on screen.
                        XesMainHandlerUtils.postDelayed(() -> {
                            setVolume(leftVolume, rightVolume);
                            pause();
                        }, 180);
                    }
                }
            }
        }
        // Cleared here so later surface recreations that happen without a detach skip the refresh.
        detached = false;
        // Runs on every surface creation, detached or not; for example, a cutRate of 0.25 passes
        // 0.75 as the fourth argument.
        RtcCutVideo.getInstance().javaStartRtmp(surfaceHolder.getSurface(), 0, 0f, 1 - mValuableSdkBean.cutRate, 1f, vPlayer.getNativeMediaPlayer(),0 );
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);
        mHolder = surfaceHolder;
        destroyed = true;
        // Stops with the same surface and native player that the matching start call used.
        RtcCutVideo.getInstance().javaStopRtmp(surfaceHolder.getSurface(), vPlayer.getNativeMediaPlayer());
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
        // The entity is stored even when no controller exists yet, so a controller built later in
        // attachMediaController still receives it.
        if (mMediaController != null) {
            mMediaController.setShareEntity(shareEntity);
        }
    }

    @Override
    protected void playOldVideo() {
        if (!TextUtils.isEmpty(mValuableSdkBean.fid)) {
            playOldStreamVideo();
        } else if (!TextUtils.isEmpty(mValuableSdkBean.url)) {
            super.playOldVideo();
        }
    }
}
