/*
 * Forwards debug, info and error messages to a pluggable OutLog sink held in the public static
 * outLog field; while it is null, every message is dropped silently.
 */
package com.garrora.speech.asr;

public class SpeechLog {
    public interface OutLog {
        void i(String tag, String msg);

        void d(String tag, String msg);

        void e(String tag, String msg, Exception e);
    }

    /**
     * Assign a sink here to receive messages; leaving it null turns logging off.
     */
    public static OutLog outLog;

    public static void d(String tag, String msg) {
        if (outLog != null) {
            outLog.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (outLog != null) {
            outLog.i(tag, msg);
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (outLog != null) {
            outLog.e(tag, msg, e);
        }
    }
}
