/*
 * A DownloadTask for one zip package that is fetched, unpacked into its own folder under the
 * sticker directory, and stamped with the zip's md5 as its version. downloaded() compares that
 * stamp and checks for lost files, so a new md5 forces a fresh download. onComplete unzips, builds
 * config, records the version and deletes the zip.
 */
package com.evrirex.common.download;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.task.DownloadTask;

import java.io.File;

/**
 * 贴纸/人脸模型包：下载后解压到 sticker/zipName（如 android_models），版本记为 zip 的 md5
 */
public class StickerResTask extends DownloadTask {
    private final String[] cdns;
    private final String zipName;
    private final String zipPath;
    private final String zipMd5;

    public StickerResTask(String[] cdns, String zipName, String zipPath, String zipMd5) {
        this.cdns = cdns;
        this.zipName = zipName;
        this.zipPath = zipPath;
        this.zipMd5 = zipMd5;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START + 30;
    }

    @Override
    public String getFileUrl() {
        if (zipPath.startsWith("http")) {
            return zipPath;
        }
        // Relative paths rotate CDN hosts by the retry index. With 2 cdns and getUrlIndex() of 3,
        // it uses cdns[1]. A relative path needs a non-empty cdns, or the modulo divides by zero.
        return cdns[getUrlIndex() % cdns.length] + zipPath;
    }

    @Override
    public String getFileMd5() {
        return zipMd5;
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public File getDownFile() {
        // The md5 in the temporary file name keeps different versions of the same zip apart.
        return new File(DownloadFiler.getDownloads(zipName + "_" + zipMd5));
    }

    public File getSaveDir() {
        return new File(DownloadFiler.getStickerDir(), zipName);
    }

    @Override
    public boolean downloaded() {
        File dir = getSaveDir();
        return zipMd5.equals(getVersion(dir)) && !fileHasLost(dir);
    }

    @Override
    public boolean onComplete() {
        File dir = getSaveDir();
        // The version is written only after both the unzip and the config build succeed, so a
        // failed run leaves downloaded() false.
        boolean result = uncompress(dir) && buildConfig(dir);
        if (result) {
            setVersion(dir, zipMd5);
            getDownFile().delete();
        }
        return result;
    }
}
