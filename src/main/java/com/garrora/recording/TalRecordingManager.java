/*
 * Gives one process-wide entry point for camera and recording work. It keeps the current camera
 * display built by requestCamera, creates audio and video recorders, and forwards picture, open,
 * close, switch and frame-data listener calls to that display. Frame listeners go to a
 * TalCameraDataManager that is created lazily for the current display and discarded whenever
 * requestCamera replaces the display. requestCamera must come first: without it,
 * createSharedVideoRecorder and addCameraDataListener throw IllegalStateException, the flip and
 * texture getters need a display already set, and the other camera calls do nothing.
 */
package com.garrora.recording;

import android.content.Context;

import com.garrora.recording.audio.IXesAudioRecorderListener;
import com.garrora.recording.audio.SharedAudioRecorder;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.camera.ITakePictureCallback;
import com.garrora.recording.camera.TalCameraDataManager;
import com.garrora.recording.data.IRGBDataListener;
import com.garrora.recording.data.ITextureDataListener;
import com.garrora.recording.data.IYUVDataListener;
import com.garrora.recording.display.TalCameraDisplay;
import com.garrora.recording.video.SharedVideoRecorder;

import java.nio.FloatBuffer;

public class TalRecordingManager {

    /**
     * Volatile so the double-checked locking in getInstance does not publish a half-built instance
     * to another thread.
     */
    private volatile static TalRecordingManager sInstance;

    private Context mContext;
    private TalCameraDisplay mCameraInput;
    private TalCameraDataManager mCameraDataManager;

    private TalRecordingManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the Context from the first call is kept; contexts passed later are ignored because the
     * instance already exists.
     */
    public static TalRecordingManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TalRecordingManager.class) {
                if (sInstance == null) {
                    sInstance = new TalRecordingManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 创建 音频录制器
     *
     * @param listener 监听 音频数据的回调
     * @return 音频录制器
     */
    public SharedAudioRecorder createSharedAudioRecorder(IXesAudioRecorderListener listener) {
        // Each call builds a new recorder, and recorders made here share one audio device through
        // XesAudioRecorderManager.
        return new SharedAudioRecorder(listener);
    }

    public SharedVideoRecorder createSharedVideoRecorder(SharedVideoRecorder.IOnVideoRecorderCompleteListener listener) {
        if (mCameraInput == null) {
            throw new IllegalStateException("camera view is not active ~~");
        }
        // The video size is copied from the current display's preview size, so a recorder made
        // before a later requestCamera keeps the old dimensions.
        return new SharedVideoRecorder(mContext, mCameraInput.getPreviewWidth(), mCameraInput.getPreviewHeight(), listener);
    }

    /**
     * 设置监听相机数据的回调。
     *
     * @param listener 监听者
     */
    public synchronized void addCameraDataListener(IRGBDataListener listener) {
        if (mCameraInput == null) {
            throw new IllegalStateException("Camera is not active!!!");
        }
        // Built on first use for the current display; requestCamera resets it to null, so the next
        // listener gets a manager bound to the new display, and listeners added before that are
        // not carried over.
        if (mCameraDataManager == null) {
            mCameraDataManager = new TalCameraDataManager(mContext, mCameraInput);
        }
        mCameraDataManager.addDataListener(listener);
    }

    /**
     * Does nothing when no data manager exists, for example right after requestCamera has reset
     * it.
     */
    public void removeCameraDataListener(IRGBDataListener listener) {
        if (mCameraDataManager != null) {
            mCameraDataManager.removeDataListener(listener);
        }
    }

    /**
     * 设置监听相机数据的回调。
     *
     * @param listener 监听者
     */
    public synchronized void addCameraDataListener(IYUVDataListener listener) {
        if (mCameraInput == null) {
            throw new IllegalStateException("Camera is not active!!!");
        }
        if (mCameraDataManager == null) {
            mCameraDataManager = new TalCameraDataManager(mContext, mCameraInput);
        }
        mCameraDataManager.addDataListener(listener);
    }

    public void removeCameraDataListener(IYUVDataListener listener) {
        if (mCameraDataManager != null) {
            mCameraDataManager.removeDataListener(listener);
        }
    }

    /**
     * 设置监听相机数据的回调。
     *
     * @param listener 监听者
     */
    public synchronized void addCameraDataListener(ITextureDataListener listener) {
        if (mCameraInput == null) {
            throw new IllegalStateException("Camera is not active!!!");
        }
        if (mCameraDataManager == null) {
            mCameraDataManager = new TalCameraDataManager(mContext, mCameraInput);
        }
        mCameraDataManager.addDataListener(listener);
    }

    public void removeCameraDataListener(ITextureDataListener listener) {
        if (mCameraDataManager != null) {
            mCameraDataManager.removeDataListener(listener);
        }
    }

    public boolean isCameraActive() {
        return mCameraInput != null;
    }

    public void takePicture(ITakePictureCallback callback) {
        if (mCameraInput != null) {
            mCameraInput.takePicture(callback);
        }
    }

    /**
     * Returns false, starting nothing, when requestCamera has not yet supplied a display.
     */
    public boolean openCamera() {
        if (mCameraInput != null) {
            mCameraInput.onResume();
            return true;
        }
        return false;
    }

    public void closeCamera() {
        if (mCameraInput != null) {
            mCameraInput.onPause();
        }
    }

    /**
     * Pauses the previous display before replacing it and always returns true; it is synchronized
     * like the add methods, so the display and data-manager swap happens as one step relative to
     * them.
     */
    public synchronized boolean requestCamera(CameraRequest request) {
        if (mCameraInput != null) {
            mCameraInput.onPause();
        }
        mCameraInput = new TalCameraDisplay(mContext, request);
        mCameraDataManager = null;
        return true;
    }

    public void switchCamera() {
        if (mCameraInput != null) {
            mCameraInput.switchCamera();
        }
    }

    /**
     * Dereferences mCameraInput without a check, so it needs a prior requestCamera.
     */
    public boolean isFlipHorizontal() {
        return mCameraInput.isFlipHorizontal();
    }

    public boolean isFlipVertical() {
        return mCameraInput.isFlipVertical();
    }

    public FloatBuffer getTextureBuffer() {
        return mCameraInput.getTextureBuffer();
    }

}
