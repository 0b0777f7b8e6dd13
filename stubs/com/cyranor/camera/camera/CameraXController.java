package com.cyranor.camera.camera;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the camera SDK's CameraX controller (com.cyranor.camera, not in the tree and not
 * served; a camera is a device). It keeps the preview size and listeners it is given, but opens no
 * camera: openCamera() logs that this machine has none, and no
 * texture or preview frame ever reaches the listeners.
 */
public class CameraXController implements ICameraController {
    private static final String TAG = "CameraXController";
    private final Context context;
    private int previewWidth;
    private int previewHeight;
    private PreviewCallback previewCallback;
    private OnFrameAvailableListener frameAvailableListener;
    private OnSurfaceTextureListener surfaceTextureListener;

    public CameraXController(Context context) {
        this.context = context;
    }

    public void openCamera() {
        Log.w(TAG, "openCamera: no camera device on this machine");
    }

    public void closeCamera() {
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    @Override
    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setPreviewCallback(PreviewCallback callback) {
        this.previewCallback = callback;
    }

    public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
        this.frameAvailableListener = listener;
    }

    public void setOnSurfaceTextureListener(OnSurfaceTextureListener listener) {
        this.surfaceTextureListener = listener;
    }
}
