/*
 * Keeps one process-wide flag saying whether a camera is in use, plus the tag of the caller that
 * last set it, and passes each change to a single registered listener. getInstance creates the
 * object lazily; destroy drops that instance, so the next getInstance call builds a fresh one.
 */
package com.evrirex.base.live.rtc;

public class CameraControl {

    private boolean startCamera;
    private String mTag;
    private CameraUsingListener mCameraUsingListener;

    private CameraControl() {
    }

    private static CameraControl instance;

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

    /**
     * 是否有摄像头在使用
     */
    public boolean isStartCamera() {
        return startCamera;
    }

    /**
     * 调用端自己控制Camera的状态
     *
     * @param startCamera 是否使用摄像头，用于通知所有使用端更新摄像头使用状态 mCameraUsingListener
     */
    public void setStartCamera(String tag, boolean startCamera) {
        this.startCamera = startCamera;
        mTag = tag;
        // Only one listener is kept, since setCameraListener replaces any earlier one; a change
        // made before a listener is set is not replayed to it later.
        if (mCameraUsingListener != null) {
            mCameraUsingListener.onUsingStateChange(tag, startCamera);
        }
    }

    public void setCameraListener(CameraUsingListener cameraUsingListener) {
        mCameraUsingListener = cameraUsingListener;
    }

    public void destroy() {
        instance = null;
        mTag = null;
        mCameraUsingListener = null;
    }

    public interface CameraUsingListener {
        void onUsingStateChange(String tag, boolean startCamera);
    }
}
