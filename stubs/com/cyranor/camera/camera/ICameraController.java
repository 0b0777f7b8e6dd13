package com.cyranor.camera.camera;

/**
 * Stand-in for the camera SDK's camera control (see CameraXController).
 */
public interface ICameraController {
    int getOrientation();

    int getPreviewWidth();

    int getPreviewHeight();
}
