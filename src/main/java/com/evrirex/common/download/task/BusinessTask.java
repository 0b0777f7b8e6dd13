/*
 * Downloads one file for a live-room caller into the shared downloads area and moves it to the
 * caller's dstPath on completion. downloaded() requires the destination to exist and to pass
 * checkMd5. The temporary name follows the same md5 scheme as CourseV2Task, so both classes use
 * the same downloads file for an equal md5.
 */
package com.evrirex.common.download.task;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * 直播间业务的单个文件下载：先下到 downloads 目录，校验通过后移动到业务给的目标路径
 */
public class BusinessTask extends DownloadTask {
    private final String url;
    private final String md5;
    private final long fileLen;
    private final String dstPath;

    public BusinessTask(String url, String md5, long fileLen, String dstPath) {
        this.url = url;
        this.md5 = md5;
        this.fileLen = fileLen;
        this.dstPath = dstPath;
    }

    @Override
    public String getTaskName() {
        return "business";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START;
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
        // fileLen is passed through as the expected size; 0 is allowed.
        return fileLen;
    }

    @Override
    public File getDownFile() {
        // 没有 md5 时按链接里的文件名区分
        String name = TextUtils.isEmpty(md5) ? DownloadFiler.getSavedName(url) + "_" + url.hashCode() : md5;
        // Without md5 the name is getSavedName(url) plus "_" and String.hashCode of the url, which
        // can be negative, so a name may end in a minus sign and digits.
        return new File(DownloadFiler.getDownloads(name));
    }

    public File getSaveFile() {
        // dstPath is used exactly as the caller gave it.
        return new File(dstPath);
    }

    /**
     * Kept off the main thread because it reads the destination file for the md5 check.
     */
    @WorkerThread
    @Override
    public boolean downloaded() {
        File saveFile = getSaveFile();
        if (!saveFile.exists()) {
            return false;
        }
        // 有 md5 时目标文件必须与之一致
        return DownloadUtils.checkMd5(saveFile, md5, url, getTaskName(), null, false);
    }

    @Override
    public boolean onComplete() {
        // renameFile 会先删掉旧的目标文件并建好目录
        return renameFile(getDownFile(), getSaveFile());
    }
}
