package com.evrirex.common.util;

/**
 * 资源文件（so、压缩包）下载与解压的回调
 */
public interface LoadCallback {

    void start();

    /**
     * @param progress 下载时为已下载字节数（LoadFileCallBack 为百分比），解压时为解压进度
     * @param type     0 下载，1 解压
     */
    void progress(float progress, int type);

    void success();

    void fail(int errorNo, String errorMsg);
}
