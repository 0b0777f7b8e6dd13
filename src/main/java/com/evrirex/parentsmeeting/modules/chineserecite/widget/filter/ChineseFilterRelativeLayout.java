/*
 * Builds one group of the grade filter in code: an optional title on top and, below it, rows of
 * COLUMNS equally wide text buttons. fillData replaces the items and rebuilds all the buttons,
 * while refresh only recolours them from each item's select flag. A tap reports the item to
 * OnGradeClick and changes no selection itself, so the listener must update select flags and call
 * refresh.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.widget.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组年级：标题在上，年级按钮每行 COLUMNS 个，选中的高亮；点一个年级回调 OnGradeClick
 */
public class ChineseFilterRelativeLayout extends RelativeLayout {
    /**
     * Number of buttons per row, e.g. 7 items make rows of 3, 3 and 1.
     */
    private static final int COLUMNS = 3;
    private static final int COLOR_SELECT = Color.parseColor("#E47E59");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * Stays hidden until setTitle is called, so a group without a title takes no space.
     */
    private final TextView tvTitle;
    private final LinearLayout llItems;
    /**
     * Same order as mItems, one text view per item, which lets refresh pair them by index.
     */
    private final List<TextView> itemViews = new ArrayList<>();
    private List<ChineseFilterItem> mItems = new ArrayList<>();
    private OnGradeClick mOnGradeClick;

    public ChineseFilterRelativeLayout(Context context) {
        this(context, null);
    }

    public ChineseFilterRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvTitle = new TextView(context);
        // A generated id is needed for the BELOW rule that places the button rows under the title.
        tvTitle.setId(View.generateViewId());
        tvTitle.setTextColor(COLOR_NORMAL);
        tvTitle.setVisibility(GONE);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        llItems = new LinearLayout(context);
        llItems.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, tvTitle.getId());
        addView(llItems, params);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(VISIBLE);
    }

    /**
     * Removes the previous rows and views first, so calling it again never leaves stale buttons.
     */
    public void fillData(List<ChineseFilterItem> items) {
        mItems = items;
        llItems.removeAllViews();
        itemViews.clear();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at every multiple of COLUMNS, including index 0, so row is never
            // null when a view is added.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                llItems.addView(row);
            }
            final ChineseFilterItem item = items.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(item.getName());
            tv.setGravity(Gravity.CENTER);
            // The padding values are raw pixels, not dp.
            tv.setPadding(0, 16, 0, 16);
            // Captures this entry's item, so a tap reports the item it was built for.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnGradeClick != null) {
                        mOnGradeClick.onGradeClick(item);
                    }
                }
            });
            // Zero width with weight 1 makes the views in each row share its width evenly.
            row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            itemViews.add(tv);
        }
        // Colours the new buttons from the select flags they arrive with.
        refresh();
    }

    /**
     * 按各项的选中状态重画
     */
    public void refresh() {
        // Stops at the shorter of the two lists, so a mismatch between items and views cannot go
        // out of range.
        for (int i = 0; i < itemViews.size() && i < mItems.size(); i++) {
            itemViews.get(i).setTextColor(mItems.get(i).isSelect() ? COLOR_SELECT : COLOR_NORMAL);
        }
    }

    /**
     * The listener is read at tap time, so it can be set before or after fillData.
     */
    public void setOnGradeClick(OnGradeClick onGradeClick) {
        mOnGradeClick = onGradeClick;
    }

    public interface OnGradeClick {
        void onGradeClick(ChineseFilterItem gradeItem);
    }
}
