package com.sensorsdata.analytics.android.sdk;

/**
 * Stand-in for the Sensors Analytics fork's SAConfigOptions (the served 5.2.1 has no no-argument
 * constructor): the options SensorsDataAPI starts with. Analytics is an outside service; this
 * stand-in keeps the options and sends nothing.
 */
public class SAConfigOptions {

    /** Bits of setAutoTrackEventType, as SensorsDataAPI's AutoTrackEventType names them. */
    int autoTrackEventType;
    boolean logEnabled;

    public SAConfigOptions() {
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
        return this;
    }

    public SAConfigOptions enableLog(boolean enableLog) {
        this.logEnabled = enableLog;
        return this;
    }
}
