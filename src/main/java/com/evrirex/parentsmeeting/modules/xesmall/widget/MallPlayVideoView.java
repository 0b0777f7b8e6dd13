/*
 * Extends PlayVideoView with its own controller setup and detach handling. attachMediaController
 * drops any controller the parent created, then does one of three things: re-adds the end view,
 * adds nothing while the error view shows, or builds a CardMediaControllerView with sharing and
 * auto-orientation. On detach it records whether playback was running. When the surface is created
 * after that, a paused, initialized video is started muted and paused again 180 ms later. setFlow
 * switches between a disabled state without a controller and normal controls, and orientation
 * changes rebuild the controller.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.floatwindow.FloatWindowManager;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.CardMediaControllerView;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayVideoView;
import com.evrirex.parentsmeeting.modules.xesmall.R;

public class MallPlayVideoView extends PlayVideoView {

    private Logger logger = LoggerFactory.getLogger("MallPlayVideoView");
    /**
     * Name handed to a new controller; setDisplayName takes effect at the next
     * attachMediaController, not on a controller already shown.
     */
    private String displayName = SDKInfo.appName;
    private boolean detached = false;
    /**
     * Playing state captured in onDetachedFromWindow and read only on the next surface creation.
     */
    private boolean isPlaying = true;
    private ShareEntity shareEntity;

    public MallPlayVideoView(Context context) {
        super(context);
    }

    public MallPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public void attachMediaController() {
        super.attachMediaController();
        // The controller made by super is released and removed, so only the one built below stays
        // attached.
        if (mMediaController != null) {
            mMediaController.release();
            removeView(mMediaController);
            mMediaController = null;
        }
        if (endView != null) {
            // Removing and adding again places the end view last among the children.
            removeView(endView);
            addView(endView);
        } else if (playerCoverView.getErrorVisibility() == View.VISIBLE) {
            // error view is showing, no controller
        } else {
            CardMediaControllerView mediaController = new CardMediaControllerView(getContext(), this);
            mMediaController = mediaController;
            mMediaController.setFileName(displayName);
            // May still be null; setShareEntity also updates a controller that is already
            // attached.
            mMediaController.setShareEntity(shareEntity);
            mediaController.setShareVisible(true);
            NewCtMediaControllerBottom controllerBottom = new NewCtMediaControllerBottom(getContext(), mediaController, this);
            mediaController.setControllerBottom(controllerBottom);
            controllerBottom.setPlayNextVisable(false);
            controllerBottom.setAutoOrientation(true);
            addController(mMediaController, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setDestroyNotStop(true);
            playerCoverView.showBack(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Captured after super returns, so this is the state once the parent has finished its
        // detach handling.
        isPlaying = isPlaying();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        // Runs only on the first surface creation after a detach, and never while the end view or
        // error view is showing.
        if (detached) {
            if (endView == null && playerCoverView.getErrorVisibility() != View.VISIBLE) {
                if (!isPlaying && isInitialized()) {
                    // The volumes are copied into finals because the delayed runnable restores
                    // them later.
                    final float left = leftVolume;
                    final float right = rightVolume;
                    setVolume(0, 0);
                    start();
                    // After 180 ms the saved volume is restored and playback is paused, so the
                    // paused state returns and no sound plays in between.
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setVolume(left, right);
                            pause();
                        }
                    }, 180L);
                }
            }
        }
        // Cleared every time, so surface recreations without a detach skip the block above.
        detached = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The controller is rebuilt on every configuration change.
        attachMediaController();
        playerCoverView.showBack(false);
        if (endView != null) {
            int orientation = getResources().getConfiguration().orientation;
            boolean land = orientation == Configuration.ORIENTATION_LANDSCAPE; // 横屏
            View endBack = endView.findViewById(R.id.player_iv_video_end_back);
            // The end view's back button is shown only in landscape.
            if (land) {
                endBack.setVisibility(View.VISIBLE);
            } else {
                endBack.setVisibility(View.GONE);
            }
        }
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
        if (mMediaController != null) {
            mMediaController.setShareEntity(shareEntity);
        }
    }

    public void setFlow(boolean flow) {
        disable(flow);
        playerCoverView.setFlow(flow);
        // Flow mode removes the controller; leaving it attaches a new controller again.
        if (flow) {
            detachedMediaController();
        } else {
            attachMediaController();
        }
        if (flow) {
            // The float window manager is told about this with a tag made of the class name plus
            // "_setFlow".
            FloatWindowManager.onOtherWind(getContext(), getClass().getSimpleName() + "_setFlow");
        }
    }

    @Override
    public void addEndView(View child) {
        super.addEndView(child);
        // Back button visibility is set here when the view is added and updated again in
        // onConfigurationChanged.
        int orientation = getResources().getConfiguration().orientation;
        boolean land = orientation == Configuration.ORIENTATION_LANDSCAPE; // 横屏
        View endBack = child.findViewById(R.id.player_iv_video_end_back);
        if (land) {
            endBack.setVisibility(View.VISIBLE);
        } else {
            endBack.setVisibility(View.GONE);
        }
    }
}
