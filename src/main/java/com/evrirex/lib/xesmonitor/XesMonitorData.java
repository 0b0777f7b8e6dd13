/*
 * Holds one set of the latest monitor readings: CPU, memory, FPS, network speed, battery and RAM
 * details.
 */
package com.evrirex.lib.xesmonitor;

import com.evrirex.lib.xesmonitor.cpu.CpuInfo;
import com.evrirex.lib.xesmonitor.mem.RamInfo;

public class XesMonitorData {
    public CpuInfo lastCpuInfo = CpuInfo.INVALID;
    public int lastMem;
    public int lastFps;
    public long lastUpSpeed;
    public long lastDownSpeed;
    public float lastBattery;
    public RamInfo lastRamInfo = new RamInfo();
    public int lastDalvikMem;
    public int lastNativeMem;

    /**
     * Shallow copy: the numbers are copied by value, while lastCpuInfo and lastRamInfo still refer
     * to the same objects as the source.
     */
    public XesMonitorData copy() {
        XesMonitorData data = new XesMonitorData();
        data.lastCpuInfo = lastCpuInfo;
        data.lastMem = lastMem;
        data.lastFps = lastFps;
        data.lastUpSpeed = lastUpSpeed;
        data.lastDownSpeed = lastDownSpeed;
        data.lastBattery = lastBattery;
        data.lastRamInfo = lastRamInfo;
        data.lastDalvikMem = lastDalvikMem;
        data.lastNativeMem = lastNativeMem;
        return data;
    }
}
