/*
 * Callback for the outcome of saving a view as an image file.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

/**
 * 视图存成图片的结果（在工作线程回调）
 */
public interface SaveViewImageCallback {
    void onSuccess(String filePath);

    void onFailure(Exception exception);
}
