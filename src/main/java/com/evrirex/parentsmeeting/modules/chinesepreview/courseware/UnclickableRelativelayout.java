/*
 * A RelativeLayout whose intercept check consults a canClick flag, true by default.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 课件的外框：setCanClick(false) 时拦下所有触摸，里面的课件点不到
 */
public class UnclickableRelativelayout extends RelativeLayout {
    private boolean canClick = true;

    public UnclickableRelativelayout(Context context) {
        super(context);
    }

    public UnclickableRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts the touch. With canClick false every touch goes to this
        // layout's own onTouchEvent instead of its children; otherwise the parent's default
        // decides.
        return !canClick || super.onInterceptTouchEvent(ev);
    }
}
