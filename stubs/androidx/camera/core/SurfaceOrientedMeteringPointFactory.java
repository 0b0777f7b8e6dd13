package androidx.camera.core;

/**
 * Stand-in for CameraX's SurfaceOrientedMeteringPointFactory (CameraX 1.0 API, see
 * ProcessCameraProvider): points of a surface of the given width and height.
 */
public class SurfaceOrientedMeteringPointFactory extends MeteringPointFactory {
    private final float width;
    private final float height;

    public SurfaceOrientedMeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected float normalizeX(float x) {
        return width > 0 ? Math.max(0f, Math.min(1f, x / width)) : 0f;
    }

    @Override
    protected float normalizeY(float y) {
        return height > 0 ? Math.max(0f, Math.min(1f, y / height)) : 0f;
    }
}
