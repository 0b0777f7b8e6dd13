/*
 * Base view for the bottom controller bar. The constructor runs initResources, inflateLayout and
 * findViewItems in that order, then links a click on the view from getClickEventInterceptor, if
 * there is one, to onChildViewClick. That method shows the controller again and tells each
 * registered MediaChildViewClick. The ControllerBottomInter callbacks do nothing here, so
 * subclasses override only the ones they need.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.module.videoplayer.media.ControllerBottomInter;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的底部控制栏：子类给出布局（inflateLayout）和控件（findViewItems）。
 * 点到栏上的控件时控制栏保持显示，并告诉登记的 MediaChildViewClick。
 */
public class BaseLiveMediaControllerBottom extends FrameLayout implements ControllerBottomInter {
    protected Context mContext;
    protected LiveMediaController controller;
    protected LiveMediaController.MediaPlayerControl mPlayer;
    protected OnControlBottomListener onControlBottomListener;
    protected boolean isMediaProjectionType;
    /** 直播间的类型（页面启动参数里的 pattern） */
    protected int pattern;
    private final List<MediaChildViewClick> mediaChildViewClicks = new ArrayList<>();

    public BaseLiveMediaControllerBottom(Context context, LiveMediaController controller, LiveMediaController.MediaPlayerControl player) {
        super(context);
        this.mContext = context;
        this.controller = controller;
        this.mPlayer = player;
        // These overridable calls run from the superclass constructor, before the subclass's field
        // initializers and constructor body, so overrides must not rely on subclass fields being
        // set.
        initResources();
        inflateLayout();
        findViewItems();
        View interceptor = getClickEventInterceptor();
        // When no interceptor view is given, bar clicks reach onChildViewClick only if a subclass
        // calls it directly.
        if (interceptor != null) {
            interceptor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildViewClick(v);
                }
            });
        }
    }

    protected void initResources() {
    }

    /**
     * 控制栏的布局，子类给出
     */
    protected View inflateLayout() {
        // The default inflates nothing.
        return null;
    }

    protected void findViewItems() {
    }

    /**
     * 栏上拦住点击的背景，点到它算点了栏
     */
    protected View getClickEventInterceptor() {
        return null;
    }

    public LiveMediaController getController() {
        return controller;
    }

    /**
     * 点了栏上的控件：控制栏重新计时显示，告诉登记的 MediaChildViewClick
     */
    public void onChildViewClick(View v) {
        if (controller != null) {
            controller.show();
        }
        // Loops over a copy, so a callback may register another listener without a
        // ConcurrentModificationException.
        for (MediaChildViewClick click : new ArrayList<>(mediaChildViewClicks)) {
            click.onMediaViewClick(v);
        }
    }

    public void regMediaViewClick(MediaChildViewClick mediaChildViewClick) {
        // Duplicates are not checked, so registering the same object twice means it is called
        // twice per click.
        mediaChildViewClicks.add(mediaChildViewClick);
    }

    public void setOnShowListener(OnControlBottomListener listener) {
        this.onControlBottomListener = listener;
    }

    /**
     * 投屏状态
     */
    public void setScreenMediaProjectionType(boolean mediaProjectionType) {
        // Only stored here; subclasses read isMediaProjectionType.
        this.isMediaProjectionType = mediaProjectionType;
    }

    /**
     * No-op defaults for the ControllerBottomInter callbacks.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void setProgress(long duration, long position) {
    }

    @Override
    public void updatePausePlay(boolean isPlaying) {
    }

    @Override
    public void setAutoOrientation(boolean auto) {
    }

    @Override
    public void setPlayNextVisable(boolean visable) {
    }

    @Override
    public void setSetSpeedVisable(boolean visable) {
    }

    @Override
    public void setVideoStatus(int changeStatus, int status, String values) {
    }

    public void onDestroy() {
        // Only drops the registered click listeners; controller and player references remain.
        mediaChildViewClicks.clear();
    }

    /**
     * 栏上的控件被点了
     */
    public interface MediaChildViewClick {
        void onMediaViewClick(View v);
    }

    /**
     * 登记 MediaChildViewClick 的地方（控制栏在 ProxUtil 里以它提供）
     */
    public interface RegMediaChildViewClick {
        void regMediaViewClick(MediaChildViewClick mediaChildViewClick);
    }
}
