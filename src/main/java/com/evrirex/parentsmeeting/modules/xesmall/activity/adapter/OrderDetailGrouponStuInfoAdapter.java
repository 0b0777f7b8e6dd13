/*
 * Shows prebuilt member views in a list: collapsed it reports at most COLLAPSED_COUNT items,
 * expanded all of them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 拼团的成员：收起时只显示前一行，展开后显示全部
 */
public class OrderDetailGrouponStuInfoAdapter extends BaseAdapter {
    /** 收起时显示的个数 */
    private static final int COLLAPSED_COUNT = 5;
    private final List<View> stuViews;
    private boolean showMore;

    public OrderDetailGrouponStuInfoAdapter(List<View> stuViews) {
        this.stuViews = stuViews;
    }

    /**
     * Only stores the flag; the caller must call notifyDataSetChanged for the list to change.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    public int getCount() {
        // E.g. with 8 views: 5 collapsed, 8 expanded; with 3 views: 3 either way.
        return showMore ? stuViews.size() : Math.min(COLLAPSED_COUNT, stuViews.size());
    }

    @Override
    public Object getItem(int position) {
        return stuViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the member's own prebuilt view and ignores convertView, since each position has
        // a distinct view.
        return stuViews.get(position);
    }
}
