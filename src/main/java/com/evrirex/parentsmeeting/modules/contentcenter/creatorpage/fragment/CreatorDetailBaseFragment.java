/*
 * Base fragment for creator detail tabs that holds the context, loading view, scroll container and
 * root view in fields for subclasses to fill, and sizes the loading view to the space below the
 * root view. It also forwards view creation, hidden changes, visibility hints and resume to the
 * Sensors Data auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.dataload.DataLoadView;

public class CreatorDetailBaseFragment extends Fragment {
    /**
     * Tagged with the concrete subclass's simple name, since getClass() returns the runtime class.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    protected Context mContext;

    /**
     * Set by subclasses. adaptDataLoadView does nothing until mLoadView is set, and it skips
     * resizing unless nestedScrollView and rootView are set too.
     */
    protected DataLoadView mLoadView;
    protected NestedScrollView nestedScrollView;
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Does nothing here; subclasses override it to react to tab selection.
     */
    public void onTabSelect(boolean isVisible) {

    }

    /**
     * Defers sizing to the next pre-draw pass, then sets the loading view's height to the display
     * height minus the root view's y in the window, e.g. 2000 − 600 = 1400 px, and its width to
     * the scroll view's width. The listener removes itself after one run and returns false to
     * cancel that draw, so the next frame uses the new layout.
     */
    public void adaptDataLoadView() {
        if (mLoadView != null) {
            mLoadView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (nestedScrollView != null && rootView != null) {
                        int adaptHeight = nestedScrollView.getHeight();
                        int adaptWidth = nestedScrollView.getWidth();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        logger.i("CreatorIntroduceFragment height=" + adaptHeight +
                                " width=" + adaptWidth + " mLoadingView width=" + mLoadView.getWidth() +
                                " mLoadingView height=" + mLoadView.getHeight());
                        int along[] = new int[2];
                        rootView.getLocationInWindow(along);
                        int rootViewY = along[1];
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int realHeight = metrics.heightPixels - rootViewY;
                        layoutParams.height = realHeight;
                        layoutParams.width = adaptWidth;
                        mLoadView.setLayoutParams(layoutParams);
                    }
                    mLoadView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }

    /**
     * Each lifecycle override calls super first and then reports the event to the tracking helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
