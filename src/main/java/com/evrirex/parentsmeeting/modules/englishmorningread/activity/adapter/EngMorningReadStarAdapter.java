/*
 * A grid adapter with one star glyph per list entry, coloured as lit when the entry is true and
 * unlit when it is false. With showStar false it reports zero items, so nothing is shown. Recycled
 * views are cast back to TextView, so the grid must hold only views this adapter made.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 跟读星级：点亮的星与未点亮的星
 */
public class EngMorningReadStarAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Boolean> mStars;
    private final boolean mShowStar;

    public EngMorningReadStarAdapter(Context context, List<Boolean> stars, boolean showStar) {
        mContext = context;
        mStars = stars;
        mShowStar = showStar;
    }

    @Override
    public int getCount() {
        return mShowStar ? mStars.size() : 0;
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
        // A reused view gets its gravity, size, text and colour set again below, so it never keeps
        // another position's state.
        TextView star = convertView == null ? new TextView(mContext) : (TextView) convertView;
        star.setGravity(Gravity.CENTER);
        star.setTextSize(24);
        star.setText("★");
        star.setTextColor(mStars.get(position) ? Color.parseColor("#FFFFB300") : Color.parseColor("#FFD6D6D6"));
        return star;
    }
}
