/*
 * A RecyclerView whose own onTouchEvent refuses every event, so touches it would handle fall
 * through to the views behind or around it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 允许点击事件向下传递的RecycleView
 */

public class ChatPassClickRecycleView extends RecyclerView {
    public ChatPassClickRecycleView(Context context) {
        super(context);
    }

    public ChatPassClickRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatPassClickRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 不消费触摸事件，使其向下传递
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent is never called, so RecyclerView's own drag handling in this method
        // does not run.
        return false;
    }
}
