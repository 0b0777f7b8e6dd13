/*
 * Text view showing a counter: initValue sets it at once, and smoothAddValue counts up over 500 ms
 * while the text swells and shrinks back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 刷屏关键词的次数：initValue 直接显示，smoothAddValue 数字逐渐加上去，同时放大一下
 */
public class TextScaleView extends AppCompatTextView {
    private static final long DURATION = 500;
    private int mValue;
    private ValueAnimator mAnimator;

    public TextScaleView(Context context) {
        super(context);
    }

    public TextScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initValue(int value) {
        mValue = value;
        setText(String.valueOf(value));
    }

    public void smoothAddValue(int addValue) {
        // Ending a running animation jumps it to its last frame, so the previous total is shown
        // before the next step starts.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
        final int start = mValue;
        // mValue holds the target at once, so a call made mid-way starts from the new total: 10
        // plus 5 and then plus 3 ends at 18.
        mValue = start + addValue;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The cast truncates, so adding 5 shows 10, 11, 12 and so on and reaches 15 only
                // at fraction 1.
                setText(String.valueOf(start + (int) (addValue * fraction)));
                // The sine of pi times the fraction rises from 1 to 1.3 at the halfway point and
                // falls back to 1 at the end.
                float scale = 1f + 0.3f * (float) Math.sin(Math.PI * fraction);
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        mAnimator.start();
    }
}
