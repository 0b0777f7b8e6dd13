/*
 * A RecyclerView subclass whose two shorter constructors chain to the three-argument one, which
 * turns on nested scrolling so scroll distance it does not consume is offered to a
 * nested-scrolling parent.
 */
package com.evrirex.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌套在可滚动父布局中的RecyclerView，把嵌套滑动交给父布局
 */
public class NestedRecyclerView extends RecyclerView {

    public NestedRecyclerView(Context context) {
        this(context, null);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }
}
