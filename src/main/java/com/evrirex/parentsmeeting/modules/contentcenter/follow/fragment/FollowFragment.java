/*
 * Hosts one recommendation child page in the tab's container and forwards the tab's selection and
 * repeat clicks to it. On view creation it reuses the child already registered under a fixed tag,
 * or adds a new one synchronously, and then replays the last known selection. Selection arrives
 * through setUserVisibleHint, possibly before any view exists, so it is kept in a field. Analytics
 * helpers are called on view creation and on each visibility change.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.share.business.follow.FollowTab;

/**
 * 首页的发现Tab：承载推荐页（FollowRecommendationFragment，它的频道里有关注与推荐列表），
 * 把发现Tab的选中状态与再次点击转给它
 */
@Route(path = "/contentcenter/follow_fragment")
public class FollowFragment extends Fragment implements FollowTab {
    /**
     * Looking the child up by this tag stops a second copy from being added when the view is
     * re-created.
     */
    private static final String TAG_RECOMMENDATION = "follow_recommendation";
    /**
     * 发现Tab是否被选中
     */
    private boolean isTabSelected;
    private FollowRecommendationFragment recommendationFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager manager = getChildFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG_RECOMMENDATION);
        if (fragment instanceof FollowRecommendationFragment) {
            recommendationFragment = (FollowRecommendationFragment) fragment;
        } else {
            recommendationFragment = new FollowRecommendationFragment();
            // commitNow adds the child synchronously, so it is registered under the tag before
            // this method returns.
            manager.beginTransaction().add(R.id.fl_follow_content, recommendationFragment, TAG_RECOMMENDATION).commitNow();
        }
        // The page is the only child and always shown inside this tab, so it counts as visible
        // whenever the tab is selected.
        recommendationFragment.setUserVisibleHint(true);
        recommendationFragment.onAncestorsSelectChanged(isTabSelected);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored even while the child is null, so onViewCreated can pass it on later.
        isTabSelected = isVisibleToUser;
        if (recommendationFragment != null) {
            recommendationFragment.onAncestorsSelectChanged(isVisibleToUser);
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onTabClick() {
        if (recommendationFragment != null) {
            recommendationFragment.onTabClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so hints and clicks are not forwarded until the next
        // onViewCreated.
        recommendationFragment = null;
    }
}
