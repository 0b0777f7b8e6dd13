/*
 * Relative layout that reports every touch event reaching it to an optional listener, then
 * dispatches it normally. The listener only observes: its callback returns nothing, so it cannot
 * consume or stop an event. The layout's result is whatever RelativeLayout's own dispatch returns.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class LiveTouchEventReLayout extends RelativeLayout {
    String TAG = "LiveTouchEventReLayout";
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    /**
     * Null until a listener is set; passing null to the setter turns the reporting off again.
     */
    DispatchTouchEventListener mDisPatchTouchEventListener;

    public LiveTouchEventReLayout(Context context) {
        super(context);
    }

    public LiveTouchEventReLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTouchEventReLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before children see the event, so the listener is told about every event, including
        // those a child later consumes.
        if (mDisPatchTouchEventListener != null) {
            mDisPatchTouchEventListener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DispatchTouchEventListener {
        void onDispatchTouchEvent(MotionEvent ev);
    }

    public void setDisPatchTouchEventListener(DispatchTouchEventListener mDisPatchTouchEventListener) {
        this.mDisPatchTouchEventListener = mDisPatchTouchEventListener;
    }
}
