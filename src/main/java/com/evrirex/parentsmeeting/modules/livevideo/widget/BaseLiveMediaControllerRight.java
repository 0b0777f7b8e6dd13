/*
 * Base view for the right-hand column of the live controller. The constructor creates a LogToFile
 * tagged with the concrete subclass's simple name, then calls inflateLayout and findViewItems for
 * subclasses to override. The setters only store the controller, player, live info and state for
 * subclasses to read. onShow and onHide switch the view between VISIBLE and GONE.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.module.videoplayer.media.ControllerRightInter;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 直播间控制栏右侧的一列（截屏、标记不懂）：子类给出布局（inflateLayout）和控件（findViewItems）；
 * 随控制栏显示和收起，记下播放状态和是否上课
 */
public class BaseLiveMediaControllerRight extends FrameLayout implements ControllerRightInter {
    protected Context mContext;
    protected LogToFile mLogtf;
    protected LiveMediaController controller;
    protected LiveGetInfo getInfo;
    protected PlayerService vPlayer;
    protected int playerStatus;
    protected boolean classReady;
    /**
     * Starts hidden until setMarkUnknowVisible gives another View visibility constant.
     */
    protected int markUnknowVisible = View.GONE;

    public BaseLiveMediaControllerRight(Context context) {
        super(context);
        this.mContext = context;
        // getClass() gives the runtime subclass, so each subclass logs under its own name.
        mLogtf = new LogToFile(context, getClass().getSimpleName());
        // Subclass overrides run here, before the subclass's own field initializers, so they
        // cannot rely on those fields.
        inflateLayout();
        findViewItems();
    }

    /**
     * 这一列的布局，子类给出
     */
    public void inflateLayout() {
    }

    protected void findViewItems() {
    }

    public void setController(LiveMediaController liveMediaController) {
        this.controller = liveMediaController;
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        this.getInfo = getInfo;
    }

    public void setPlayService(PlayerService service) {
        this.vPlayer = service;
    }

    /**
     * 播放状态，1 为在播
     */
    public void setPlayerStatus(int status) {
        this.playerStatus = status;
    }

    public void setClassReady(boolean classReady) {
        this.classReady = classReady;
    }

    /**
     * 标记不懂按钮是否显示（View 的可见性）
     */
    public void setMarkUnknowVisible(int visible) {
        this.markUnknowVisible = visible;
    }

    public void onShow() {
        // Shown and hidden together with the controller bar; GONE frees the space rather than
        // leaving a blank column.
        setVisibility(View.VISIBLE);
    }

    public void onHide() {
        setVisibility(View.GONE);
    }

    /**
     * Empty hook for subclasses to release what they hold.
     */
    public void onDestroy() {
    }
}
