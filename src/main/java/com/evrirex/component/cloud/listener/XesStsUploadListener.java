/*
 * Gets progress from 0 to 100 and then either success or error; the uploader posts every call to
 * the main thread.
 */
package com.evrirex.component.cloud.listener;

import com.evrirex.component.cloud.entity.XesCloudResult;

/**
 * 上传回调，在主线程调用
 */
public interface XesStsUploadListener {
    void onProgress(XesCloudResult result, int percent);

    void onSuccess(XesCloudResult result);

    void onError(XesCloudResult result);
}
