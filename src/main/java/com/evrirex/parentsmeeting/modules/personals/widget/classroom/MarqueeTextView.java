/*
 * Scrolls a single-line text from beyond the right edge to beyond the left edge with a linear
 * Scroller, running a set number of passes. startScroll resets the count and starts the first
 * pass; computeScroll counts a pass when the Scroller finishes and either starts the next or stops
 * and calls onFinish. Of the listener methods, only onStart, onRepeat and onFinish are called by
 * this code.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 跑马灯文字：文字从右向左滚过，滚动setScrollCount次后停止并回调onFinish
 */
public class MarqueeTextView extends TextView {
    /** 每像素滚动时长 */
    private static final int MS_PER_PIXEL = 10;

    public interface OnMarqueeListener {
        void onStart();

        void onStop();

        void onRepeat(int count);

        void onPause();

        void onFinish();
    }

    private final Scroller scroller;
    private OnMarqueeListener listener;
    /**
     * Number of passes; 0 or less still runs one pass, because the count is checked only after a
     * pass ends.
     */
    private int scrollCount = 1;
    private int scrolled;
    private boolean running;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        scroller = new Scroller(context, new LinearInterpolator());
        // Registered with TextView so the view's own computeScroll applies the Scroller's
        // position.
        setScroller(scroller);
    }

    public void setOnMarqueeListener(OnMarqueeListener listener) {
        this.listener = listener;
    }

    public void setScrollCount(int scrollCount) {
        this.scrollCount = scrollCount;
    }

    public void startScroll() {
        scrolled = 0;
        running = true;
        if (listener != null) {
            listener.onStart();
        }
        scrollOnce();
    }

    private void scrollOnce() {
        // Measured from the current text on every pass, so new text changes the next pass's
        // distance.
        int textWidth = (int) getPaint().measureText(getText().toString());
        int distance = textWidth + getWidth();
        // Starts at scrollX -width, with the text just past the right edge, and ends at textWidth,
        // with the text gone past the left edge; e.g. view 300, text 500 gives distance 800 and
        // 8000 ms.
        scroller.startScroll(-getWidth(), 0, distance, 0, Math.max(distance, 1) * MS_PER_PIXEL);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Super first, so the latest Scroller offset is applied before checking whether the pass
        // ended.
        super.computeScroll();
        // running keeps the idle Scroller from counting passes before startScroll or after the
        // finish.
        if (running && scroller.isFinished()) {
            scrolled++;
            if (scrolled >= scrollCount) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                if (listener != null) {
                    listener.onRepeat(scrolled);
                }
                scrollOnce();
            }
        }
    }
}
