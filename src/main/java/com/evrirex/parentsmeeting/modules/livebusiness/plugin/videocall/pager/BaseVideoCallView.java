/*
 * Base for video-call panels that holds the layout flags, the video size, the render container and
 * the current interaction id. initViews calls the subclass's initVideoViewSize before the base
 * view setup, so a subclass has to store its size there. A subclass must also assign
 * flVideoContainer before any render view is added or removed. Most of the UI hooks are empty
 * defaults that a subclass overrides.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;

public abstract class BaseVideoCallView extends BaseLayoutLivePluginView {

    /**
     * Both flags are fixed at construction. Subclasses use mIsPrimary to choose the layout and
     * pass mIsPlayback to logging.
     */
    protected final boolean mIsPrimary;
    protected final boolean mIsPlayback;
    /**
     * Pixel size stored by initVideoViewSize and returned through the two getters.
     */
    protected int videoViewWidth;
    protected int videoViewHeight;
    protected FrameLayout flVideoContainer;
    protected String mInteractionId;

    public BaseVideoCallView(@NonNull Context context, int viewId, boolean isPrimary, boolean isPlayback) {
        super(context, viewId);
        mIsPrimary = isPrimary;
        mIsPlayback = isPlayback;
    }

    @Override
    public void initViews() {
        // 视频尺寸需在初始化控件之前确定
        initVideoViewSize();
        super.initViews();
    }

    public void setPopClickListener(VideoSwitchPopupWindow.PopClickListener listener) {
    }

    protected abstract void initVideoViewSize();

    public void setInteractionId(String interactionId) {
        mInteractionId = interactionId;
    }

    public void setRaiseHandClickListener(View.OnClickListener clickListener) {
    }

    public void updateHandNum(int nHandcount) {
    }

    public void setSpeaker(String name, String className) {
    }

    public void on() {
    }

    public void showVideoMask(boolean mask, int type) {

    }

    public void off() {
    }

    public void updateUI(int speakingState, int handState, boolean showRaiseHand) {
    }

    /**
     * The default reports that no dialog was shown.
     */
    public boolean showConformDlg(int type) {
        return false;
    }

    public void setHandNumVisible(boolean show) {

    }


    /**
     * A null surface is ignored. Any other surface needs flVideoContainer to be assigned already.
     */
    public void removeRenderView(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        flVideoContainer.removeView(surfaceView);
    }

    public void removeRenderView() {
        flVideoContainer.removeAllViews();
    }

    /**
     * The surface is detached from its current parent first, because Android throws
     * IllegalStateException when a view that already has a parent is added to another ViewGroup.
     */
    public void addRenderView(SurfaceView surfaceView) {
        if (surfaceView != null) {
            ViewGroup currentParent = (ViewGroup) surfaceView.getParent();
            if (currentParent != null) {
                currentParent.removeView(surfaceView);
            }
            flVideoContainer.addView(surfaceView);
            // The surface may have been hidden elsewhere, for example by VideoCallView's fold
            // animation, so it is made visible again when added.
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            // addView converts the child's params with the container's generateLayoutParams, so
            // after it they are FrameLayout.LayoutParams and the cast holds. CENTER gravity
            // centres a surface that is smaller than the container.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            params.gravity = Gravity.CENTER;
            surfaceView.requestLayout();
        }
    }

    public int getVideoViewWidth() {
        return videoViewWidth;
    }

    public int getVideoViewHeight() {
        return videoViewHeight;
    }
}
