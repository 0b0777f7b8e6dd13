/*
 * Serves prebuilt views as ViewPager pages. instantiateItem attaches the view at a position and
 * returns that view as the page key, isViewFromObject matches by identity, and destroyItem
 * detaches it. Views are therefore kept and reattached rather than rebuilt.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 答题器每道题一页
 */
public class MyPagerAdapter extends PagerAdapter {
    /**
     * Held as passed rather than copied, so later changes to the list need notifyDataSetChanged.
     */
    private final List<View> viewList;

    public MyPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
