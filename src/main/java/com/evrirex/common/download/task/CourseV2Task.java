/*
 * Downloads one resource of a new-style courseware, either a plain file moved to dstPath or a zip
 * unpacked into it. setCdns and setCompress must be called before the task runs, because
 * getFileUrl, downloaded and onComplete read these fields on every call: cdns chooses the host for
 * relative urls and compress chooses between the two save paths. The temporary name is the md5, or
 * the link's file name plus its hash when no md5 is given.
 */
package com.evrirex.common.download.task;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * 新版课件(测试课)的单个资源下载。压缩包解压到目标目录并写入文件清单和版本(md5)，
 * 其他文件移动到目标路径
 */
public class CourseV2Task extends DownloadTask {
    private final String url;
    private final String md5;
    private final long fileLen;
    private final String dstPath;
    /**
     * May stay null; getFileUrl then uses url unchanged.
     */
    private String[] cdns;
    /**
     * Defaults to false, meaning a plain file.
     */
    private boolean compress;

    public CourseV2Task(String url, String md5, long fileLen, String dstPath) {
        this.url = url;
        this.md5 = md5;
        this.fileLen = fileLen;
        this.dstPath = dstPath;
    }

    public void setCdns(String[] cdns) {
        this.cdns = cdns;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean isCompress() {
        return compress;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START;
    }

    @Override
    public String getFileUrl() {
        // 完整链接直接使用；相对路径按 urlIndex 轮换拼接 cdn 域名
        if (url.startsWith("http") || cdns == null || cdns.length == 0) {
            return url;
        }
        // e.g. url /cw/1.png, cdns of 3 and index 5 gives cdns[2] + /cw/1.png.
        return cdns[getUrlIndex() % cdns.length] + url;
    }

    @Override
    public String getFileMd5() {
        return md5;
    }

    @Override
    public long getFileSize() {
        return fileLen;
    }

    @Override
    public File getDownFile() {
        // Same naming as BusinessTask, and an md5 name matches CoursePubTask's downloads name too,
        // so tasks with equal md5 resolve to one downloads file.
        String name = TextUtils.isEmpty(md5) ? DownloadFiler.getSavedName(url) + "_" + url.hashCode() : md5;
        return new File(DownloadFiler.getDownloads(name));
    }

    public File getSaveFile() {
        return new File(dstPath);
    }

    @WorkerThread
    @Override
    public boolean downloaded() {
        File saveFile = getSaveFile();
        if (compress) {
            // 解压目录完整，且版本与 md5 一致
            return !fileHasLost(saveFile) && (TextUtils.isEmpty(md5) || md5.equals(getVersion(saveFile)));
        }
        // A plain file must exist and pass checkMd5 against md5.
        return saveFile.exists() && DownloadUtils.checkMd5(saveFile, md5, url, getTaskName(), null, false);
    }

    @Override
    public boolean onComplete() {
        File saveFile = getSaveFile();
        if (!compress) {
            return renameFile(getDownFile(), saveFile);
        }
        boolean result = uncompress(saveFile) && buildConfig(saveFile);
        // With an empty md5 no version is written, and downloaded() then only needs fileHasLost to
        // pass.
        if (result && !TextUtils.isEmpty(md5)) {
            setVersion(saveFile, md5);
        }
        // The zip is deleted whether or not unpacking succeeded, so a failed unpack needs a fresh
        // download.
        getDownFile().delete();
        return result;
    }
}
