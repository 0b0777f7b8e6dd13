/*
 * Subclasses must implement success and failure. The progress callbacks do nothing by default, and
 * the overload that takes an exception falls back to the plain failure callback.
 */
package com.evrirex.common.http;

/**
 * 文件下载回调，在主线程回调
 */
public abstract class DownloadCallBack {

    public abstract void onDownloadSuccess();

    public abstract void onDownloadFailed();

    /**
     * 带异常的失败回调，未覆写时交给 {@link #onDownloadFailed()}
     */
    protected void onDownloadFailed(Exception e) {
        onDownloadFailed();
    }

    /**
     * 下载进度（百分比）
     */
    public void onDownloading(int progress) {
    }

    /**
     * 下载进度（已下载字节数 / 总字节数）
     */
    public void onDownloading(long current, long total) {
    }

    /**
     * 返回 true 时停止下载
     */
    public boolean isCancle() {
        return false;
    }
}
