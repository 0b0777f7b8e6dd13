/*
 * A tab strip that keeps its own reference to the attached pager, so getSelectedWord can read the
 * current page's title from the pager's adapter.
 */
package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.evrirex.ui.widget.PagerSlidingTabStrip;

/**
 * The category tabs of a book list; getSelectedWord gives the shown category's name.
 */
public class EnglishbookPagerSlidingTabStrip extends PagerSlidingTabStrip {
    private ViewPager pager;

    public EnglishbookPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public EnglishbookPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager is stored before the parent strip receives it; without this, getSelectedWord would
     * always return the empty string.
     */
    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
    }

    /**
     * Gives the empty string when no pager is attached, it has no adapter or no pages, or the
     * current page has no title.
     */
    public String getSelectedWord() {
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return "";
        }
        CharSequence title = pager.getAdapter().getPageTitle(pager.getCurrentItem());
        return title == null ? "" : title.toString();
    }
}
