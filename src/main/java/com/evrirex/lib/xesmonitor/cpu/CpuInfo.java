package com.evrirex.lib.xesmonitor.cpu;

/**
 * The CPU use of the app and of the whole device, each as a share of all cores (0..1).
 */
public class CpuInfo {
    public static final CpuInfo INVALID = new CpuInfo(-1, -1);
    public final double appCpuRatio;
    public final double totalUseRatio;

    public CpuInfo(double appCpuRatio, double totalUseRatio) {
        this.appCpuRatio = appCpuRatio;
        this.totalUseRatio = totalUseRatio;
    }
}
