/*
 * Wraps the legacy android.hardware.Camera API to stream a chosen camera into a SurfaceTexture.
 * initCamera stores the texture and requested size and must run before startPreview. startPreview
 * opens the camera, turns the flash off, sets NV21 format, focus and preview size, fixes display
 * orientation at 90, and starts preview. changeCamera releases any open camera and starts the
 * given one, so mCamera holds at most one Camera.
 */
package com.garrora.screencast.opengl;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.garrora.screencast.opengl.utils.CameraUtils;

import java.io.IOException;
import java.util.List;

public class CameraInterface {
	
	private Camera mCamera;
	private SurfaceTexture mSurfaceTexture;
	private int mWidth;
	private int mHeight;
	public static final String TAG = "CameraInterface";
	
	
	public void initCamera(SurfaceTexture mSurfaceTexture,int width,int height){
		this.mSurfaceTexture = mSurfaceTexture;
		this.mWidth = width;
		this.mHeight = height;
	}
	
	public void startPreview(int cameraId){
		try {
			mCamera = Camera.open(cameraId);
			mCamera.setPreviewTexture(mSurfaceTexture);

			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			parameters.setPreviewFormat(ImageFormat.NV21);

			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			// A focus mode is set only when zoom support is reported: smooth zoom for the front
			// camera, smooth or plain zoom for the back. The preference is continuous video, then
			// continuous picture, then auto; otherwise the camera default stays.
			boolean isSupportZoom = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && parameters
					.isSmoothZoomSupported()) || (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && (parameters
					.isSmoothZoomSupported() || parameters
					.isZoomSupported()));
			if (isSupportZoom) {
				List<String> supportedFocusModes = parameters.getSupportedFocusModes();
				if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}else if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}else if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
			}

			CameraUtils.choosePreviewSize(parameters,mWidth,mHeight);

			mCamera.setDisplayOrientation(90);

			mCamera.setParameters(parameters);
			mCamera.startPreview();
		 
			// Reads back the size the camera actually applied, for the log.
			Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
		    Log.d(TAG, "CameraInterface: width:"+previewSize.width+"height"+previewSize.height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs an opened camera: mCamera must have been set by startPreview first.
	 */
	public void setPreviewTexture(SurfaceTexture mSurfaceTexture){
		try {
			this.mSurfaceTexture = mSurfaceTexture;
			this.mCamera.setPreviewTexture(mSurfaceTexture);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void stopPreview(){
		if(mCamera != null){
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
	}
	
	public void changeCamera(int cameraId){
		if (mCamera != null) {
			stopPreview();
		}
		startPreview(cameraId);
	}
}
