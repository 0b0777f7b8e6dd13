package com.evrirex.lib.frameutils.os.cpu;

/**
 * The app's CPU use as a share of all cores (0..1), negative when not yet known.
 */
public class CpuInfo {
    public final double appCpuRatio;

    public CpuInfo(double appCpuRatio) {
        this.appCpuRatio = appCpuRatio;
    }
}
