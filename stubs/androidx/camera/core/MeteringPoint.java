package androidx.camera.core;

/**
 * Stand-in for CameraX's MeteringPoint (CameraX 1.0 API, see ProcessCameraProvider): a point of
 * the camera's frame, each coordinate from 0 to 1.
 */
public class MeteringPoint {
    private final float x;
    private final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
