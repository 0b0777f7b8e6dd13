/*
 * Gson fills state and message from the same-named JSON keys; with no setters, missing keys leave
 * 0 and null.
 */
package com.ixlatra.pushsdk.api;

/**
 * Plain push server answer: state 0 is success.
 */
public class RestResult {
    private int state;
    private String message;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RestResult{state=" + state + ", message=" + message + "}";
    }
}
