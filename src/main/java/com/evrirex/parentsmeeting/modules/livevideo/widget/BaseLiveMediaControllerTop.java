/*
 * Base view for the top controller bar. The constructor runs initResources, inflateLayout and
 * findViewItems, then leaves tvFileName, mAllView and vTitleRight for subclasses to assign; each
 * setter checks its view for null, so it does nothing until that view exists. onShow and onHide
 * forward to the StateChangeListener set later, and destory drops it so later calls reach no one.
 * show asks the controller to appear.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.module.videoplayer.media.ControllerTopInter;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;

/**
 * 直播间的顶部控制栏（返回、标题、全屏、标记点）：子类给出布局（inflateLayout）和控件（findViewItems）。
 * 显示和隐藏时告诉 StateChangeListener。
 */
public class BaseLiveMediaControllerTop extends FrameLayout implements ControllerTopInter {
    protected Context mContext;
    protected LiveMediaController controller;
    protected LiveMediaController.MediaPlayerControl mPlayer;
    protected boolean isIJK;
    protected View mSystemInfoLayout;
    protected TextView tvFileName;
    protected ImageView mBack;
    protected ImageView mAllView;
    /** 标题右边的标记点按钮 */
    protected View vTitleRight;
    private StateChangeListener stateChangeListener;

    /**
     * 全屏和竖屏切换
     */
    protected OnClickListener mAllViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // mPlayer has no null check here, so it must be non-null when this listener is
            // attached and clicked.
            mPlayer.changeLOrP();
        }
    };

    public BaseLiveMediaControllerTop(Context context, LiveMediaController controller, LiveMediaController.MediaPlayerControl player) {
        // The three-argument form always passes isIJK as false.
        this(context, controller, player, false);
    }

    public BaseLiveMediaControllerTop(Context context, LiveMediaController controller, LiveMediaController.MediaPlayerControl player, boolean isIJK) {
        super(context);
        this.mContext = context;
        this.controller = controller;
        this.mPlayer = player;
        this.isIJK = isIJK;
        // Overridable calls from the constructor run before subclass field initializers, so
        // overrides must not depend on them.
        initResources();
        inflateLayout();
        findViewItems();
    }

    protected void initResources() {
    }

    /**
     * 控制栏的布局，子类给出
     */
    protected View inflateLayout() {
        return null;
    }

    protected void findViewItems() {
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void show() {
        if (controller != null) {
            controller.show();
        }
    }

    @Override
    public void onShow() {
        if (stateChangeListener != null) {
            stateChangeListener.onShow();
        }
    }

    @Override
    public void onHide() {
        if (stateChangeListener != null) {
            stateChangeListener.onHide();
        }
    }

    @Override
    public void setFileName(String fileName) {
        if (tvFileName != null) {
            tvFileName.setText(fileName);
        }
    }

    @Override
    public void setAutoOrientation(boolean autoOrientation) {
        if (mAllView != null) {
            // INVISIBLE hides the toggle but keeps its space, so the title layout does not shift.
            mAllView.setVisibility(autoOrientation ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 标记点按钮：显示与否和点击
     */
    public void setMarkPointsOp(boolean enable, OnClickListener onClick) {
        if (vTitleRight != null) {
            vTitleRight.setVisibility(enable ? VISIBLE : GONE);
            // The listener is set even while the button is hidden, and passing null removes the
            // click handler.
            vTitleRight.setOnClickListener(onClick);
        }
    }

    public void destory() {
        // After this, onShow and onHide still run but reach no listener.
        stateChangeListener = null;
    }

    /**
     * 控制栏显示和隐藏
     */
    public interface StateChangeListener {
        void onShow();

        void onHide();
    }
}
