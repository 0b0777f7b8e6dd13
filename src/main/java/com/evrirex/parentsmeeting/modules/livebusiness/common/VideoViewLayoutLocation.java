/*
 * Positions a LiveVideoView inside its CenterLayout parent: at the teacher's head, right-aligned
 * full height, or plain full height. Instances are cached per view in a static SparseArray keyed
 * by the view's hashCode and hold the view only weakly. updateLocation stores the target and the
 * video size, installs a layout hook on the view, and registers for LiveVideoPoint size changes.
 * The hook, the size-change callback and refreshLocation all funnel into calculateLayoutLocation,
 * which rewrites the layout params and requests a layout only when the result differs. clear
 * unregisters the callback and drops the cache entry.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.lang.ref.WeakReference;

public class VideoViewLayoutLocation {
    private static SparseArray<VideoViewLayoutLocation> map = new SparseArray<>();

    /**
     * Returns the cached instance for this view, or creates one and binds it to the view. A null
     * view yields null.
     */
    public static VideoViewLayoutLocation getInstanceByView(LiveVideoView videoView) {
        if (videoView == null) {
            return null;
        }
        int hashCode = videoView.hashCode();
        VideoViewLayoutLocation videoViewLayoutLocation = map.get(hashCode);
        if (videoViewLayoutLocation == null) {
            videoViewLayoutLocation = new VideoViewLayoutLocation();
            videoViewLayoutLocation.setVideoView(videoView);
            map.put(hashCode, videoViewLayoutLocation);
        }
        return videoViewLayoutLocation;
    }

    /**
     * 缓存videoView父布局的大小
     */
    final int[] videoParentSize = new int[2];
    private Location location = Location.Teacher_Header;
    /**
     * Source video dimensions, used only for their aspect ratio. While either is zero,
     * calculateLayoutLocation does nothing.
     */
    private float mVideoWidth;
    private float mVideoHeight;
    private WeakReference<LiveVideoView> videoViewRef;
    /**
     * The view calls this during its own layout. A recalculation happens only when the parent's
     * measured size differs from the cached videoParentSize, and true is returned either way; only
     * a missing view or parent gives false.
     */
    private LiveVideoView.VideoLayoutInter layoutInter = new LiveVideoView.VideoLayoutInter() {
        @Override
        public boolean setVideoLayout(int mVideoLayout, float aspectRatio, int width, int height,
                                      float mFullAspectRatio) {

            final LiveVideoView videoView = getVideoView();
            if (videoView == null) {
                return false;
            }
            ViewGroup videoViewParent = (ViewGroup) videoView.getParent();
            if (videoViewParent == null) {
                return false;
            }
            int videoWidth = videoViewParent.getMeasuredWidth();
            int videoHeight = videoViewParent.getMeasuredHeight();
            if (videoWidth == videoParentSize[0] && videoHeight == videoParentSize[1]) {
                return true;
            }
            calculateLayoutLocation();
            videoParentSize[0] = videoViewParent.getMeasuredWidth();
            videoParentSize[1] = videoHeight;
            return true;
        }
    };
    private LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            calculateLayoutLocation();
        }
    };

    private VideoViewLayoutLocation() {
    }

    public void setVideoView(LiveVideoView videoView) {
        videoViewRef = new WeakReference<LiveVideoView>(videoView);
    }

    public LiveVideoView getVideoView() {
        if (videoViewRef != null) {
            return videoViewRef.get();
        }
        return null;
    }

    /**
     * 设置视频展示的大小位置
     * 展示于老师的头部， 全屏
     */
    public void updateLocation(Location location, float mVideoWidth, float mVideoHeight) {
        LiveVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }
        this.location = location;
        this.mVideoWidth = mVideoWidth;
        this.mVideoHeight = mVideoHeight;
        videoView.setVideoLayoutInter(layoutInter);
        // Removing before adding keeps a repeated updateLocation from registering the same
        // listener twice.
        LiveVideoPoint.getInstance().removeVideoSizeChange(videoView.getContext(), videoSizeChange);
        LiveVideoPoint.getInstance().addVideoSizeChange(videoView.getContext(), videoSizeChange);
        calculateLayoutLocation();
    }

    /**
     * 计算layout的大小
     */
    private void calculateLayoutLocation() {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        int headWidth = liveVideoPoint.headWidth;
        int headHeight = liveVideoPoint.videoWidth;
        int videoParentWidth = liveVideoPoint.videoHeight;
        final LiveVideoView videoView = getVideoView();
        if (videoView == null) {
            return;
        }
        // Guards the divisions below against a zero video size, which is the state before
        // updateLocation has run.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        if (!(videoView.getLayoutParams() instanceof CenterLayout.LayoutParams)) {
            return;
        }
        CenterLayout.LayoutParams layoutParams = (CenterLayout.LayoutParams) videoView.getLayoutParams();
        if (layoutParams != null) {
            // 旧的值
            int oldWidth = layoutParams.width;
            int oldHeight = layoutParams.height;
            int x = layoutParams.x;
            int y = layoutParams.y;
            // Teacher_Header example: headWidth 300 with video 16x9 gives height (int)(300/16*9) =
            // 168. With headHeight 1000, x = (1000-300)/2 = 350; with videoParentWidth 600, y =
            // -(600-168)/2 = -216.
            if (location == Location.Teacher_Header) {
                //设置在老师头部
                layoutParams.width = headWidth;
                layoutParams.height = (int) (headWidth * 1F / mVideoWidth * mVideoHeight);
                layoutParams.x = (headHeight - layoutParams.width) / 2;
                layoutParams.y = -(videoParentWidth - layoutParams.height) / 2;
            } else if (location == Location.Right_Full) {
                // Right_Full fills the height videoParentWidth and scales the width: 600 with 16x9
                // gives 1066, and with headHeight 1000, x = (1000-1066)/2 = -33. Normal_Full uses
                // the same size anchored at 0,0.
                layoutParams.width = (int) (videoParentWidth * 1F / mVideoHeight * mVideoWidth);
                layoutParams.height = videoParentWidth;
                layoutParams.x = (headHeight - layoutParams.width) / 2;
                layoutParams.y = 0;
            } else if (location == Location.Normal_Full) {
                layoutParams.width = (int) (videoParentWidth * 1F / mVideoHeight * mVideoWidth);
                layoutParams.height = videoParentWidth;
                layoutParams.x = 0;
                layoutParams.y = 0;
            }
            //如果跟原值一样，不刷新
            if (oldWidth == layoutParams.width && oldHeight == layoutParams.height && x == layoutParams.x
                    && y == layoutParams.y) {
                return;
            }
            // Passes the computed size and the video aspect ratio to the view, then requests a
            // layout so the new params take effect.
            videoView.setVideoLayoutF(0, mVideoWidth * 1F / mVideoHeight, layoutParams.width,
                    layoutParams.height, mVideoWidth * 1F / mVideoHeight);
            videoView.requestLayout();
        }
    }

    /**
     * Call this when the view is done with. It unregisters the size-change listener and removes
     * the cache entry, so a later getInstanceByView for the same view builds a fresh instance.
     */
    public void clear(Context context) {
        LiveVideoPoint.getInstance().removeVideoSizeChange(context, videoSizeChange);
        LiveVideoView videoView = getVideoView();
        if (videoView != null) {
            map.remove(videoView.hashCode());
        }
        videoViewRef.clear();
    }

    /**
     * Recomputes against the current LiveVideoPoint values without changing the stored location or
     * video size.
     */
    public void refreshLocation(){
        calculateLayoutLocation();
    }

    public enum Location {
        Teacher_Header, Right_Full, Normal_Full
    }
}
