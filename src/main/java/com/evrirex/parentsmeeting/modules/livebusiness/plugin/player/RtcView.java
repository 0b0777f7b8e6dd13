/*
 * Holds one video region for RTC rendering: its region type, the plugin view that hosts it, the
 * SurfaceView currently drawing there, the surface callback and a corner radius. add and remove
 * calls go to the livebusiness_video_content container inside the root view, which is looked up
 * again on every call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class RtcView {
    private @LiveRegionType
    String regionType;

    /**
     * window渲染的view
     */
    private BaseLivePluginView mRootView;

    /**
     * 当前使用的渲染view
     */
    private SurfaceView mCurrentView;

    /**
     * surface监听
     */
    private SurfaceHolder.Callback callback;

    /**
     * 圆边的角度
     */
    private int cornerRadius;

    /**
     * The corner radius starts at 0 and the current view and callback start as null until their
     * setters run.
     */
    public RtcView(@LiveRegionType String regionType, BaseLivePluginView rootView) {
        this.regionType = regionType;
        mRootView = rootView;
    }

    @LiveRegionType
    public String getRegionType() {
        return regionType;
    }

    public void setRegionType(@LiveRegionType String regionType) {
        this.regionType = regionType;
    }

    public BaseLivePluginView getmRootView() {
        return mRootView;
    }

    public void setCurrentView(SurfaceView currentView) {
        mCurrentView = currentView;
    }

    public SurfaceView getCurrentView() {
        return mCurrentView;
    }

    public void setCallback(SurfaceHolder.Callback callback) {
        this.callback = callback;
    }

    public SurfaceHolder.Callback getCallback() {
        return callback;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * The root view must contain a ViewGroup with the livebusiness_video_content id; it is found
     * again each time rather than cached.
     */
    public void removeView(View view) {
        ViewGroup viewGroup = mRootView.findViewById(R.id.livebusiness_video_content);
        viewGroup.removeView(view);
    }

    public void addView(View view) {
        ViewGroup viewGroup = mRootView.findViewById(R.id.livebusiness_video_content);
        viewGroup.addView(view);
    }

    /**
     * Passes the params to the container, so a view added here is laid out by them rather than by
     * defaults.
     */
    public void addView(View view, ConstraintLayout.LayoutParams layoutParams) {
        ViewGroup viewGroup = mRootView.findViewById(R.id.livebusiness_video_content);
        viewGroup.addView(view, layoutParams);
    }
}
