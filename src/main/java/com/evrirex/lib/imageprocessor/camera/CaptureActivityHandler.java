/*
 * Routes camera events for the capture page onto the main thread and turns them into page
 * callbacks. The constructor starts the preview and queues the first focus request. handleMessage
 * asks the camera manager to focus, passing this handler and the focus code, and forwards results
 * to the page. quitSynchronously clears the running flag and the queue, so later messages are
 * ignored.
 */
package com.evrirex.lib.imageprocessor.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 拍照页面的相机消息处理：对焦请求、对焦结果、拍照结果
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * 请求对焦；AutoFocusCallback 对焦失败后也用它重试
     */
    public static final int MSG_AUTO_FOCUS = 101;
    /**
     * 对焦结果，obj 为 Boolean
     */
    public static final int MSG_FOCUS_RESULT = 103;
    /**
     * 照片已保存，obj 为文件路径
     */
    public static final int MSG_PICTURE_SAVED = 105;
    /**
     * 拍照或保存失败
     */
    public static final int MSG_PICTURE_FAILED = 106;

    private final ICaptureImplCallBack callBack;
    /**
     * Set in the constructor and cleared by quitSynchronously; once false, handleMessage drops
     * every message, including ones posted after quitting.
     */
    private boolean running;

    /**
     * Starts the preview and the first focus, as the camera is open when the page creates it.
     */
    public CaptureActivityHandler(ICaptureImplCallBack callBack) {
        // Bound to the main looper so the page's callbacks run on the UI thread, whatever thread
        // posts the messages.
        super(Looper.getMainLooper());
        this.callBack = callBack;
        running = true;
        CameraManager cameraManager = CameraManager.get();
        // If there is no camera manager or the preview fails to start, no focus is queued and the
        // handler stays idle.
        if (cameraManager != null && cameraManager.startPreview()) {
            sendEmptyMessage(MSG_AUTO_FOCUS);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                // The focus animation starts only when the focus request is accepted.
                if (CameraManager.get() != null && CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS)) {
                    callBack.beginFocusViewAnimation();
                }
                break;
            case MSG_FOCUS_RESULT:
                // Anything but Boolean.TRUE, including null, is shown as a failed focus.
                callBack.showFocusViewStatus(Boolean.TRUE.equals(message.obj));
                break;
            case MSG_PICTURE_SAVED:
                callBack.cropCameraBitmap((String) message.obj);
                break;
            case MSG_PICTURE_FAILED:
                callBack.handleDecode("拍照失败，请重试");
                callBack.showShuttonBtn();
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览并丢弃未处理的消息；之后到达的相机结果不再回调页面
     */
    public void quitSynchronously() {
        running = false;
        if (CameraManager.get() != null) {
            CameraManager.get().stopPreview();
        }
        removeMessages(MSG_AUTO_FOCUS);
        removeMessages(MSG_FOCUS_RESULT);
        removeMessages(MSG_PICTURE_SAVED);
        removeMessages(MSG_PICTURE_FAILED);
    }
}
