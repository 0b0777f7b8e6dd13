package com.evrirex.lib.xesmonitor;

/**
 * Which monitors a page starts or ends: each add call switches one on. The fps monitor keeps the
 * page (activity, fragment or view) it watches.
 */
public class XesMonitorConfig {
    public boolean enableCpu;
    public boolean enableFps;
    public boolean enableMemory;
    public boolean enableLaunch;
    public boolean enableOOM;
    public boolean enableNetSpeed;
    public boolean enableWeb;
    public Object fpsTarget;

    public XesMonitorConfig addCpu() {
        enableCpu = true;
        return this;
    }

    public XesMonitorConfig addMem() {
        enableMemory = true;
        return this;
    }

    public XesMonitorConfig addFps(Object target) {
        enableFps = true;
        fpsTarget = target;
        return this;
    }

    public XesMonitorConfig addLaunch() {
        enableLaunch = true;
        return this;
    }
}
