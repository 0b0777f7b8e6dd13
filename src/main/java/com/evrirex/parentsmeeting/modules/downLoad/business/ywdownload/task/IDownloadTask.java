/*
 * A lesson download that can be started and cancelled and that reports its current DownloadState.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.task;

import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg;

/**
 * 一节课的下载任务
 */
public interface IDownloadTask {
    void start();

    void cancel();

    YwDownloadMsg.DownloadState getDownloadState();
}
