/*
 * Callbacks for one resource package download: its start, byte progress, success with the file
 * path, failure, and finish.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http;

/**
 * 预习资源包的下载回调
 */
public interface ChipvDownloadListener {
    void onStart(String url);

    void onProgressChange(long soFarBytes, long totalBytes);

    void onSuccess(String url, String filePath);

    void onFail(int errno, String strMsg);

    void onFinish();
}
