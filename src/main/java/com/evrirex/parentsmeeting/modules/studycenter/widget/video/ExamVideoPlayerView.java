/*
 * Extends the shared video view for exam playback by replacing the inherited media controller with
 * an exam controller and bottom bar, or by keeping an existing end view on top instead. When
 * seeking is enabled, it stores the latest playing position under a key built from the URI and
 * removes that key when playback completes. After the view has been detached from the window, the
 * next surface creation briefly plays muted and then pauses. Flow mode disables the player and
 * removes the controller, and leaving flow mode rebuilds it through attachMediaController.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget.video;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.module.play.ui.widget.OnVideoChange;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayVideoView;
import com.evrirex.parentsmeeting.modules.studycenter.R;

public class ExamVideoPlayerView extends PlayVideoView {

    private float currentSpeed = 1f;

    /**
     * Bottom bar built in attachMediaController. It stays null until a controller has been
     * created, which is why setCurrentSpeed checks it.
     */
    private ExamMediaControllerBottom controllerBottom;

    /**
     * When true, playingPosition saves positions and playComplete clears them.
     * VideoPlayerController sets it before each playNewVideo.
     */
    private boolean enableSeekTo = false;

    public ExamVideoPlayerView(Context context) {
        super(context);
    }

    public ExamVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void attachMediaController() {
        super.attachMediaController();
        // Releases and removes whatever controller the parent just built. Because the same field
        // later holds the exam controller, a repeated call also drops the previous exam controller
        // before building a new one.
        if (mMediaController != null) {
            mMediaController.release();
            removeView(mMediaController);
            mMediaController = null;
        }
        // With an end view present, it is removed and re-added so it sits above the other
        // children, and no controller is built.
        if (endView != null) {
            removeView(endView);
            addView(endView);
        } else {
            // While the error cover is visible, the method returns with mMediaController still
            // null, so no controls appear over the error.
            if (playerCoverView.getErrorVisibility() == View.VISIBLE) {
                return;
            }

            ExamMediaControllerView controllerView = new ExamMediaControllerView(getContext(), this);
            mMediaController = controllerView;
            controllerView.setShareVisible(false);
            // The bottom bar receives both the controller view and this player, and the controller
            // view keeps a reference back to the bar.
            controllerBottom = new ExamMediaControllerBottom(getContext(), controllerView, this);
            controllerView.setControllerBottom(controllerBottom);
            controllerBottom.setPlayNextVisable(false);
            controllerBottom.setAutoOrientation(true);

            addController(mMediaController, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setDestroyNotStop(true);
            playerCoverView.showBack(false);
        }
    }

    /**
     * Set on detach and cleared on the next surface creation, so the muted start-then-pause below
     * runs at most once per reattachment.
     */
    private boolean detached = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        if (detached && endView == null && playerCoverView.getErrorVisibility() != View.VISIBLE) {
            // 重新附着后静音播放一下，再恢复音量并暂停
            if (isInitialized() && !isPlaying()) {
                // Captures the volumes before muting so the delayed task can restore them exactly.
                final float left = leftVolume;
                final float right = rightVolume;

                setVolume(0, 0);
                start();
                // 180毫秒后恢复音量并暂停
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVolume(left, right);
                        pause();
                    }
                }, 180);
            }
        }
        // Cleared whether or not the branch ran, so a later surface recreation without a detach
        // does nothing extra.
        detached = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the controller for the new configuration, then hides the cover's back button
        // again.
        attachMediaController();
        playerCoverView.showBack(false);

        /*判断当前屏幕的方向*/
        if (endView != null) {
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            View back = endView.findViewById(R.id.player_iv_video_end_back);
            if (isLandscape) {
                back.setVisibility(View.VISIBLE);
            } else {
                back.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Entering flow mode disables the player, updates the cover and removes the controller.
     * Leaving it rebuilds the controller.
     */
    public void setFlow(boolean isFlow) {
        disable(isFlow);
        playerCoverView.setFlow(isFlow);
        if (isFlow) {
            detachedMediaController();
        } else {
            attachMediaController();
        }
    }

    /**
     * Forwards the speed to the bottom bar. The call is silently dropped while no controller
     * exists, for example before playback opens or while the error cover is showing.
     */
    public void setCurrentSpeed(float speed) {
        if (controllerBottom != null) {
            controllerBottom.setCurrentSpeed(speed);
        }
    }

    @Override
    public void addEndView(View view) {
        super.addEndView(view);
    }

    @Override
    protected void uiOpenFailed(int what, int extra) {
        super.uiOpenFailed(what, extra);
    }

    @Override
    protected void playingPosition(long position, long duration) {
        super.playingPosition(position, duration);
        // Exceptions from storage or logging are caught and printed so they do not break the
        // progress callback.
        try {
            if (enableSeekTo) {
                // Rewrites the saved position on every progress callback under the key URI plus
                // ".last".
                ShareDataManager.getInstance().put(mUri + ".last", position, 1);
            }
            logger.d("getStartPosition:mUri=" + mUri + ".last,start=" + position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void playComplete() {
        super.playComplete();
        try {
            if (enableSeekTo) {
                // Removing the key on completion means the stored value only ever holds a position
                // from an unfinished playback.
                ShareDataManager.getInstance().remove(1, mUri + ".last");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEnableSeekTo() {
        return enableSeekTo;
    }

    public void setEnableSeekTo(boolean enableSeekTo) {
        this.enableSeekTo = enableSeekTo;
    }

    @Override
    public int getGap(OnVideoChange onVideoChange) {
        // Tablets get a gap of 0, and other devices use the parent's value.
        if (DeviceUtils.isTablet(activity)) {
            return 0;
        } else {
            return super.getGap(onVideoChange);
        }
    }
}
