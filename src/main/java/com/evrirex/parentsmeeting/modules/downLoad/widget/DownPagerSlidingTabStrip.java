/*
 * Places the tab indicator so its top sits indicatorTop pixels below the strip's top, by turning
 * that offset into the base strip's bottom margin. The margin is recomputed when the top or the
 * view's height changes, but not when the indicator height changes, so set the height first.
 */
package com.evrirex.parentsmeeting.modules.downLoad.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.ui.widget.PagerSlidingTabStrip;

/**
 * 下载页的标签栏：指示线画在离顶部 indicatorTop 的位置
 */
public class DownPagerSlidingTabStrip extends PagerSlidingTabStrip {
    /**
     * -1 means unset; placeIndicator does nothing until this is 0 or more.
     */
    private int indicatorTop = -1;
    private int indicatorHeight;

    public DownPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public DownPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIndicatorHeight(int indicatorHeightPx) {
        super.setIndicatorHeight(indicatorHeightPx);
        this.indicatorHeight = indicatorHeightPx;
    }

    public void setIndicatorTop(int indicatorTop) {
        this.indicatorTop = indicatorTop;
        placeIndicator(getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIndicator(h);
    }

    private void placeIndicator(int height) {
        if (indicatorTop >= 0 && height > 0) {
            // Example: height 48, top 40 and indicator height 4 give a margin of 4; a top past the
            // bottom clamps to 0.
            setIndicatorMarginBottom(Math.max(0, height - indicatorTop - indicatorHeight));
            invalidate();
        }
    }
}
