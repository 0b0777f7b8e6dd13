package com.evrirex.lib.frameutils.os.cpu;

import android.os.Process;
import android.os.SystemClock;

/**
 * The app's CPU use since the previous call, from the process's CPU time against the time passed
 * and the number of cores; the first call reports -1.
 */
public class CpuUsage {
    private static long sLastCpuTime = -1;
    private static long sLastWallTime;

    public static synchronized CpuInfo getCpuInfo() {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        double ratio = -1;
        if (sLastCpuTime >= 0 && wallTime > sLastWallTime) {
            int cores = Runtime.getRuntime().availableProcessors();
            ratio = Math.max(0, Math.min(1, (double) (cpuTime - sLastCpuTime) / ((wallTime - sLastWallTime) * cores)));
        }
        sLastCpuTime = cpuTime;
        sLastWallTime = wallTime;
        return new CpuInfo(ratio);
    }
}
