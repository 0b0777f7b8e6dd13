/*
 * Turns a list of Booleans into a row of star images, one ImageView per entry. Each entry's value
 * picks the full or the empty drawable.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

import java.util.List;

/**
 * 评测得星：每个 true 为一颗实心星，false 为空心星
 */
public class EnglishWordStarScoreAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's list object is kept itself rather than copied. A null list makes getCount
     * throw.
     */
    private final List<Boolean> mStars;

    public EnglishWordStarScoreAdapter(Context context, List<Boolean> stars) {
        mContext = context;
        mStars = stars;
    }

    @Override
    public int getCount() {
        return mStars.size();
    }

    @Override
    public Object getItem(int position) {
        return mStars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is already an ImageView; otherwise it creates a
        // fresh one.
        ImageView star = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // The Boolean is unboxed here, so a null entry throws. Every entry must be true or false.
        star.setImageResource(mStars.get(position) ? R.drawable.ic_homework_star_full : R.drawable.ic_homework_star_empty);
        return star;
    }
}
