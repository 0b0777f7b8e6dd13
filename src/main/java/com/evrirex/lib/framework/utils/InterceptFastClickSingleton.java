package com.evrirex.lib.framework.utils;

/**
 * One app-wide guard against fast repeated clicks: isFastClick is true when the last accepted
 * click was within the given milliseconds.
 */
public class InterceptFastClickSingleton {
    private static final InterceptFastClickSingleton INSTANCE = new InterceptFastClickSingleton();
    private long mLastClickTime;

    public static InterceptFastClickSingleton getInstance() {
        return INSTANCE;
    }

    public boolean isFastClick() {
        return isFastClick(500);
    }

    public synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        if (mLastClickTime != 0 && now - mLastClickTime < interval) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
