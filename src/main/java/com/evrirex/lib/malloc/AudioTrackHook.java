package com.evrirex.lib.malloc;

/**
 * Stand-in for the native AudioTrack hook: the real one patches the system's audio library
 * through a native library that this build does not ship. state tells the RTC logs whether the
 * hook is set: 0 not tried, 1 set, -1 not possible here.
 */
public class AudioTrackHook {
    public static volatile int state = 0;

    /** Records that the hook cannot be set in the named system library in this build. */
    public static void hookAudio(String module) {
        state = -1;
    }
}
