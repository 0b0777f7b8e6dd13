/*
 * A LinearLayout that, when a gesture starts, checks whether the unlike overlay controller holds
 * an item and whether the touch falls outside it. If it does fall outside, it removes the overlay
 * and sends every event of that gesture to the view set through setReceiveEventView instead of to
 * its own children. The isIntercept flag carries that choice from the down event to the later
 * events of the gesture.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.contentcenter.home.widget.LeastUnlikeLayerController;

public class DolineLayout extends LinearLayout {

    private View handlerView;
    /**
     * Set only on a down event while the controller holds an item; cleared once an up or cancel is
     * forwarded to the handler view.
     */
    boolean isIntercept = false;

    public DolineLayout(Context context) {
        super(context);
    }

    public DolineLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DolineLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DolineLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * With no view set, outside touches still remove the overlay, but the gesture goes through
     * normal dispatch.
     */
    public void setReceiveEventView(View _view) {
        handlerView = _view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //当down事件过来时，若存在不喜欢浮层且down位置不在浮层区域内，则移除浮层，
        //并把本次手势的后续事件都交给 handlerView 处理
        if (ev.getAction() == MotionEvent.ACTION_DOWN && LeastUnlikeLayerController.hasItem()) {
            // Raw screen coordinates are passed, not coordinates local to this layout.
            isIntercept = !LeastUnlikeLayerController.isInRect((int) ev.getRawX(), (int) ev.getRawY());
            if (isIntercept) {
                LeastUnlikeLayerController.removeUnlikingLayers();
            }
        }
        if (isIntercept && handlerView != null) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                //手势结束时改为cancel，并结束拦截
                ev.setAction(MotionEvent.ACTION_CANCEL);
                isIntercept = false;
            }
            return handlerView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
