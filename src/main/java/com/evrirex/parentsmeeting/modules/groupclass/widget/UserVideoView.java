/*
 * Shows a live camera preview on a TextureView. The constructors call intialize, which keeps the
 * Activity, works out a per-device rotation correction and enables an orientation listener.
 * startPreview opens the front or back camera and picks a preview size near 256x192. Preview
 * starts in previewInternal, reached from whichever comes second: startPreview or
 * onSurfaceTextureAvailable. stopPreview, or loss of the texture, stops and releases the camera.
 * While preview runs, each device orientation change recomputes the display angle from the window
 * rotation, the sensor orientation and initRotate.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.evrirex.lib.analytics.umsagent.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 视频直播手机摄像头
 */
@Deprecated
public class UserVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Requested preview size in landscape terms; setPreviewSize swaps the two values when the
     * camera image is turned by 90 degrees.
     */
    static final int VIDEO_SIZEX = 256;
    static final int VIDEO_SIZEY = 192;
    private static final String SUPPORTED_DEVICES
            = "HUAWEI MRX-AL09,HUAWEI VRD-W09,HUAWEI SCM-AL09,HUAWEI CLT-AL00";
    /**
     * Extra display rotation, either 0 or 90, added on top of the computed camera angle.
     */
    private int initRotate = 0;
    private Activity activity;
    private SurfaceTexture surfaceTexture;
    /**
     * Whether the caller wants a preview. It lets onSurfaceTextureAvailable start a preview that
     * was requested before the texture existed.
     */
    private boolean previewMode;
    /**
     * True only between a successful startPreview and the next release; setOrientation does
     * nothing while it is false.
     */
    private boolean haveTexture;
    private Camera cameraOpen;
    private Camera.CameraInfo cameraInfo;
    private int winRotation;

    private boolean isFrontMode;
    private OrientationEventListener listener;

    public UserVideoView(Context context) {
        super(context);
        intialize(context);
        setSurfaceTextureListener(this);
    }

    public UserVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intialize(context);
        setSurfaceTextureListener(this);
    }

    public UserVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intialize(context);
        setSurfaceTextureListener(this);
    }

    /**
     * Only an Activity context gives access to the window rotation; with any other context,
     * orientation changes are ignored.
     */
    private void intialize(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        initRotate = getAdaptedRotate();
        listener = new OrientationEventListener(getContext()) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (activity != null) {
                    setOrientation();
                }
            }
        };
        if (listener.canDetectOrientation()) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    /**
     * Returns 90 when the upper-cased device name occurs inside the comma-separated
     * SUPPORTED_DEVICES text, otherwise 0. A null name throws in toUpperCase, is caught, and gives
     * 0.
     */
    private int getAdaptedRotate() {
        int rotate = 0;
        String deviceName = DeviceInfo.getDeviceName();
        try {
            deviceName = deviceName.toUpperCase();
            if (!TextUtils.isEmpty(deviceName) && SUPPORTED_DEVICES.contains(deviceName)) {
                rotate = 90;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public void stopPreview() {
        previewMode = false;
        if (cameraOpen != null) {
            releaseInternal();
        }
    }

    /**
     * Any open camera is released first so the camera can be reopened with the new facing.
     */
    public void startPreview(boolean isFrontMode) {
        previewMode = true;
        this.isFrontMode = isFrontMode;
        if (cameraOpen != null) {
            releaseInternal();
        }
        intializeCamera();
        if (surfaceTexture != null) {
            previewInternal();
        }
    }

    /**
     * Needs an open camera and its cameraInfo, as set up in intializeCamera. Example: with sensor
     * orientation 90 and initRotate 0, finalrotate is 90, so 256x192 is searched as 192x256. With
     * initRotate 90, finalrotate is 180 % 180 = 0 and no swap happens.
     */
    public void setPreviewSize(int width, int height) {
        Camera.Parameters parameters = cameraOpen.getParameters();
        int rotatewidth = width;
        int rotateheight = height;
        int finalrotate = (initRotate + cameraInfo.orientation) % 180;
        if (finalrotate != 0) {
            rotatewidth = height;
            rotateheight = width;
        }
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> greaterSizes = new ArrayList<Camera.Size>();
        List<Camera.Size> lessSizes = new ArrayList<Camera.Size>();
        Camera.Size optimalSize = null;
        // An exact match wins outright. Otherwise the smallest size at least as large in both
        // dimensions is used, then the largest smaller size, and finally the picture size.
        for (Camera.Size size : sizes) {
            if (size.width >= rotatewidth && size.height >= rotateheight) {
                greaterSizes.add(size);
            } else {
                lessSizes.add(size);
            }
            if (size.width == rotatewidth && size.height == rotateheight) {
                optimalSize = size;
            }
        }
        if (optimalSize == null && greaterSizes.size() > 0) {
            Collections.sort(greaterSizes, new SizeOrder(rotatewidth, rotateheight));
            optimalSize = greaterSizes.get(0);
        }
        if (optimalSize == null && lessSizes.size() > 0) {
            Collections.sort(lessSizes, new DescOrder(rotatewidth, rotateheight));
            optimalSize = lessSizes.get(0);
        }
        if (optimalSize == null) {
            optimalSize = parameters.getPictureSize();
        }
        if (optimalSize != null) {
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            cameraOpen.setParameters(parameters);
        }
    }

    public boolean canPreview() {
        return cameraOpen != null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i("UserVideoView", "onSurfaceTextureAvailable");
        surfaceTexture = surface;
        if (cameraOpen != null && previewMode) {
            previewInternal();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i("UserVideoView", "onSurfaceTextureDestroyed");
        surfaceTexture = null;
        if (cameraOpen != null) {
            releaseInternal();
        }
        return true;
    }

    /**
     * Picks the first camera with the wanted facing. If none has it, index stays 0 and the first
     * camera is used. cameraInfo is read again for the chosen index because, after a loop without
     * a match, it holds the last camera examined.
     */
    private void intializeCamera() {
        int finalCameraType = isFrontMode ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cnum = Camera.getNumberOfCameras();
        cameraInfo = new Camera.CameraInfo();
        int index = 0;
        for (int i = 0; i < cnum; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == finalCameraType) {
                index = i;
                break;
            }
        }
        try {
            Camera.getCameraInfo(index, cameraInfo);
            cameraOpen = Camera.open(index);
            // Angle 0 is only the start value; setOrientation sets the real one after preview
            // begins.
            cameraOpen.setDisplayOrientation(0);
            setPreviewSize(VIDEO_SIZEX, VIDEO_SIZEY);
            Log.i("UserVideoView", "initlizeCamera succ");
        } catch (Exception ee) {
            // On failure, previewMode is cleared, so a later texture callback will not try to
            // preview.
            stopPreview();
            Log.i("UserVideoView", "initlizeCamera fail");
        }
    }

    /**
     * Example: a back camera with sensor 90 at screen rotation 90 gives (90 - 90 + 360) % 360 = 0;
     * with initRotate 90, the result is 90. A front camera with sensor 270 at rotation 0 gives
     * 270, mirrored to (360 - 270) % 360 = 90.
     */
    private void setOrientation() {
        if (activity != null && cameraOpen != null && haveTexture) {
            WindowManager windowManager = activity.getWindowManager();
            int angle = 0;
            int rotation = windowManager.getDefaultDisplay().getRotation();
            Log.i("UserVideoView", "init rotation=" + rotation);
            winRotation = rotation;
            switch (rotation) {
                case Surface.ROTATION_0:
                    angle = 0;
                    break;
                case Surface.ROTATION_90:
                    angle = 90;
                    break;
                case Surface.ROTATION_180:
                    angle = 180;
                    break;
                case Surface.ROTATION_270:
                    angle = 270;
                    break;
            }
            int result;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (cameraInfo.orientation + angle) % 360;
                result = (360 - result) % 360;
            } else {
                result = (cameraInfo.orientation - angle + 360) % 360;
            }
            result = (result + initRotate) % 360;
            cameraOpen.setDisplayOrientation(result);
        }
    }

    private void previewInternal() {
        Log.i("UserVideoView", "previewInternal");
        try {
            cameraOpen.setPreviewTexture(surfaceTexture);
            cameraOpen.setPreviewCallback(new DefaultCallback());
            cameraOpen.startPreview();
            // Set only after startPreview succeeds, so an exception here leaves orientation
            // updates disabled.
            haveTexture = true;
            setOrientation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping and releasing sit in separate try blocks so release still runs if stopPreview
     * throws. Nulling cameraOpen makes canPreview return false.
     */
    private void releaseInternal() {
        Log.i("UserVideoView", "releaseInternal");
        try {
            haveTexture = false;
            cameraOpen.stopPreview();
            cameraOpen.setPreviewCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cameraOpen.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraOpen = null;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (listener != null) {
            listener.disable();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sorts ascending. Sizes whose portrait or landscape shape matches the request come first,
     * then smaller area, and for equal area the aspect ratio closer to the request. Example: for
     * 256x192, 320x240 comes before 640x480.
     */
    static class SizeOrder implements Comparator<Camera.Size> {

        private int width;
        private int height;

        public SizeOrder(int w, int h) {
            this.width = w;
            this.height = h;
        }

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            boolean inverse = width < height;
            boolean lhsInverse = lhs.width < lhs.height;
            boolean rhsInverse = rhs.width < rhs.height;
            if (lhsInverse != rhsInverse) {
                if (lhsInverse != inverse) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                int lhsSize = lhs.width * lhs.height;
                int rhsSize = rhs.width * rhs.height;
                if (lhsSize == rhsSize) {
                    float ratio = width / (float) height;
                    return Math.abs(ratio - lhs.width / (float) lhs.height)
                            > Math.abs(ratio - rhs.width / (float) rhs.height) ? 1 : -1;
                } else {
                    return lhsSize > rhsSize ? 1 : -1;
                }
            }
        }
    }

    /**
     * Same ordering as SizeOrder, but larger area comes first among smaller sizes. Example: for
     * 256x192, 176x144 comes before 160x120.
     */
    static class DescOrder implements Comparator<Camera.Size> {

        private int width;
        private int height;

        public DescOrder(int w, int h) {
            this.width = w;
            this.height = h;
        }

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            boolean inverse = width < height;
            boolean lhsInverse = lhs.width < lhs.height;
            boolean rhsInverse = rhs.width < rhs.height;
            if (lhsInverse != rhsInverse) {
                if (lhsInverse != inverse) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                int lhsSize = lhs.width * lhs.height;
                int rhsSize = rhs.width * rhs.height;
                if (lhsSize == rhsSize) {
                    float ratio = width / (float) height;
                    return Math.abs(ratio - lhs.width / (float) lhs.height)
                            > Math.abs(ratio - rhs.width / (float) rhs.height) ? 1 : -1;
                } else {
                    return lhsSize < rhsSize ? 1 : -1;
                }
            }
        }
    }

    private class DefaultCallback implements Camera.PreviewCallback {
        DefaultCallback() {
            super();
        }

        public void onPreviewFrame(byte[] data, Camera camera) {

        }
    }

}
