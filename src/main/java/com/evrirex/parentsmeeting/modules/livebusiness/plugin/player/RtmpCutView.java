/*
 * Describes one region where an RTMP stream is drawn into a TextureView: the region type, the
 * hosting plugin view, the current texture view, a corner radius, a view level key and a texture
 * callback. Views are added to and removed from the livebusiness_video_content container of the
 * root view. showCurrentView toggles only the texture view, so the root view and its container
 * stay as they are.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.LiveRtmpTextureCall;

public class RtmpCutView {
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
    private TextureView mCurrentView;

    /**
     * 圆边的角度
     */
    private int cornerRadius;

    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private String viewLevelKey;

    /**
     * Only the region and root view are set here; the texture view, callback and level key stay
     * null and the radius 0 until their setters run.
     */
    public RtmpCutView(@LiveRegionType String regionType, BaseLivePluginView rootView) {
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

    public void setCurrentView(TextureView currentView) {
        mCurrentView = currentView;
    }

    public TextureView getCurrentView() {
        return mCurrentView;
    }


    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * The container is looked up by id inside the root view on every call, so the root must hold a
     * ViewGroup with that id.
     */
    public void removeView(View view) {
        ViewGroup viewGroup = mRootView.findViewById(R.id.livebusiness_video_content);
        viewGroup.removeView(view);
    }

    public void addView(View view) {
        ViewGroup viewGroup = mRootView.findViewById(R.id.livebusiness_video_content);
        viewGroup.addView(view);
    }

    public void addView(View view, ConstraintLayout.LayoutParams layoutParams) {
        ViewGroup viewGroup = mRootView.findViewById(R.id.livebusiness_video_content);
        viewGroup.addView(view, layoutParams);
    }

    public String getViewLevelKey() {
        return viewLevelKey;
    }

    public void setViewLevelKey(String viewLevelKey) {
        this.viewLevelKey = viewLevelKey;
    }

    /**
     * INVISIBLE keeps the texture view's layout space; when no texture view has been set the call
     * does nothing.
     */
    public void showCurrentView(boolean isShow) {
        if (mCurrentView != null) {
            mCurrentView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Callback for the texture view, stored by setCallback and read back by getCallback.
     */
    private LiveRtmpTextureCall mTextureCall;

    public void setCallback(LiveRtmpTextureCall callback) {
        mTextureCall = callback;
    }

    public LiveRtmpTextureCall getCallback() {
        return mTextureCall;
    }

}
