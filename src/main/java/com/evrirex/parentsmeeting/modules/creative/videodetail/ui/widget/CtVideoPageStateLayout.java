/*
 * Adapts CtPageStateLayout to the video play page. initAttrs swaps in video-specific loading and
 * server-error layouts and the id of the refresh button. The loading and error getters attach a
 * back-button handler that calls mActivity.onBackPressed(). showEmpty is overridden with an empty
 * body, so calling it on this layout does nothing.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;

/**
 * desc: 视频播放页面布局
 */
public class CtVideoPageStateLayout extends CtPageStateLayout{

    public CtVideoPageStateLayout(Context context) {
        super(context);
    }

    public CtVideoPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtVideoPageStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // These are assigned after super.initAttrs, so they override any values the base class
        // sets there.
        super.initAttrs(context, attrs, defStyle);

        loadingResId = R.layout.ct_layout_video_play_page_state_loading;
        errorServerResId = R.layout.ct_layout_video_play_page_state_error;

        errorServerClickResId = R.id.btn_layout_video_resfresh;
    }

    @Override
    protected ViewGroup getLoadingLayout() {
        ViewGroup loading = super.getLoadingLayout();
        // A null from the base class is passed straight through. The listener is attached on every
        // call, but setOnClickListener replaces the previous one, so repeated calls don't stack
        // handlers.
        if (loading == null) {
            return null;
        }
        View layoutBack = loading.findViewById(R.id.iv_course_video_back);
        if (layoutBack != null) {
            layoutBack.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // When mActivity is null, tapping back only records the click.
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        return loading;
    }

    @Override
    protected ViewGroup getErrorServerLayout() {
        ViewGroup errorView = super.getErrorServerLayout();
        if (errorView == null) {
            return null;
        }
        // Mirrors getLoadingLayout, but looks up the back button id that belongs to the error
        // layout.
        View layoutBack = errorView.findViewById(R.id.iv_layout_video_resfresh_back);
        if (layoutBack != null) {
            layoutBack.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        return errorView;
    }

    @Override
    public void showEmpty() {

    }
}
