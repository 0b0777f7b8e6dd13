/*
 * Contract for downloading one kind of item. init must run first to attach the manager, entry and
 * callbacks. downFile then yields the Runnable to execute, and the remaining methods control
 * pause, start, error and deletion.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

/**
 * 一种下载项（m3u8、整文件）的下载过程
 */
public interface OfflineInter {
    void init(DownloadManager manager, Offline offline, DownloadCallback downloadcallback);

    void prepare(long size);

    Runnable downFile();

    void setOfflinePause(int state, DownloadManager.TimeAndMethod time);

    void setOfflineStart();

    void setOfflineError(int state, String msg);

    void onDeleteItem();
}
