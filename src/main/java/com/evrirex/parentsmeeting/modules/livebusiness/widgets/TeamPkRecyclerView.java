/*
 * A RecyclerView for the team PK badges and members that passes every touch straight on and never
 * takes a gesture over in the intercept step.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 战队 PK 展示队徽、队员的列表：只展示，不响应滑动
 */
public class TeamPkRecyclerView extends RecyclerView {

    public TeamPkRecyclerView(Context context) {
        super(context);
    }

    public TeamPkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamPkRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false for every event means this list never claims a gesture while an item is
     * being touched, so a touch that starts on a child stays with that child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }
}
