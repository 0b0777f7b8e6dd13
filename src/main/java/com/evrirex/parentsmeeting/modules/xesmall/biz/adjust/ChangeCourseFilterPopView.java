/*
 * A LinearLayout whose only added behaviour is in touch dispatch. Any Exception thrown while
 * dispatching a touch to it or its children is caught, and the touch counts as not handled.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ChangeCourseFilterPopView extends LinearLayout {
    public ChangeCourseFilterPopView(Context context) {
        // Passing a null AttributeSet routes this through the two-argument constructor, which in
        // turn uses defStyleAttr 0.
        this( context, null );
    }

    public ChangeCourseFilterPopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ChangeCourseFilterPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /** 吞掉触摸事件分发中的异常，视为未处理 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If dispatch fails, returning false lets the touch go to the views behind this one
        // instead of crashing the app.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

}
