/*
 * A process-wide singleton, created by init and fetched with get, that wraps one
 * android.hardware.Camera. The expected order is init, openDriver with a surface holder,
 * startPreview, then focus, flash and capture while the preview runs, and closeDriver to release.
 * The previewing flag guards the calls that need a running preview: it is cleared during a capture
 * and set again when the capture callback restarts the preview. Focus results go to the handler
 * passed to requestAutoFocus.
 */
package com.evrirex.lib.imageprocessor.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 拍照页面的相机（android.hardware.Camera）：打开、预览、对焦、闪光灯、拍照存文件。
 * Results go to {@link #handler} as CaptureActivityHandler messages.
 */
public final class CameraManager {

    private static final String TAG = "CameraManager";
    /**
     * Created once; later init calls keep the first context and save path and only change the
     * handler.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private final String savePath;
    /**
     * One callback instance serves every focus request, and setHandler retargets it before each
     * one.
     */
    private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
    private Camera camera;
    /**
     * Set by openDriver; null until it has run.
     */
    private Point cameraResolution;
    /**
     * True between startPreview and stopPreview, so repeated start or stop calls never reach the
     * camera.
     */
    private boolean previewing;

    /**
     * 是否正在对焦，AutoFocusCallback 收到结果时置 false
     */
    public volatile boolean mIsFocusing;
    /**
     * 接收对焦与拍照结果
     */
    public Handler handler;

    /**
     * @param savePath 照片保存目录
     */
    public static void init(Context context, Handler handler, String savePath) {
        // The first call's context and savePath stay in use; the handler is replaced on every
        // call, so results go to the latest caller.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context, savePath);
        }
        cameraManager.handler = handler;
    }

    /**
     * Returns null until init has been called.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context, String savePath) {
        this.context = context;
        this.savePath = savePath;
    }

    /**
     * 打开相机并把预览交给 holder。The largest preview size the camera offers is used.
     *
     * @throws IOException 相机不可用（如没有权限）
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // An already open camera is reused, so a repeated call only rebinds the surface and
        // reapplies the preview size.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Picks the largest pixel area: 1920x1080 (2073600) beats 1280x960 (1228800); on a
                // tie the earlier entry stays.
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        // Reads back the size actually in effect, which stays the camera's default when no
        // supported list came back.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(previewSize.width, previewSize.height);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Preview is stopped first so the flag resets and a later open starts from a clean
            // state.
            stopPreview();
            camera.release();
            camera = null;
            // No focus result can arrive after release, so the busy flag is cleared for the next
            // camera.
            mIsFocusing = false;
        }
    }

    /**
     * @return 是否在预览
     */
    public synchronized boolean startPreview() {
        // Returns the flag even when nothing was started, so true also means the preview was
        // already running.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
        return previewing;
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 请求一次自动对焦，结果（消息 103）发给 focusHandler，失败后以 message 重试
     *
     * @return 是否发起了对焦
     */
    public synchronized boolean requestAutoFocus(Handler focusHandler, int message) {
        // Refuses while there is no preview or a focus is in flight, so at most one autoFocus call
        // is outstanding.
        if (camera == null || !previewing || mIsFocusing) {
            return false;
        }
        autoFocusCallback.setHandler(focusHandler, message);
        // Set before the call so a second request cannot slip in; the callback clears it when the
        // result arrives.
        mIsFocusing = true;
        try {
            camera.autoFocus(autoFocusCallback);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "autoFocus", e);
            // When autoFocus throws, the flag is reset so later requests are not blocked for good.
            mIsFocusing = false;
            return false;
        }
    }

    /**
     * 预览尺寸（相机方向：宽为长边）
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public synchronized void openLight() {
        // Torch mode keeps the flash lit continuously rather than firing it once.
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> supported = parameters.getSupportedFlashModes();
            // Devices with no flash modes (null list), or without this mode, are left unchanged
            // without any error.
            if (supported == null || !supported.contains(mode)) {
                return;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * 预览旋转角度：竖屏 90，横屏 0
     */
    public synchronized void rotateSufaceView(int degrees) {
        if (camera != null) {
            // This only rotates the on-screen preview, not the JPEG data that gets saved.
            camera.setDisplayOrientation(degrees);
        }
    }

    /**
     * 拍照：JPEG 写入保存目录后把路径发给 handler（消息 105），失败时发 106；之后恢复预览
     */
    public synchronized void doTakePicture() {
        // Without a running preview the capture fails at once, because takePicture needs an active
        // preview.
        if (camera == null || !previewing) {
            sendToHandler(CaptureActivityHandler.MSG_PICTURE_FAILED, null);
            return;
        }
        // The camera halts its preview while taking a picture, so the flag is cleared here and
        // startPreview in the callback can start it again.
        previewing = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                // The third callback given to takePicture receives the JPEG bytes, and they are
                // saved here.
                String path = savePicture(data);
                sendToHandler(path == null ? CaptureActivityHandler.MSG_PICTURE_FAILED : CaptureActivityHandler.MSG_PICTURE_SAVED, path);
                // The preview restarts after either outcome, so another picture can be taken.
                startPreview();
            }
        });
    }

    private String savePicture(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // Falls back to the app's cache directory when no save path was given.
        File dir = new File(savePath == null ? context.getCacheDir().getAbsolutePath() : savePath);
        // A missing directory is created, and if that fails the capture counts as failed.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Files are named by millisecond timestamp under the capture_ prefix.
        File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "savePicture", e);
            return null;
        }
    }

    /**
     * Messages are dropped when no handler is set.
     */
    private void sendToHandler(int what, Object obj) {
        // Copied to a local so a concurrent init that swaps the handler cannot change it between
        // the null check and the send.
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(what, obj).sendToTarget();
        }
    }
}
