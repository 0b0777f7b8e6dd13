/*
 * Carries one progress report from a download step: a progress value, byte counts and a state, or
 * an exception when the step failed. The first constructor serves running or finished reports that
 * have lengths. The second leaves both lengths at 0 and stores the cause.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload;

/**
 * 下载任务的一条进度消息：状态、进度、长度或异常
 */
public class YwDownloadMsg {
    public enum DownloadState {
        INIT, RUNNING, SUCCESS, ERROR, CANCELED
    }

    public int progress;
    public long currentLength;
    public long totalLength;
    public DownloadState downloadState;
    public Throwable exception;

    public YwDownloadMsg(int progress, long currentLength, long totalLength, DownloadState downloadState) {
        this.progress = progress;
        this.currentLength = currentLength;
        this.totalLength = totalLength;
        this.downloadState = downloadState;
    }

    public YwDownloadMsg(int progress, DownloadState downloadState, Throwable exception) {
        this.progress = progress;
        this.downloadState = downloadState;
        this.exception = exception;
    }

    public String getMessage() {
        // Without an exception this gives text such as "RUNNING:512/1024". With an exception it
        // gives the exception's own message, which may be null.
        return exception == null ? downloadState + ":" + currentLength + "/" + totalLength : exception.getMessage();
    }
}
