package com.evrirex.lib.framework.concurrent;

/**
 * Hears that the user cancelled a waiting dialog; cancelType is the caller's own code.
 */
public interface CancelListener {
    void onCancel(int cancelType);
}
