/*
 * Carries one progress report to a CallBack: a state plus an optional Throwable, which can come
 * with any state, even SUCCESS.
 */
package com.evrirex.common.graffitdownload.bean;

public class GraffitiResultBean {

    public Throwable exception;

    public DownloadState downloadState;

    public GraffitiResultBean(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public GraffitiResultBean(DownloadState running, Throwable e) {
        this.downloadState = running;
        this.exception = e;
    }

    @Override
    public String toString() {
        return "GraffitiBean{" +
                "exception=" + exception +
                ", downloadState=" + downloadState +
                '}';
    }

    /**
     * Handlers report a finished download or unpack as RUNNING; in the shown code SUCCESS is
     * created only in AbsHandler.next.
     */
    public enum DownloadState {
        INIT, START, RUNNING, SUCCESS, ERROR, CANCELED;
    }
}
