package com.evrirex.lib.frameutils.listener;

import android.view.View;

/**
 * A click listener that ignores a click coming within the delay of the last one it passed on, so
 * a double tap does not open a screen twice.
 */
public abstract class OnUnDoubleClickListener implements View.OnClickListener {
    public static final long DEFAULT_DELAY = 500;
    private final long mDelay;
    private long mLastClickTime;

    public OnUnDoubleClickListener() {
        this(DEFAULT_DELAY);
    }

    public OnUnDoubleClickListener(long delay) {
        mDelay = delay;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (mLastClickTime != 0 && now - mLastClickTime < mDelay) {
            return;
        }
        mLastClickTime = now;
        onUnDoubleClick(v);
    }

    public abstract void onUnDoubleClick(View v);
}
