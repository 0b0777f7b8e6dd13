package androidx.camera.core;

/**
 * Stand-in for CameraX's AspectRatio (the app uses the CameraX 1.0 API, which the served 1.5.3
 * no longer has; see ProcessCameraProvider): the aspect ratios a use case can ask for.
 */
public class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;
}
