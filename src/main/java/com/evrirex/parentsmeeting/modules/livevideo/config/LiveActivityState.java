/*
 * Int codes for lifecycle states, from INVALID_STATE at -1 to RESUMED at 5; STOPPED is 3, below
 * STARTED at 4.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LiveActivityState {
    public static final int INVALID_STATE = -1;
    public static final int INITIALIZING = 0;
    public static final int CREATED = 1;
    public static final int ACTIVITY_CREATED = 2;
    public static final int STOPPED = 3;
    public static final int STARTED = 4;
    public static final int RESUMED = 5;
}
