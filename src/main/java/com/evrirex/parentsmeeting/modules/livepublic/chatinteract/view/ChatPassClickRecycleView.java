/*
 * A RecyclerView whose own onTouchEvent never consumes a touch, so gestures that reach it fall
 * through to its parent; the three constructors only forward to RecyclerView.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @describe  禁用touch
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

        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered here, so
        // this view does no touch scrolling of its own.
        return false;

    }
}
