package com.cyranor.camera.camera;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for the camera SDK's listener of the camera's output texture (see CameraXController).
 */
public interface OnSurfaceTextureListener {
    void onSurfaceTexturePrepared(SurfaceTexture surfaceTexture);
}
