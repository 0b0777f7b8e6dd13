package androidx.camera.core;

/**
 * Stand-in for CameraX's FocusMeteringAction (CameraX 1.0 API, see ProcessCameraProvider): a point
 * to focus or meter on, with the FLAG_ modes to run.
 */
public class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 1 << 1;
    public static final int FLAG_AWB = 1 << 2;

    private final MeteringPoint point;
    private final int modes;

    FocusMeteringAction(MeteringPoint point, int modes) {
        this.point = point;
        this.modes = modes;
    }

    public static class Builder {
        private final MeteringPoint point;
        private final int modes;

        public Builder(MeteringPoint point, int modes) {
            this.point = point;
            this.modes = modes;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point, modes);
        }
    }
}
