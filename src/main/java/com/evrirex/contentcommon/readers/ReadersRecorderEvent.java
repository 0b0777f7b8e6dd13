package com.evrirex.contentcommon.readers;

/**
 * Posted by ReadersRecorder when its recording dialog shows (true) or closes (false), so the voice
 * players stop while the user records.
 */
public class ReadersRecorderEvent {
    private final boolean isShowing;

    public ReadersRecorderEvent(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public boolean isShowing() {
        return isShowing;
    }
}
