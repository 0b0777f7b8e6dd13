/*
 * Tracks two visibility flags for a fragment nested under a parent tab, one pushed by the parent
 * through onAncestorsSelectChanged and one from setUserVisibleHint, and treats the fragment as
 * truly visible only when both hold. Each lifecycle override calls super first, then reports the
 * event to SensorsDataAutoTrackHelper.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BaseDiscoverFragment extends Fragment {

    /**
     * 父Fragment是否被选中
     */
    private boolean isAncestorsSelected;
    /**
     * 本身Fragment是否显示
     */
    private boolean isVisible;

    /**
     * 父Fragment选中状态改变时调用
     */
    public void onAncestorsSelectChanged(boolean isVisible) {
        // Stores the parent's selection state only; the parameter name does not refer to this
        // fragment's own hint.
        isAncestorsSelected = isVisible;
    }

    /**
     * 父Fragment是否被选中
     */
    protected boolean isAncestorsSelected() {
        return isAncestorsSelected;
    }

    /**
     * 父Fragment被选中且本身可见时才是真正可见
     */
    protected boolean isRealVisible() {
        // Both flags start false, so this stays false until the parent reports selection and the
        // user-visible hint arrives as true.
        return isAncestorsSelected && isVisible;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * summary 当二级Tab某个tab 显示/隐藏状态改变
     */
    public void notifyTabChanged(int position) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
