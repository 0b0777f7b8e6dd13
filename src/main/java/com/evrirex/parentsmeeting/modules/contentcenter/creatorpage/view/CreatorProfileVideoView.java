/*
 * Video player for the creator profile that swaps in its own controller, with sharing and
 * play-next hidden and auto orientation turned on.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayVideoView;

/**
 * 名师主页的介绍视频
 */
public class CreatorProfileVideoView extends PlayVideoView {

    public CreatorProfileVideoView(Context context) {
        super(context);
    }

    public CreatorProfileVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The controller is rebuilt on each call, as CardPlayVideoView does; none is built while an
     * end view or the error cover shows.
     */
    @Override
    public void attachMediaController() {
        super.attachMediaController();
        // Whatever controller exists after the base call is released and removed, so repeated
        // calls never stack controllers.
        if (mMediaController != null) {
            mMediaController.release();
            removeView(mMediaController);
            mMediaController = null;
        }
        if (endView != null || playerCoverView.getErrorVisibility() == VISIBLE) {
            return;
        }
        // Both the controller and its bottom bar are given this view, and the bottom bar is set on
        // the controller before the controller is added.
        CreatorMediaControllerView controllerView = new CreatorMediaControllerView(getContext(), this);
        mMediaController = controllerView;
        controllerView.setShareVisible(false);
        NewCtMediaControllerBottom controllerBottom = new NewCtMediaControllerBottom(getContext(), controllerView, this);
        controllerView.setControllerBottom(controllerBottom);
        controllerBottom.setPlayNextVisable(false);
        controllerBottom.setAutoOrientation(true);
        addController(mMediaController, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // setDestroyNotStop and the hidden cover back button are applied again on every rebuild.
        setDestroyNotStop(true);
        playerCoverView.showBack(false);
    }
}
