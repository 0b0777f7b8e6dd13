package com.garrora.speech.entity.flow;

/**
 * Monitor record of one session: type, whether it hit (1) and its duration.
 */
public class MonitorInfo {
    public String type;
    public int hci;
    public int duration;
}
