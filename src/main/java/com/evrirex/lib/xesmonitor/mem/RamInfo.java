package com.evrirex.lib.xesmonitor.mem;

/**
 * The device's memory in KB: free and total.
 */
public class RamInfo {
    public long availMemKb;
    public long totalMemKb;
    public boolean isLowMemory;
}
