package androidx.camera.core;

import java.nio.ByteBuffer;

/**
 * Stand-in for CameraX's ImageProxy (CameraX 1.0 API, see ProcessCameraProvider): one frame handed
 * to an ImageAnalysis analyzer.
 */
public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    interface PlaneProxy {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}
