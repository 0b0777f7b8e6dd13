/*
 * ViewPager adapter that shows the root views of a list of BasePager objects under a list of
 * titles, and rebuilds all pages when notifyDataSetChanged is called. The pager list is kept by
 * reference, so changes made by its owner show up in getCount. The titles are copied at
 * construction and must cover every pager position.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.common.base.BasePager;

import java.util.ArrayList;
import java.util.List;

public class StudyCenterMainPagerAdapter extends PagerAdapter {
    List<BasePager> mLstPager;
    List<String> mTitles = new ArrayList<>();

    /**
     * 这里的变量是关键，由它来控制修改和修改的次数
     */
    private int mChildCount = 0;

    public StudyCenterMainPagerAdapter(List<BasePager> lstPager, List<String> titles) {
        mTitles.clear();
        mTitles.addAll(titles);
        mLstPager = lstPager;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getCount() {
        return mLstPager.size();
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();//这里需要赋值，如果不赋值为零，修改后永远也刷新不了。
        super.notifyDataSetChanged();
    }

    /**
     * 这里利用mChildCount的大小来控制修改的次数，从而来确定刷新的过程由多少个刷新单位
     */
    @Override
    public int getItemPosition(Object object) {
        // Counts down from the value set in notifyDataSetChanged; after a change with 2 pages, the
        // first 2 calls return POSITION_NONE and later ones return the default.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mLstPager.get(position).getRootView();
        // Each page view's id is set to its position, so the id equals the page index.
        view.setId(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the BasePager keeps it, and the next instantiateItem adds it
        // again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
