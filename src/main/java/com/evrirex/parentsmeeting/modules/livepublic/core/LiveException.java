/*
 * Checked live-module exception built on Android's AndroidException; each constructor hands its
 * message, cause or both straight to the parent.
 */
package com.evrirex.parentsmeeting.modules.livepublic.core;

import android.util.AndroidException;

public class LiveException extends android.util.AndroidException {
    public LiveException() {
    }

    public LiveException(String name) {
        super(name);
    }

    public LiveException(Exception cause) {
        super(cause);
    }

    public LiveException(String name, Throwable cause) {
        super(name, cause);
    }
}
