/*
 * Downloads one file to a temporary path keyed by its md5, then moves it to a save path built from
 * its relative path_url. getFileUrl either uses path_url as given or puts a CDN base, chosen by
 * the url index, in front of it. downloaded() checks only the save file, and onComplete() does the
 * move.
 */
package com.evrirex.common.download.task;

import androidx.annotation.WorkerThread;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

public class PadResourceTask extends DownloadTask {
    private final String path_url;
    private final String file_md5;
    private final boolean enter;
    private final String[] cdns;
    public PadResourceTask(String[] cdns, String path_url, String file_md5, boolean enter) {
        this.cdns = cdns;
        this.path_url = path_url;
        this.file_md5 = file_md5;
        this.enter = enter;
    }

    @Override
    public int getTaskOrder() {
        // Tasks with enter set get order 110, all others 210.
        return enter ? 110 : 210;
    }

    @Override
    public File getDownFile() {
        String download_url = DownloadFiler.getDownloads(file_md5);
        return new File(download_url);
    }

    @Override
    public String getFileUrl() {
        // Absolute URLs, including https ones, are returned unchanged and cdns is not read.
        if (path_url != null && path_url.startsWith("http")) {
            return path_url;
        }
        // A relative path gets a CDN prefix picked round-robin: with two cdns, index 3 gives
        // cdns[1]. An empty cdns array throws ArithmeticException here.
        int cdn_index = getUrlIndex() % cdns.length;
        return cdns[cdn_index] + path_url;
    }

    @Override
    public String getFileMd5() {
        return file_md5;
    }

    @WorkerThread
    @Override
    public boolean downloaded() {
        return getSaveFile().exists();
    }

    @Override
    public boolean onComplete() {
        File downFile = getDownFile();
        File saveFile = getSaveFile();
        File parentFile = saveFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // Any older copy is removed first so renameTo targets a free path. The rename result
        // becomes the completion result.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        boolean reName = downFile.renameTo(saveFile);
        return reName;
    }

    public File getSaveFile() {
        // The save path is keyed by path_url, while the temporary file is keyed by md5.
        String path_url = DownloadFiler.getPadResourcePath(this.path_url);
        return new File(path_url);
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }
}
