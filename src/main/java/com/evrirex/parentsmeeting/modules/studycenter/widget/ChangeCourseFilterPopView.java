/*
 * A LinearLayout whose touch dispatch swallows any exception thrown while children handle an
 * event, so a failing child handler does not crash the app.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ChangeCourseFilterPopView extends LinearLayout {

    public ChangeCourseFilterPopView(Context context) {
        this(context,null);
    }

    public ChangeCourseFilterPopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ChangeCourseFilterPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false on an exception reports the event as not consumed, so that gesture
        // simply gets no handling.
        try{
            return super.dispatchTouchEvent(ev);
        }catch (Exception e){
            return false;
        }
    }

}
