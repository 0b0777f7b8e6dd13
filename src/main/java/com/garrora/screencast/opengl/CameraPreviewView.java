/*
 * Shows a camera preview through a GL surface view and its CameraRender, and handles front/back
 * switching and rotation. The constructor looks up the front and back camera indices, starts an
 * orientation listener, and wires the renderer. When the renderer's surface texture is created,
 * that texture goes to CameraInterface and to the callback. When the surface size or the display
 * rotation changes, previewAngle recomputes the renderer's preview size and rotation. Switching
 * takes two steps: switchCamera asks the renderer for a screenshot, and the screenshot callback
 * then moves to the other camera. mCameraId is shared by the renderer, CameraInterface and
 * getChangeAngle.
 */
package com.garrora.screencast.opengl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.WindowManager;

import com.garrora.screencast.opengl.utils.CameraUtils;
import com.garrora.screencast.opengl.utils.OrientationHelper;

public class CameraPreviewView extends ZGLSurfaceView{
    private static final String TAG = "CameraPreviewView";
    /**
     * -1 means no camera with that facing was found. mCameraId is compared against both indices to
     * pick the rotation and the next camera.
     */
    private int iFrontCameraIndex = -1;
    private int iBackCameraIndex = -1;
    private int mCameraId;
    private CameraScreenshotCallback mCameraScreenshotCallback;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private OrientationHelper mOrientationHelper;
    private CameraRender mCameraRender;

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCamera();
        initOrientationListener();

        mCameraRender = new CameraRender(context);
        mCameraInterface = new CameraInterface();
        setRender(mCameraRender);
        mCameraRender.setSurfaceCreateListener(new CameraRender.OnSurfaceCreateListener() {
            @Override
            public void onSurfaceCreate(SurfaceTexture mSurfaceTexture) {
                // Uses the preview size current at surface creation; later setPreviewWidth or
                // setPreviewHeight calls reach CameraInterface only if the surface is created
                // again.
                mCameraInterface.initCamera(mSurfaceTexture, mPreviewWidth,mPreviewHeight);
                CameraPreviewView.this.mSurfaceTexture =  mSurfaceTexture;
                mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

                    }
                });
                if (mCallback != null) {
					mCallback.onStartPreview(mSurfaceTexture);
                }
            }

            @Override
            public void onSurfaceSizeChange(SurfaceTexture texture, int width, int height) {
                previewAngle(getContext());
                if (mCallback != null) {
                    mCallback.onSizeChange();
                }
            }


        });
        // Forwards the bitmap, then toggles between front and back. A mCameraId matching neither
        // index moves to the front camera.
        mCameraRender.setCameraScreenshotCallback(new CameraScreenshotCallback() {
            @Override
            public void onScreenshotBitmap(Bitmap bitmap) {
                if (mCameraScreenshotCallback != null) {
                    mCameraScreenshotCallback.onScreenshotBitmap(bitmap);
                }
                // If one facing is missing its index is -1, and the switch is skipped.
                int nextCameraId;
                if(mCameraId==iFrontCameraIndex){
                    nextCameraId = iBackCameraIndex;
                }else {
                    nextCameraId = iFrontCameraIndex;
                }
                if (nextCameraId == -1) {
                    return;
                }
                // The renderer gets the new id before the camera reopens, and previewAngle runs
                // afterwards so getChangeAngle sees the new facing.
                mCameraId = nextCameraId;
                mCameraRender.setCameraId(mCameraId);
                mCameraInterface.changeCamera(mCameraId);
                previewAngle(getContext());
            }
        });
    }




    /**
     * Prefers the front camera; with neither facing found, mCameraId ends as -1.
     */
    private void initCamera() {
        Pair<Integer, Integer> infoFacing = CameraUtils.getCameraInfoFacing();
        iFrontCameraIndex = infoFacing.first;
        iBackCameraIndex = infoFacing.second;

        if(iFrontCameraIndex!=-1){
            mCameraId = iFrontCameraIndex;
        }else {
            mCameraId = iBackCameraIndex;
        }
    }

    private void initOrientationListener() {
        mOrientationHelper = new OrientationHelper(getContext());
        mOrientationHelper.setRotationListener(new OrientationHelper.RotationListener() {
            @Override
            public void onRotationChanged(int rotation) {
                previewAngle(getContext());
                if (mCallback != null) {
                    mCallback.onSizeChange();
                }
            }
        });
        mOrientationHelper.onStart();
    }

    /**
     * Default size 480x270. previewAngle always uses the larger value as width and the smaller as
     * height, so the order given does not matter there.
     */
    private int mPreviewWidth = 480;
    private int mPreviewHeight = 270;
    private CameraInterface mCameraInterface;
    private CameraPreviewViewCallback mCallback;

    /**
     * Needs the surface created first, since CameraInterface.startPreview uses the texture stored
     * from onSurfaceCreate.
     */
    public void startPreview() {
        mCameraRender.setCameraId(mCameraId);
        mCameraInterface.startPreview(mCameraId);
    }

    public void stopPreview() {
        mCameraInterface.stopPreview();
    }

    /**
     * Only requests a screenshot; the switch itself happens in the screenshot callback set up in
     * the constructor.
     */
    public void switchCamera() {
        mCameraRender.setCameraScreenshot();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    /**
     * Releases the camera and stops orientation updates; it also runs from onDetachedFromWindow.
     */
    public void onDestroy() {
        if (mOrientationHelper != null) {
            mOrientationHelper.onDestroy();
        }
        if (mCameraInterface != null) {
            mCameraInterface.stopPreview();
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public CameraRender getRender() {
        return mCameraRender;
    }

    /**
     * Returns the rotation in degrees for the renderer. In landscape, the front camera gives 180
     * at ROTATION_90 and 0 otherwise, and the back camera does the reverse, so ROTATION_270 gives
     * 180. In portrait, front gives 270 and back gives 90. An id matching neither index gives 0.
     */
    private int getChangeAngle(int rotation) {
    	if(isLandscape){
    		if(mCameraId == iFrontCameraIndex) {
    			return  rotation == Surface.ROTATION_90 ? 180 : 0;
    		}else if(mCameraId == iBackCameraIndex) {
    			return rotation != Surface.ROTATION_90 ? 180 : 0;
    		}
    	}else{
    		if(mCameraId == iFrontCameraIndex) {
    			return 270;
    		}else if(mCameraId == iBackCameraIndex){
    			return 90;
    		}
    	}
        return 0;
    }

    private boolean isLandscape;
    private SurfaceTexture mSurfaceTexture;

	public void previewAngle(Context context) {

        //手机显示的旋转角度
        int rotation = ((WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // The matrix is reset first. ROTATION_180 sets no angle afterwards, so it keeps the reset
        // matrix.
        mCameraRender.resetMatrix();

        // With the default 480x270, previewWidth is 480 and previewHeight is 270. So ROTATION_0
        // passes (270, 480), and ROTATION_90 or ROTATION_270 pass (480, 270). The raw pair holds
        // the same values.
        int previewHeight = Math.min(mPreviewWidth, mPreviewHeight);
        int previewWidth = Math.max(mPreviewWidth, mPreviewHeight);

        int rawHeight = Math.min(mPreviewWidth, mPreviewHeight);
        int rawWidth = Math.max(mPreviewWidth, mPreviewHeight);

        switch (rotation) {
            case Surface.ROTATION_0:
                Log.d(TAG, "Surface.ROTATION_0");
                mCameraRender.previewSize(previewHeight, previewWidth);
                mCameraRender.setAngle(getChangeAngle(rotation), 0, 0, 1);
                break;
            case Surface.ROTATION_90:
                mCameraRender.previewSize(previewWidth, previewHeight);
                mCameraRender.setAngle(getChangeAngle(rotation), 0, 0, 1);
                Log.d(TAG, "Surface.ROTATION_90");

                break;
            case Surface.ROTATION_180:
                mCameraRender.previewSize(rawHeight, rawWidth);
                Log.d(TAG, "Surface.ROTATION_180");

                break;
            case Surface.ROTATION_270:
                mCameraRender.previewSize(previewWidth, previewHeight);
                mCameraRender.setAngle(getChangeAngle(rotation), 0, 0, 1);
                Log.d(TAG, "Surface.ROTATION_270");
                break;

        }
    }

    /**
     * 获取接口的textId
     */
    public int getTextureId(){
        // Returns 0 when no renderer exists.
        if(mCameraRender!=null){
            return mCameraRender.getFboTextureId();
        }
        return 0;
    }


    public void setPreviewWidth(int w) {
        mPreviewWidth = w;
    }

    public void setPreviewHeight(int h) {
        mPreviewHeight = h;
    }

    /**
     * Read by getChangeAngle, so it takes effect at the next previewAngle call.
     */
    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }
    
    private SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public interface CameraPreviewViewCallback {
        void onSizeChange();

        void onStartPreview(SurfaceTexture surfaceTexture);
    }

    /**
     * Holds one callback; a later call replaces the earlier one.
     */
    public void addCallback(CameraPreviewViewCallback callback) {
        mCallback = callback;
    }

    public void setCameraScreenshotCallback(CameraScreenshotCallback callback){
        mCameraScreenshotCallback = callback;
    }
    public interface  CameraScreenshotCallback {
        void onScreenshotBitmap(Bitmap wBitmap);
    }
}
