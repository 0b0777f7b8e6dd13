/*
 * Creates one TextView tab per ViewPager page inside a horizontal LinearLayout that this
 * HorizontalScrollView scrolls. An inner page listener records the current page and its swipe
 * fraction, scrolls the strip to follow, and redraws. onDraw slides the indicator between the
 * current and next tab by that fraction, under a full-width underline and optional dividers.
 * onPageSelected restyles the tab text, and every event is also passed to an optional delegate.
 * setViewPager must be called before notifyDataSetChanged, and before any tab is clicked, since
 * both use the pager.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager的标题栏：每页一个文字tab，选中tab下画指示条，随翻页滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Tabs are kept in page order, so container index equals page index; onDraw and scrollToChild
     * rely on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    /**
     * currentPosition and currentPositionOffset follow the swipe and move the indicator.
     * selectedPosition is the page styled as selected, and during a swipe it can differ from
     * currentPosition.
     */
    private int tabCount;
    private int currentPosition;
    private int selectedPosition;
    private float currentPositionOffset;

    private int indicatorColor = Color.parseColor("#FFE02727");
    private int underlineColor = Color.parseColor("#1A000000");
    private int dividerColor = Color.TRANSPARENT;
    private boolean shouldExpand;
    /**
     * scrollToChild subtracts this so the active tab sits this far from the strip's left edge.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int indicatorWidth;
    private int indicatorMarginBottom;
    private int underlineHeight;
    private int tabPadding;
    /**
     * Used only when indicatorWidth is 0.
     */
    private int tabTextAugmenter;
    private int tabTextWidth;
    /**
     * Both sizes are in sp.
     */
    private float tabTextSize = 14;
    private float indicatorTextSize = 14;
    private int tabTextColor = Color.parseColor("#FF666666");
    private int selectedTextColor = Color.parseColor("#FF212831");
    private boolean selectedBold;
    private boolean itemClickEnable = true;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filling the viewport lets the tab container stretch to full width when the tabs are
        // narrower, which weighted tabs need to spread out evenly.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        float density = getResources().getDisplayMetrics().density;
        scrollOffset = (int) (52 * density);
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (1 * density);
        tabPadding = (int) (16 * density);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(1 * density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The adapter is required because notifyDataSetChanged reads the page count and titles
        // from it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing first keeps the listener from being added twice when the same pager is set
        // again.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * 按adapter的页标题重建tab
     */
    public void notifyDataSetChanged() {
        // Every tab is discarded and rebuilt, which is the only place the width and padding
        // options take effect; null titles become empty text.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTextTab(i, title == null ? "" : title.toString());
        }
        // Both positions reset to the pager's current page, so after a rebuild the indicator and
        // the selected style agree.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
        invalidate();
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so existing tabs follow later changes.
                if (itemClickEnable) {
                    pager.setCurrentItem(position);
                }
            }
        });
        LinearLayout.LayoutParams params;
        // shouldExpand, which gives an equal weighted share, wins over a fixed tabTextWidth, and
        // that wins over wrap-content; horizontal padding is added only in the wrap-content case.
        if (shouldExpand) {
            params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        } else if (tabTextWidth > 0) {
            params = new LinearLayout.LayoutParams(tabTextWidth, LayoutParams.MATCH_PARENT);
        } else {
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
        }
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                boolean selected = i == selectedPosition;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? indicatorTextSize : tabTextSize);
                tab.setTextColor(selected ? selectedTextColor : tabTextColor);
                // Bold applies only to the selected tab, and only when selectedBold is set;
                // otherwise the configured style is used.
                int style = selected && selectedBold ? Typeface.BOLD : tabTypefaceStyle;
                tab.setTypeface(tabTypeface, style);
            }
        }
    }

    /**
     * 选中position的tab，更新文字样式
     */
    public void updateTabChange(int position) {
        selectedPosition = position;
        updateTabStyles();
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        // Skips an empty strip or a position with no tab.
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
            return;
        }
        // The target is the tab's left plus the swipe offset in pixels. For example, a tab at left
        // 400 swiped halfway across its 200 px width gives 500, and subtracting a 156 px
        // scrollOffset (52dp at density 3) gives 344.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest scrolls to 0 without scrollOffset, so the strip is not pushed left
        // of its start.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // The indicator edges are interpolated between the two tabs. At offset 0.25, with tabs at
        // 0-200 and 200-400, the edges become 50-250.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // A fixed indicator width is centered on the interpolated middle. Otherwise the augmenter
        // makes the bar the current tab's text width plus that amount. With neither set, the bar
        // spans the whole tab.
        if (indicatorWidth > 0) {
            float center = (lineLeft + lineRight) / 2f;
            lineLeft = center - indicatorWidth / 2f;
            lineRight = center + indicatorWidth / 2f;
        } else if (tabTextAugmenter > 0 && currentTab instanceof TextView) {
            float textWidth = ((TextView) currentTab).getPaint().measureText(((TextView) currentTab).getText().toString());
            float center = (lineLeft + lineRight) / 2f;
            lineLeft = center - textWidth / 2f - tabTextAugmenter / 2f;
            lineRight = center + textWidth / 2f + tabTextAugmenter / 2f;
        }
        rectPaint.setColor(indicatorColor);
        // The indicator is raised by indicatorMarginBottom, while the underline is drawn at the
        // very bottom across the whole container.
        canvas.drawRect(lineLeft, height - indicatorHeight - indicatorMarginBottom, lineRight,
                height - indicatorMarginBottom, rectPaint);
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // Dividers are drawn between neighboring tabs, over the middle half of the height; they
        // are transparent by default.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the indicator position follows the swipe here; the selected text style waits
            // for onPageSelected.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe settles, the strip snaps to the pager's current page with no
                // partial offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabChange(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(ContextCompat.getColor(getContext(), resId));
    }

    /**
     * 指示条下面的整条分隔线颜色
     */
    public void setIndicatorLineColorResource(int resId) {
        this.underlineColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setIndicatorMarginBottom(int indicatorMarginBottom) {
        this.indicatorMarginBottom = indicatorMarginBottom;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setScrollOffset(int scrollOffsetPx) {
        // No redraw is requested; the new offset applies on the next scroll.
        this.scrollOffset = scrollOffsetPx;
    }

    /**
     * 指示条比文字宽出的宽度
     */
    public void setTabTextAugmenter(int tabTextAugmenter) {
        this.tabTextAugmenter = tabTextAugmenter;
        invalidate();
    }

    /**
     * 每个tab的固定宽度
     */
    public void setTabTextWidth(int tabTextWidth) {
        this.tabTextWidth = tabTextWidth;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * 未选中tab的文字大小(sp)
     */
    public void setTextSize(int textSizeSp) {
        this.tabTextSize = textSizeSp;
        // Restyles the existing tabs at once without a rebuild.
        updateTabStyles();
    }

    /**
     * 选中tab的文字大小(sp)
     */
    public void setIndicatorTextSize(int textSizeSp) {
        this.indicatorTextSize = textSizeSp;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.tabTextColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        setTextColor(ContextCompat.getColor(getContext(), resId));
    }

    public void setSelectedBold(boolean selectedBold) {
        this.selectedBold = selectedBold;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }

    public void setIsItemClickEnable(boolean itemClickEnable) {
        this.itemClickEnable = itemClickEnable;
    }
}
