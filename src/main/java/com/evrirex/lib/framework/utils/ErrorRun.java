package com.evrirex.lib.framework.utils;

import java.util.LinkedHashMap;

/**
 * Adds a caller's own values to an error report before it is sent.
 */
public abstract class ErrorRun {
    public abstract void onError(LinkedHashMap<String, String> postArr);
}
