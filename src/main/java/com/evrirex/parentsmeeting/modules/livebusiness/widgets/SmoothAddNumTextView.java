/*
 * Counts the shown number up over one second, or down when addNum is negative, and rewrites the
 * text on every animation frame. The animator is kept in a field so that a new call can finish the
 * previous count first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 显示数字的 TextView：smoothAddNum 让数字从当前值逐渐加到当前值加 addNum
 */
public class SmoothAddNumTextView extends AppCompatTextView {
    private static final long DURATION = 1000;
    private ValueAnimator mAnimator;

    public SmoothAddNumTextView(Context context) {
        super(context);
    }

    public SmoothAddNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothAddNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void smoothAddNum(int addNum) {
        if (mAnimator != null && mAnimator.isRunning()) {
            // 上一次还在加时先加完
            mAnimator.end();
        }
        int start;
        try {
            // end() above has already written the previous final value, so the unfinished add is
            // included here. Text that is not a plain integer, such as empty text or "1,200",
            // counts from 0.
            start = Integer.parseInt(getText().toString().trim());
        } catch (NumberFormatException e) {
            start = 0;
        }
        // ofInt steps through the whole numbers between the ends. For example, text 5 with addNum
        // 3 shows 5, 6, 7 and then 8.
        mAnimator = ValueAnimator.ofInt(start, start + addNum);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        mAnimator.start();
    }
}
