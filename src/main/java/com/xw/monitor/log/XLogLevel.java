/*
 * Severity levels, lowest to highest, used to tag retrieval log entries.
 */
package com.xw.monitor.log;

public enum XLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
