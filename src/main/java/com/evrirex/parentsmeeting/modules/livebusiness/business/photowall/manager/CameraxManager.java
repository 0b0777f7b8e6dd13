/*
 * Runs one shared CameraX session. startPreview binds three use cases to the context's lifecycle:
 * a preview, an analysis stream that discards its frames, and still capture. takePhoto saves a
 * JPEG into a photoWall cache folder and passes the file to the registered listener. releaseCamera
 * tears the session down on the main handler. Resolution, aspect ratio, orientation and facing are
 * kept in fields and only read when startPreview or takePhoto runs, so they must be set before
 * those calls. A generation counter ties each queued release to the preview that was current when
 * the release was requested.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Size;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;
import java.io.IOException;

public class CameraxManager {

    private static final String TAG = "CameraxManager";
    private Context mContext;
    private PreviewView mPreviewView;
    private LogToFile mLogToFile;//日志记录器
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static CameraxManager cameraxManager;
    ImageCapture imageCapture = null;
    /**
     * Angle in degrees. takePhoto maps 0, 90 and 180 to indices 0 to 2 and treats any other value,
     * including this default of 270, as index 3.
     */
    private int mOrientation = 270;
    private CameraSelector mCurrentCameraFacing = CameraSelector.DEFAULT_BACK_CAMERA;
    private Preview mPreview;
    ProcessCameraProvider mProcessCameraProvider;

    /**
     * When both width and height are positive, this size overrides ratio for the preview and for
     * capture.
     */
    private int width = 0;
    private int height = 0;
    private int ratio = AspectRatio.RATIO_16_9;
    private CameraxListener cameraxListener;
    /**
     * Incremented by each startPreview. releaseCamera captures it so that a release queued before
     * a newer startPreview is dropped.
     */
    private int mPreviewGeneration = 0;

    public interface CameraxListener {
        void onImageSaved(File file);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CameraxManager getInstance() {
        if (cameraxManager == null) {
            cameraxManager = new CameraxManager();
        }
        return cameraxManager;
    }

    public void setAspectRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The context is also cast to LifecycleOwner for binding, and cameraProviderFuture.get()
     * blocks the caller until the provider is ready. Any exception during setup is printed, and
     * the start is still logged afterwards.
     */
    public void startPreview(PreviewView mPreviewView, Context mContext) {
        if (mLogToFile == null) {
            mLogToFile = new LogToFile(mContext, TAG);
        }
        this.mContext = mContext;
        this.mPreviewView = mPreviewView;
        mPreviewGeneration++;
        //ProcessCameraProvider可以绑定一个生命周期，
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this.mContext);
        try {
            mProcessCameraProvider = cameraProviderFuture.get();
            //相机预览
            if (width > 0 && height > 0) {
                // Size takes precedence over ratio; for example, setResolution(1280, 720) makes
                // the preview ignore ratio.
                mPreview = new Preview.Builder()
                        .setTargetResolution(new Size(width, height))
                        .build();
            } else if (ratio >= 0) {
                mPreview = new Preview.Builder()
                        .setTargetAspectRatio(ratio)
                        .build();
            }
            mPreview.setSurfaceProvider(mPreviewView.createSurfaceProvider());

            //图像流的分析
            ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                    .build();
            //获取到每帧的图像，可以进一步加工
            imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(mContext), new ImageAnalysis.Analyzer() {
                @Override
                public void analyze(@NonNull ImageProxy imageProxy) {

                    // Each frame must be closed, or CameraX stops delivering new frames to the
                    // analyzer.
                    imageProxy.close();
                }
            });

            if (width > 0 && height > 0) {
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .setTargetResolution(new Size(width, height))
                        .build();
            } else if (ratio >= 0) {
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .setTargetAspectRatio(ratio)
                        .build();
            } else {
                // Reached only when no size is set and ratio is negative, so capture falls back to
                // 16:9.
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                        .build();
            }

            // Removes use cases bound by an earlier call, for example when turnoverCameraFacing
            // restarts the session with another camera.
            mProcessCameraProvider.unbindAll();
            mProcessCameraProvider.bindToLifecycle(((LifecycleOwner) this.mContext), mCurrentCameraFacing, mPreview, imageCapture, imageAnalysis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLogToFile != null) {
            mLogToFile.d("startPreview");
        }
    }

    /**
     * 拍照
     */
    @SuppressLint("RestrictedApi")
    public void takePhoto() {

        // Any exception from preparing or requesting the capture is only logged, and the listener
        // is not called.
        try {
            if (mLogToFile != null) {
                mLogToFile.d("takePhoto start");
            }

            // 将角度换算为 0~3 的方向序号
            int userOrientation;
            switch (mOrientation) {
                case 0:
                    userOrientation = 0;
                    break;
                case 90:
                    userOrientation = 1;
                    break;
                case 180:
                    userOrientation = 2;
                    break;
                default:
                    userOrientation = 3;
                    break;
            }

            if (mContext == null) {
                if (mLogToFile != null) {
                    mLogToFile.d("takePhoto mContext == null !!!");
                }
                return;
            }

            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            //设置旋转角度
            int rotation = windowManager.getDefaultDisplay().getRotation();
            // Target rotation is refreshed from the display only for the front camera at index 0
            // or 2. The default of 270 maps to 3 and keeps the rotation the use case was built
            // with.
            if (mCurrentCameraFacing == CameraSelector.DEFAULT_FRONT_CAMERA
                    && (userOrientation == 0 || userOrientation == 2)) {
                imageCapture.setTargetRotation(rotation);
            }

            //缓存文件
            File index = new File(getAbleCacheDir(mContext), "photoWall");
            //文件夹是不是存在的
            if (!index.exists()) {
                //创建文件夹
                index.mkdir();
            }

            // The name is the capture time in milliseconds, so photos in the photoWall folder sort
            // by time.
            String photoName = System.currentTimeMillis() + ".jpg";
            /**
             * 存入
             */
            //保存文件
            File file = new File(index, photoName);
            //不存在则创建
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
            //保存的参数设置
            ImageCapture.OutputFileOptions outputFileOption = new ImageCapture.OutputFileOptions.Builder(file).build();
            // Marks front-camera output as horizontally reversed and explicitly clears the flag
            // for the back camera.
            if (mCurrentCameraFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
                outputFileOption.getMetadata().setReversedHorizontal(true);
            } else {
                outputFileOption.getMetadata().setReversedHorizontal(false);
            }

            // Callbacks run on the main executor. On success the listener receives the File built
            // above; on failure nothing reaches the listener, and the error is logged and
            // reported.
            imageCapture.takePicture(outputFileOption, ContextCompat.getMainExecutor(mContext), new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    if (cameraxListener != null) {
                        cameraxListener.onImageSaved(file);
                    }
                }

                @Override
                public void onError(@NonNull ImageCaptureException exception) {
                    if (mLogToFile != null) {
                        mLogToFile.d("takePhoto onError :" + exception.getMessage());
                    }
                    LiveCrashReport.postCatchedException(TAG, exception);
                }
            });

        } catch (Exception e) {
            if (mLogToFile != null) {
                mLogToFile.d("takePhoto Exception :" + e.getMessage());
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public void changeOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    /**
     * Compares selectors by reference. On a change it rebinds using the view and context from the
     * last startPreview.
     */
    public void turnoverCameraFacing(CameraSelector mCurrentCameraFacing) {
        if (this.mCurrentCameraFacing != mCurrentCameraFacing) {
            this.mCurrentCameraFacing = mCurrentCameraFacing;
            startPreview(mPreviewView, mContext);
        }
    }

    /**
     * 释放camera资源
     */
    @SuppressLint("RestrictedApi")
    public void releaseCamera(final boolean resetParm) {
        // Snapshot of the counter taken at request time. For example, if generation 3 is captured
        // and startPreview runs before the posted task, the counter becomes 4 and run() returns
        // without releasing.
        final int generation = mPreviewGeneration;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mPreviewGeneration) {
                    return;
                }
                if (mProcessCameraProvider != null) {
                    mProcessCameraProvider.unbindAll();
                    // The provider is unbound and shut down before being nulled, so the next
                    // startPreview must fetch it again.
                    mProcessCameraProvider.shutdown();
                    mProcessCameraProvider = null;
                }

                if (mPreview != null) {
                    mPreview.onDestroy();
                    mPreview = null;
                }
                // With the context cleared, takePhoto returns early until startPreview runs again.
                mContext = null;
                // Resets facing, orientation and resolution, but keeps ratio and the listener.
                if (resetParm) {
                    mCurrentCameraFacing = CameraSelector.DEFAULT_BACK_CAMERA;
                    mOrientation = 270;
                    width = 0;
                    height = 0;
                }
                if (mLogToFile != null) {
                    mLogToFile.d("releaseCamera resetParm:" + resetParm);
                }
            }
        });
    }

    public void setCameraxListener(CameraxListener cameraxListener) {
        this.cameraxListener = cameraxListener;
    }

    /**
     * Uses the external cache directory when the storage state equals MEDIA_MOUNTED, and otherwise
     * the internal cache directory.
     */
    public static File getAbleCacheDir(Context context) {
        if (isExternalStorageWritable()) {
            return context.getExternalCacheDir();
        } else {
            return context.getCacheDir();
        }
    }

    private static boolean isExternalStorageWritable() {
        String state = XesEnvironmentUtils.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
