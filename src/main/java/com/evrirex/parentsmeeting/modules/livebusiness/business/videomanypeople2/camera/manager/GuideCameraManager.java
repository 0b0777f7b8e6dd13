/*
 * Wraps CameraX for the guide camera page. startCamera asynchronously binds a preview and a 16:9
 * low-latency still capture on the back camera to the context's lifecycle, storing the provider,
 * use cases and CameraControl in fields. takePhoto, switchFlash and focus all act through those
 * fields. A capture saves a file, encodes it to Base64 and posts StartLoadingEvent before
 * encoding, then a TakePhotoEvent with the string and a success flag. Every takePhoto outcome
 * calls pageClose, which releases the camera and nulls all fields, before posting its
 * TakePhotoEvent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.manager;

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
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartLoadingEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.TakePhotoEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : 带参考线的拍照相机
 * </pre>
 */
public class GuideCameraManager implements GuideCameraAction {
    /**
     * Set by the startCamera listener; null before binding finishes and after pageClose.
     */
    private ProcessCameraProvider mCameraProvider;
    private Preview mPreview;
    private ImageCapture mImageCapture;
    /**
     * Handle for the torch and focus, available only after bindToLifecycle has returned a Camera.
     */
    private CameraControl mCameraControl;
    /**
     * Cast to LifecycleOwner for binding; pageClose clears it, after which startCamera returns at
     * once.
     */
    private Context mContext;
    private PreviewView mPreviewView;
    /**
     * Last torch state requested, kept so pageClose knows to turn the torch off.
     */
    private boolean isLightning = false;
    /**
     * isFocusing blocks new focus requests while one is running; isTakePhoto lets the instance
     * attempt a capture only once.
     */
    private boolean isFocusing, isTakePhoto = false;

    public GuideCameraManager(Context context, PreviewView previewView) {
        this.mContext = context;
        this.mPreviewView = previewView;
    }

    @Override
    public void startCamera() {
        // Without a context or preview view nothing is bound.
        if (mContext == null || mPreviewView == null) {
            return;
        }
        // The provider arrives asynchronously; the listener below runs on the main thread once it
        // is ready.
        final ListenableFuture<ProcessCameraProvider> listenableFuture = ProcessCameraProvider.getInstance(mContext);
        listenableFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    mCameraProvider = listenableFuture.get();
                    // Removes any use cases bound earlier to the process-wide provider before
                    // binding new ones.
                    mCameraProvider.unbindAll();

                    mPreview = new Preview.Builder().build();
                    mPreview.setSurfaceProvider(mPreviewView.createSurfaceProvider());

                    mImageCapture = new ImageCapture
                            .Builder()
                            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)//优化捕获速度，可能降低图片质量
                            .setTargetAspectRatio(AspectRatio.RATIO_16_9)//设置宽高比
                            .build();
                    // The flash button drives the torch through CameraControl instead, so
                    // still-capture flash stays off.
                    mImageCapture.setFlashMode(ImageCapture.FLASH_MODE_OFF);//设置闪光模式，创建ImageCapture时的默认值为OFF（关）

                    // Binds both use cases to the back camera; if the cast or binding throws, the
                    // catch blocks only print the trace and mCameraControl stays null.
                    Camera camera = mCameraProvider.bindToLifecycle((LifecycleOwner) mContext,
                            CameraSelector.DEFAULT_BACK_CAMERA, mPreview, mImageCapture);

                    //相机控制
                    mCameraControl = camera.getCameraControl();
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

    @Override
    public void takePhoto() {
        // Later taps return here once a capture has started; the flag is set only when a capture
        // is actually attempted.
        if (isTakePhoto) return;
        if (mImageCapture != null && mContext != null) {
            MajorTeacherLog.log("点击拍照：currentTimeMillis=" + System.currentTimeMillis());
            isTakePhoto = true;
            // Null when external storage is unavailable, which ends the session as a failure.
            File photoDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (photoDir == null) {
                MajorTeacherLog.log("存储目录不可用 无法拍照");
                pageClose();
                EventBus.getDefault().post(new TakePhotoEvent(null, false));
                return;
            }
            // Named by the capture's millisecond timestamp.
            final File file = new File(photoDir.getAbsolutePath(), System.currentTimeMillis() + ".png");
            ImageCapture.OutputFileOptions outputFileOptions =
                    new ImageCapture.OutputFileOptions.Builder(file).build();
            //保存图像
            mImageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(mContext),
                    new ImageCapture.OnImageSavedCallback() {
                        @Override
                        public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                            // Callbacks run on the main executor, so the encoding below runs on
                            // the main thread; a missing file is reported as a failure.
                            if (file != null && file.exists()) {
                                //开启Loading效果
                                EventBus.getDefault().post(new StartLoadingEvent(true));
                                // Null if the file cannot be read, and the event below then
                                // carries false.
                                String imgageBase64 = fileToBase64(file);
                                // The camera is closed before the result is posted, so the
                                // activity can drop the manager without closing it again.
                                pageClose();
                                //将数据传回给主页面
                                EventBus.getDefault().post(new TakePhotoEvent(imgageBase64, imgageBase64 != null));
                                MajorTeacherLog.log("拍照数据转base64成功");
                            } else {
                                MajorTeacherLog.log("拍照文件不存在");
                                pageClose();
                                EventBus.getDefault().post(new TakePhotoEvent(null, false));
                            }
                        }

                        @Override
                        public void onError(@NonNull ImageCaptureException exception) {
                            MajorTeacherLog.log("拍照异常：" + exception.getMessage());
                            pageClose();
                            EventBus.getDefault().post(new TakePhotoEvent(null, false));
                        }
                    });
        } else {
            MajorTeacherLog.log("相机异常 无法拍照");
            pageClose();
            EventBus.getDefault().post(new TakePhotoEvent(null, false));
        }
    }

    @Override
    public void switchFlash(boolean isLightning) {
        // Recorded for pageClose; before binding only the flag changes.
        this.isLightning = isLightning;
        if (mCameraControl != null) {
            mCameraControl.enableTorch(isLightning);
        }
    }

    @Override
    public void focus(float x, float y) {
        // Taps that arrive while a focus request is running are dropped.
        if (mCameraControl != null && mPreviewView != null && !isFocusing) {
            isFocusing = true;
            // The preview's factory maps view points to sensor-oriented ones. For example, a tap
            // at (540, 960) on a 1080x1920 preview is the centre.
            MeteringPointFactory factory = mPreviewView.getMeteringPointFactory();
            float pointX = x;
            float pointY = y;
            MeteringPoint autoFocusPoint = factory.createPoint(pointX, pointY);
            // FLAG_AF requests autofocus only, with no exposure or white-balance metering at the
            // point.
            FocusMeteringAction build = new FocusMeteringAction.Builder(autoFocusPoint, FocusMeteringAction.FLAG_AF).build();

            final ListenableFuture<FocusMeteringResult> future = mCameraControl.startFocusAndMetering(build);
            future.addListener(new Runnable() {
                               @Override
                               public void run() {
                                   // Runs when the request completes, fails or is cancelled,
                                   // re-enabling taps.
                                   isFocusing = false;
                               }
                           }
                    , ContextCompat.getMainExecutor(mContext));

        }

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void pageClose() {
        // Turns the torch off only if it was last switched on.
        if (mCameraControl != null && isLightning) {
            mCameraControl.enableTorch(false);
        }
        if (mCameraProvider != null) {
            // Unbinds the use cases, then shuts down the provider and CameraX itself; the shutdown
            // calls are restricted API, hence the lint suppression.
            mCameraProvider.unbindAll();
            mCameraProvider.shutdown();
            CameraX.shutdown();
            mCameraProvider = null;
        }
        if (mPreview != null) {
            mPreview.onDestroy();
            mPreview = null;
        }
        // With every field nulled, a repeated call does nothing, since each earlier step checks
        // for null.
        mImageCapture = null;
        mPreviewView = null;
        mCameraControl = null;
        mContext = null;
    }

    /**
     * 把文件转换成base64
     */
    private String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sizes the buffer from available() and reads once; only the bytes actually read are
            // encoded.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            // Base64.DEFAULT turns every 3 bytes into 4 characters and wraps lines, so a
            // 300,000-byte photo becomes 400,000 characters plus line breaks.
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the file cannot be opened or read.
        return base64;
    }

}
