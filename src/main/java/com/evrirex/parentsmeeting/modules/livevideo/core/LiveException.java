/*
 * Checked exception for the live module, built on Android's AndroidException, with the usual
 * message and cause constructor variants.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.util.AndroidException;

public class LiveException extends AndroidException {

    public LiveException() {
        super();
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
