/*
 * Receives either the saved image's file path or the exception that stopped saving.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.utils;

/**
 * View 存为图片的结果
 */
public interface SaveViewImageCallback {
    void onSuccess(String filePath);

    void onFailure(Exception e);
}
