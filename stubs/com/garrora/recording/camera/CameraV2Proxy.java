package com.garrora.recording.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ImageReader;
import android.util.Log;

import com.garrora.recording.view.AspectRatio;

/* Stand-in (stubs/) for the camera recording SDK's Camera2 proxy. It finds the requested camera among the system's
 * cameras; opening, previewing and encoding frames are device work it does not do, so with no
 * camera (as on this machine) setupCamera answers null and nothing opens. */
public class CameraV2Proxy {
    private static final String TAG = "CameraV2Proxy";
    private final Context mContext;
    private String mCameraId;
    private int mFacing;
    private OrientationChange mOrientationChange;

    public CameraV2Proxy(Context context) {
        mContext = context;
    }

    public void setOrientationChange(OrientationChange orientationChange) {
        mOrientationChange = orientationChange;
    }

    /** The id of the camera with this facing (CameraCharacteristics.LENS_FACING), or null. */
    public String setupCamera(int facing) {
        mCameraId = null;
        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                Integer lens = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (lens != null && lens == facing) {
                    mCameraId = id;
                    mFacing = facing;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "setupCamera", e);
        }
        return mCameraId;
    }

    public void setPreviewSize(int width, int height, AspectRatio ratio) {
    }

    public void setPreview(SurfaceTexture surfaceTexture, ImageReader.OnImageAvailableListener listener) {
    }

    public void openCamera() {
    }

    public void stopPreview() {
    }

    public void releaseCamera() {
    }

    public void switchCamera() {
        mFacing = mFacing == 0 ? 1 : 0;
    }

    public int getCameraFacing() {
        return mFacing;
    }

    public boolean checkLandscape() {
        return mContext.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public int getRequestedOrientation() {
        return 0;
    }

    public int getOrientation() {
        return 0;
    }

    public boolean isFlipHorizontal() {
        return mFacing == 0;
    }

    public boolean isFlipVertical() {
        return false;
    }
}
