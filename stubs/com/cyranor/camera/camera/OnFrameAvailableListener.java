package com.cyranor.camera.camera;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for the camera SDK's frame listener (see CameraXController).
 */
public interface OnFrameAvailableListener {
    void onFrameAvailable(SurfaceTexture surfaceTexture);
}
