package androidx.camera.core;

import android.util.Size;

/**
 * Stand-in for CameraX's Preview (CameraX 1.0 API, see ProcessCameraProvider): hands the bound
 * camera's stream to a SurfaceProvider (a PreviewView's); onDestroy lets go of both.
 */
public class Preview extends UseCase {
    private final int targetAspectRatio;
    private final Size targetResolution;
    private SurfaceProvider surfaceProvider;

    Preview(int targetAspectRatio, Size targetResolution) {
        this.targetAspectRatio = targetAspectRatio;
        this.targetResolution = targetResolution;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested(this);
        }
    }

    @Override
    public void onDestroy() {
        if (surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested(null);
            surfaceProvider = null;
        }
        super.onDestroy();
    }

    /** Takes the preview stream; {@code null} when the preview is gone. */
    public interface SurfaceProvider {
        void onSurfaceRequested(Preview preview);
    }

    public static final class Builder {
        private int targetAspectRatio = AspectRatio.RATIO_4_3;
        private Size targetResolution;

        public Builder setTargetAspectRatio(int aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(targetAspectRatio, targetResolution);
        }
    }
}
