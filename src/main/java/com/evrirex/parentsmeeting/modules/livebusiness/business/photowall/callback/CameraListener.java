/*
 * Callbacks from the camera layer: a taken photo as a file or bitmap, preview-open and brightness
 * status, and a query for the rotation to apply.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.callback;

import android.graphics.Bitmap;

import java.io.File;

public interface CameraListener {

    void onTakePhoto(File tempFile);


    void onTakePhoto(Bitmap bitmap);

    void onPreviewFrameCallback(boolean isCameraOpenSuccess);

    void onBrightnessCallback(boolean isLight);


    /**
     * 获取拍照旋转角度
     */
    int getRotate();
}
