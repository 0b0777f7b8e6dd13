/*
 * Downloads one audio or video clip for a live session and student. The type, 0 to 9, chooses
 * which DownloadFiler path pair holds the file while it downloads and once it is finished. Both
 * paths are keyed by liveId joined to studentId plus a file name taken from the URL, and types 8
 * and 9 also pass subType. onComplete() renames a non-empty download to that name with ".aac", and
 * downloaded() treats a non-empty finished file as done.
 */
package com.evrirex.common.download.task;

import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.file.XesFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;

public class PraiseTask extends DownloadTask {
    public final String url;
    public final String md5;
    private String nameInUrl;
    private int type;
    private String liveId;
    private String studentId;
    private String subType;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH");

    public PraiseTask(String url, String md5, String liveId, String studentId, int type) {
        this.url = url;
        this.md5 = md5;
        this.type = type;
        this.liveId = liveId;
        this.studentId = studentId;
        // This constructor leaves subType null; only types 8 and 9 read it.
        this.nameInUrl = fetchNameInUrl(url);
    }

    public PraiseTask(String url, String md5, String liveId, String studentId, int type, String subType) {
        this.url = url;
        this.md5 = md5;
        this.type = type;
        this.subType = subType;
        this.liveId = liveId;
        this.studentId = studentId;
        this.nameInUrl = fetchNameInUrl(url);
    }

    /**
     * Takes the URL's last path segment and strips every ".aac" in it, so ".../clip.aac" yields
     * "clip". A null segment or a parse failure is caught and logged, and an empty result falls
     * back to md5.
     */
    private String fetchNameInUrl(String url) {
        String fetchName = "";
        try {
            Uri praiseUri = Uri.parse(url);
            fetchName = praiseUri.getLastPathSegment().replace(".aac", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchName = TextUtils.isEmpty(fetchName) ? md5 : fetchName;
        return fetchName;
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
    public File getDownFile() {
        String url = "";
        // The first argument joins liveId and studentId with no separator, so "L1" and "S2" give
        // "L1S2". Types 0 to 3, 8 and 9 name the file by nameInUrl, and types 4 to 7 by md5. Any
        // other type matches no case and leaves the path empty.
        switch (type) {
            case 0:
                url = DownloadFiler.getStuNameDownloading(liveId + studentId, nameInUrl);
                break;
            case 1:
                url = DownloadFiler.getPraiseVideoDownloading(liveId + studentId, nameInUrl);
                break;
            case 2:
                url = DownloadFiler.getEncourageDownloading(liveId + studentId, nameInUrl);
                break;
            case 3:
                url = DownloadFiler.getPartRightDownloading(liveId + studentId, nameInUrl);
                break;
            case 4:
                url = DownloadFiler.get1v1SpeakVideoDownloading(liveId + studentId, md5);
                break;
            case 5:
                url = DownloadFiler.get1v1PraiseVideoDownloading(liveId + studentId, md5);
                break;
            case 6:
                url = DownloadFiler.get1v1EncourageVideoDownloading(liveId + studentId, md5);
                break;
            case 7:
                url = DownloadFiler.getNoPartakeDownloading(liveId + studentId, md5);
                break;
            case 8:
                url = DownloadFiler.getTitleFollowDownloading(liveId + studentId, nameInUrl, subType);
                break;
            case 9:
                url = DownloadFiler.getPairsFollowDownloading(liveId + studentId, nameInUrl, subType);
                break;
        }
        return new File(url);
    }

    @Override
    public boolean downloaded() {
        String url = "";
        switch (type) {
            // Unlike getDownFile, every type here names the finished file by nameInUrl.
            case 0:
                url = DownloadFiler.getStuNameDownloaded(liveId + studentId, nameInUrl);
                break;
            case 1:
                url = DownloadFiler.getPraiseVideoDownloaded(liveId + studentId, nameInUrl);
                break;
            case 2:
                url = DownloadFiler.getEncourageDownloaded(liveId + studentId, nameInUrl);
                break;
            case 3:
                url = DownloadFiler.getPartRightDownloaded(liveId + studentId, nameInUrl);
                break;
            case 4:
                url = DownloadFiler.get1v1SpeakVideoDownloaded(liveId + studentId, nameInUrl);
                break;
            case 5:
                url = DownloadFiler.get1v1PraiseVideoDownloaded(liveId + studentId, nameInUrl);
                break;
            case 6:
                url = DownloadFiler.get1v1EncourageVideoDownloaded(liveId + studentId, nameInUrl);
                break;
            case 7:
                url = DownloadFiler.getNoPartakeDownloaded(liveId + studentId, nameInUrl);
                break;
            case 8:
                url = DownloadFiler.getTitleFollowDownloaded(liveId + studentId, nameInUrl, subType);
                break;
            case 9:
                url = DownloadFiler.getPairsFollowDownloaded(liveId + studentId, nameInUrl, subType);
                break;
        }
        File destDir = new File(url);
        // A zero-length file is treated the same as a missing one.
        return destDir.exists() && destDir.length() > 0;
    }

    @Override
    public boolean onComplete() {
        // Every type gets the ".aac" name, video types included. The rename is tried only on a
        // non-empty download; otherwise the task reports failure.
        String fileName = nameInUrl + ".aac";
        boolean isReSucc = false;
        File downFile = getDownFile();

        if (downFile.exists() && downFile.length() > 0) {
            isReSucc = XesFileUtils.reName(downFile, fileName);
        }

        return isReSucc;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " url:" + getFileUrl();
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public int getTaskOrder() {
        // Every clip type shares the fixed order 80.
        return 80;
    }
}
