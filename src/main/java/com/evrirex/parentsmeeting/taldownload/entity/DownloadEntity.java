/*
 * HTTP entity that adds the destination path, expected md5, backup urls and redirect state to
 * AbsEntity. The constructor fills every identity field, using the url as the key. switchTo is the
 * only method here that changes state afterwards.
 */
package com.evrirex.parentsmeeting.taldownload.entity;

/**
 * http 下载任务信息
 */
public class DownloadEntity extends AbsEntity {

    private String filePath;
    private String fileMd5;
    private String[] backupsUrl;
    private boolean redirect;
    private String redirectUrl;

    public DownloadEntity(String url, String filePath, int priority, String taskType, String fileMd5,
                          String[] backupsUrl, boolean wifiDownload, long fileSize, String taskName) {
        // key takes the first url given and switchTo never changes it, so TaskQueue still finds
        // the task by its original url after a switch.
        this.key = url;
        this.url = url;
        this.filePath = filePath;
        this.priority = priority;
        this.taskType = taskType;
        this.fileMd5 = fileMd5;
        this.backupsUrl = backupsUrl;
        this.wifiDownload = wifiDownload;
        this.fileSize = fileSize;
        this.taskName = taskName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String[] getBackupsUrl() {
        return backupsUrl;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * 切换到备用地址下载，任务的 key 与 url 不变
     */
    public void switchTo(String backupUrl) {
        // Nothing here resets redirect or redirectUrl, so after several switches the entity holds
        // the last backup url given.
        redirect = true;
        redirectUrl = backupUrl;
        switchUrl = true;
    }
}
