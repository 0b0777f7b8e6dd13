package com.garrora.speech.aiteacher;

/**
 * Log levels of Logger, from the most verbose up to CLOSE, which logs nothing.
 */
public enum Level {
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    CLOSE(7);

    public final int value;

    Level(int value) {
        this.value = value;
    }
}
