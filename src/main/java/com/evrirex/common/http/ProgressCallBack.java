/*
 * Only onProgressing must be implemented; the success and failure hooks do nothing by default.
 */
package com.evrirex.common.http;

/**
 * 上传、下载进度回调
 */
public abstract class ProgressCallBack {

    public abstract void onProgressing(long progress, long max, boolean done);

    public void onDownloadSuccess() {
    }

    public void onDownloadFailed(int errorNo, String strMsg) {
    }
}
