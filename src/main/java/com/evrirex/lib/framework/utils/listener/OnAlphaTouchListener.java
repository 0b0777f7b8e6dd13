package com.evrirex.lib.framework.utils.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed, as click feedback; the touch still reaches the click listener.
 */
public class OnAlphaTouchListener implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.6f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
        }
        return false;
    }
}
