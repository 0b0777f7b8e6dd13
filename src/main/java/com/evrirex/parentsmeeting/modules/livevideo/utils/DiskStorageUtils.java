/*
 * Reports the total and the free byte counts of the external storage volume by asking StatFs for
 * its block size and block counts and multiplying them. Each call queries the file system afresh,
 * and the two methods share no state.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 这个类封装几个关于磁盘存储的常用方法
 */
public class DiskStorageUtils {

    /**
     * 获得手机磁盘或SD卡的总容量(单位:字节)
     *
     * @return 总容量
     */
    public static long getTotalSize() {

        //取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long blockCount = stat.getBlockCountLong();
        // The product is taken in long, so large volumes don't overflow; for example, 4096-byte
        // blocks × 1,000,000 blocks gives 4,096,000,000 bytes.
        return blockSize * blockCount;
    }


    /**
     * 获得手机磁盘或SD卡的剩余可用容量,(单位:字节)
     *
     * @return 剩余可用容量
     */
    public static long getAvailableSize() {

        //取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        // Available blocks are only the blocks usable by applications, which can be fewer than the
        // free blocks.
        long availableBlocks = stat.getAvailableBlocksLong();
        return blockSize * availableBlocks;
    }

}
