/*
 * Downloads one material video with no md5 to a downloads name built from the link's file name and
 * its String hash, then renames it into the common directory at the URL's path. downloaded()
 * checks only that this final file exists, so new content behind the same URL path is not
 * downloaded again.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;
import java.net.URI;

/**
 * 素材库视频：没有 md5，按链接路径放进公用目录 commons
 */
public class MaterialLibraryTask extends DownloadTask {
    private final String url;
    private final boolean enter;

    public MaterialLibraryTask(String url, boolean enter) {
        this.url = url;
        this.enter = enter;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public int getTaskOrder() {
        return enter ? ORDER_COURSE_ENTER + 25 : ORDER_COURSE_START + 25;
    }

    @Override
    public String getFileUrl() {
        return url;
    }

    @Override
    public String getFileMd5() {
        // Null md5: no content check is possible for this task.
        return null;
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public File getDownFile() {
        // The url hash separates links whose file names are equal.
        return new File(DownloadFiler.getDownloads(DownloadFiler.getSavedName(url) + "_" + url.hashCode()));
    }

    public File getSaveFile() {
        return new File(DownloadFiler.getCoursewareV2UrlDownloadedCommon(URI.create(url).getPath()));
    }

    @Override
    public boolean downloaded() {
        return getSaveFile().exists();
    }

    @Override
    public boolean onComplete() {
        return renameFile(getDownFile(), getSaveFile());
    }
}
