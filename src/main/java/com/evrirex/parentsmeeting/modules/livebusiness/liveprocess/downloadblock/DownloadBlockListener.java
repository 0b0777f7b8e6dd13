/*
 * Takes no argument, so completion, failure and timeout all look the same to the receiver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

/**
 * 课件下载阻断结束（下载完成、失败或超时放行）
 */
public interface DownloadBlockListener {
    void downloadFinish();
}
