/*
 * ViewPager adapter whose pages are the root views of a list of BasePager objects; each page's
 * view is also its key object.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.common.base.BasePager;

import java.util.List;

/**
 * 每页是一个 BasePager 的根视图
 */
public class BasePagerAdapter extends PagerAdapter {
    private final List<BasePager> pagers;

    public BasePagerAdapter(List<BasePager> pagers) {
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return pagers == null ? 0 : pagers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pagers.get(position).getRootView();
        // A view can have only one parent, so it is detached from any current parent first;
        // otherwise addView would throw when a page is re-added.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
