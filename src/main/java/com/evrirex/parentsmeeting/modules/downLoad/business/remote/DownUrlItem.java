/*
 * Reports a file's url and whether it has succeeded or is paused.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

/**
 * DownloadManager.download 下载的一个文件
 */
public interface DownUrlItem {
    String getUrl();

    boolean isSuccess();

    boolean isPause();
}
