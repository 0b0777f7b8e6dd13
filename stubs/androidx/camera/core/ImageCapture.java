/*
 * Keeps the Builder's capture settings and the flash mode and rotation set later; takePicture uses
 * none of them and only reports a failure on the executor it is handed.
 */
package androidx.camera.core;

import android.util.Size;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageCapture (CameraX 1.0 API, see ProcessCameraProvider): takes a
 * picture into a file through the bound camera; no camera can expose a frame here, so each
 * picture is reported to the callback as an error.
 */
public class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;
    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_CAMERA_CLOSED = 3;

    private final int captureMode;
    private final int targetAspectRatio;
    private final Size targetResolution;
    private int flashMode = FLASH_MODE_OFF;
    private int targetRotation;

    ImageCapture(int captureMode, int targetAspectRatio, Size targetResolution) {
        this.captureMode = captureMode;
        this.targetAspectRatio = targetAspectRatio;
        this.targetResolution = targetResolution;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    /**
     * Whether bound or not, onImageSaved is never called here, where CameraX saves a picture; the
     * error is ERROR_CAMERA_CLOSED before a binding and ERROR_CAPTURE_FAILED after one.
     */
    public void takePicture(final OutputFileOptions outputFileOptions, Executor executor, final OnImageSavedCallback callback) {
        final ImageCaptureException error = getCamera() == null
                ? new ImageCaptureException(ERROR_CAMERA_CLOSED, "Not bound to a valid Camera [" + this + "]", null)
                : new ImageCaptureException(ERROR_CAPTURE_FAILED, "The camera gave no frame for " + outputFileOptions.file, null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class Metadata {
        private boolean reversedHorizontal;

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static final class OutputFileOptions {
        private final File file;
        private final Metadata metadata = new Metadata();

        OutputFileOptions(File file) {
            this.file = file;
        }

        public Metadata getMetadata() {
            return metadata;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;
        private int targetAspectRatio = AspectRatio.RATIO_4_3;
        private Size targetResolution;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(captureMode, targetAspectRatio, targetResolution);
        }
    }
}
