package androidx.camera.core;

/**
 * Stand-in for CameraX's FocusMeteringResult (CameraX 1.0 API, see ProcessCameraProvider): whether
 * the lens focused on the point asked for.
 */
public class FocusMeteringResult {
    private final boolean focusSuccessful;

    private FocusMeteringResult(boolean focusSuccessful) {
        this.focusSuccessful = focusSuccessful;
    }

    /** The result of a run in which the focus did not lock. */
    public static FocusMeteringResult notFocused() {
        return new FocusMeteringResult(false);
    }

    public boolean isFocusSuccessful() {
        return focusSuccessful;
    }
}
