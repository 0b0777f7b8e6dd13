/*
 * Feeds a ViewPager from two parallel lists: each BasePager supplies a page's root view, and the
 * HelpCenterIndexEntity at the same position supplies its tab title. Each page is the pager's own
 * view, so the view itself is returned as the page key.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.adpter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterIndexEntity;

import java.util.List;

/**
 * 帮助中心问题分类：一个分类一页，页标题是分类名
 */
public class HelpCenterPagerAdapter extends PagerAdapter {
    private final List<BasePager> mLstPager;
    private final List<HelpCenterIndexEntity> mLstIndex;

    public HelpCenterPagerAdapter(List<BasePager> lstPager, List<HelpCenterIndexEntity> lstIndex) {
        this.mLstPager = lstPager;
        this.mLstIndex = lstIndex;
    }

    @Override
    public int getCount() {
        // The page count comes from the pager list, so the index list must be at least as long or
        // getPageTitle goes out of range.
        return mLstPager.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mLstPager.get(position).getRootView();
        // A view that still has a parent is not added again, since ViewGroup.addView throws for a
        // child that already has one.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only the view is detached here; its BasePager stays in the list, so the same view is
        // attached again when the page returns.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mLstIndex.get(position).getText();
    }
}
