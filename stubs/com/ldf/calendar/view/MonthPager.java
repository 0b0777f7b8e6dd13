package com.ldf.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for ldf's Calendar library MonthPager (not served): a ViewPager of month pages, the
 * current month at CURRENT_DAY_INDEX.
 */
public class MonthPager extends ViewPager {
    public static int CURRENT_DAY_INDEX = 1000;

    private int viewHeight;

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages offset months from the current one (-1 the month before).
     */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }

    public void setViewheight(int viewHeight) {
        this.viewHeight = viewHeight;
        if (getLayoutParams() != null) {
            getLayoutParams().height = viewHeight;
            requestLayout();
        }
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
