/*
 * A NestedScrollView whose only addition is setOnScrollViewListener, which passes the listener to
 * NestedScrollView's own scroll-change callback; moving other views in step is left to that
 * listener.
 */
package com.evrirex.parentsmeeting.modules.personals.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 可与其他滚动视图联动的ScrollView：滚动位置报给监听，由监听把其他视图滚到同一位置
 */
public class BindableScrollView extends NestedScrollView {

    public BindableScrollView(Context context) {
        super(context);
    }

    public BindableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollViewListener(OnScrollChangeListener listener) {
        // Replaces any listener set earlier, since a NestedScrollView holds one scroll-change
        // listener.
        setOnScrollChangeListener(listener);
    }
}
