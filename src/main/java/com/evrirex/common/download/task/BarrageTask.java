/*
 * Downloads one barrage image, keyed by its md5, to a temporary name and renames it to the final
 * name when complete. downloaded() looks only at the final file, so a half-written temporary file
 * never counts as done, and different md5 values never share a file.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * 通用弹幕图片：下到 barrage/md5.download，完成后改名为弹幕驱动读的 barrage/md5.png
 */
public class BarrageTask extends DownloadTask {
    private final String url;
    private final String md5;
    private final boolean enter;

    public BarrageTask(String url, String md5, boolean enter) {
        this.url = url;
        this.md5 = md5;
        this.enter = enter;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public int getTaskOrder() {
        // The +20 offset sits between CoursePubTask's +15 and MaterialLibraryTask's +25 within the
        // same base, ORDER_COURSE_ENTER when entering and ORDER_COURSE_START otherwise.
        return enter ? ORDER_COURSE_ENTER + 20 : ORDER_COURSE_START + 20;
    }

    @Override
    public String getFileUrl() {
        return url;
    }

    @Override
    public String getFileMd5() {
        return md5;
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public File getDownFile() {
        return new File(DownloadFiler.getBarrageDownloading(md5));
    }

    public File getSaveFile() {
        return new File(DownloadFiler.getBarrageDownloaded(md5));
    }

    @Override
    public boolean downloaded() {
        // No md5 check: any existing final file counts as downloaded.
        return getSaveFile().exists();
    }

    @Override
    public boolean onComplete() {
        // The temporary file only becomes visible under the final name through this rename.
        return renameFile(getDownFile(), getSaveFile());
    }
}
