/*
 * Extends PlayVideoView and replaces its media controller with a JuniorMediaControllerView plus a
 * bottom bar. The controller is rebuilt on configuration change and when flow mode is turned off.
 * Listener and tab settings live in fields and are passed to the bottom bar each time it is built,
 * so the bar exists only after a successful attachMediaController. After the view is detached and
 * its surface is recreated, a paused video is briefly played muted and then paused again.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.video;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.module.play.item.TabAdapter;
import com.evrirex.parentsmeeting.module.play.ui.widget.OnVideoChange;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayVideoView;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;

public class JuniorVideoPlayerView extends PlayVideoView {

    private float currentSpeed = 1.f;

    private boolean enableMuchTab = false;
    private TabAdapter.TabClickListener tabClickListener;
    private JuniorMediaControllerBottom controllerBottom;
    private boolean detached = false;
    public JuniorMediaControllerBottom.OnHideListener onHideListener;

    public JuniorVideoPlayerView(Context context) {
        super(context);
    }

    public JuniorVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * for Media Controller
     */
    @Override
    public void attachMediaController() {
        super.attachMediaController();
        // Any existing controller, whether from the base class or an earlier call, is released and
        // removed so rebuilding does not stack controllers.
        if (mMediaController != null) {
            mMediaController.release();
            removeView(mMediaController);
            mMediaController = null;
        }
        // While an end view exists, no new controller is created, so the end view has no controls
        // over it.
        if (endView != null) {
            removeView(endView);
            addView(endView);//播放结束移动到上层
            return;
        }
        // With the error cover showing, the player is left without a controller.
        if (playerCoverView.getErrorVisibility() == View.VISIBLE) {
            return;
        }
        JuniorMediaControllerView mediaControler = new JuniorMediaControllerView(
                getContext(), this);
        mMediaController = mediaControler;
        mediaControler.setShareVisible(false);
        // enableMuchTab is read only here, so setEnableMuchTab affects later attachments only.
        controllerBottom = new JuniorMediaControllerBottom(getContext(), mediaControler, this, enableMuchTab);
        controllerBottom.setTabClickListener(tabClickListener);
        controllerBottom.setOnHideListener(onHideListener);
        mediaControler.setControllerBottom(controllerBottom);
        controllerBottom.setPlayNextVisable(false);
        controllerBottom.setAutoOrientation(true);
        addController(mMediaController, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setDestroyNotStop(true);
        playerCoverView.showBack(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This flag is consumed by the next onSurfaceCreated.
        detached = true;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        if (detached) {
            // Only when there is no end view, no error, the player is initialized and it is not
            // playing: it starts at zero volume, then after 180 ms restores the saved volumes and
            // pauses.
            if (endView == null && playerCoverView.getErrorVisibility() != View.VISIBLE && isInitialized() && !isPlaying()) {
                final float left = leftVolume;
                final float right = rightVolume;
                setVolume(0, 0);
                start();
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVolume(left, right);
                        pause();
                    }
                }, 180);
            }
        }
        // The flag is reset on every surface creation, so the muted replay runs only for the first
        // creation after a detach.
        detached = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The controller is rebuilt for the new orientation, and the end view's back button is
        // shown only in landscape.
        attachMediaController();
        playerCoverView.showBack(false);
        if (endView != null) {
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            View imageView = endView
                    .findViewById(R.id.player_iv_video_end_back);
            if (isLandscape) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turning flow on disables the player and removes the controller. Turning it off rebuilds the
     * controller.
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

    public void setCurrentSpeed(float currentSpeed) {
        // This has no effect until attachMediaController has built a bottom bar.
        if (controllerBottom != null) {
            controllerBottom.setCurrentSpeed(currentSpeed);
        }
    }

    public boolean isEnableMuchTab() {
        return enableMuchTab;
    }

    public void setEnableMuchTab(boolean enableMuchTab) {
        this.enableMuchTab = enableMuchTab;
    }

    public void addEndView(View endView) {
        super.addEndView(endView);
    }

    public TabAdapter.TabClickListener getTabClickListener() {
        return tabClickListener;
    }

    public void setTabClickListener(TabAdapter.TabClickListener tabClickListener) {
        // The listener is only stored, so a bar that is already built keeps its old listener until
        // the next attachMediaController.
        this.tabClickListener = tabClickListener;
    }

    public JuniorMediaControllerBottom.OnHideListener getOnHideListener() {
        return onHideListener;
    }

    public void setOnHideListener(JuniorMediaControllerBottom.OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
        // Unlike the tab listener, this one is also pushed to a bar that already exists.
        if (controllerBottom != null) {
            controllerBottom.setOnHideListener(onHideListener);
        }
    }

    @Override
    public int getGap(OnVideoChange onVideoChange) {
        // Tablets always get a gap of 0. Other devices use the base calculation.
        if (DeviceUtils.isTablet(activity)) {
            return 0;
        }
        return super.getGap(onVideoChange);
    }
}
