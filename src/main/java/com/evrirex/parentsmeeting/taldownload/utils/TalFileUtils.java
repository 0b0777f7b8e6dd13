package com.evrirex.parentsmeeting.taldownload.utils;

import java.io.File;

/**
 * 下载文件工具
 */
public class TalFileUtils {

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * 移动文件，目标存在时先删除
     */
    public static boolean moveFile(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        deleteFile(to);
        return from.renameTo(to);
    }
}
