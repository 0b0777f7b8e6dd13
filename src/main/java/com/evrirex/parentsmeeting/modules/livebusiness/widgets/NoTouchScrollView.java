/*
 * A ScrollView whose touch handling is off until setTouchEnabled(true) is called. While disabled,
 * both touch methods return false without reaching ScrollView. The view then neither scrolls by
 * dragging nor intercepts touches meant for its children. Scroll methods it does not override,
 * such as scrollTo, are unaffected.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 带开关限制滚动的ScrollView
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
     * 默认不能滚动
     */
    private boolean touchEnabled = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while disabled ScrollView's intercept logic never runs and
        // never tracks a drag.
        return touchEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled also declines the event, so it is passed back to the
        // parent.
        return touchEnabled && super.onTouchEvent(ev);
    }

    /**
     * Only a flag is set; the new value applies from the next touch event.
     */
    public void setTouchEnabled(boolean touchable) {
        this.touchEnabled = touchable;
    }
}
