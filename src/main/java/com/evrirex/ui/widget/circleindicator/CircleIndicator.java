/*
 * Shows a horizontal row of round dots, one per ViewPager page, and highlights the dot of the
 * current page. setViewPager builds the dots from the adapter count, highlights the current item
 * and then follows page selections through a listener. select tracks the lit dot in selected, so
 * only one dot is white and the rest are half-transparent white.
 */
package com.evrirex.ui.widget.circleindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager的圆点指示器：每页一个点，当前页的点高亮
 */
public class CircleIndicator extends LinearLayout {

    private final int dotSize;
    private int selected = -1;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Dot size is 6 dp truncated to pixels; at density 3 that is 18 px. Each dot has 9 px
        // margins on both sides, so neighbouring dots are 18 px apart.
        dotSize = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        // A missing adapter gives zero dots, and the select call that follows then does nothing
        // because its position is out of range.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        createDots(count);
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    void createDots(int count) {
        removeAllViews();
        // The old children are gone, so selected is reset. Without the reset, selecting the same
        // index again would return early and leave the new dot unlit.
        selected = -1;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.leftMargin = dotSize / 2;
            params.rightMargin = dotSize / 2;
            addView(dot, params);
            paint(dot, false);
        }
    }

    void select(int position) {
        // Negative or out-of-range positions are ignored. Selecting the dot that is already lit
        // skips repainting.
        if (position < 0 || position >= getChildCount() || position == selected) {
            return;
        }
        // Bounds-checked because the previous index may refer to a dot that no longer exists.
        if (selected >= 0 && selected < getChildCount()) {
            paint(getChildAt(selected), false);
        }
        paint(getChildAt(position), true);
        selected = position;
    }

    private void paint(View dot, boolean selected) {
        // A new drawable is made for every paint so that dots never share one drawable's colour
        // state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
        dot.setBackground(drawable);
    }
}
