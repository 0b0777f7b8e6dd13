/*
 * A vertical LinearLayout inside the scroll view holds one horizontal row per group, and each row
 * holds one TextView per tab. notifyDataSetChanged rebuilds all of it from the provider and then
 * calls selectTab, which restyles every tab by its flat index. The page listener added in
 * setViewPager calls selectTab on each page change and forwards every callback to the delegate.
 * The setters only store values: layout values take effect on the next rebuild and styles on the
 * next selection, so they belong before setGroupTabProvider or setViewPager.
 */
package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * 分组的标签栏：标签由 GroupTabProvider 给出（数量、文字、宽度、对应的页），分 tabGroupCount 行排列；
 * 点标签切换 ViewPager 的页，翻页时选中对应的标签
 */
public class PagerGroupTabStrip extends HorizontalScrollView {

    /**
     * Maps between tab positions and pager positions in both directions, so tabs need not match
     * pages one to one.
     */
    public interface GroupTabProvider {
        int getTabCount();

        int getPagerPosition(int tabPosition);

        /**
         * hasMaxPager is passed as true whenever there is more than one tab.
         */
        int getTabWidth(int tabPosition, boolean hasMaxPager);

        int getTabIndex(int pagerPosition);

        String getTabText(int tabPosition);
    }

    private final LinearLayout groupContainer;
    private GroupTabProvider provider;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Number of rows; values below 1 count as 1.
     */
    private int tabGroupCount = 1;
    /**
     * Drawable resource ids; 0 leaves a tab's background unchanged.
     */
    private int tabBackground;
    private int tabSelectBackgroundResId;
    /**
     * In sp, since selectTab applies these sizes with COMPLEX_UNIT_SP.
     */
    private float textSize = 14;
    private float indicatorTextSize = 14;
    private int textColor = 0xFF333333;
    private int indicatorColor = 0xFFFFFFFF;
    /** 同一行标签之间的分隔线 */
    private int dividerColor = 0x1A000000;
    /**
     * Heights for unselected and selected tabs; selectTab swaps between them.
     */
    private int tabTextHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int tabSelectTextHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    /**
     * Left margin of every tab.
     */
    private int tabTextMargin;
    /**
     * Used as the top and bottom margin of every tab.
     */
    private int indicatorHeight;
    private boolean itemClickEnable = true;
    /**
     * Flat index over all rows, counted as selectTab counts.
     */
    private int selectedTab;

    public PagerGroupTabStrip(Context context) {
        this(context, null);
    }

    public PagerGroupTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        groupContainer = new LinearLayout(context);
        groupContainer.setOrientation(LinearLayout.VERTICAL);
        // The container is the scroll view's only child; the rows go inside it.
        addView(groupContainer);
    }

    public void setGroupTabProvider(GroupTabProvider provider) {
        this.provider = provider;
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The strip's own listener keeps the selection in step with the pager and passes each
        // callback on to the delegate, which setOnPageChangeListener may set before or after this
        // call.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (provider != null) {
                    selectTab(provider.getTabIndex(position));
                }
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Rebuilds so that the current page's tab is selected.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * 按 provider 重建标签
     */
    public void notifyDataSetChanged() {
        // Views are discarded and recreated each time, so any styling applied to the old tabs is
        // lost.
        groupContainer.removeAllViews();
        if (provider == null) {
            return;
        }
        int count = provider.getTabCount();
        int rows = Math.max(1, tabGroupCount);
        // Ceiling division: 7 tabs in 2 rows gives 4 per row, so rows of 4 and 3; 0 tabs gives 0,
        // and the loop does not run.
        int perRow = (count + rows - 1) / rows;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at each multiple of perRow.
            if (perRow == 0 || i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                GradientDrawable divider = new GradientDrawable();
                divider.setColor(dividerColor);
                // A 1x1 drawable shown only between tabs, so a row of n tabs gets n-1 divider
                // lines.
                divider.setSize(1, 1);
                row.setDividerDrawable(divider);
                row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                groupContainer.addView(row);
            }
            // Copied to a final local so that each click listener keeps its own tab index.
            final int tab = i;
            TextView textView = new TextView(getContext());
            textView.setText(provider.getTabText(i));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped while disabled or before a pager is set.
                    if (itemClickEnable && pager != null) {
                        pager.setCurrentItem(provider.getPagerPosition(tab));
                    }
                }
            });
            // Width comes from the provider for each tab; height starts at the unselected height,
            // and selectTab then sets the right one.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(provider.getTabWidth(i, count > 1), tabTextHeight);
            params.setMargins(tabTextMargin, indicatorHeight, 0, indicatorHeight);
            row.addView(textView, params);
        }
        // Without a pager, the first tab is selected.
        int current = pager == null ? 0 : provider.getTabIndex(pager.getCurrentItem());
        selectTab(current);
    }

    private void selectTab(int selected) {
        selectedTab = selected;
        int index = 0;
        // The running index walks the rows in the order they were built, so it equals the i used
        // when each tab was made.
        for (int r = 0; r < groupContainer.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) groupContainer.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++, index++) {
                TextView textView = (TextView) row.getChildAt(c);
                boolean isSelected = index == selectedTab;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? indicatorTextSize : textSize);
                textView.setTextColor(isSelected ? indicatorColor : textColor);
                int background = isSelected ? tabSelectBackgroundResId : tabBackground;
                if (background != 0) {
                    textView.setBackgroundResource(background);
                }
                // Height changes go through the existing layout params, hence the requestLayout.
                textView.getLayoutParams().height = isSelected ? tabSelectTextHeight : tabTextHeight;
                textView.requestLayout();
            }
        }
    }

    /**
     * Like the other setters, this takes effect only on the next notifyDataSetChanged.
     */
    public void setTabGroupCount(int tabGroupCount) {
        this.tabGroupCount = tabGroupCount;
    }

    public void setTabBackground(int tabBackground) {
        this.tabBackground = tabBackground;
    }

    public void setTabSelectBackgroundResId(int tabSelectBackgroundResId) {
        this.tabSelectBackgroundResId = tabSelectBackgroundResId;
    }

    public void setTextSize(int textSizeSp) {
        this.textSize = textSizeSp;
    }

    public void setIndicatorTextSize(int textSizeSp) {
        this.indicatorTextSize = textSizeSp;
    }

    public void setTextColorResource(int resId) {
        // The color is resolved now, so a later change to the resource needs another call.
        this.textColor = getResources().getColor(resId);
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
    }

    public void setTabTextHeight(int tabTextHeight) {
        this.tabTextHeight = tabTextHeight;
    }

    public void setTabSelectTextHeight(int tabSelectTextHeight) {
        this.tabSelectTextHeight = tabSelectTextHeight;
    }

    public void setTabTextMargin(int tabTextMargin) {
        this.tabTextMargin = tabTextMargin;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setIsItemClickEnable(boolean itemClickEnable) {
        this.itemClickEnable = itemClickEnable;
    }
}
