package com.kwai.koom.javaoom.common;

/**
 * Stand-in for KOOM 1.x's KLog (not served): the logger KOOM writes through.
 */
public class KLog {
    public interface KLogger {
        void i(String tag, String msg);

        void d(String tag, String msg);

        void e(String tag, String msg);
    }
}
