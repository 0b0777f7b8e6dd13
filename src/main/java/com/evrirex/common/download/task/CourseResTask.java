/*
 * Downloads one courseware resource from a rotating list of CDN prefixes into a folder keyed by
 * MD5, or by course name when there is no MD5. On completion, the file is moved to a keep path.
 * processZip then either extracts it into the course directory or moves it there, and builds a
 * config for extracted zips. downloaded() treats the course as present when its course directory
 * is intact. Otherwise, it reprocesses a leftover keep file, so a finished download can be
 * installed again without fetching it.
 */
package com.evrirex.common.download.task;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.resources.ResourcesPrinter;
import com.evrirex.lib.log.XesLog;

import java.io.File;

public class CourseResTask extends DownloadTask {
    public final int planId;
    public final long stime;
    public final String url;
    public final String md5;
    /**
     * Each entry is a prefix that getFileUrl joins directly with url.
     */
    public final String[] cdns;
    public final String courseName;
    public final boolean isTp;
    public final boolean isNb;
    public final boolean isZip;
    public final boolean isH5;
    /**
     * 直接进教室
     */
    public final boolean enter;

    public CourseResTask(int planId, long stime, String url, String md5, String courseName, String[] cdns,
            boolean isTp, boolean isNb, boolean isH5, boolean enter) {
        this.planId = planId;
        this.stime = stime;
        this.url = url;
        this.md5 = md5;
        this.courseName = courseName;
        this.cdns = cdns;
        this.isTp = isTp;
        this.isNb = isNb;
        this.isH5 = isH5;
        // The zip flag is derived from the URL once, at construction, and selects the branch used
        // in processZip.
        this.isZip = DownloadFiler.isZipCompress(url);
        this.enter = enter;
    }

    /**
     * 课件资源没有文件大小
     */
    @Override
    public long getFileSize() {
        return 0L;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public String getFileUrl() {
        // cdns must hold at least one entry; with three prefixes, retry index 4 selects cdns[1] +
        // url.
        int cdnLen = cdns.length;
        int index = getUrlIndex() % cdnLen;
        return cdns[index] + url;
    }

    @Override
    public String getFileMd5() {
        return md5;
    }

    @Override
    public File getDownFile() {
        // An empty MD5 falls back to the course name, so resources without an MD5 share a folder
        // per course.
        String folder = TextUtils.isEmpty(md5) ? DownloadFiler.getDownloads(courseName)
                : DownloadFiler.getDownloads(md5);
        File dst = new File(folder);
        return dst;
    }

    public File getKeepFile() {
        String folder = TextUtils.isEmpty(md5) ? DownloadFiler.getKeepPath(courseName) : DownloadFiler.getKeepPath(md5);
        File dst = new File(folder);
        return dst;
    }

    @Override
    public int getTaskOrder() {
        // Tasks that enter the classroom directly get the lower value 104; all others get 204.
        return enter ? 104 : 204;
    }

    @WorkerThread
    @Override
    public boolean downloaded() {
        String fileFolder = DownloadFiler.getFixCourseDir(url);
        File file = new File(fileFolder);
        // When fileHasLost reports the course directory intact, nothing is reprocessed.
        if (!fileHasLost(file)) {
            XesLog.i("下载完成 fileHasLost  " + file);
            return true;
        }
        boolean downloadDone = false;
        File cache = getKeepFile();
        if (cache.exists()) {
            // A keep file left by an earlier onComplete is extracted or moved again, and that
            // result decides the answer.
            downloadDone = processZip(cache);
            XesLog.i("下载完成 keepFile  " + file);
        }
        return downloadDone;
    }

    @Override
    public boolean onComplete() {
        File src = getDownFile();
        File dst = getKeepFile();

        boolean downloadOk = false;
        // If moving to the keep path fails, the file is processed from its download location
        // instead.
        if (renameFile(src, dst)) {
            downloadOk = processZip(dst);
        } else {
            downloadOk = processZip(src);
        }

        return downloadOk;
    }

    @WorkerThread
    public boolean processZip(File src) {
        ResourcesPrinter.print(getClass().getName(), "processFile " + DownloadFiler.getSavedName(url));
        String fileFolder = DownloadFiler.getFixCourseDir(url);
        File dst = new File(fileFolder);
        boolean downloadOk = false;
        XesLog.d("processZip srcFile" + src.toString() + "dstFIle" + fileFolder);
        if(this.isZip){
            File outpath;
            // Nb zips are extracted into the course directory itself; other zips are extracted
            // into its parent.
            if (this.isNb) {
                outpath = dst;
            } else {
                outpath = dst.getParentFile();
            }
            XesLog.d("processZip  hou srcFile" + src.toString() + "dstFIle" + outpath.toString());
            downloadOk = uncompress(src, outpath);
        }else{
            // A non-zip file is moved to the course directory path itself.
            downloadOk = renameFile(src, dst);
        }

        // The config is built only for a successful extraction, never for a moved non-zip file.
        if (this.isZip && downloadOk) {
            buildConfig(dst);
        }
        return downloadOk;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + " url:" + getFileUrl();
    }
}
