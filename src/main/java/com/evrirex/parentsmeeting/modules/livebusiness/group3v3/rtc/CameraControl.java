/*
 * A lazily created singleton that records whether the camera is in use and which tag last changed
 * that, and reports each change to one listener. destroy() drops the instance, so the next
 * getInstance() builds a fresh one with the flag back at false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc;

/**
 * 单例模式，管理摄像头的使用状态
 */

public class CameraControl {

    private static CameraControl instance;
    private boolean startCamera;
    private String mTag;
    private CameraUsingListener mCameraUsingListener;

    private CameraControl() {

    }

    public static CameraControl getInstance() {
        if (instance == null) {
            synchronized (CameraControl.class) {
                if (instance == null) {
                    instance = new CameraControl();
                }
            }
        }
        return instance;
    }

    public boolean isStartCamera() {
        return startCamera;
    }

    /**
     * The listener hears every call, even when the state is unchanged.
     */
    public void setStartCamera(String tag, boolean startCamera) {
        this.startCamera = startCamera;
        mTag = tag;
        if (mCameraUsingListener != null) {
            mCameraUsingListener.onUsingStateChange(tag, startCamera);
        }
    }

    public void setCameraListener(CameraUsingListener cameraListener) {
        this.mCameraUsingListener = cameraListener;
    }

    public void destroy() {
        instance = null;
        mTag = null;
        mCameraUsingListener = null;
    }

    public interface CameraUsingListener {
        void onUsingStateChange(String tag, boolean isStart);
    }

}
