/*
 * Gives each EmojiGrideViewBean's prebuilt view to the ViewPager as a page. The view itself serves
 * as the page's key object, and isViewFromObject matches it by identity.
 */
package com.evrirex.contentcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.contentcommon.emoji.bean.EmojiGrideViewBean;

import java.util.List;

/**
 * The emoji pager's pages: each EmojiGrideViewBean's view.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<EmojiGrideViewBean> pages;

    public ViewPagerAdapter(List<EmojiGrideViewBean> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pages.get(position).getView();
        // The same view may still be attached to another parent from an earlier instantiation.
        // Adding a view that already has a parent throws, so it is detached first.
        if (view.getParent() != null) {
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
