/*
 * Builds a video plugin panel from an inflated layout holding a video view, a background frame, a
 * loading row and an error-state row with a retry button. The constructor inflates and binds the
 * views first, then runs initData and initListener, so the fields exist before the retry click
 * handler is attached. The visibility setters do not touch views directly; each wraps its change
 * in a Runnable handed to post. Retry clicks go to a listener that can be set at any time after
 * construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.page;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

public class VideoPluginPager extends LiveBasePager {

    private FrameLayout flBg;

    // 加载
    private LinearLayout llLoading;
    // 状态
    private LinearLayout llState;
    private TextView tvState;
    private Button btnRetry;

    // 视频
    private LiveVideoView mVideoView;

    private LiveViewAction liveViewAction;

    private RetryClickListener listener;

    /**
     * liveViewAction must be stored before initView runs, because initView inflates the layout
     * through it.
     */
    public VideoPluginPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Every findViewById below reads from this inflated mView, so they all depend on this
        // inflation succeeding first.
        mView = liveViewAction.inflateView(R.layout.live_business_video_plugin_pager);
        mVideoView = mView.findViewById(R.id.lvv_video_plugin);
        flBg = mView.findViewById(R.id.fl_live_business_video_plugin_bg);
        llLoading = mView.findViewById(R.id.ll_live_business_video_plugin_loading);
        llState = mView.findViewById(R.id.ll_live_business_video_plugin_state);

        tvState = mView.findViewById(R.id.tv_live_business_video_plugin_state);
        btnRetry = mView.findViewById(R.id.btn_live_business_video_plugin_retry);
        return mView;
    }

    /**
     * 设置加载中
     *
     * @param visible
     */
    public void setLoading(final int visible) {
        // The visible argument is applied as given, so callers pass a View visibility constant
        // such as View.VISIBLE or View.GONE.
        post(new Runnable() {
            @Override
            public void run() {
                llLoading.setVisibility(visible);
            }
        });
    }

    /**
     * 设置状态
     *
     * @param visible
     */
    public void setErrorState(final int visible, final String errorText) {
        post(new Runnable() {
            @Override
            public void run() {
                llState.setVisibility(visible);
                // Text changes only when showing; hiding leaves the last error text in tvState for
                // the next show.
                if (visible == View.VISIBLE) {
                    tvState.setText(errorText);
                }
            }
        });
    }

    public void showBg(final boolean isShow) {
        // A hide is skipped when the background is already GONE, but a show is always posted. This
        // check reads flBg immediately, before any earlier posted change may have run.
        if (!isShow && flBg.getVisibility() == View.GONE) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                flBg.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    public LiveVideoView getVideoView() {
        return mVideoView;
    }

    public void setRetryClickListener(RetryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void initListener() {
        super.initListener();
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is read at click time, so a later setRetryClickListener still
                // applies; the analytics call runs with or without a listener.
                if (null != listener) {
                    listener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Receives retry button clicks, passing the clicked view.
     */
    public interface RetryClickListener {

        void onClick(View v);
    }

}
