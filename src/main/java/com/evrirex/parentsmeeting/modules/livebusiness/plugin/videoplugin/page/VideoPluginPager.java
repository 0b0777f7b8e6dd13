/*
 * Hosts the live video surface with loading, error-with-retry and background overlays, and
 * reshapes the surface to the stream's aspect ratio. After construction, initVideoView creates a
 * TextureView or SurfaceView once and inserts it beneath the overlays in the root
 * ConstraintLayout, and getDisplayView then hands it to a player. The visibility setters and
 * setVideoSize do their work through post, so they can be called off the UI thread. The background
 * overlay is shared by showBg, onAttachedToWindow and the delayed delayShowBg runnable, which both
 * showBg and detaching cancel.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.page;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 直播视频画面容器
 */
public class VideoPluginPager extends BaseLivePluginView {
    private static final String TAG = "VideoPluginPager";
    /**
     * 背景加载容器
     */
    private FrameLayout flBg;
    /**
     * 加载进度
     */
    private LinearLayout llLoading;
    /**
     * 错误状态及重试
     */
    private LinearLayout llState;
    private TextView tvState;
    private Button btnRetry;
    private RetryClickListener listener;
    /**
     * 播放视频的视图
     */
    private View mVideoView;

    /**
     * Set at construction; it decides whether createVideoView builds a TextureView or a
     * SurfaceView, and the players branch on that type when given the display view.
     */
    private boolean useTextureView;

    public VideoPluginPager(Context context, boolean useTextureView) {
        super(context);
        this.useTextureView = useTextureView;
        // initListener reads btnRetry, so the views must already be found when the constructor
        // reaches this call.
        initData();
        initListener();
    }

    /**
     * Scheduled 400 ms after attach when the background was showing; it is removed on detach and
     * by showBg, so a stale show cannot override a later hide.
     */
    private final Runnable delayShowBg = new Runnable() {
        @Override
        public void run() {
            flBg.setVisibility(View.VISIBLE);
        }
    };

    public interface RetryClickListener {
        void onClick(View view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_video_plugin_pager_new;
    }

    @Override
    public void initViews() {
        flBg = findViewById(R.id.fl_live_business_video_plugin_bg);
        llLoading = findViewById(R.id.ll_live_business_video_plugin_loading);
        llState = findViewById(R.id.ll_live_business_video_plugin_state);
        tvState = findViewById(R.id.tv_live_business_video_plugin_state);
        btnRetry = findViewById(R.id.btn_live_business_video_plugin_retry);
    }

    /**
     * 创建播放视频的视图 {@link VideoPluginPager#createVideoView()}
     */
    public void initVideoView() {
        // Repeated calls keep the first view, so only one video view is ever added to the root.
        if (mVideoView == null) {
            mVideoView = createVideoView();
        }
    }

    @NonNull
    private View createVideoView() {
        View videoView;
        if (useTextureView) {
            videoView = new TextureView(getContext());
        } else {
            videoView = new SurfaceView(getContext());
        }
        // Both sizes are MATCH_CONSTRAINT and all four edges are pinned to the parent, so
        // dimensionRatio alone sets the shape; 16:9 holds until setVideoSize replaces it.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintSet.MATCH_CONSTRAINT, ConstraintSet.MATCH_CONSTRAINT);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        // The view is then inserted at child index 0, so it is drawn first and the loading, state
        // and background overlays stay on top of it.
        layoutParams.dimensionRatio = "16:9";
        ((ConstraintLayout) findViewById(R.id.fl_live_business_video_plugin_root)).addView(videoView, 0,
                layoutParams);
        return videoView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing the background here lets the first setVideoSize call after each attach fade the
        // black backdrop in again.
        getInflateView().setBackground(null);
        // A background that is visible at attach time is hidden and shown again 400 ms later
        // rather than at once.
        if (flBg.getVisibility() == View.VISIBLE) {
            flBg.setVisibility(View.GONE);
            postDelayed(delayShowBg, 400);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(delayShowBg);
    }

    /**
     * visible takes a View visibility constant; post defers the change to the view's message
     * queue.
     */
    public void setLoading(final int visible) {
        post(new Runnable() {
            @Override
            public void run() {
                llLoading.setVisibility(visible);
            }
        });
    }

    public void setErrorState(final int visible, final String errorText) {
        post(new Runnable() {
            @Override
            public void run() {
                llState.setVisibility(visible);
                // The error text goes to HelpCenterUtils only when the state is being shown;
                // hiding leaves tvState unchanged.
                if (visible == View.VISIBLE) {
                    HelpCenterUtils.addHelpCenter(errorText, tvState, mContext);
                }
            }
        });
    }

    public void showBg(final boolean isShow) {
        // Cancelling the pending delayed show first means an explicit hide wins over a show queued
        // by onAttachedToWindow.
        removeCallbacks(delayShowBg);
        // A hide is skipped when the background is already GONE; a show is always posted.
        if (isShow || flBg.getVisibility() != View.GONE) {
            post(new Runnable() {
                @Override
                public void run() {
                    flBg.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public void onDestroy() {
    }

    public void setRetryClickListener(RetryClickListener listener) {
        this.listener = listener;
    }

    public void initListener() {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are forwarded only when a listener is set, and the click is tracked
                // either way.
                if (listener != null) {
                    listener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public View getDisplayView() {
        return mVideoView;
    }

    /**
     * 根据视频大小设置视图比例
     *
     * @param videoWidth  视频宽
     * @param videoHeight 视频高
     * @param fitCenter   true 完整显示 false 裁剪填充
     */
    public void setVideoSize(final int videoWidth, final int videoHeight, final boolean fitCenter) {
        // Zero or negative video dimensions, or no video view yet, make the call a no-op.
        if (videoWidth > 0 && videoHeight > 0 && mVideoView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    float targetWidth, targetHeight;
                    // The measured sizes are read inside the posted runnable, so they reflect the
                    // video view's current shape.
                    final int width = mVideoView.getMeasuredWidth();
                    final int height = mVideoView.getMeasuredHeight();
                    XesLog.dt(TAG, "width: " + width);
                    XesLog.dt(TAG, "height: " + height);
                    // Cross-multiplying compares the view's shape with the video's, and fitCenter
                    // flips which side is kept. Example: a 1600x900 view and a 640x480 video give
                    // 576000 > 768000, which is false; with fitCenter true the height stays 900
                    // and the width becomes 640/480*900+0.5 = 1200.5, giving the ratio
                    // "1200.5:900.0"; with fitCenter false the width stays 1600 and the height
                    // becomes 1200.5.
                    if (height * videoWidth > width * videoHeight ? !fitCenter : fitCenter) {
                        targetHeight = height;
                        targetWidth = (float) videoWidth / (float) videoHeight * targetHeight + 0.5f;
                    } else {
                        targetWidth = width;
                        targetHeight = (float) videoHeight / (float) videoWidth * targetWidth + 0.5f;
                    }
                    XesLog.dt(TAG, "targetWidth: " + targetWidth);
                    XesLog.dt(TAG, "targetHeight: " + targetHeight);
                    final String ratio = targetWidth + ":" + targetHeight;
                    // The new ratio string is compared with the current one, so requestLayout runs
                    // only when the shape actually changes.
                    if (!TextUtils.equals(ratio, ((ConstraintLayout.LayoutParams) mVideoView.getLayoutParams())
                            .dimensionRatio)) {
                        ((ConstraintLayout.LayoutParams) mVideoView.getLayoutParams()).dimensionRatio = ratio;
                        mVideoView.requestLayout();
                    }
                    // Only the first call after attach sets the black backdrop, animated by a
                    // delayed transition on this container.
                    if (getInflateView().getBackground() == null) {
                        TransitionManager.beginDelayedTransition(VideoPluginPager.this);
                        getInflateView().setBackgroundColor(Color.BLACK);
                    }
                }
            });
        }
    }


}
