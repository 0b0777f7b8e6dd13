/*
 * Makes a ViewPager whose touch handling can be switched off. It starts with touch disabled and
 * ignores swipes until setTouchEnabled(true) is called.
 */
package com.evrirex.parentsmeeting.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoTouchViewPager extends ViewPager {

    private boolean touchEnabled;

    public NoTouchViewPager(@NonNull Context context) {
        super(context);
        touchEnabled = false;
    }

    public NoTouchViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While touch is disabled, && short-circuits, so ViewPager never sees the event and false
        // is returned. onTouchEvent follows the same rule.
        return touchEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchEnabled && super.onTouchEvent(ev);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
}
