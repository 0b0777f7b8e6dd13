/*
 * Drives a single legacy android.hardware.Camera as a shared singleton that previews into a
 * SurfaceTexture and takes photos from the preview stream. openCamera opens the camera for the
 * chosen facing. startPreview then attaches the texture, and initCamera sets sizes, focus and
 * display orientation before starting preview with the frame callback. takePhoto or takePicture
 * only raise the isTakePhoto flag; the next preview frame stops preview and goes to a one-thread
 * executor, which rotates or mirrors the NV21 bytes, writes a JPEG into the cache photoWall folder
 * and hands the file to the CameraListener. restartPreview resumes frames, and stopCamera releases
 * the camera and the executor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.ShutterCallback;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Environment;
import android.view.Surface;
import android.view.WindowManager;

import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.callback.CameraListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.BitmapUtil;
import com.evrirex.parentsmeeting.modules.livevideo.camera.CameraParamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 照相的方法
 *
 */
public class CameraManager {
    /**
     * The caller's context, used for the window service and by save; stopCamera clears it when a
     * camera was open, while mAppContext stays set for the background writer.
     */
    private Context mContext;
    private Context mAppContext;
    /**
     * 当前是否在预览
     */
    private boolean isPreviewing = false;
    /**
     * Encoded image bytes read by save; while null, save returns false.
     */
    private byte[] mCameraData;
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    /**
     * 当前相机id
     */
    private int cameraId = 0;

    /**
     * 当前摄像头前后面选择
     */
    private int mCurrentCameraFacing = 0;

    /**
     * 当前手机角度
     */
    private int mOrientation = 270;

    /**
     * Selects the rotation in mJpegPictureCallback; the starting value 1 means a back-camera
     * picture is turned 90 degrees.
     */
    private int mDeviceOrientation = 1;
    /**
     * Lazily created by getInstance, so camera, listener and facing state are shared by every
     * caller.
     */
    private static CameraManager mCameraManager;
    private SurfaceTexture mSurface;
    /**
     * 活动surfaceview的宽度
     */
    private int sufaceWidth;
    /**
     * 活动surfaceview的高度
     */
    private int sufaceHeight;
    private Camera mCamera;
    /**
     * 拍照的回调接口
     */
    private OnCameraActionCallback mOnCameraActionCallback;

    public static synchronized CameraManager getInstance() {
        if (mCameraManager == null) {
            mCameraManager = new CameraManager();
        }
        return mCameraManager;

    }

    /**
     * 打开摄像头
     *
     * @param surfaceView
     * @param width
     * @param height
     */
    public void openCamera(Context context, SurfaceTexture surfaceView, int width, int height) {
        // State is stored before the camera is opened, because setCameraFacing later reuses the
        // same surface and size.
        this.mContext = context;
        this.mAppContext = context.getApplicationContext();
        this.mSurface = surfaceView;
        isTakePhoto.set(false);
        this.sufaceWidth = width;
        this.sufaceHeight = height;
        // If no camera could be opened this is null, and startPreview then does nothing, so the
        // caller sees no preview and no exception.
        mCamera = getCameraInstance();
        startPreview(surfaceView, width, height);
    }

    /**
     * 获取相机
     *
     * @return
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            CameraInfo info = new CameraInfo();
            int total = Camera.getNumberOfCameras();
            // The loop stops at the first index whose facing matches mCurrentCameraFacing and that
            // opens, and cameraId follows that index.
            for (int i = 0; i < total && c == null; i++) {
                // The first index whose facing equals mCurrentCameraFacing and opens is used, and
                // cameraId follows it.
                c = openCameraNexted(c, info, i);
            }
            // Fallback uses the facing value itself as a camera index, e.g. facing 1 opens camera
            // 1; if that throws too, the exception is printed and null returned.
            if (c == null) {
                cameraId = mCurrentCameraFacing;
                c = Camera.open(cameraId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * 再次初始化相机
     *
     * @param c
     * @param info
     * @param i
     * @return
     */
    private Camera openCameraNexted(Camera c, CameraInfo info, int i) {
        // cameraId is assigned before open, so after a failed open it holds that index until a
        // later match or the fallback overwrites it.
        Camera.getCameraInfo(i, info);
        if (info.facing == mCurrentCameraFacing) {
            try {
                cameraId = i;
                c = Camera.open(i);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    /**
     * 假如切换相机，则需要重新初始换相机
     */
    private void resetInitCamera() {
        // The old camera is released only once a matching index is found; if none matches, the
        // current camera stays open. If open throws after the release, mCamera stays null and the
        // following startPreview skips.
        try {
            CameraInfo info = new CameraInfo();
            int total = Camera.getNumberOfCameras();
            for (int i = 0; i < total; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == mCurrentCameraFacing) {
                    mCamera.stopPreview();
                    mCamera.setPreviewCallback(null);
                    mCamera.release();
                    mCamera = null;
                    cameraId = i;
                    mCamera = Camera.open(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始预览
     *
     * @param surfaceView
     */
    public void startPreview(SurfaceTexture surfaceView, int width, int height) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewTexture(surfaceView);
            } catch (IOException ex) {
                // A failed texture attach is only printed; initCamera still runs and starts
                // preview.
                ex.printStackTrace();
            }
            initCamera(width, height);
        }
    }

    /**
     * 重新开始预览
     */
    public void restartPreview() {
        // Clearing the flag drops any capture request made while preview was stopped, and the
        // frame callback is registered again.
        isTakePhoto.set(false);
        if (mCamera != null) {
            try {
                mCamera.startPreview();
                mCamera.setPreviewCallback(callback);
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        // Only frames stop; the camera stays open and isPreviewing is left as it was.
        isTakePhoto.set(false);
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }

    /**
     * 停止相机
     */
    public void stopCamera() {
        isTakePhoto.set(false);
        // Facing and orientation go back to their defaults, so the next openCamera picks facing 0
        // unless setCurrentCameraFacingOnly is called after this.
        mCurrentCameraFacing = 0;
        mOrientation = 270;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            isPreviewing = false;
            mCamera.release();
            mCamera = null;
            mContext = null;

        }
        // shutdown lets queued frames finish; a later capture builds a new executor in the preview
        // callback.
        if (poolExecutor != null) {
            poolExecutor.shutdown();
            poolExecutor = null;
        }
    }

    /**
     * Size of the preview frames, set in initCamera and used to read the NV21 bytes, so it must
     * match what the camera delivers.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * 设置相机的参数
     *
     * @param width
     * @param height
     */
    private void initCamera(int width, int height) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            // The preview size is chosen from the view size, and the picture size from that
            // preview size.
            CameraParamUtil.getInstance().setPreviewViewSize(new Point(width, height));
            Camera.Size previewSize = CameraParamUtil.getInstance().getPreviewSizeNew(parameters, mContext);
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            Camera.Size pictureSize = CameraParamUtil.getInstance().getPictureSizeNew(parameters, previewSize);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            parameters.setPreviewSize(previewSize.width, previewSize.height);

            //设置对焦模式
            setFocusMode(parameters);
            List<Integer> supportedPictureFormats = parameters.getSupportedPictureFormats();
            boolean supported = CameraParamUtil.getInstance().isSupportedPictureFormats(supportedPictureFormats, ImageFormat.JPEG);
            if (supported) {
                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.setJpegQuality(100);
            }
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // A Surface.ROTATION_* constant that getCameraOri turns into degrees.
            int w = windowManager.getDefaultDisplay().getRotation();
            mCamera.setDisplayOrientation(getCameraOri(w, cameraId));
            // When continuous-video focus is supported it replaces whatever setFocusMode chose.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters
                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // Parameters are applied before startPreview so preview runs at the chosen size; the
            // callback is set after preview starts.
            mCamera.setParameters(parameters);
            mCamera.startPreview();
            mCamera.setPreviewCallback(callback);
            isPreviewing = true;
        }
    }

    /**
     * Created on the first shutter event and kept for later ones.
     */
    private ToneGenerator mToneGenerator;

    /**
     * 处理预览的返回数据
     *
     * @param data
     */
    private void handlePreviewDataV2(byte[] data) {
        // Runs on the worker thread. It writes one timestamp-named JPEG per captured frame under
        // the cache photoWall folder, which is created when missing.
        File dir = new File(getAbleCacheDir(mAppContext), "photoWall");
        if (!dir.exists()) {
            dir.mkdir();
        }
        String photoFile = System.currentTimeMillis() + ".jpg";
        File jpgFile = new File(dir, photoFile);
        try {
            jpgFile.createNewFile();
        } catch (IOException e) {

        }
        // If the file cannot be opened for writing, the method returns without calling the
        // listener, and preview stays stopped until restartPreview.
        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(jpgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // A listener rotation of 270 turns the frame by 180 degrees, and a front-facing camera
        // (facing 1) is then also mirrored left to right.
        if (cameraListener.getRotate() == 270) {
            data = rotateYUV420Degree180(data, previewWidth, previewHeight);
        }
        if (mCurrentCameraFacing == 1) {
            data = mirror(data, previewWidth, previewHeight);
        }

        // The bytes are read as NV21 at the preview size and compressed at quality 100 over the
        // full frame.
        YuvImage image = new YuvImage(data,
                ImageFormat.NV21, previewWidth, previewHeight, null);

        try {
            image.compressToJpeg(new Rect(0, 0, image.getWidth(),
                    image.getHeight()), 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (cameraListener != null) {
            cameraListener.onTakePhoto(jpgFile);
        }
    }

    /**
     * jpg转换成png
     *
     * @param file
     * @return
     */
    private File jpgToPng(File file) {
        // Decodes the file and re-encodes it as PNG next to it; every "jpg" in the path becomes
        // "png", e.g. 123.jpg gives 123.png. If the input is missing or an IO error occurs, the
        // original file is returned.
        if (file != null && file.exists()) {
            Bitmap bitmap = openImage(file.getAbsolutePath());
            try {
                File bitmapFile = new File(file.getAbsolutePath().replace("jpg", "png"));
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(bitmapFile));
                File path3 = Environment.getExternalStorageDirectory();
                System.out.println(path3);
                boolean is = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                if (is) {
                    bos.flush();
                    bos.close();
                }
                return bitmapFile;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return file;
            } catch (IOException io) {
                io.printStackTrace();
                return file;
            }
        }
        return file;
    }

    /**
     * 打开图片
     */

    public static Bitmap openImage(String bitName) {
        // Returns null when the file is missing or cannot be decoded.
        Bitmap bm = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(bitName));
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (FileNotFoundException f) {
            f.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        }
        return bm;
    }


    /**
     * Y值整体中转，然后uv的值在整体交换
     *
     * @param data
     * @param imageWidth
     * @param imageHeight
     * @return
     */

    private byte[] mirror(byte[] data, int imageWidth, int imageHeight) {
        // Works in place on the given array and returns it. Each Y row is reversed, e.g. width 4
        // row a b c d becomes d c b a.
        int left, right;
        byte temp;
        int startPos = 0;

        for (int y = 0; y < imageHeight; y++) {
            left = startPos;
            right = startPos + imageWidth - 1;
            while (left < right) {
                temp = data[left];
                data[left] = data[right];
                data[right] = temp;
                left++;
                right--;
            }
            startPos += imageWidth;
        }
        // Chroma rows start after the Y plane and hold interleaved V,U pairs; pairs swap ends
        // while each pair keeps its order, e.g. v0 u0 v1 u1 becomes v1 u1 v0 u0.
        int offset = imageWidth * imageHeight;
        startPos = 0;
        for (int y = 0; y < imageHeight / 2; y++) {
            left = startPos;
            right = startPos + imageWidth - 2;
            while (left < right) {
                temp = data[left + offset];
                data[left + offset] = data[right + offset];
                data[right + offset] = temp;
                temp = data[left + offset + 1];
                data[left + offset + 1] = data[right + offset + 1];
                data[right + offset + 1] = temp;
                left += 2;
                right -= 2;
            }
            startPos += imageWidth;
        }
        return data;

    }


    /**
     * 将 NV21 格式图片旋转 180 度<br/>
     *
     * @param data        NV21 数据
     * @param imageWidth  宽度
     * @param imageHeight 高度
     * @return
     */
    private static byte[] rotateYUV420Degree180(byte[] data, int imageWidth, int imageHeight) {
        // Builds a new buffer: the Y plane is copied in reverse byte order.
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        // Rotate the Y luma
        int i = 0;
        int yCount = imageWidth * imageHeight;

        for (int ii = yCount - 1; ii >= 0; ii--) {
            yuv[i] = data[ii];
            i++;
        }
        // Rotate the U and V color components
        for (int j = imageWidth * imageHeight * 3 / 2 - 1; j >= yCount; j -= 2) {
            yuv[i] = data[j - 1];
            i++;
            yuv[i] = data[j];
            i++;
        }
        return yuv;
    }

    /**
     * 设置对焦模式
     *
     * @param parameters
     */
    private void setFocusMode(Camera.Parameters parameters) {
        // Continuous-picture focus is used when there is no camera, the camera parameters throw,
        // or auto focus is missing but continuous-picture is supported; otherwise auto focus is
        // set when supported.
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
        // With no camera open, auto focus counts as supported.
        if (mCamera != null) {
            List<String> modes = mCamera.getParameters()
                    .getSupportedFocusModes();
            return CameraParamUtil.getInstance().isSupportedFocusMode(modes,
                    Camera.Parameters.FOCUS_MODE_AUTO);
        }
        return true;
    }

    /**
     * 是否是连续对焦模式
     *
     * @return
     */
    private boolean isUseContinuous() {
        // Reads the camera's current parameters, not the ones being built in initCamera.
        if (mCamera == null) {
            return true;
        } else {
            try {
                List<String> modes = mCamera.getParameters()
                        .getSupportedFocusModes();
                boolean c = CameraParamUtil.getInstance().isSupportedFocusMode(modes,
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                if (!isSupportAutoFocus() && c) {
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    private int getCameraOri(int rotation, int cameraId) {
        // For a front camera with sensor orientation 270 at ROTATION_0 the result is (360 - 270) %
        // 360 = 90; for a back camera with orientation 90 at ROTATION_90 it is (90 - 90 + 360) %
        // 360 = 0.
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
        int result = 0;
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Must be set for any capture: without it the preview callback ignores the raised flag, and
     * its getRotate value decides the 180-degree turn.
     */
    private CameraListener cameraListener;

    /**
     * 拍照的接口
     *
     * @param onCameraActionCallback
     */
    public void takePicture(OnCameraActionCallback onCameraActionCallback) {
        // Stores the callback used by mJpegPictureCallback; the capture itself follows the same
        // preview-frame path as takePhoto.
        mOnCameraActionCallback = onCameraActionCallback;
        isTakePhoto.set(true);
    }


    /**
     * 拍照的接口
     */
    public void takePhoto() {
        isTakePhoto.set(true);
    }

    private Camera.PreviewCallback callback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Only one frame is taken per request because the flag is cleared here and preview is
            // stopped before the bytes leave this thread.
            if (cameraListener != null && isTakePhoto.get()) {
                isTakePhoto.set(false);
                mCamera.stopPreview();
                if (poolExecutor == null) {
                    // One worker thread with an unbounded queue, so captures are written one at a
                    // time in arrival order.
                    poolExecutor = new ThreadPoolExecutor(1, 1,
                            10, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
                poolExecutor.execute(new HandleDataRun(data));
            }

        }
    };

    /**
     * Atomic because callers raise it while the camera callback thread reads and clears it.
     */
    private AtomicBoolean isTakePhoto = new AtomicBoolean(false);

    /**
     * 前后摄像头的改变
     *
     * @param facing
     */
    public void setCameraFacing(int facing) {

        // Needs a prior openCamera, since the stored surface and size are reused to restart
        // preview on the new camera.
        mCurrentCameraFacing = facing;
        isTakePhoto.set(false);
        resetInitCamera();
        startPreview(mSurface, sufaceWidth, sufaceHeight);
    }

    /**
     * 前后摄像头的改变
     *
     * @param facing
     */
    public void setCurrentCameraFacingOnly(int facing) {

        // Only records the facing for the next openCamera; nothing is reopened.
        mCurrentCameraFacing = facing;
    }

    /**
     * 设置相机角度方向
     *
     * @param orientationChanged
     */
    public void setOrientationChanged(int orientationChanged) {
        // The display orientation is recomputed only when the value changes to 90 or 270 with a
        // camera open, but the new value is recorded for any change.
        if (mOrientation != orientationChanged) {
            if (mCamera != null && (orientationChanged == 90 || orientationChanged == 270)) {
                WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                int w = windowManager.getDefaultDisplay().getRotation();
                mCamera.setDisplayOrientation(getCameraOri(w, cameraId));
            }
            this.mOrientation = orientationChanged;
        }
    }

    private ShutterCallback mShutterCallback = new ShutterCallback() {

        @Override
        public void onShutter() {
            // Plays a tone on the music stream at maximum volume each time the shutter fires.
            if (mToneGenerator == null) {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            mToneGenerator.startTone(28);
        }

    };

    /**
     * 保存Bitmap
     *
     * @return
     */
    public boolean save() {
        // Decodes mCameraData, turns it 90 degrees and writes a timestamp-named PNG in the cache
        // photoWall folder; the result is whatever saveBitmap reports.
        if (mCameraData != null) {
            File dir = new File(getAbleCacheDir(mContext), "photoWall");
            if (!dir.exists()) {
                dir.mkdir();
            }
            String photoFile = System.currentTimeMillis() + ".png";
            File mCameraFile = new File(dir, photoFile);
            Bitmap bitmap = BitmapFactory.decodeByteArray(mCameraData, 0, mCameraData.length);
            Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, 90);
            boolean save = BitmapUtil.saveBitmap(rotatedBitmap, mCameraFile);
            return save;
        }
        return false;
    }

    /**
     * 获取可用的缓存目录
     */
    public static File getAbleCacheDir(Context context) {
        File temp = null;
        // External cache is used only when external storage reports mounted; otherwise the app's
        // internal cache.
        if (isExternalStorageWritable()) {
            temp = context.getExternalCacheDir();
        } else {
            temp = context.getCacheDir();
        }
        return temp;
    }

    /**
     * 外部存储是否可写
     *
     * @return
     */
    private static boolean isExternalStorageWritable() {
        String state = XesEnvironmentUtils.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 取消拍照动作
     */
    public void cancel() {
        // Unlike restartPreview, this neither clears isTakePhoto nor sets the frame callback
        // again.
        mCamera.startPreview();
        isPreviewing = true;
    }

    /**
     * 退出相机的回调接口
     */
    public interface OnCameraActionCallback {
        /**
         * Receives the decoded picture after rotation for the current facing.
         */
        void onTakePictureComplete(Bitmap rotatedBitmap);
    }

    public void setCameraListener(CameraListener cameraListener) {
        // Replacing or clearing the listener affects frames that arrive afterwards; a null value
        // stops captures from being taken.
        this.cameraListener = cameraListener;
    }

    /**
     * 专门处理拍摄的数据
     */

    private ThreadPoolExecutor poolExecutor;
    /**
     * Carries one frame's bytes to the worker so handlePreviewDataV2 runs off the camera callback
     * thread.
     */
    private class HandleDataRun implements Runnable {

        private byte[] data;
        public HandleDataRun(byte[] data){
            this.data = data;
        }
        @Override
        public void run() {
            handlePreviewDataV2(data);
        }
    }
    /**
     * 拍照的数据
     */
    private Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Back camera (facing 0) rotates by 90, 180 or 270 for device orientation 1, 2 or 3;
            // front camera (facing 1) uses 270, 180 or 90. Any other value leaves the bitmap as
            // decoded.
            if (mOnCameraActionCallback != null) {

                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Bitmap rotatedBitmap;
                if (mCurrentCameraFacing == 0) {

                    if (mDeviceOrientation == 1) {
                        rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                    } else if (mDeviceOrientation == 2) {
                        rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, 180);
                    } else if (mDeviceOrientation == 3) {
                        rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, 270);
                    } else {
                        rotatedBitmap = bitmap;
                    }
                } else if (mCurrentCameraFacing == 1) {

                    if (mDeviceOrientation == 1) {
                        rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, 270);
                    } else if (mDeviceOrientation == 2) {
                        rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, 180);
                    } else if (mDeviceOrientation == 3) {
                        rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                    } else {
                        rotatedBitmap = bitmap;
                    }

                } else {
                    rotatedBitmap = bitmap;
                }
                mOnCameraActionCallback.onTakePictureComplete(rotatedBitmap);
            }

        }
    };
}
