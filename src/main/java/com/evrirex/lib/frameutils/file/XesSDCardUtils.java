package com.evrirex.lib.frameutils.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storages the app can write downloads to, and their free space.
 */
public class XesSDCardUtils {

    /** A writable storage: the app's folder on it and whether it is mounted. */
    public static class StorageInfo {
        public String path;
        public boolean isMounted;

        public StorageInfo(String path, boolean isMounted) {
            this.path = path;
            this.isMounted = isMounted;
        }
    }

    /** The app's external folders, one per mounted storage (built-in first, then cards). */
    public static List<StorageInfo> getAvaliableStorageList(Context context) {
        List<StorageInfo> list = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    list.add(new StorageInfo(dir.getAbsolutePath(), true));
                }
            }
        }
        return list;
    }

    /** Free space of the shared storage in MB. */
    public static long getFreeSpaceByM() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** The folder of that name on the shared storage, with a trailing separator. */
    public static String getSDCardPath(String dirName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName + File.separator;
    }
}
