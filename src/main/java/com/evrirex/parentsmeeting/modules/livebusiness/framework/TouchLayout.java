/*
 * FrameLayout that lets one listener observe every touch event it dispatches. The event is handled
 * normally first and then passed to the listener, whose exceptions are caught and printed. The
 * listener cannot change the returned result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TouchLayout extends FrameLayout {

    public interface DispatchTouchEventListener {
        void onDispatchTouchEvent(MotionEvent event);
    }

    /**
     * At most one observer; setting another replaces it, and setting null removes it.
     */
    private DispatchTouchEventListener mDisPatchTouchEventListener;

    public TouchLayout(@NonNull Context context) {
        super(context);
    }

    public TouchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatched before the listener is notified, so the listener sees each event after the
        // children have handled it.
        boolean result = super.dispatchTouchEvent(ev);
        if (mDisPatchTouchEventListener != null) {
            try {
                mDisPatchTouchEventListener.onDispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void setdisPatchTouchEventListener(TouchLayout.DispatchTouchEventListener listener) {
        mDisPatchTouchEventListener = listener;
    }
}
