/*
 * Specialises the shared page-state layout for the video play page. It swaps in video-specific
 * loading and server-error layouts and wires a back button in each so the user can leave the
 * activity while loading or after a failure. The empty state is disabled.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;

public class CtVideoPageStateLayout extends CtPageStateLayout {
    public CtVideoPageStateLayout(Context context) {
        super(context);
    }

    public CtVideoPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtVideoPageStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the base initialisation so these layout and view ids replace whatever defaults
     * the base set. errorServerClickResId is set to the refresh button in the error layout.
     */
    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initAttrs(context, attrs, defStyleAttr);
        loadingResId = R.layout.ct_layout_video_play_page_state_loading;
        errorServerResId = R.layout.ct_layout_video_play_page_state_error;
        errorServerClickResId = R.id.btn_layout_video_resfresh;
    }

    @Override
    protected ViewGroup getLoadingLayout() {
        // Reuses the loading view the base class builds and only adds a handler if the layout
        // actually has the back view.
        ViewGroup loadingView = super.getLoadingLayout();
        View view = loadingView.findViewById(R.id.iv_course_video_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The null check on mActivity makes back a no-op when the layout has no
                    // activity attached.
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    }
                    //AOP埋点
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return loadingView;
    }

    /**
     * Left empty so calls to show the empty state change nothing on the video page.
     */
    @Override
    public void showEmpty() {
    }

    @Override
    protected ViewGroup getErrorServerLayout() {
        // Same pattern as the loading layout: the error view comes from the base class, and its
        // back view, when present, acts like the system back key.
        ViewGroup errorServerView = super.getErrorServerLayout();
        View view = errorServerView.findViewById(R.id.iv_layout_video_resfresh_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    }
                    //AOP埋点
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return errorServerView;
    }
}
