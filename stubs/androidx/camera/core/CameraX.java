package androidx.camera.core;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stand-in for CameraX's CameraX (CameraX 1.0 API, see ProcessCameraProvider): shutdown unbinds
 * every use case of the process.
 */
public final class CameraX {
    private CameraX() {
    }

    public static ListenableFuture<Void> shutdown() {
        ProcessCameraProvider.unbindProcess();
        return Futures.immediateFuture(null);
    }
}
