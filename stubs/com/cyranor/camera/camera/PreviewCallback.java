package com.cyranor.camera.camera;

/**
 * Stand-in for the camera SDK's preview frame callback (see CameraXController).
 */
public interface PreviewCallback {
    void onPreviewFrame(byte[] data, int width, int height, int format);
}
