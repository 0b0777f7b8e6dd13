/*
 * Describes one region where an RTMP stream is drawn into a SurfaceView: region type, hosting
 * plugin view, current surface, surface callback, a clip rectangle and the video size. Views are
 * added to and removed from the livebusiness_video_content container inside the root view, which
 * is looked up on each call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class RtmpView {
    /**
     * rtmp的渲染类型
     */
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
     * 圆边剪切
     */
    RectF rectFT = new RectF();
    /**
     * 视频宽
     */
    private int width;
    /**
     * 视频高
     */
    private int height;

    /**
     * Width and height stay 0 with this constructor until setWidth and setHeight are called.
     */
    public RtmpView(@LiveRegionType String regionType, BaseLivePluginView rootView, RectF rectF) {
        this.regionType = regionType;
        mRootView = rootView;
        this.rectFT = rectF;
    }

    /**
     * Stores the video size as passed, with no check on the values.
     */
    public RtmpView(@LiveRegionType String regionType, BaseLivePluginView rootView, RectF rectFT, int w, int h) {
        this.regionType = regionType;
        mRootView = rootView;
        this.rectFT = rectFT;
        this.width = w;
        this.height = h;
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


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCallback(SurfaceHolder.Callback callback) {
        this.callback = callback;
    }

    public SurfaceHolder.Callback getCallback() {
        return callback;
    }

    /**
     * Returns the same RectF object that was passed in, so changes made through it change the
     * stored clip rectangle too.
     */
    public RectF getRectFT() {
        return rectFT;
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
     * The given constraint params decide the layout of the added view instead of the container's
     * defaults.
     */
    public void addView(View view, ConstraintLayout.LayoutParams layoutParams) {
        ViewGroup viewGroup = mRootView.findViewById(R.id.livebusiness_video_content);
        viewGroup.addView(view, layoutParams);
    }
}
