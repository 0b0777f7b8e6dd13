/*
 * Holds device memory in kilobytes; used memory is derived as total minus available.
 */
package com.evrirex.common.util.memory;

/**
 * 设备内存（KB）
 */
public class RamInfo {
    public long availMemKb;
    public long totalMemKb;
    public boolean isLowMemory;

    public long getUseMemMb() {
        return (totalMemKb - availMemKb) / 1024;
    }

    /**
     * 已用内存占比，0~100
     */
    public float getUseMemPercent() {
        // A total of zero or less gives 0 instead of dividing by zero.
        return totalMemKb <= 0 ? 0 : (totalMemKb - availMemKb) * 100f / totalMemKb;
    }
}
