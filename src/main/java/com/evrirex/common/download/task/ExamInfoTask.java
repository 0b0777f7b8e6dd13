/*
 * Downloads an exam's zipped content from a rotating set of CDN prefixes, keeps the zip under an
 * MD5-keyed path, and unpacks it into the exam's directory with a filelist.config for later
 * integrity checks. downloaded() treats intact unpacked files as done and otherwise re-unpacks a
 * kept zip. onComplete moves a fresh download to the keep path and unpacks it.
 */
package com.evrirex.common.download.task;

import androidx.annotation.WorkerThread;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.resources.ResourcesPrinter;

import java.io.File;

public class ExamInfoTask extends DownloadTask {

    public final String url;
    public final String md5;
    public final String examId;
    public final String[] cdns;
    public final boolean enter;

    public ExamInfoTask(String examId, String url, String md5, String[] cdns, boolean enter) {
        this.examId = examId;
        this.url = url;
        this.md5 = md5;
        this.cdns = cdns;
        this.enter = enter;
    }

    @Override
    public String getFileUrl() {
        // cdns must be non-empty, or the modulo throws ArithmeticException; every address is a
        // mirror prefix followed by the same relative url.
        int length = cdns.length;
        int urlIndex = getUrlIndex() % length;
        return cdns[urlIndex] + url;
    }

    @Override
    public String getFileMd5() {
        return md5;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }
    @Override
    public int getTaskOrder() {
        // 105 when entering, 205 otherwise.
        return enter ? ORDER_COURSE_ENTER + 5 : ORDER_COURSE_START + 5;
    }

    @Override
    public File getDownFile() {
        // The download and keep paths are both keyed by md5, so tasks with the same checksum share
        // files.
        String downloads = DownloadFiler.getDownloads(md5);
        return new File(downloads);
    }

    public File getKeepFile() {
        String downKeep = DownloadFiler.getKeepPath(md5);
        return new File(downKeep);
    }

    @Override
    public boolean downloaded() {
        String examInfoDir = DownloadFiler.getExamInfoDir(examId);
        File unZipDir = new File(examInfoDir);
        if (!fileHasLost(unZipDir)) {
            return true;
        }
        File keepFile = getKeepFile();
        // A zip kept from an earlier download is unpacked again instead of being downloaded.
        if (keepFile.exists()) {
            return processZip(keepFile);
        }
        return false;
    }

    @Override
    public long getFileSize() {
        // Always 0; the progress percent uses the downloader's own size, not this value.
        return 0;
    }

    @Override
    public boolean onComplete() {
        File source = getDownFile();
        File dest = getKeepFile();
        // If the move fails, the zip is unpacked from the download path instead.
        boolean result = renameFile(source, dest);
        if (result) {
            return processZip(dest);
        }
        //如果移动失败，仍然在下载目录
        return processZip(source);
    }

    @WorkerThread
    public boolean processZip(File zipFile) {
        ResourcesPrinter.print(getClass().getName(), "processFile " + DownloadFiler.getSavedName(url));
        String exInfoDir = DownloadFiler.getExamInfoDir(examId);
        File unZipDir = new File(exInfoDir);
        boolean result = uncompress(zipFile, unZipDir);
        if (result) {
            // The config is written only after a successful unpack, and its result does not affect
            // the return value.
            buildConfig(unZipDir);
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " url:" + getFileUrl();
    }
}
