package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 数据分区的磁盘空间（字节）
 */
public class DiskStorageUtils {

    /** 剩余可用空间 */
    public static long getAvailableSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    /** 总空间 */
    public static long getTotalSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getTotalBytes();
    }
}
