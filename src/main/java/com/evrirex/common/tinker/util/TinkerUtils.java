/*
 * Checks device limits before patch recovery, returning 0 or a negative error code.
 */
package com.evrirex.common.tinker.util;

import com.evrirex.common.storage.StorageChecker;

/**
 * 合成补丁前的设备条件检查
 */
public class TinkerUtils {
    /** 存储空间不足 */
    public static final int ERROR_PATCH_ROM_SPACE = -21;
    /** 可用内存太小 */
    public static final int ERROR_PATCH_MEMORY_LIMIT = -22;
    private static final int MIN_MEMORY_HEAP_SIZE = 45;

    /**
     * @param roomSize  至少需要的存储空间（字节）
     * @param maxMemory 应用可用内存（MB）
     * @return 0 可以合成
     */
    public static int checkForPatchRecover(long roomSize, int maxMemory) {
        // Storage is checked first. With 80 MB free and 100 MB needed it returns -21, even if
        // memory is also short; with enough space and maxMemory 40 it returns -22.
        if (StorageChecker.getDataAvailableBytes() < roomSize) {
            return ERROR_PATCH_ROM_SPACE;
        }
        if (maxMemory < MIN_MEMORY_HEAP_SIZE) {
            return ERROR_PATCH_MEMORY_LIMIT;
        }
        return 0;
    }
}
