package com.evrirex.lib.xesmonitor.cpu;

import android.os.Process;
import android.os.SystemClock;

/**
 * The app's CPU use since the last call, from the process's own CPU time against the time passed
 * and the number of cores. The device total is not readable by apps on current systems, so it is
 * reported as the app's share.
 */
public class CpuMonitor {
    private static long sLastCpuTime = -1;
    private static long sLastWallTime;

    public static synchronized CpuInfo getCpuInfo() {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        if (sLastCpuTime < 0 || wallTime <= sLastWallTime) {
            sLastCpuTime = cpuTime;
            sLastWallTime = wallTime;
            return CpuInfo.INVALID;
        }
        int cores = Runtime.getRuntime().availableProcessors();
        double ratio = (double) (cpuTime - sLastCpuTime) / ((wallTime - sLastWallTime) * cores);
        sLastCpuTime = cpuTime;
        sLastWallTime = wallTime;
        ratio = Math.max(0, Math.min(1, ratio));
        return new CpuInfo(ratio, ratio);
    }
}
