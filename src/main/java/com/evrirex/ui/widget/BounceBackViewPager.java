/*
 * Adds an elastic overscroll at both ends. On the first page dragging right, or on the last page
 * dragging left, move deltas are scaled by FRICTION and applied as the pager's own translation,
 * and the event is consumed before the pager sees it. On up or cancel, the translation animates
 * back to zero.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

/**
 * 第一页右拉、最后一页左拉时跟手移动一段，松手后弹回
 */
public class BounceBackViewPager extends ViewPager {

    private static final float FRICTION = 0.3f;
    private float lastX;
    private float overscroll;

    public BounceBackViewPager(Context context) {
        super(context);
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                // The sign check on overscroll keeps edge mode active while dragging back toward
                // the edge, until the offset changes sign.
                boolean atStart = getCurrentItem() == 0 && (dx > 0 || overscroll > 0);
                boolean atEnd = getCurrentItem() == count - 1 && (dx < 0 || overscroll < 0);
                if (count > 0 && (atStart || atEnd)) {
                    // A 20 px move adds 6 px of translation.
                    overscroll += dx * FRICTION;
                    setTranslationX(overscroll);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overscroll != 0) {
                    overscroll = 0;
                    animate().translationX(0).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        // An IllegalArgumentException from ViewPager's touch handling is swallowed, and the event
        // is reported as unhandled.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
