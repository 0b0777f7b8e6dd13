/*
 * RecyclerView for the chat area that never consumes touch events itself, so touches it does not
 * use can reach the views beneath it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 聊天区域底层 可以穿透点击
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

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false refuses every gesture, so the list never claims a touch for its own
        // handling.
        return false;

    }
}
