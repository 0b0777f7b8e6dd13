/*
 * Keeps one process-wide instance whose binding list pairs each use case with its lifecycle owner.
 * bindToLifecycle fills the list. unbindAll, shutdown or an owner's ON_DESTROY remove entries and
 * clear their use cases' cameras. DeviceCamera checks those cameras before torch or focus.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for CameraX's ProcessCameraProvider. The app uses the CameraX 1.0 API
 * (PreviewView.createSurfaceProvider, static CameraX.shutdown, Preview.onDestroy), which the
 * served camera 1.5.3 no longer has, so androidx.camera (core, lifecycle, view) is a stand-in and
 * the served camera artifacts are not in the pom. Binds use cases to a camera the device's
 * CameraManager lists with the lens facing the selector asks for (none under Robolectric unless a
 * test adds one: then bindToLifecycle throws IllegalArgumentException, as CameraX does); a bound
 * camera delivers no frames here. Use cases are unbound by unbindAll, shutdown or the lifecycle's
 * ON_DESTROY.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<Binding> bindings = new ArrayList<>();
    private Context context;

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return Futures.immediateFuture(INSTANCE);
    }

    /** Unbinds every use case of the process (CameraX.shutdown). */
    public static void unbindProcess() {
        INSTANCE.unbindAll();
    }

    /**
     * No main-thread check is made here, while CameraX throws IllegalStateException when this is
     * called off the main thread.
     */
    public Camera bindToLifecycle(final LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case with a destroyed lifecycle.");
        }
        final DeviceCamera camera = new DeviceCamera(findCamera(cameraSelector.getLensFacing()));
        for (UseCase useCase : useCases) {
            // A use case still bound to another lifecycle is silently moved here, where CameraX
            // throws IllegalStateException.
            unbind(useCase);
            useCase.bindToCamera(camera);
            bindings.add(new Binding(lifecycleOwner, useCase));
        }
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    unbindOwner(source);
                }
            }
        });
        return camera;
    }

    public void unbindAll() {
        for (Binding binding : bindings) {
            binding.useCase.bindToCamera(null);
        }
        bindings.clear();
    }

    public ListenableFuture<Void> shutdown() {
        unbindAll();
        return Futures.immediateFuture(null);
    }

    private void unbind(UseCase useCase) {
        for (Iterator<Binding> it = bindings.iterator(); it.hasNext(); ) {
            if (it.next().useCase == useCase) {
                it.remove();
            }
        }
        useCase.bindToCamera(null);
    }

    private void unbindOwner(LifecycleOwner owner) {
        for (Iterator<Binding> it = bindings.iterator(); it.hasNext(); ) {
            Binding binding = it.next();
            if (binding.owner == owner) {
                binding.useCase.bindToCamera(null);
                it.remove();
            }
        }
    }

    private boolean isBound(Camera camera) {
        for (Binding binding : bindings) {
            if (binding.useCase.getCamera() == camera) {
                return true;
            }
        }
        return false;
    }

    private CameraCharacteristics findCamera(int lensFacing) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == lensFacing) {
                    return characteristics;
                }
            }
        } catch (CameraAccessException e) {
            throw new IllegalArgumentException("No available camera can be found", e);
        }
        throw new IllegalArgumentException("No available camera can be found");
    }

    private static final class Binding {
        final LifecycleOwner owner;
        final UseCase useCase;

        Binding(LifecycleOwner owner, UseCase useCase) {
            this.owner = owner;
            this.useCase = useCase;
        }
    }

    private final class DeviceCamera implements Camera, CameraControl {
        private final CameraCharacteristics characteristics;
        private boolean torch;

        DeviceCamera(CameraCharacteristics characteristics) {
            this.characteristics = characteristics;
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            if (!isBound(this)) {
                // An inactive camera fails with IllegalStateException here, where CameraX fails
                // with CameraControl.OperationCanceledException.
                return Futures.immediateFailedFuture(new IllegalStateException("Camera is not active."));
            }
            Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (flash == null || !flash) {
                return Futures.immediateFailedFuture(new IllegalStateException("No flash unit"));
            }
            this.torch = torch;
            return Futures.immediateFuture(null);
        }

        /** No frame comes from the camera here, so the lens never reports a locked focus. */
        @Override
        public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
            if (!isBound(this)) {
                return Futures.immediateFailedFuture(new IllegalStateException("Camera is not active."));
            }
            return Futures.immediateFuture(FocusMeteringResult.notFocused());
        }
    }
}
