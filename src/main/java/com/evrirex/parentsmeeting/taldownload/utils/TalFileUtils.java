/*
 * File helpers for the downloader: deletes that tolerate null, writing an object as JSON text, and
 * a move that replaces its target.
 */
package com.evrirex.parentsmeeting.taldownload.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 下载文件工具
 */
public class TalFileUtils {

    public static boolean deleteFile(File file) {
        // False when the file is null, absent or could not be deleted.
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * 对象转 JSON 写入文件
     */
    public static boolean writeObjToFile(String path, Object obj) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Parent directories are created first so that a fresh path can be written;
            // try-with-resources closes the writer, and an IOException is logged and returned as
            // false.
            file.getParentFile().mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(String.valueOf(TalGsonUtils.toJson(obj)));
            return true;
        } catch (IOException e) {
            DLogUtils.d(DLogUtils.getExceptStack(e));
            return false;
        }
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
        // The result is renameTo's; when the rename fails, the old target has already been
        // deleted.
        deleteFile(to);
        return from.renameTo(to);
    }
}
