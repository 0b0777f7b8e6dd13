package androidx.camera.core;

/**
 * Stand-in for CameraX's MeteringPointFactory (CameraX 1.0 API, see ProcessCameraProvider): turns
 * a point of a surface into a MeteringPoint of the camera's frame.
 */
public abstract class MeteringPointFactory {
    public final MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(normalizeX(x), normalizeY(y));
    }

    protected abstract float normalizeX(float x);

    protected abstract float normalizeY(float y);
}
