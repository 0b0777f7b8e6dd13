/*
 * ListView whose scrolling can be switched off: while unScroll is true, move events are swallowed
 * before they reach the list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 朗读时不让用户滑动的列表，setUnScroll(false)后恢复滑动
 */
public class CustomUnScorllListView extends ListView {

    private boolean unScroll;

    public CustomUnScorllListView(Context context) {
        super(context);
    }

    public CustomUnScorllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnScroll(boolean unScroll) {
        this.unScroll = unScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the move as handled without passing it on, so the list does not
        // scroll. Down and up events still go through, so taps keep working.
        if (unScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
