package androidx.camera.core;

/**
 * Stand-in for CameraX's Camera (CameraX 1.0 API, see ProcessCameraProvider): the camera a
 * lifecycle bound its use cases to.
 */
public interface Camera {
    CameraControl getCameraControl();
}
