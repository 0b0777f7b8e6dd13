/*
 * Singleton that drives the legacy android.hardware.Camera API to preview onto a SurfaceTexture
 * and to capture still photos from preview frames. openCamera opens a camera of the wanted facing,
 * then startPreview and initCamera pick sizes, focus mode and display orientation, start preview
 * and install the preview callback. takePhoto or takePicture set the isTakePhoto flag. The next
 * preview frame clears it, stops preview and passes the NV21 bytes to a single-thread executor,
 * which rotates or mirrors them, writes a JPEG into the "photoWall" cache folder and reports the
 * file to the CameraListener. restartPreview resumes after a capture, and stopCamera releases the
 * camera, resets facing and orientation, and shuts down the executor.
 */
package com.evrirex.parentsmeeting.modules.livevideo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Environment;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.callback.CameraListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.BitmapUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraManager {

    /**
     * Receives the decoded and rotated bitmap that mJpegPictureCallback produces.
     */
    public interface OnCameraActionCallback {
        void onTakePictureComplete(Bitmap bitmap);
    }

    public final static int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;
    /**
     * Surface size recorded by openCamera, so that setCameraFacing can restart preview with the
     * same texture and size.
     */
    private int sufaceWidth;
    private int sufaceHeight;
    private static CameraManager mCameraManager;
    /**
     * Camera index passed to Camera.open, and used by getCameraOri to read the sensor orientation;
     * it starts as the back-facing constant until a matching camera is found.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Context mContext;
    private Context mAppContext;
    private Camera mCamera;
    private boolean isPreviewing = false;
    private SurfaceTexture mSurface;

    /**
     * Facing that is searched for when opening; stopCamera resets it to back, and captures use it
     * to decide mirroring and rotation.
     */
    private int mCurrentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Last value accepted by setOrientationChanged, used to ignore repeated values; stopCamera
     * resets it to 270.
     */
    private int mOrientation = 270;
    /**
     * Chooses the JPEG rotation in mJpegPictureCallback: 1, 2 and 3 map to 90, 180 and 270 for the
     * back camera and to 270, 180 and 90 for the front camera; any other value leaves the bitmap
     * as decoded.
     */
    private int mDeviceOrientation = 1;
    /**
     * Compressed image bytes that save() decodes; save returns false while this is null.
     */
    private byte[] mCameraData;
    private OnCameraActionCallback mOnCameraActionCallback;

    /**预览生成的照片的宽高*/
    private int previewWidth;
    /**
     * Set from the chosen preview size in initCamera; handlePreviewDataV2 reads frames with these
     * dimensions, so they must match the size of the frames delivered.
     */
    private int previewHeight;

    private CameraListener cameraListener;

    /**
     * Lazy singleton; synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized CameraManager getInstance() {
        if (mCameraManager == null) {
            mCameraManager = new CameraManager();
        }
        return mCameraManager;
    }

    /**
     * Clears any pending capture before opening; if no camera can be opened, mCamera stays null
     * and startPreview does nothing.
     */
    public void openCamera(Context context, SurfaceTexture surfaceTexture, int width, int height) {
        mContext = context;
        mAppContext = context.getApplicationContext();
        this.mSurface = surfaceTexture;
        isTakePhoto.set(false);
        this.sufaceWidth = width;
        this.sufaceHeight = height;
        mCamera = getCameraInstance();
        startPreview(surfaceTexture, width, height);
    }

    /**
     * 检测是否有可用的摄像头
     */
    private Camera getCameraInstance() {
        // Scans cameras in index order and opens the first one whose facing matches; the loop
        // stops as soon as c is non-null. For example, with back at 0 and front at 1 and facing
        // front, index 0 is skipped and index 1 is opened.
        Camera c = null;
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();//得到摄像头的个数
            for (int i = 0; i < cameraCount && c == null; i++) {
                c = openCameraNexted(c, cameraInfo, i);
            }
            // Fallback that passes the facing constant itself as an index to Camera.open; any
            // exception leaves the result null.
            if (c == null) {
                cameraId = mCurrentCameraFacing;
                c = Camera.open(cameraId); // attempt to get a Camera instance
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Returns c unchanged when the facing differs or the open throws; cameraId is set before the
     * attempt, so it holds the tried index even when the open fails.
     */
    private Camera openCameraNexted(Camera c, Camera.CameraInfo cameraInfo, int cameraIndex) {
        Camera.getCameraInfo(cameraIndex, cameraInfo);
        if (cameraInfo.facing == mCurrentCameraFacing) {
            try {
                cameraId = cameraIndex;
                c = Camera.open(cameraId); // attempt to get a Camera instance
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    /**
     * 按摄像头朝向重新打开摄像头
     */
    private void resetInitCamera() {
        // The current camera is released only once a camera of the wanted facing is found, so with
        // no match the old camera stays open; if the open throws, mCamera is left null.
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();//得到摄像头的个数
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == mCurrentCameraFacing) {
                    //停掉原来摄像头的预览
                    mCamera.setPreviewCallback(null);
                    mCamera.release();
                    mCamera = null;
                    //然后以当前朝向的摄像头重新启动
                    cameraId = i;
                    mCamera = Camera.open(cameraId);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预览
     */
    public void startPreview(SurfaceTexture surfaceTexture, int width, int higth) {
        // The texture must be attached before initCamera starts preview; an IOException is only
        // logged and configuration still goes ahead.
        if (mCamera != null) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 启动相机预览
            initCamera(width, higth);
        }
    }

    /**
     * Resumes the preview that the frame callback stopped, and reinstalls the callback so that the
     * next time the flag is set another frame is captured.
     */
    public void restartPreview() {
        isTakePhoto.set(false);
        if (mCamera != null) {
            try {
                mCamera.startPreview();
                mCamera.setPreviewCallback(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopPreview() {
        isTakePhoto.set(false);
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭相机,释放
     */
    public void stopCamera() {
        // Resets facing to back and orientation to 270, so the next openCamera starts from the
        // defaults whatever the previous session used.
        isTakePhoto.set(false);
        mCurrentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        mOrientation = 270;
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                isPreviewing = false;
                mCamera.release();
                mCamera = null;
                mContext = null;
            }
        } catch (Exception e) {
            // Release failures are sent to analytics as a crash log instead of being rethrown.
            StableLogHashMap disi = new StableLogHashMap("crashLog");
            disi.addSno("100").addStable("1");
            disi.put("exception", e.getMessage());
            UmsAgentManager.umsAgentDebug(mContext, "crashLogFile", disi.getData());
        }
        try {
            // shutdown lets queued frame tasks finish; setting the field to null makes the preview
            // callback build a new executor on the next capture.
            if (poolExecutor != null) {
                poolExecutor.shutdown();
                poolExecutor = null;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException("CameraManager stopCamera", e);
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera(int width, int height) {
        // The view size must reach CameraParamUtil before sizes are queried, and the picture size
        // is derived from the chosen preview size. Parameters are applied before startPreview, and
        // the callback is attached after it; any exception is reported and the camera keeps its
        // earlier state.
        try {
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setPictureFormat(ImageFormat.JPEG);
                CameraParamUtil.getInstance().setPreviewViewSize(new Point(width, height));
                //获取预览宽高
                Camera.Size videoSize = CameraParamUtil.getInstance().getPreviewSizeNew(parameters, mContext);
                previewWidth = videoSize.width;
                previewHeight = videoSize.height;
                //设置拍照和预览宽高
                Camera.Size pictureSize = CameraParamUtil.getInstance().getPictureSizeNew(parameters, videoSize);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                parameters.setPreviewSize(videoSize.width, videoSize.height);
                setFocusMode(parameters);
                if (CameraParamUtil.getInstance().isSupportedPictureFormats(parameters.getSupportedPictureFormats(),
                        ImageFormat.JPEG)) {
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    parameters.setJpegQuality(100);
                }
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int rotation = display.getRotation();
                // Display orientation comes from the current screen rotation combined with the
                // sensor orientation of cameraId.
                mCamera.setDisplayOrientation(getCameraOri(rotation, cameraId));
                // 对焦模式
                if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                mCamera.setParameters(parameters);
                mCamera.startPreview();
                mCamera.setPreviewCallback(callback);
                isPreviewing = true;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException("CameraManager", e);
        }
    }

    /**
     * Carries one captured frame onto the executor thread, so that the JPEG work runs off the
     * camera callback.
     */
    private class HandleDataRun implements Runnable {

        private byte[] data;

        public HandleDataRun(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            handlePreviewDataV2(data);
        }
    }

    /**摄像头采集成功*/
    private Camera.PreviewCallback callback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {

            if(cameraListener != null){
                /** 当isTakePhoto为true时才获取摄像头数据*/
                if(isTakePhoto.get()){
                    isTakePhoto.set(false);
                    try {
                        mCamera.stopPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //数据处理线程
                    if(poolExecutor == null){
                        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                        poolExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, queue);
                    }
                    poolExecutor.execute(new HandleDataRun(data));
                }
            }

        }
    };

    private ToneGenerator mToneGenerator;
    /**
     * Builds the tone generator on first use, on the music stream at maximum volume, and then
     * plays a beep for each shutter.
     */
    private Camera.ShutterCallback mShutterCallback =new Camera.ShutterCallback() {
        // 拍摄的快门
        public void onShutter() {
            if (mToneGenerator == null) {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
        }
    };

    /**
     * Decodes the JPEG, then rotates it by facing and mDeviceOrientation; the front camera uses
     * the opposite angles for 1 and 3 because its image is mirrored.
     */
    private Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
        // 对jpeg图像数据的回调
        public void onPictureTaken(byte[] data, Camera camera) {
            if (mOnCameraActionCallback != null) {
                Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);

                if (mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (mDeviceOrientation == 1) {
                        b = BitmapUtil.rotateBitmap(b, 90);
                    } else if (mDeviceOrientation == 2) {
                        b = BitmapUtil.rotateBitmap(b, 180);
                    } else if (mDeviceOrientation == 3) {
                        b = BitmapUtil.rotateBitmap(b, 270);
                    }
                } else if (mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (mDeviceOrientation == 1) {
                        b = BitmapUtil.rotateBitmap(b, 270);
                    } else if (mDeviceOrientation == 2) {
                        b = BitmapUtil.rotateBitmap(b, 180);
                    } else if (mDeviceOrientation == 3) {
                        b = BitmapUtil.rotateBitmap(b, 90);
                    }
                }

                mOnCameraActionCallback.onTakePictureComplete(b);
            }
        }

    };
    /**
     * Set by caller threads and read by the camera callback, hence atomic.
     */
    private AtomicBoolean isTakePhoto = new AtomicBoolean(false);
    private ThreadPoolExecutor poolExecutor;

    /**
     * 处理图像数据，保存到本地
     */
    private void handlePreviewDataV2(byte[] data) {
        // Uses the application context, so it still works after stopCamera has cleared mContext;
        // each file is named after the current time in milliseconds.
        File file = new File(getAbleCacheDir(mAppContext), "photoWall");
        if (!file.exists()) {
            file.mkdir();
        }

        FileOutputStream fileOutputStream = null;
        String path = System.currentTimeMillis() + ".jpg";
        File pictureFile = new File(file, path);
        try {
            pictureFile.createNewFile();
        } catch (IOException e) {
        }
        try {
            fileOutputStream = new FileOutputStream(pictureFile);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }

        // Only a requested rotation of 270 changes the frame, by turning it 180 degrees into a new
        // array; any other value keeps the frame as captured.
        int want = cameraListener.getRotate();
        if (want == 270) {
            data = rotateYUV420Degree180(data, previewWidth, previewHeight);
        }
        // Front-camera frames are mirrored in place so the saved photo is not flipped left to
        // right.
        if ( mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            data = mirror(data, previewWidth, previewHeight);
        }
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21,previewWidth, previewHeight, null);
        boolean saved = false;
        try {
            // Compresses the whole frame at quality 100; saved stays false if compression throws
            // or reports failure.
            saved = yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // flush and close are handled separately so that close still runs when flush throws.
        if (fileOutputStream!=null) {
            try {
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The listener hears about the file only when compression succeeded.
        if (cameraListener != null && saved) {
            cameraListener.onTakePhoto(pictureFile);
        }
    }

    private File jpgToPng(File jpgFile) {
        // Returns the input as is when it is null or missing. The PNG path replaces every "jpg" in
        // the full path, and the new file is returned once its stream has opened.
        if (jpgFile == null || !jpgFile.exists()) {
            return jpgFile;
        }

        Bitmap bitmap = openImage(jpgFile.getAbsolutePath());

        try {
            String jpgPath = jpgFile.getAbsolutePath();
            String pngPath = jpgPath.replace("jpg", "png");
            File file = new File(pngPath);
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            System.out.println(Environment.getExternalStorageDirectory());
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                os.flush();
                os.close();
            }
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jpgFile;
    }

    /**
     * Decodes the whole file; the result is null when the file is missing or cannot be decoded.
     */
    public static Bitmap openImage(String path) {
        BufferedInputStream in = null;

        Bitmap bitmap = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Flips an NV21 frame horizontally in place and needs an even w and at least w*h*3/2 bytes.
     * Each Y row of w bytes is reversed, e.g. [a b c d] becomes [d c b a].
     */
    private byte[] mirror(byte[] bytes, int w, int h) {
        int i, l, r;
        byte u, v;
        i = 0;
        while (i < h) {
            l = i * w;
            r = l + w - 1;
            for (; l < r; l++, r--) {
                u = bytes[l];
                bytes[l] = bytes[r];
                bytes[r] = u;
            }
            i++;
        }
        // 交错的 UV 平面按两字节一组左右翻转
        int base = w * h;
        // The h/2 chroma rows each hold w bytes of interleaved pairs, which are swapped two bytes
        // at a time so each pair stays in order: [V0 U0 V1 U1] becomes [V1 U1 V0 U0].
        i = 0;
        while (i < h / 2) {
            l = base + i * w;
            r = l + w - 2;
            for (; l < r; l += 2, r -= 2) {
                u = bytes[l];
                v = bytes[l + 1];
                bytes[l] = bytes[r];
                bytes[l + 1] = bytes[r + 1];
                bytes[r] = u;
                bytes[r + 1] = v;
            }
            i++;
        }
        return bytes;
    }

    /**
     * Writes into a new w*h*3/2 buffer. Copying the Y plane in reverse order flips both rows and
     * columns, which is a 180-degree turn: for w=2, h=2, [y0 y1 y2 y3] becomes [y3 y2 y1 y0].
     */
    private static byte[] rotateYUV420Degree180(byte[] data, int imageWidth, int imageHeigth) {
        byte[] yuv = new byte[imageWidth * imageHeigth * 3 / 2];
        int i = 0;
        int count = 0;
        for (i = imageWidth * imageHeigth - 1; i >= 0; i--) {
            yuv[count] = data[i];
            count++;
        }

        // Walks the chroma plane from its end two bytes at a time, keeping the byte order inside
        // each pair.
        for (i = imageWidth * imageHeigth * 3 / 2 - 1; i >= imageWidth * imageHeigth; i -= 2) {
            yuv[count++] = data[i - 1];
            yuv[count++] = data[i];
        }
        return yuv;
    }

    /**
     * 初始化对焦模式，默认为自动对焦
     *
     * @param parameters
     */
    private void setFocusMode(Camera.Parameters parameters) {
        // Prefers continuous-picture focus, otherwise uses auto focus when it is supported, and
        // otherwise leaves the mode unchanged.
        if (isUseContinuous()) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (isSupportAutoFocus()) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /**
     * 是否支持自动对焦
     *
     * @return
     */
    private boolean isSupportAutoFocus() {
        // With no open camera it returns true, so callers assume support.
        if (mCamera == null) {
            return true;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        return CameraParamUtil.getInstance().isSupportedFocusMode(
                parameters.getSupportedFocusModes(),
                Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * 是否支持连续对焦
     *
     * @return
     */
    private boolean isUseContinuous() {
        // True only when continuous-picture focus is supported and auto focus is not; it stays
        // true with no camera or when reading the parameters throws.
        if (mCamera == null) {
            return true;
        }
        boolean mSupportedContinuousFocus = true;
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            boolean supportedContinuous
                    = CameraParamUtil.getInstance().isSupportedFocusMode(parameters.getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mSupportedContinuousFocus = !isSupportAutoFocus() && supportedContinuous;
        } catch (Exception e) {
        }
        return mSupportedContinuousFocus;
    }

    /**
     * Maps Surface rotation 0 to 3 onto 0, 90, 180 and 270 degrees, and keeps rotation*90 for any
     * other value. For the back camera the result is (sensor - deg + 360) % 360, so sensor 90 at
     * rotation 0 gives 90. For the front camera, (sensor + deg) % 360 is inverted to undo the
     * mirroring: sensor 270 at rotation 0 gives 270, then 90.
     */
    private int getCameraOri(int rotation, int cameraId) {

        int degrees = rotation * 90;

        switch (rotation) {

            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;

        }

        int result;

        Camera.CameraInfo info = new Camera.CameraInfo();

        Camera.getCameraInfo(cameraId, info);

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

            result = (info.orientation + degrees) % 360;

            result = (360 - result) % 360;

        } else {

            result = (info.orientation - degrees + 360) % 360;

        }
        return result;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurface;
    }

    public int getSufaceWidth() {
        return sufaceWidth;
    }

    public int getSufaceHeight() {
        return sufaceHeight;
    }

    /**
     * Stores the callback read by mJpegPictureCallback and sets the same preview-frame capture
     * flag that takePhoto sets.
     */
    public void takePicture(OnCameraActionCallback clientInterface) {
        mOnCameraActionCallback = clientInterface;
        isTakePhoto.set(true);
    }

    /**
     * The next preview frame is saved only if a CameraListener has been set.
     */
    public void takePhoto() {
        isTakePhoto.set(true);
    }

    /**
     * Clears any pending capture, reopens a camera of the new facing, and reconfigures it with the
     * stored surface and size.
     */
    public void setCameraFacing(int facing) {
        mCurrentCameraFacing = facing;
        isTakePhoto.set(false);
        resetInitCamera();
        startPreview(mSurface, sufaceWidth, sufaceHeight);
    }

    /**
     * Records the facing without reopening the camera; it takes effect at the next open and
     * affects mirroring and rotation of captures.
     */
    public void setCurrentCameraFacingOnly(int facing) {
        mCurrentCameraFacing = facing;
    }

    /**
     * Repeated values are ignored; only 90 and 270 recompute the display orientation from the
     * screen rotation, while other values are just recorded. Failures are logged and reported.
     */
    public void setOrientationChanged(int orientation) {
        try {
            if (mOrientation == orientation) {
                return;
            }
            if (mCamera != null && (orientation == 90 || orientation == 270)) {
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int rotation = display.getRotation();
                mCamera.setDisplayOrientation(getCameraOri(rotation, cameraId));
            }
            mOrientation = orientation;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException("CameraManager", e);
        }
    }

    /**
     * 将当前帧保存
     *
     * @return
     */
    public boolean save() {
        // Decodes mCameraData as a compressed image, turns it 90 degrees and writes it through
        // BitmapUtil as a .png file under the cache "photoWall" folder.
        if (mCameraData != null) {
            File file = new File(getAbleCacheDir(mContext), "photoWall");
            if (!file.exists()) {
                file.mkdir();
            }

            String path = System.currentTimeMillis() + ".png";
            File pictureFile = new File(file, path);
            Bitmap b = BitmapFactory.decodeByteArray(mCameraData, 0, mCameraData.length);
            b = BitmapUtil.rotateBitmap(b, 90);

            return BitmapUtil.saveBitmap(b, pictureFile);
        } else {
            return false;
        }
    }

    /**
     * Uses the external cache when external storage reports mounted, and otherwise the internal
     * cache.
     */
    public static File getAbleCacheDir(Context context) {
        return isExternalStorageWritable() ? context.getExternalCacheDir() : context.getCacheDir();
    }

    private static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(XesEnvironmentUtils.getExternalStorageState());
    }

    /**
     * Resumes preview without reinstalling the preview callback, unlike restartPreview, and
     * expects a camera to be open.
     */
    public void cancel() {
        mCamera.startPreview();
        isPreviewing = true;
    }

    /**
     * Frames are captured only while a listener is set, because the preview callback skips every
     * frame when it is null.
     */
    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }
}
