/*
 * Downloads a static resource zip from zipPath and unpacks it into the common directory derived
 * from zipUrl, then writes the md5 as that directory's version. Source and destination come from
 * different fields, so the host in zipPath can change with the cdn index while zipUrl fixes where
 * the files end up. downloaded() needs the recorded version to equal the md5 and fileHasLost to
 * find nothing missing.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * 静态资源包：zipPath 下载，解压到 zipUrl 路径所在的公用目录（H5 按 zipUrl 的路径取文件），
 * sort 越小越先下
 */
public class StaticResTask extends DownloadTask {
    private final String[] cdns;
    private final String zipName;
    private final String zipPath;
    private final String zipUrl;
    private final String zipMd5;
    private final int sort;
    private final boolean enter;

    public StaticResTask(String[] cdns, String zipName, String zipPath, String zipUrl, String zipMd5, int sort, boolean enter) {
        this.cdns = cdns;
        this.zipName = zipName;
        this.zipPath = zipPath;
        this.zipUrl = zipUrl;
        this.zipMd5 = zipMd5;
        this.sort = sort;
        this.enter = enter;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public int getTaskOrder() {
        // e.g. enter false and sort 3 gives ORDER_COURSE_START + 53; with sort of 0 or more,
        // static packages get higher offsets than every other courseware task (15 to 40).
        return (enter ? ORDER_COURSE_ENTER : ORDER_COURSE_START) + 50 + sort;
    }

    @Override
    public String getFileUrl() {
        if (zipPath.startsWith("http")) {
            return zipPath;
        }
        // Relative paths rotate over cdns by getUrlIndex; cdns must be non-empty then.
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
        // zipName plus md5 gives a new version of the same package its own temporary file.
        return new File(DownloadFiler.getDownloads(zipName + "_" + zipMd5));
    }

    public File getSaveDir() {
        return new File(DownloadFiler.getCommonDir(zipUrl));
    }

    @Override
    public boolean downloaded() {
        File dir = getSaveDir();
        return zipMd5.equals(getVersion(dir)) && !fileHasLost(dir);
    }

    @Override
    public boolean onComplete() {
        File dir = getSaveDir();
        boolean result = uncompress(dir) && buildConfig(dir);
        if (result) {
            setVersion(dir, zipMd5);
            getDownFile().delete();
        }
        return result;
    }
}
