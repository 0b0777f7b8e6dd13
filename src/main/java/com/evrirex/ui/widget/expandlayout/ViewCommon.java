/*
 * Shows a vertical list of filter options, one TextView row each, with the current option in blue.
 * Tapping a row makes that option current, rebuilds the rows to move the highlight, then reports
 * the option to the listener. init replaces the options and makes the first one current. The
 * three-argument constructor then looks for an option matching the given title.
 */
package com.evrirex.ui.widget.expandlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选下拉里的一列选项：每项一行，点中的那项成为当前项并回调
 */
public class ViewCommon extends LinearLayout {
    private final List<DataFilterImpl> mItems = new ArrayList<>();
    private DataFilterImpl mCurrentFilter;
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void getValue(DataFilterImpl filterImpl);
    }

    public ViewCommon(Context context, List<? extends DataFilterImpl> items) {
        this(context, items, null);
    }

    /**
     * @param selectedTitle 当前项的标题；找不到时为第一项
     */
    public ViewCommon(Context context, List<? extends DataFilterImpl> items, String selectedTitle) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // init resets the current option to the first item, so the title search has to run after
        // it; the rows are built twice during construction.
        init(context, items);
        for (DataFilterImpl item : mItems) {
            // When titles repeat, the last match wins. A null or unknown selectedTitle leaves the
            // first item current.
            if (item.getTitle().equals(selectedTitle)) {
                mCurrentFilter = item;
            }
        }
        refresh();
    }

    /**
     * 换一组选项，当前项为第一项
     */
    public void init(Context context, List<? extends DataFilterImpl> items) {
        mItems.clear();
        mItems.addAll(items);
        // An empty list leaves no current option, and getmCurrentFilter returns null.
        mCurrentFilter = mItems.isEmpty() ? null : mItems.get(0);
        refresh();
    }

    public DataFilterImpl getmCurrentFilter() {
        return mCurrentFilter;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    private void refresh() {
        removeAllViews();
        // Row padding is 12 dp converted to pixels for the screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (final DataFilterImpl item : mItems) {
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            // Compared by identity, so only the object held in mCurrentFilter is highlighted, even
            // if another option has an equal title.
            row.setTextColor(item == mCurrentFilter ? Color.parseColor("#FF2196F3") : Color.parseColor("#FF333333"));
            row.setOnClickListener(v -> {
                // The rows are rebuilt before the callback, so the listener already sees the new
                // highlight and getmCurrentFilter returns this item.
                mCurrentFilter = item;
                refresh();
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(item);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
