/*
 * Resolves a "talRecorder" folder under a base directory set through setBaseDir, or under the JVM
 * temp directory while none is set. It also finds the newest file there, deletes a folder tree and
 * creates a file together with its parents. The base directory is one static volatile field, so
 * every caller sees whatever was set last.
 */
package com.garrora.speech.util;

import java.io.File;
import java.io.IOException;

/**
 * Files of the speech SDK: the recording folder under the base directory (the app's external
 * cache) and the save files the caller names.
 */
public class FileUtil2 {
    private static volatile String baseDir;

    public static void setBaseDir(String dir) {
        baseDir = dir;
    }

    /**
     * 录音缓存目录，不存在时创建
     */
    public static String getRecorderDir() {
        File dir = new File(baseDir == null ? System.getProperty("java.io.tmpdir") : baseDir, "talRecorder");
        if (!dir.exists()) {
            // The folder is created here when absent, so the first call also makes it.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 录音目录中最近修改的文件，没有时返回null
     */
    public static String getLatestFilePath() {
        File[] files = new File(getRecorderDir()).listFiles();
        File latest = null;
        if (files != null) {
            for (File file : files) {
                // Only regular files count, and because the comparison is strict, the first file
                // listed wins on equal modification times.
                if (file.isFile() && (latest == null || file.lastModified() > latest.lastModified())) {
                    latest = file;
                }
            }
        }
        return latest == null ? null : latest.getAbsolutePath();
    }

    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles returns null for a missing path or a plain file, which skips straight to
        // deleting the path itself.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children go first because File.delete removes only empty directories; the
                    // returned boolean reports only whether the top folder went away.
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * 创建文件及其父目录，已存在时保留
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        // An existing path, whether file or directory, counts as success and is left untouched.
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
