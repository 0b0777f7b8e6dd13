/*
 * Video player view that replaces the base media controller with a CardMediaControllerView and its
 * bottom bar, or shows an end view or error cover with no controller at all. The controller is
 * rebuilt on every configuration change and whenever flow mode is turned off, and the share entity
 * is kept so that each rebuilt controller gets it. A detached flag set when the view leaves its
 * window lets the next surface creation run a paused, initialized player briefly while muted, then
 * pause it again. The end view's back button is shown only in landscape, or in pad full-screen on
 * pages where the pad rules apply.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayVideoView;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

public class CardPlayVideoView extends PlayVideoView {
    private Logger logger = LoggerFactory.getLogger("CardPlayVideoView");
    /**
     * Kept so that controllers created later in attachMediaController receive the same share data.
     */
    private ShareEntity shareEntity;

    public CardPlayVideoView(Context context) {
        super(context);
    }

    public CardPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void attachMediaController() {
        super.attachMediaController();
        // Any controller present after the superclass call is released and removed, so only the
        // card controller built below remains.
        if (mMediaController != null) {
            mMediaController.release();
            removeView(mMediaController);
            mMediaController = null;
        }
        if (endView != null) {
            // Removing and re-adding moves the end view to the last child position, where it is
            // drawn above the rest; no controller is created while it exists.
            removeView(endView);
            addView(endView);
            return;
        }
        // An error cover that is showing also leaves the player without a controller.
        if (playerCoverView.getErrorVisibility() == VISIBLE) {
            return;
        }

        mMediaController = new CardMediaControllerView(getContext(), this);
        mMediaController.setShareEntity(shareEntity);
        ((CardMediaControllerView) mMediaController).setShareVisible(false);
        NewCtMediaControllerBottom controllerBottom = new NewCtMediaControllerBottom(getContext(), (CardMediaControllerView) mMediaController, this);
        ((CardMediaControllerView) mMediaController).setControllerBottom(controllerBottom);
        controllerBottom.setPlayNextVisable(false);
        controllerBottom.setAutoOrientation(true);

        ViewGroup.LayoutParams lpmc = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addController(mMediaController, lpmc);
        setDestroyNotStop(true);
        playerCoverView.showBack(false);
    }

    /**
     * Set by onDetachedFromWindow and cleared by the next onSurfaceCreated, whichever branch that
     * call takes.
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
        if (detached && endView == null && playerCoverView.getErrorVisibility() != VISIBLE) {
            // Only an initialized player that is not playing qualifies: the volumes are saved,
            // playback runs muted, and 180 ms later the saved volumes are restored and the player
            // is paused again.
            if (isInitialized() && !isPlaying()) {
                final float left = leftVolume;
                final float right = rightVolume;
                setVolume(0, 0);
                start();
                XesMainHandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVolume(left, right);
                        pause();
                    }
                }, 180);
            }
        }
        detached = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the controller so it follows the new configuration; when an end view exists,
        // this only moves that view back on top.
        attachMediaController();
        playerCoverView.showBack(false);
        if (endView != null) {
            boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            boolean mIsLand;
            // Relies on the inherited activity implementing PadAdaptionPage whenever the pad rules
            // apply to it.
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                mIsLand = ((PadAdaptionPage) activity).isPadFullScreen();
            } else {
                mIsLand = isLand;
            }
            View backView = endView.findViewById(R.id.player_iv_video_end_back);
            if (mIsLand) {
                backView.setVisibility(VISIBLE);
            } else {
                backView.setVisibility(GONE);
            }
        }
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
        // A null controller is fine here: the stored entity is applied when attachMediaController
        // next builds one.
        if (mMediaController != null) {
            mMediaController.setShareEntity(shareEntity);
        }
    }

    public void setFlow(boolean isFlow) {
        disable(isFlow);
        playerCoverView.setFlow(isFlow);
        // Flow mode disables the player and removes the controller; leaving flow mode rebuilds the
        // controller through attachMediaController.
        if (isFlow) {
            detachedMediaController();
        } else {
            attachMediaController();
        }
    }

    @Override
    public void addEndView(View view) {
        super.addEndView(view);
        boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean mIsLand;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            mIsLand = ((PadAdaptionPage) activity).isPadFullScreen();
        } else {
            mIsLand = isLand;
        }
        // The added view must contain the back-button id, otherwise findViewById returns null and
        // setVisibility throws.
        View backView = view.findViewById(R.id.player_iv_video_end_back);
        if (mIsLand) {
            backView.setVisibility(VISIBLE);
        } else {
            backView.setVisibility(GONE);
        }
    }

    public void hideTitle(boolean hideTitle){
        // Does nothing while no controller is attached, for example while an end view or error
        // cover is showing or in flow mode.
        if (mMediaController==null){
            return;
        }
        mMediaController.hideTitle(hideTitle);
    }
}
