/*
 * Buffers incoming PCM chunks and hands them to a PreprocessorListener in batches. A batch is sent
 * as soon as the summed length passes 8000, or 2000 ms after the last chunk if it never does.
 * Delivery runs either on the thread that called handleData or on a private HandlerThread, and
 * release stops that thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.PreprocessorListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BufferUtils;

public class RTCDatePreprocessor {


    private Context mContext;
    private BaseStrategy strategy;
    private PreprocessorListener mPreprocessorListener;

    /**
     * Pending bytes and the sum of the length arguments since the last delivery; pcmLength counts
     * what callers report, not mPcmData.length.
     */
    private byte[] mPcmData;
    private int pcmLength;
    private HandlerThread mHandlerThread;
    private Handler handler;

    public RTCDatePreprocessor(Context context, PreprocessorListener preprocessorListener) {
        this.mContext = context;
        this.mPreprocessorListener = preprocessorListener;
        // The dedicated thread's looper runs the timeout flush, so a late flush never blocks the
        // caller of handleData.
        mHandlerThread = new HandlerThread("TAG");
        mHandlerThread.start();
        handler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Example with chunks of length 3000: totals of 3000 and 6000 each restart the 2000 ms timer,
     * then 9000 exceeds 8000, so the timer is cancelled and all 9000 are delivered at once.
     */
    public synchronized void handleData(byte[] data, int length) {
        mPcmData = BufferUtils.concat(mPcmData, data);
        pcmLength += length;
        if (pcmLength > 8000) {
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            onDatePrepare();
        } else {
            // Flush buffered data if no more arrives within the timeout
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, 2000);
            }
        }
    }

    /**
     * Runs on the HandlerThread and takes the same object lock as handleData through the
     * synchronized onDatePrepare.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onDatePrepare();
        }
    };

    private synchronized void onDatePrepare() {
        if (mPreprocessorListener != null) {
            mPreprocessorListener.onDatePrepare(mPcmData, pcmLength);
        }
        // Cleared after the callback so the next handleData starts a fresh batch.
        mPcmData = null;
        pcmLength = 0;
    }

    /**
     * After release, handleData still buffers, but no timeout flush is scheduled because handler
     * is null.
     */
    public void release() {
        mContext = null;
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = null;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        handler = null;
    }
}
