/*
 * Runs CameraManager and CaptureActivityHandler against Robolectric's camera shadow, with a
 * recording ICaptureImplCallBack as the page, and checks the order of calls the page receives. The
 * manager is initialised and its driver opened before the handler is built and attached through
 * the manager's handler field. Idling the main looper then lets the handler start preview and
 * autofocus. Focus completion is invoked by hand through the shadow, a picture is taken, and the
 * recorded events are compared.
 */
package com.evrirex.lib.imageprocessor.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The capture page's camera flow as HomeWorkCaptureActivity drives it (that page is not in the build
 * yet, so a recording callback stands where it would be). A plain Application runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraCaptureTest {

    /**
     * Each callback appends a tag, so the whole flow can be checked as one string in call order.
     */
    private final List<String> events = new ArrayList<>();

    private final ICaptureImplCallBack page = new ICaptureImplCallBack() {
        @Override
        public void handleDecode(String msg) {
            events.add("toast:" + msg);
        }

        @Override
        public void cropCameraBitmap(String tempPicturePath) {
            events.add("crop:" + tempPicturePath);
        }

        @Override
        public void showShuttonBtn() {
            events.add("shutter");
        }

        @Override
        public void showFocusViewStatus(boolean isFocusFinished) {
            events.add("focused:" + isFocusFinished);
        }

        @Override
        public void beginFocusViewAnimation() {
            events.add("focusing");
        }
    };

    @Test
    public void openFocusAndShootReachThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager.init(app, null, app.getCacheDir().getAbsolutePath());
        CameraManager.get().openDriver(new SurfaceView(app).getHolder());
        CaptureActivityHandler handler = new CaptureActivityHandler(page);
        // Set directly on the manager's field after the handler is constructed.
        CameraManager.get().handler = handler;
        ShadowLooper.idleMainLooper();

        // The handler starts the preview and the first focus.
        Camera camera = camera();
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertTrue(shadowCamera.hasRequestedAutoFocus());
        assertTrue(CameraManager.get().mIsFocusing);

        // Reports focus success. After the looper runs, the page gets focused:true and the
        // focusing flag drops.
        shadowCamera.invokeAutoFocusCallback(true, camera);
        ShadowLooper.idleMainLooper();
        assertFalse(CameraManager.get().mIsFocusing);

        // The emulated camera hands back an empty picture: reported as failed, the shutter is
        // given back and the preview runs again.
        CameraManager.get().doTakePicture();
        ShadowLooper.idleMainLooper();
        assertEquals("[focusing, focused:true, toast:拍照失败，请重试, shutter]", events.toString());
        assertTrue(shadowCamera.isPreviewing());

        // The handler is stopped before the driver is closed, and closing ends the preview.
        handler.quitSynchronously();
        CameraManager.get().closeDriver();
        assertFalse(shadowCamera.isPreviewing());
    }

    /**
     * Reads the manager's private camera field by reflection, because the shadow is needed for the
     * Camera the manager opened.
     */
    private static Camera camera() throws Exception {
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }
}
