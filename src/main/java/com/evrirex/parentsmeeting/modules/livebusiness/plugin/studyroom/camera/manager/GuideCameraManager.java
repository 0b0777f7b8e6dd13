/*
 * Runs a back-camera session that shows a live preview in a PreviewView and captures one photo,
 * then reports the result to a TakePhotoCallBack. startCamera must run first: it gets the camera
 * provider asynchronously on the main thread and fills the preview, capture and control fields
 * that takePhoto, switchFlash and focus check before acting. A capture is written as a file in the
 * app's external pictures directory, read back, Base64-encoded and pushed to the study-room
 * bridge. Each takePhoto path that gets past the repeat-tap guard calls pageClose before the
 * callback. pageClose unbinds the camera and nulls the shared fields, so after it startCamera
 * returns at once and takePhoto reports failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraX;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class GuideCameraManager implements GuideCameraAction {

    /**
     * Must also be a LifecycleOwner, because startCamera casts it when binding the use cases.
     */
    private Context mContext;
    private PreviewView mPreviewView;
    private TakePhotoCallBack mCallBack;
    private ProcessCameraProvider mCameraProvider;
    private ImageCapture mImageCapture;
    private Preview mPreview;
    private CameraControl mCameraControl;
    /**
     * Remembers the last switchFlash request, so pageClose turns the torch off only when it was
     * last asked to be on.
     */
    private boolean isLightning = false;

    public GuideCameraManager(Context mContext, PreviewView mPreviewView, TakePhotoCallBack mCallBack) {
        this.mContext = mContext;
        this.mPreviewView = mPreviewView;
        this.mCallBack = mCallBack;
    }

    @Override
    public void startCamera() {
        if (mContext == null || mPreviewView == null) {
            return;
        }
        // The provider arrives as a future, and the listener runs on the main executor, so binding
        // and the field writes happen on the UI thread.
        final ListenableFuture<ProcessCameraProvider> listenableFuture = ProcessCameraProvider.getInstance(mContext);
        listenableFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    mCameraProvider = listenableFuture.get();
                    // Dropping any earlier bindings first means a repeated startCamera begins from
                    // an empty set of use cases.
                    mCameraProvider.unbindAll();
                    mPreview = new Preview.Builder().build();
                    mPreview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
                    // Favours capture speed over quality at a 16:9 ratio, and keeps the flash off;
                    // light comes from the torch through switchFlash instead.
                    mImageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                            .setTargetAspectRatio(AspectRatio.RATIO_16_9).build();
                    mImageCapture.setFlashMode(ImageCapture.FLASH_MODE_OFF);
                    // The camera follows the context's lifecycle, so it stops and starts with that
                    // owner.
                    Camera mCamera = mCameraProvider.bindToLifecycle((LifecycleOwner) mContext, CameraSelector.DEFAULT_BACK_CAMERA, mPreview, mImageCapture);
                    // Stays null if binding throws, and then focus and switchFlash do nothing and
                    // pageClose skips the torch.
                    mCameraControl = mCamera.getCameraControl();

                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(mContext));
    }

    /**
     * Once set, later taps return before any capture, callback or close.
     */
    private boolean isTakePhoto;

    @Override
    public void takePhoto() {
        if (isTakePhoto) {
            return;
        }
        if (mImageCapture != null && mContext != null) {
            StudyRoomDebugLog.get().log("点击拍照：currentTimeMillis=" + System.currentTimeMillis());
            isTakePhoto = true;
            // This returns null when shared storage is unavailable, and the capture is then
            // abandoned as a failure.
            File photoDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (photoDir == null) {
                StudyRoomDebugLog.get().log("存储目录不可用 无法拍照");
                pageClose();
                mCallBack.onFinishTakePhoto(false);
                return;
            }
            final File file = new File(photoDir.getAbsolutePath(), System.currentTimeMillis() + ".png");
            ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(file).build();
            mImageCapture.takePicture(options, ContextCompat.getMainExecutor(mContext), new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    if (file != null && file.exists()) {
                        // Pushes an empty payload tagged 0 before the encoded photo tagged 1; here
                        // this.getClass() is the anonymous callback's class, not the manager.
                        StudyRoomBridge.pushTakePhoto(this.getClass(), "", 0);
                        String photoBase64 = fileToBase64(file);
                        StudyRoomBridge.pushTakePhoto(this.getClass(), photoBase64, 1);
                        pageClose();
                        // Success depends on encoding as well as saving: fileToBase64 returns null
                        // on an I/O error, which gives false even though the file exists.
                        mCallBack.onFinishTakePhoto(photoBase64 != null);
                        StudyRoomDebugLog.get().log("拍照数据转base64成功");
                    } else {
                        StudyRoomDebugLog.get().log("拍照文件不存在");
                        pageClose();
                        mCallBack.onFinishTakePhoto(false);
                    }
                }

                @Override
                public void onError(@NonNull ImageCaptureException e) {
                    StudyRoomDebugLog.get().log("拍照异常：" + e.getMessage());
                    pageClose();
                    mCallBack.onFinishTakePhoto(false);
                }
            });
        } else {
            StudyRoomDebugLog.get().log("相机异常 无法拍照");
            pageClose();
            mCallBack.onFinishTakePhoto(false);
        }
    }

    @Override
    public void switchFlash(boolean isOpen) {
        isLightning = isOpen;
        if (mCameraControl != null) {
            mCameraControl.enableTorch(isOpen);
        }
    }

    /**
     * Drops taps while a focus request is pending; the completion listener clears it whether
     * focusing succeeded or failed.
     */
    private boolean isFocusing;

    @Override
    public void focus(float x, float y) {
        if (mCameraControl == null || mPreviewView == null || isFocusing) {
            return;
        }
        isFocusing = true;
        // Maps view pixel coordinates to a sensor-oriented point through the PreviewView's
        // factory; a tap at (540, 960) on a 1080x1920 view is the centre.
        MeteringPoint point = mPreviewView.getMeteringPointFactory().createPoint(x, y);
        FocusMeteringAction action = new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF).build();
        // Only completion matters here, so the future's result is never read.
        final ListenableFuture future = mCameraControl.startFocusAndMetering(action);
        future.addListener(new Runnable() {
            @Override
            public void run() {
                isFocusing = false;
            }
        }, ContextCompat.getMainExecutor(mContext));
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void pageClose() {
        if (mCameraControl != null && isLightning) {
            mCameraControl.enableTorch(false);
        }
        // Shuts down both the provider and CameraX before dropping the reference, so a later start
        // needs a fresh provider.
        if (mCameraProvider != null) {
            mCameraProvider.unbindAll();
            mCameraProvider.shutdown();
            CameraX.shutdown();
            mCameraProvider = null;
        }
        if (mPreview != null) {
            mPreview.onDestroy();
            mPreview = null;
        }
        // With these cleared, takePhoto reports failure, and focus and switchFlash return without
        // acting.
        mImageCapture = null;
        mPreviewView = null;
        mCameraControl = null;
        mContext = null;
    }

    public interface TakePhotoCallBack {
        void onFinishTakePhoto(boolean isSuccess);
    }

    /**
     * 文件转base64字符串
     */
    private String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read, and only the bytes that
            // read returned are encoded.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            // DEFAULT mode breaks the output into lines with newline characters.
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when opening or reading the file failed.
        return base64;
    }

}
