/*
 * Callback for the outcome of a model file fetch: a ready file, a fallback to an older file
 * already on disk, or an error code from the constants below.
 */
package com.garrora.speech.http;

import java.io.File;

public interface FileDownloadCallback {

    /**  模型获取失败 */
    public static final int PM_FAILURE = 1001;
    public static final int PM_ERROR = 1002;
    /** 模型文件下载失败 */
    public static final int DOWNLOAD_FAIL = 2001;
    /** 本地的文件错误 */
    public static final int DOWNLOAD_FILE_ERROR = 2002;

    /**
     * ModelDownloader calls this with update set to false.
     */
    void onFileReady(File file, boolean update);

    /**
     * Called instead of onFileError when fetching fails but a model file from earlier is already
     * on disk.
     */
    void onOldFileReady(File file);

    void onFileError(int errCode);
}
