/*
 * ViewPager adapter over prebuilt pagers: each page is the pager's root view, added to the
 * container on instantiate and removed on destroy, and that view also serves as the page's key
 * object.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.express;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsPackageEntity;

import java.util.List;

/**
 * 已发货物流：每个包裹一页，标题为"包裹1"、"包裹2"……
 */
public class LogisticsDeliveredPagerAdapter extends PagerAdapter {
    private List<BasePager> mListPager;
    private List<LogisticsPackageEntity> mPackageList;

    public LogisticsDeliveredPagerAdapter(List<BasePager> pagerList, List<LogisticsPackageEntity> packageList) {
        mListPager = pagerList;
        mPackageList = packageList;
    }

    @Override
    public int getCount() {
        // The count comes from the pager list alone, so every pager gets a page and a title.
        return mListPager.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mListPager.get(position).getRootView();
        // The root view must not already have a parent or addView throws; destroyItem removes it
        // so it can be added again later.
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles count from 1: position 0 gives 包裹1.
        return "包裹" + (position + 1);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
