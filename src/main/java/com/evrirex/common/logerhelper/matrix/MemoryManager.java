/*
 * Reports storage sizes in bytes for external storage and the data partition using StatFs (block
 * size times block count), and writes /proc/meminfo to the log. The size methods return
 * two-element arrays holding the total first and the available amount second.
 */
package com.evrirex.common.logerhelper.matrix;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MemoryManager {

    public static final String TAG = "MemoryManager";

    /**
     * 获得SD卡总大小和可用大小
     */
    public static long[] getSDCardMemory() {
        // Stays {0, 0} when external storage is not mounted.
        long[] sdCardInfo = new long[2];
        String state = XesEnvironmentUtils.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long bSize = sf.getBlockSizeLong();
            long bCount = sf.getBlockCountLong();
            long availBlocks = sf.getAvailableBlocksLong();
            // Example: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes, which
            // needs the long product.
            sdCardInfo[0] = bSize * bCount;
            sdCardInfo[1] = bSize * availBlocks;
        }
        return sdCardInfo;
    }

    /**
     * 获得机身内存总大小和可用大小
     */
    public static long[] getRomMemroy() {
        long[] romInfo = new long[2];
        romInfo[0] = getTotalInternalMemorySize();
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // These StatFs getters return int, but assigning them to long locals makes the product
        // below a long multiplication.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        romInfo[1] = blockSize * availableBlocks;
        return romInfo;
    }

    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;

    }

    /**
     * 将/proc/meminfo的内容输出到日志
     */
    public static void getTotalMemory() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            String line;
            while ((line = br.readLine()) != null) {
                Log.i(TAG, "---" + line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(fr, br);
        }
    }
}
