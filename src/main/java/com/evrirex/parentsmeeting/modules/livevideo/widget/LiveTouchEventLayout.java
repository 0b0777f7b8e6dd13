/*
 * LinearLayout that lets one listener see every touch event before normal dispatch, without
 * letting the listener consume it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 底部控制栏的线性布局，分发触摸事件前先告诉监听者，同 LiveTouchEventReLayout
 */
public class LiveTouchEventLayout extends LinearLayout {
    DispatchTouchEventListener mDisPatchTouchEventListener;

    public LiveTouchEventLayout(Context context) {
        super(context);
    }

    public LiveTouchEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDisPatchTouchEventListener != null) {
            // The listener returns nothing and super still dispatches the event, so children and
            // this layout handle it as usual. The listener sees every action, including down, move
            // and up.
            mDisPatchTouchEventListener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DispatchTouchEventListener {
        void onDispatchTouchEvent(MotionEvent ev);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setDisPatchTouchEventListener(DispatchTouchEventListener mDisPatchTouchEventListener) {
        this.mDisPatchTouchEventListener = mDisPatchTouchEventListener;
    }
}
