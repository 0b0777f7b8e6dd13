package com.evrirex.lib.imageprocessor.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Calendar;

/**
 * This class handles autofocus results. In order to avoid requesting focus fruitlessly, it
 * manages when autofocus is requested and reschedules autofocus if necessary.
 */
class AutoFocusCallback implements Camera.AutoFocusCallback {

    /**
     * Single-use: it is cleared after each callback. setHandler must be called before every focus
     * request, or the result is dropped.
     */
    private Handler autoFocusHandler;
    private int autoFocusMessage;
    // Time in milliseconds to wait before the next focus request.
    private static final long AUTOFOCUS_INTERVAL_MS = 1500L;
    //500ms内不能重复聚焦
    private int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    private boolean post = false;
    private DelayRunnable delayRunnable = new DelayRunnable();

    void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
        this.autoFocusHandler = autoFocusHandler;
        this.autoFocusMessage = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.d("AutoFocusCallback", "onAutoFocus:success=" + success);
        // Update the state that focus has been stopped so that other subsystems can manage
        // interactions.
        CameraManager.get().mIsFocusing = false;
        if (autoFocusHandler != null) {
            Message message = autoFocusHandler.obtainMessage();
            message.what = 103;
            message.obj = success;
            autoFocusHandler.sendMessage(message);
            if (!success) {
                // Simulate continuous autofocus by sending a focus request every
                // AUTOFOCUS_INTERVAL_MS milliseconds.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // A failure within 500 ms of the last retry is not retried directly. DelayRunnable
                // waits 500 ms and then schedules the retry 1500 ms later, 2000 ms in total.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    Message message2 = autoFocusHandler.obtainMessage(autoFocusMessage, false);
                    autoFocusHandler.sendMessageDelayed(message2, AUTOFOCUS_INTERVAL_MS);
                } else {
                    // Keeps at most one pending DelayRunnable.
                    autoFocusHandler.removeCallbacks(delayRunnable);
                    post = true;
                    delayRunnable.autoFocusHandler = autoFocusHandler;
                    autoFocusHandler.postDelayed(delayRunnable, MIN_CLICK_DELAY_TIME);
                }
            } else {
                // A success cancels any pending delayed retry.
                if (post) {
                    post = false;
                    autoFocusHandler.removeCallbacks(delayRunnable);
                }
            }
            autoFocusHandler = null;
        }
    }

    /**
     * Holds its own handler reference because the outer field is cleared right after the callback.
     */
    class DelayRunnable implements Runnable {
        Handler autoFocusHandler;

        @Override
        public void run() {
            if (autoFocusHandler != null) {
                Message message = autoFocusHandler.obtainMessage(autoFocusMessage, false);
                autoFocusHandler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
            }
        }
    }
}
