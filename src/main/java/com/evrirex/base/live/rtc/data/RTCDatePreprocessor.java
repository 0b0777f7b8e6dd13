/*
 * Joins incoming PCM chunks into one buffer and hands it to a listener once the summed lengths
 * exceed 8000, or after 2000 ms with no further chunk. A private HandlerThread runs the delayed
 * flush. Both paths share one synchronized buffer, which is cleared after each delivery.
 */
package com.evrirex.base.live.rtc.data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.evrirex.base.live.rtc.listener.PreprocessorListener;
import com.evrirex.base.live.rtc.strategy.BaseStrategy;
import com.evrirex.base.live.rtc.util.BufferUtils;

public class RTCDatePreprocessor {
    private byte[] mPcmData;
    private int pcmLength;

    private Context mContext;
    private PreprocessorListener mPreprocessorListener;
    private BaseStrategy strategy;
    private HandlerThread mHandlerThread;
    private Handler handler;
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onDatePrepare();
        }
    };

    public RTCDatePreprocessor(Context mContext, PreprocessorListener mPreprocessorListener) {
        this.mContext = mContext;
        this.mPreprocessorListener = mPreprocessorListener;
        mHandlerThread = new HandlerThread("TAG");
        mHandlerThread.start();
        handler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Each call re-arms the 2000 ms timer, so small chunks are flushed only when the stream pauses
     * or the total passes 8000. For example, chunks of 3000 flush on the third call, at 9000.
     */
    public synchronized void handleData(byte[] newData, int len) {
        mPcmData = BufferUtils.concat(mPcmData, newData);
        pcmLength += len;
        if (pcmLength > 8000) {
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            onDatePrepare();
        } else {
            // flush whatever has been buffered if no more data arrives in time
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, 2000);
            }
        }
    }

    /**
     * Runs on the caller's thread for the size trigger and on the handler thread for the timeout.
     * Being synchronized keeps a flush from interleaving with handleData.
     */
    private synchronized void onDatePrepare() {
        if (mPreprocessorListener != null) {
            mPreprocessorListener.onDatePrepare(mPcmData, pcmLength);
        }
        mPcmData = null;
        pcmLength = 0;
    }

    public void release() {
        mContext = null;
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
    }
}
