/*
 * Shows the dots for a ViewPager2. The dot count comes from the given items list, not from the
 * pager. Page positions are mapped to dots by modulo, so a pager with more pages than items, as
 * when looping, still lights the right dot. getAdapterDataObserver rebuilds the dots when the
 * adapter reports a change, provided the caller registers the observer.
 */
package com.evrirex.ui.widget.circleindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * ViewPager2的圆点指示器；ViewPager2循环播放时按 位置 % 条目数 选点
 */
public class CircleIndicator3 extends CircleIndicator {

    private ViewPager2 viewPager;
    private List<?> items;

    public CircleIndicator3(Context context) {
        super(context);
    }

    public CircleIndicator3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager2 viewPager, List<?> items) {
        this.viewPager = viewPager;
        this.items = items;
        // No dot is lit here; selection starts at the first onPageSelected callback.
        createDots(items == null ? 0 : items.size());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                initSelectedView(position);
            }
        });
    }

    public void initSelectedView(int position) {
        if (items != null && !items.isEmpty()) {
            // With 3 items, position 7 lights dot 7 % 3 = 1. A negative position gives a negative
            // remainder, which select ignores.
            select(position % items.size());
        }
    }

    /**
     * 条目变化时重建圆点
     */
    public RecyclerView.AdapterDataObserver getAdapterDataObserver() {
        // Only onChanged is overridden, so finer notifications such as item inserts or removals do
        // not rebuild the dots.
        return new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The count is read again from the list passed to setViewPager, so it reflects
                // that same list instance as it is at the time of the change.
                createDots(items == null ? 0 : items.size());
                if (viewPager != null) {
                    initSelectedView(viewPager.getCurrentItem());
                }
            }
        };
    }
}
