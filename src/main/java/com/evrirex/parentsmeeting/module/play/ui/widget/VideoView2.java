/*
 * Sizes this SurfaceView so that a video of a given pixel size and aspect ratio fits the screen
 * under one of five layout modes, and fixes the surface buffer to the video's own pixel size.
 * Callers pass the mode, an optional user ratio, the video size and the video ratio to
 * setVideoLayout or setVideoLayoutPL. Both compute a target width and height, write them to the
 * layout params only when they differ, and keep the height in mVideoHeight, which SCALE_ZOOM
 * reuses on later calls. Only the PL path stores its inputs, so onSizeChanged can replay it when
 * setOnSizeChanged(true) is set. Holder lifecycle events are forwarded to the SurfaceCallback
 * given to initialize, and the context must be an Activity (and a PadAdaptionPage on pads) because
 * it is cast to those types.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * SurfaceView的封装，改变比例，调整大小
 */
public class VideoView2 extends SurfaceView {
    private String TAG = "VideoView2";
    private Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * 填充屏幕，以原始比例/宽为标准填充
     */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;

    /**
     * 自适应，以高度为标准
     */
    public static final int VIDEO_LAYOUT_SCALE = 1;

    /**
     * 拉伸至全屏
     */
    public static final int VIDEO_LAYOUT_STRETCH = 2;

    /**
     * 按屏幕裁切
     */
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    /**
     * 初始显示为全屏，原始比率
     */
    public static final int VIDEO_LAYOUT_SCALE_ZOOM = 4;

    /**
     * Chooses the branch in the layout calculation; any value other than ORIGIN, ZOOM or
     * SCALE_ZOOM with a known height falls through to the fit/stretch branch.
     */
    protected int mVideoMode = VIDEO_LAYOUT_SCALE;

    /**
     * 当前视频高度，实际计算
     */
    public int mVideoHeight;
    /**
     * surface高度
     */
    protected int mSurfaceHeight;
    /**
     * surface宽度
     */
    protected int mSurfaceWidth;

    private SurfaceCallback mListener;
    private SurfaceHolder mSurfaceHolder;

    private Context mActivity;
    /**
     * These four fields cache the last inputs to setVideoLayoutPL so onSizeChanged can replay the
     * same layout against the new view size.
     */
    private float userRatio;
    private int videoWidth;
    private int videoHeight;
    private float videoRatio;
    /**
     * 布局宽高是否发生变化，调整布局
     */
    private boolean onSizeChanged = false;

    public VideoView2(Context context) {
        super(context);
        logger.setLogMethod(false);
        // The callback is registered in both constructors, so holder events arrive even before
        // initialize; until then mListener is null and they are only partly handled.
        getHolder().addCallback(mCallback);
        getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger.setLogMethod(false);
        getHolder().addCallback(mCallback);
        getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Uses the full real screen as the window, and does not cache its inputs, so a later size
     * change will not replay this layout.
     */
    public void setVideoLayout(int layout, float lastAspectRatio, int videoWidth, int videoHeight,
                               float aspectRatio) {
        mVideoMode = layout;
        setSurfaceLayout(lastAspectRatio, videoWidth, videoHeight, aspectRatio);
    }

    public void setVideoLayoutPL(int layout, float lastAspectRatio, int videoWidth, int videoHeight,
                                 float aspectRatio) {
        mVideoMode = layout;
        userRatio = lastAspectRatio;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoRatio = aspectRatio;
        setSurfaceLayoutPL(lastAspectRatio, videoWidth, videoHeight, aspectRatio);
    }

    /**
     * 布局宽高是否发生变化，调整布局
     *
     * @param onSizeChanged
     */
    public void setOnSizeChanged(boolean onSizeChanged) {
        this.onSizeChanged = onSizeChanged;
    }

    private void setSurfaceLayout(float userRatio, int videoWidth, int videoHeight, float aspectRatio) {

        // If the Activity's content view is gone, the layout is skipped and a caught exception is
        // reported instead.
        if (((Activity) getContext()).findViewById(android.R.id.content) == null) {//如果界面已经销毁，没必要处理
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        int paramsWidth;
        int paramsHeight;
        int windowWidth = getScreenRealWidth(getContext());
        int windowHeight = getScreenRealHeight(getContext());
        float windowRatio = windowWidth / (float) windowHeight;
        // A ratio at or below 0.01 counts as unset, so the video's own ratio is used.
        if (userRatio <= 0.01f) {// 用户没有设置比例，使用视频原始比例
            userRatio = aspectRatio;
        }
        // The buffer size is the video's pixel size; the view size computed below is separate, and
        // the content is scaled between them.
        mSurfaceHeight = videoHeight;
        mSurfaceWidth = videoWidth;
        // ORIGIN keeps the video height only when the video is smaller than the window in both
        // dimensions; for example, 640x360 at ratio 1.7778 on 1920x1080 gives 637x360. Otherwise
        // it falls to the fit branch.
        if (mVideoMode == VIDEO_LAYOUT_ORIGIN && mSurfaceWidth < windowWidth
                && mSurfaceHeight < windowHeight) {
            paramsWidth = (int) (mSurfaceHeight * userRatio);
            paramsHeight = mSurfaceHeight;
        } else if (mVideoMode == VIDEO_LAYOUT_ZOOM) {
            paramsWidth = windowRatio > userRatio ? windowWidth
                    : (int) (windowHeight * userRatio);
            paramsHeight = windowRatio < userRatio ? windowHeight
                    : (int) (windowWidth / userRatio);
        } else if (mVideoMode == VIDEO_LAYOUT_SCALE_ZOOM && mVideoHeight > 0) {
            //视频高度已经得到
            paramsWidth = (int) (mVideoHeight * userRatio);
            // Reuses the height from the previous layout and derives the width from the ratio. On
            // the first call mVideoHeight is 0, so the fit branch runs instead.
            paramsHeight = mVideoHeight;
        } else {
            // STRETCH takes the whole window. Otherwise the video fits inside it: for 2340x1080 at
            // ratio 1.7778, the window is wider, so the height is 1080 and the width is
            // (int)(1080*1.7778)=1920.
            boolean fullScreen = mVideoMode == VIDEO_LAYOUT_STRETCH;
            paramsWidth = fullScreen || windowRatio < userRatio ? windowWidth
                    : (int) (windowHeight * userRatio);
            paramsHeight = fullScreen || windowRatio > userRatio ? windowHeight
                    : (int) (windowWidth / userRatio);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // This is recorded even when the params do not change, so SCALE_ZOOM always sees the
        // latest computed height.
        mVideoHeight = paramsHeight;
        // Layout params are reassigned only on a real change, which avoids a needless relayout.
        if (params.width != paramsWidth || params.height != paramsHeight) {
            params.width = paramsWidth;
            params.height = paramsHeight;
            setLayoutParams(params);
        }
        getHolder().setFixedSize(mSurfaceWidth, mSurfaceHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        logger.d("onSizeChanged:w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh + ",userRatio=" + userRatio);
        // A zero width or height means the view is not laid out yet, so no relayout is attempted.
        if (w * h == 0) {
            return;
        }
        if (onSizeChanged) {
            // The relayout is posted rather than run inline because it changes layout params
            // during a size change. The flag is checked again in run in case it was cleared in the
            // meantime.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onSizeChanged) {
                        setVideoLayoutPL(mVideoMode, userRatio, videoWidth, videoHeight, videoRatio);
                    }
                }
            });
        }
    }

    /**
     * Overrides only the buffer size; the view's layout params stay as they are, and the next
     * layout call replaces these values.
     */
    public void setCustomSize(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        getHolder().setFixedSize(mSurfaceWidth, mSurfaceHeight);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        logger.d("setSurfaceLayoutPL:userRatio=" + params.width + "," + params.height);
    }

    /**
     * Same mode calculation as setSurfaceLayout, but the window height depends on orientation: on
     * a pad, the pad's full-screen flag stands in for landscape.
     */
    private void setSurfaceLayoutPL(float userRatio, int videoWidth, int videoHeight, float aspectRatio) {
        if (((Activity) getContext()).findViewById(android.R.id.content) == null) {//如果界面已经销毁，没必要处理
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        logger.d("setSurfaceLayoutPL:userRatio=" + userRatio + "," + aspectRatio);
        int paramsWidth;
        int paramsHeight;
        int windowWidth = getScreenRealWidth(getContext());
        boolean mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext())) {
            mIsLand = ((PadAdaptionPage) getContext()).isPadFullScreen();
        }
        int windowHeight = 0;
        if (mIsLand) {
            windowHeight = getScreenRealHeight(getContext());
        } else {
            // In portrait the window is a 16:9 band under the screen width, capped by the view's
            // current height; for example, a width of 1080 gives 607, and a view 500 tall gives
            // 500.
            windowHeight = windowWidth * 9 / 16;
            // Before the first layout getHeight() is 0, so windowHeight becomes 0 and windowRatio
            // becomes infinite. The fit branch then yields 0x0, which the guard below skips.
            int height = getHeight();
            if (windowHeight > height) {
                windowHeight = height;
            }
        }
        logger.d("setSurfaceLayoutPL:windowWidth=" + windowWidth + "," + windowHeight + ",Height=" + getHeight() + ",mIsLand=" + mIsLand);
        float windowRatio = windowWidth / (float) windowHeight;
        if (userRatio <= 0.01f) {// 用户没有设置比例，使用视频原始比例
            userRatio = aspectRatio;
        }
        mSurfaceHeight = videoHeight;
        mSurfaceWidth = videoWidth;
        if (mVideoMode == VIDEO_LAYOUT_ORIGIN && mSurfaceWidth < windowWidth
                && mSurfaceHeight < windowHeight) {
            paramsWidth = (int) (mSurfaceHeight * userRatio);
            paramsHeight = mSurfaceHeight;
        } else if (mVideoMode == VIDEO_LAYOUT_ZOOM) {
            paramsWidth = windowRatio > userRatio ? windowWidth
                    : (int) (windowHeight * userRatio);
            paramsHeight = windowRatio < userRatio ? windowHeight
                    : (int) (windowWidth / userRatio);
        } else if (mVideoMode == VIDEO_LAYOUT_SCALE_ZOOM && mVideoHeight > 0) {
            //视频高度已经得到
            paramsWidth = (int) (mVideoHeight * userRatio);
            paramsHeight = mVideoHeight;
        } else {
            boolean fullScreen = mVideoMode == VIDEO_LAYOUT_STRETCH;
            paramsWidth = fullScreen || windowRatio < userRatio ? windowWidth
                    : (int) (windowHeight * userRatio);
            paramsHeight = fullScreen || windowRatio > userRatio ? windowHeight
                    : (int) (windowWidth / userRatio);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        mVideoHeight = paramsHeight;
        if (params.width != paramsWidth || params.height != paramsHeight) {
            logger.d("setSurfaceLayoutPL:paramsWidth=" + paramsWidth + ",paramsHeight=" + paramsHeight);
            // A zero dimension is never written to the params, so the view is not collapsed.
            if (paramsWidth != 0 && paramsHeight != 0) {
                params.width = paramsWidth;
                params.height = paramsHeight;
                setLayoutParams(params);
            }
        }
        getHolder().setFixedSize(mSurfaceWidth, mSurfaceHeight);
    }

    /**
     * On API 17 and above this returns the full display height including the system bars, via
     * getRealSize. Without a WindowManager, or on older versions, it uses the XesScreenUtils
     * height.
     */
    public static int getScreenRealHeight(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                result = XesScreenUtils.getScreenHeight();
            } else {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                result = size.y;
            }
        } else {
            result = XesScreenUtils.getScreenHeight();
        }
        return result;
    }

    /**
     * Like getScreenRealHeight, but the fallback path honors pad mode: a pad that is not full
     * screen uses the suggested width instead of the screen width.
     */
    public static int getScreenRealWidth(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) context)) {
                    if (((PadAdaptionPage) context).isPadFullScreen()) {
                        result = XesScreenUtils.getScreenWidth();
                    } else {
                        result = XesScreenUtils.getSuggestWidth(context, true);
                    }
                } else {
                    result = XesScreenUtils.getScreenWidth();
                }
            } else {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                result = size.x;
            }

        } else {
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) context)) {
                if (((PadAdaptionPage) context).isPadFullScreen()) {
                    result = XesScreenUtils.getScreenWidth();
                } else {
                    result = XesScreenUtils.getSuggestWidth(context, true);
                }
            } else {
                result = XesScreenUtils.getScreenWidth();
            }
        }
        return result;
    }

    /**
     * Receives the surface lifecycle events that mCallback forwards from the holder.
     */
    public interface SurfaceCallback {

        void onSurfaceCreated(SurfaceHolder holder);

        void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                              int height);

        void onSurfaceDestroyed(SurfaceHolder holder);
    }

    /**
     * Stores the listener and keeps the holder if no surface has been created yet. needHard picks
     * the push-buffer surface type; otherwise the normal type is used.
     */
    public void initialize(Context activity, SurfaceCallback listener, boolean needHard) {
        mActivity = activity;
        mListener = listener;
        if (mSurfaceHolder == null) {
            mSurfaceHolder = getHolder();
        }
        if (needHard) {
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
    }

    /**
     * Null until initialize or surfaceCreated has stored a holder.
     */
    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // The screen stays on while the video surface is alive.
            holder.setKeepScreenOn(true);
            if (mListener != null) {
                mListener.onSurfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Keeps the stored holder current, so getSurfaceHolder returns the one for the live
            // surface.
            mSurfaceHolder = holder;
            if (mListener != null) {
                mListener.onSurfaceCreated(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mListener != null) {
                mListener.onSurfaceDestroyed(holder);
            }
        }
    };

    /**
     * After this call no lifecycle events reach the listener, including surfaceDestroyed.
     */
    public void removeCallBack() {
        getHolder().removeCallback(mCallback);
    }
}
