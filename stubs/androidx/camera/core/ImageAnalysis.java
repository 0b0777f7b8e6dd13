package androidx.camera.core;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageAnalysis (CameraX 1.0 API, see ProcessCameraProvider): keeps the
 * analyzer that each camera frame goes to; no camera delivers frames here.
 */
public class ImageAnalysis extends UseCase {
    private final int targetAspectRatio;
    private Executor executor;
    private Analyzer analyzer;

    ImageAnalysis(int targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        private int targetAspectRatio = AspectRatio.RATIO_4_3;

        public Builder setTargetAspectRatio(int aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetAspectRatio);
        }
    }
}
