/*
 * ScrollView whose touch scrolling stays off until setTouchEnabled(true) is called. While off it
 * neither intercepts nor consumes touch events, so they go to its children or back up to its
 * parent, and scrolling is still possible from code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 类描述：提供设置关闭触摸滑动能力
 */
public class NoTouchScrollView extends ScrollView {
    public NoTouchScrollView(@NonNull Context context) {
        super(context);
    }

    public NoTouchScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Defaults to false, so a freshly inflated view ignores touch.
     */
    private boolean touchEnabled = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            // Returning false for ACTION_DOWN means the rest of that gesture is not sent to this
            // view.
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
}
