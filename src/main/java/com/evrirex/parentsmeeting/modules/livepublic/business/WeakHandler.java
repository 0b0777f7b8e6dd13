/*
 * A Handler that passes each message to a Handler.Callback it reaches only through a
 * WeakReference, so it does not keep the callback alive. Messages that arrive after the callback
 * is collected are dropped.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private WeakReference<Callback> callbackRef;

    /**
     * With no Looper given, Handler's default constructor binds to the calling thread's Looper.
     */
    public WeakHandler(Callback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
