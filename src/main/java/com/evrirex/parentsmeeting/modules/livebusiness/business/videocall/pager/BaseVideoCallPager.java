/*
 * Base for video mic-link panels. The constructor first asks the subclass for the video size and
 * then builds the view. on() adds the panel to the live room at the question layer and off()
 * removes it. Render calls move a SurfaceView into the subclass's video container. The hooks for
 * raising hands, speaker name, mask and status are no-ops here, so a subclass overrides only the
 * ones it shows.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.IVideoCallLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 视频连麦面板的基类：构造时定好视频尺寸、建好界面，on 把面板加到直播间，off 移走；
 * 子类给出布局位置和各状态的显示。isPlayBack 是回放里的面板（日志里带上）
 */
public abstract class BaseVideoCallPager extends LiveBasePager {
    protected final IVideoCallLog videoCallLog;
    protected final LiveViewAction liveViewAction;
    protected final boolean isPlayBack;
    protected FrameLayout flVideoContainer;
    protected int videoViewWidth;
    protected int videoViewHeight;
    protected String mInteractionId;
    protected boolean isHalfBodyState;

    public BaseVideoCallPager(Context context, IVideoCallLog videoCallLog, LiveViewAction liveViewAction,
                              boolean isPlayBack, LiveGetInfo getInfo) {
        // Both the local liveViewAction and the inherited mLiveViewAction get the same object, so
        // code in the parent pager sees it too.
        super(context, false);
        this.videoCallLog = videoCallLog;
        this.liveViewAction = liveViewAction;
        this.mLiveViewAction = liveViewAction;
        this.isPlayBack = isPlayBack;
        this.mGetInfo = getInfo;
        // 视频尺寸需在初始化控件之前确定
        initVideoViewSize();
        // initVideoViewSize and initView both run inside this constructor, before the subclass's
        // own field initializers. Their overrides must not depend on subclass fields that are
        // initialised in declarations.
        mView = initView();
    }

    protected abstract void initVideoViewSize();

    protected abstract RelativeLayout.LayoutParams getLayoutParams();

    public void setInteractionId(String interactionId) {
        mInteractionId = interactionId;
    }

    public void setHalfBodyState(boolean halfBodyState) {
        isHalfBodyState = halfBodyState;
    }

    /**
     * 显示面板：已在直播间里时不再加
     */
    public void on() {
        // The parent check keeps on() idempotent; adding a view that already has a parent would
        // make Android throw.
        if (mView.getParent() == null) {
            // Each call asks the subclass for fresh layout params, so their position can depend on
            // state set before on().
            liveViewAction.addView(LiveVideoLevel.LEVEL_QUES, mView, getLayoutParams());
        }
    }

    public void off() {
        // Calling off() on a panel that is not shown does nothing.
        if (mView.getParent() != null) {
            liveViewAction.removeView(mView);
        }
    }

    public void setRaiseHandClickListener(View.OnClickListener listener) {
    }

    public void updateHandNum(int number) {
    }

    public void setHandNumVisible(boolean visible) {
    }

    public void setSpeaker(String name, String classInfo) {
    }

    public void showVideoMask(boolean show, int state) {
    }

    public void updateUI(int status, int raiseHandState, boolean rtcJoined) {
    }

    /**
     * 要麦、取消要麦前是否先弹确认框
     */
    public boolean showConformDlg(int type) {
        // The default of false means no confirmation dialog is shown before the mic request is
        // sent or cancelled.
        return false;
    }

    public void removeRenderView(SurfaceView surfaceView) {
        // flVideoContainer is never assigned in this class. The subclass's initView must set it
        // before any render call, or these methods throw.
        if (surfaceView != null) {
            flVideoContainer.removeView(surfaceView);
        }
    }

    public void removeRenderView() {
        flVideoContainer.removeAllViews();
    }

    /**
     * 视频画面居中放进视频区；先从原来的父布局上拿下来
     */
    public void addRenderView(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        // A View can have only one parent, so the surface is detached from its old container
        // before it is added here.
        ViewGroup parent = (ViewGroup) surfaceView.getParent();
        if (parent != null) {
            parent.removeView(surfaceView);
        }
        flVideoContainer.addView(surfaceView);
        surfaceView.setVisibility(View.VISIBLE);
        ((FrameLayout.LayoutParams) surfaceView.getLayoutParams()).gravity = Gravity.CENTER;
    }

    public int getVideoViewWidth() {
        return videoViewWidth;
    }

    public int getVideoViewHeight() {
        return videoViewHeight;
    }
}
