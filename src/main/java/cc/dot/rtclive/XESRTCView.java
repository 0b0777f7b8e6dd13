package cc.dot.rtclive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import cc.dot.rtclive.callback.FrameRenderListener;
import cc.dot.rtclive.logger.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;

public class XESRTCView extends SurfaceViewRenderer {

    /**
     * 视频流缩放类型
     */
    public enum ScaleMode {
        ScaleModeFit,//居中不放大
        ScaleModeFill//全屏放大 画面不变
    }

    private static final RendererCommon.ScalingType DEFAULT_SCALING_TYPE = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

    private long uid;

    private int frameRotation;
    private int frameWidth;
    private int frameHeight;
    private RendererCommon.ScalingType scalingType;
    private VideoTrack videoTrack;

    private FrameRenderListener mFrameRenderListener;



    private static String TAG = XESRTCView.class.getSimpleName();

    protected ExecutorService executor = Executors.newSingleThreadExecutor();

    private boolean mirror;

    private int RTC_ORIENTATION_MODE = 0;

    /** View layout related fields */
    private final Object layoutSyncRoot = new Object();

    private final Runnable requestSurfaceViewRendererLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestSurfaceViewRendererLayout();
        }
    };

    /**
     * The {@code Method} instance for {@code View.isInLayout()}, or
     * {@code null} if it is not available.
     */
    private static final Method IS_IN_LAYOUT;

    static {
        // Looked up by reflection; a missing method or one not returning boolean leaves this null,
        // and invokeIsInLayout then always reports false.
        Method isInLayout = null;
        try {
            isInLayout
                    = XESRTCView.class.getMethod("isInLayout");
        } catch (NoSuchMethodException e) {
        }
        if (isInLayout != null
                && boolean.class.isAssignableFrom(isInLayout.getReturnType())) {
        } else {
            isInLayout = null;
        }

        IS_IN_LAYOUT = isInLayout;
    }

    /** The {@code RendererEvents} which listens to rendering events reported by this instance. */
    private final RendererCommon.RendererEvents rendererEvents = new RendererCommon.RendererEvents() {

        @Override
        public void onFirstFrameRendered() {
            Logger.i("XESRTCView onFirstFrameRendered 第一帧渲染");
            // The listener may be null until setFrameRenderListener is called.
            if(mFrameRenderListener != null){
                mFrameRenderListener.onFirstFrameRendered();
            }
        }

        @Override
        public void onFrameResolutionChanged(
                int videoWidth, int videoHeight, int rotation) {
            Logger.i("XESRTCView onFrameResolutionChanged  videoWidth = " + videoWidth + ",videoHeight= " + videoHeight + " rotation = " + rotation);
            XESRTCView.this.onFrameResolutionChanged(videoWidth, videoHeight, rotation, /* layoutInProgress */ 1);
            if(mFrameRenderListener != null){
                mFrameRenderListener.onFrameResolutionChanged(videoWidth,videoHeight,rotation);
            }
        }
    };

    public XESRTCView(Context context, EglBase.Context sharedContext) {
        super(context);
        // Without a shared context, init, mirror, scaling and z-order are all skipped.
        if (sharedContext != null) {
            Logger.i("XESRTCView 初始化");
            init(sharedContext, rendererEvents);
            setMirror(/* mirror */false, /* layoutInProgress */ 1);
            // scalingType starts as null, so this always takes effect and requests a layout.
            setScalingType(DEFAULT_SCALING_TYPE, /* layoutInProgress */ 1);

            //在顶部
            setZOrderOnTop(true);
            setZOrder(0);
        }
    }

    public void setRTC_ORIENTATION_MODE(int RTC_ORIENTATION_MODE) {
        this.RTC_ORIENTATION_MODE = RTC_ORIENTATION_MODE;
    }

    private boolean isShow = false;

    /**
     * Updates this {@code XESRTCView}'s size, rotation, etc.
     *
     * @param width the (new) width of the frame
     * @param height  the (new) height of the frame
     * @param rotation  the (new) rotation of the frame
     * @param layoutInProgress unused
     */
    private void onFrameResolutionChanged(
            final int width, final int height,final int rotation,
            int layoutInProgress) {
        boolean changed = false;
        // Frame fields are written under the same lock onLayout1 reads them under; the post
        // happens outside the lock.
        synchronized (layoutSyncRoot) {
            if (frameHeight != height) {
                frameHeight = height;
                changed = true;
            }
            if (frameRotation != rotation) {
                frameRotation = rotation;
                changed = true;
            }
            if (frameWidth != width) {
                frameWidth = width;
                changed = true;
            }
        }
        if (changed) {
            // Mode 0 relayouts on every size or rotation change; any other mode relayouts only on
            // the first change, because isShow never goes back to false.
            if(RTC_ORIENTATION_MODE == 0){
                // Posted so the layout runs on the view's UI thread rather than the thread
                // reporting the frame.
                post(requestSurfaceViewRendererLayoutRunnable);
            }else{
                if(!isShow){
                    post(requestSurfaceViewRendererLayoutRunnable);
                    isShow = true;
                }
            }


        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG,"live  onDetachedFromWindow");
    }

    @SuppressLint("WrongCall")
    protected void onLayout1(boolean changed, int left, int top, int right, int bottom) {
        int l = 0;
        int t = 0;
        int r = 0;
        int b = 0;
        Log.e(TAG,"xesrtcView-----0-------onLayout1: left:"+left+" top:"+top+" right:"+right+" bottom:"+bottom);
        final int layoutHeight = bottom - top;

        // Skip layout calculation when there is no work to be done.
        if (layoutHeight != 0 && right - left != 0) {

            final int frameHeight;
            final int frameRotation;
            final int frameWidth;
            final RendererCommon.ScalingType scalingType;
            synchronized (layoutSyncRoot) {
                frameHeight = this.frameHeight;
                frameRotation = this.frameRotation;
                frameWidth = this.frameWidth;
                scalingType = this.scalingType;
            }
            // Use the whole SurfaceViewRenderer area for the layout of the video frame.
            final int layoutSurfaceViewRendererHeight = bottom - top;
            final int layoutSurfaceViewRendererWidth = right - left;

            switch (scalingType) {
                // Fill takes the whole view, from 0,0 to its own width and height.
                case SCALE_ASPECT_FILL:
                    r = right - left;
                    b = bottom - top;
                    break;
                case SCALE_ASPECT_FIT:
                    // Fit frameDimension into the layout.
                    if (frameHeight != 0 && frameWidth != 0) {
                        // A rotation of 90 or 270 swaps the ratio: 640x480 at 90 degrees gives
                        // 480/640 = 0.75.
                        final float frameAspectRatio
                                = (frameRotation % 180 == 0)
                                ? frameWidth / (float) frameHeight
                                : frameHeight / (float) frameWidth;
                        // Dimension R (r) represents View width, and dimension B (b) View height.
                        final Point scaledFrameDimensionRb
                                = RendererCommon.getDisplaySize(
                                scalingType,
                                frameAspectRatio,
                                layoutSurfaceViewRendererWidth,
                                layoutSurfaceViewRendererHeight);
                        // Align the centers of View and frameDimension (which has already been
                        // scaled to fit the former).
                        l = (right - left - scaledFrameDimensionRb.x) / 2;
                        t = (bottom - top - scaledFrameDimensionRb.y) / 2;
                        r = l + scaledFrameDimensionRb.x;
                        b = t + scaledFrameDimensionRb.y;
                    }
                    break;
                // Other scaling types keep the bounds exactly as given.
                default:
                    // Keep the current bounds.
                    l = left;
                    t = top;
                    r = right;
                    b = bottom;
                    break;
            }
        }
        Log.e(TAG,"xesrtcView------------layout: left:"+l+" top:"+t+" right:"+r+" bottom:"+b);
        onLayout(/* changed */ changed, l, t, r, b);

        layout(l,t,r,b);
    }

    private void removeRendererFromVideoTrack() {
        if (videoTrack != null) {
            videoTrack.removeSink(this);
            videoTrack = null;
        }
    }

    @SuppressLint("WrongCall")
    private void requestSurfaceViewRendererLayout() {
        requestLayout();
        // Lay out directly with the current bounds when no layout pass is in progress.
        if (!invokeIsInLayout()) {
            onLayout1(/* changed */ false, getLeft(), getTop(), getRight(), getBottom());
        }

    }

    private void setMirror(boolean mirror, int layoutInProgress) {
        // Only a real change reaches the renderer and triggers a relayout.
        if (this.mirror != mirror) {
            this.mirror = mirror;

            // One-argument overload on SurfaceViewRenderer, not this method.
            setMirror(this.mirror);
            // SurfaceViewRenderer takes the value of its mirror property into account
            // upon its layout.
            requestSurfaceViewRendererLayout();
        }
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setScaleMode(ScaleMode scaleMode){
        if(scaleMode == ScaleMode.ScaleModeFill){
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL,1);
        }else if(scaleMode == ScaleMode.ScaleModeFit){
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT,1);
        }
    }

    private void setScalingType(RendererCommon.ScalingType scalingType, int layoutInProgress) {
        synchronized (layoutSyncRoot) {
            // An unchanged type returns early without requesting a layout.
            if (this.scalingType == scalingType) {
                return;
            }

            this.scalingType = scalingType;

            // One-argument overload on SurfaceViewRenderer, not a recursive call.
            setScalingType(this.scalingType);
        }

        // Both this and SurfaceViewRenderer take the value of their scalingType property into
        // account upon their layout.
        requestSurfaceViewRendererLayout();
    }

    protected void setStream(MediaStream newStream) {
        // Only the first video track is shown; a null stream or one without video tracks detaches
        // the current track.
        setVideoTrack((newStream == null || newStream.videoTracks.isEmpty())
                ? null
                : newStream.videoTracks.get(0));
    }

    public void setVideoTrack(VideoTrack videoTrack) {
        // Setting the same track again does nothing.
        if (this.videoTrack != videoTrack) {
            if (this.videoTrack != null) {
                removeRendererFromVideoTrack();
            }
            // A null track releases the renderer after detaching from the old one.
            if (videoTrack == null) {
                release();
            }

            this.videoTrack = videoTrack;
            if (videoTrack != null) {
                // Once added as a sink, frames from this track arrive in onFrame.
                videoTrack.addSink(this);
            }
        }
    }

    /**
     * Sets the {@link SurfaceViewRenderer}'s z-order
     *
     * @param order
     * 0 means not a media overlay
     * 1 means media overlay
     * 2 means on top
     */
    public void setZOrder(int order) {
        // Values other than 0, 1 and 2 are ignored.
        switch (order) {
            case 0:
                setZOrderMediaOverlay(false);
                break;
            case 1:
                setZOrderMediaOverlay(true);
                break;
            case 2:
                setZOrderOnTop(true);
                break;
            default:
                break;
        }
    }


    /**
     * @return {@code true} if {@link #IS_IN_LAYOUT} is non-{@code null} and
     * invoking the {@code View.isInLayout()} method on this instance returns
     * {@code true}; otherwise, {@code false}
     */
    private boolean invokeIsInLayout() {
        boolean b = false;

        // Returns false when the method is unavailable or invoking it throws, so the caller falls
        // back to laying out immediately.
        if (IS_IN_LAYOUT != null) {
            try {
                b = (Boolean) IS_IN_LAYOUT.invoke(this);
            } catch (Exception e) {
            }
        }
        return b;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // The frame is handed to the renderer first, then to the listener on the same delivering
        // thread.
        super.onFrame(frame);
        if(mFrameRenderListener != null){
            mFrameRenderListener.onFrame(frame);
        }
    }

    public void setFrameRenderListener(FrameRenderListener frameRenderListener) {
        mFrameRenderListener = frameRenderListener;
    }


}
