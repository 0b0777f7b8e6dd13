/*
 * Turns touch events on a view into graffiti stroke updates for a given page. Each point goes to
 * the produce callback as a fraction of the SDK canvas width and height. The optional Callback is
 * checked first and can refuse the whole event stream.
 */
package com.evrirex.lib.graffiti.view;

import android.view.MotionEvent;
import android.view.View;

import com.evrirex.lib.graffiti.EngineViewInterface;
import com.evrirex.lib.graffiti.LocalCanvasSize;

public class TouchGesture {

    /**
     * Receives every stroke point; when unset, events are still consumed but nothing is reported.
     */
    private EngineViewInterface.ProduceCallBack produceCallBack;
    private Callback callback;

    public void setProduceCallBack(EngineViewInterface.ProduceCallBack produceCallBack) {
        this.produceCallBack = produceCallBack;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns false for a null event or when the callback refuses touch. Otherwise it returns true
     * for every action, including ones the switch ignores, such as extra pointers.
     */
    public boolean onTouchEvent(int pageNumber, View view, MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (callback != null) {
            if (!callback.touchable()) {
                return false;
            }
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (produceCallBack != null) {
                    float width = LocalCanvasSize.sdkInner().getWidth();
                    float height = LocalCanvasSize.sdkInner().getHeight();
                    float viewX = event.getX();
                    float viewY = event.getY();
                    // Phase 1 starts a stroke. Coordinates come from the view and size from the
                    // shared canvas size, so x 540 on a canvas 1080 wide gives 0.5.
                    produceCallBack.onGraffitiUpdate(pageNumber, 1, viewX / width, viewY / height);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (produceCallBack != null) {
                    float width = LocalCanvasSize.sdkInner().getWidth();
                    float height = LocalCanvasSize.sdkInner().getHeight();
                    float viewX = event.getX();
                    float viewY = event.getY();
                    produceCallBack.onGraffitiUpdate(pageNumber, 2, viewX / width, viewY / height);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is sent as phase 3, the same end-of-stroke code as up, so an interrupted
            // gesture still closes its stroke.
            case MotionEvent.ACTION_UP:
                if (produceCallBack != null) {
                    float width = LocalCanvasSize.sdkInner().getWidth();
                    float height = LocalCanvasSize.sdkInner().getHeight();
                    float viewX = event.getX();
                    float viewY = event.getY();
                    produceCallBack.onGraffitiUpdate(pageNumber, 3, viewX / width, viewY / height);
                }
                break;
        }
        return true;
    }

    /**
     * 支持外界动态控制是否方法重写touch操作
     */
    public interface Callback {
        /**
         * 是否支持touch操作
         */
        boolean touchable();
    }
}
