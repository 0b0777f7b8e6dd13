package com.evrirex.common.network.download;

/**
 * 下载回调，在主线程回调
 */
public abstract class DownloadListener {

    public void onStart(String url) {
    }

    public void onProgressChange(long current, long total) {
    }

    /**
     * @param folderPath 保存目录
     * @param fileName   文件名
     */
    public abstract void onSuccess(String folderPath, String fileName);

    /**
     * @param errorCode DownLoader.ERROR_*
     */
    public void onFail(int errorCode) {
    }

    /**
     * 成功、失败或停止后都会回调
     */
    public void onFinish() {
    }
}
