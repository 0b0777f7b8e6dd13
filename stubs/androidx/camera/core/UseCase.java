package androidx.camera.core;

/**
 * Stand-in for CameraX's UseCase (CameraX 1.0 API, see ProcessCameraProvider): a use case knows
 * the camera it is bound to; onDestroy releases it.
 */
public abstract class UseCase {
    private Camera camera;

    /** Called by ProcessCameraProvider when it binds this use case ({@code null}: unbinds it). */
    public void bindToCamera(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public void onDestroy() {
        camera = null;
    }
}
