/*
 * Buffers incoming audio chunks and hands them to the listener in batches. A batch is flushed at
 * once when the summed length passes 8000; otherwise it is flushed 2000 ms after the latest chunk,
 * and each new small chunk pushes that deadline back. The handler binds to the constructing
 * thread's looper, so the timeout flush runs on that thread.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.data;

import android.content.Context;
import android.os.Handler;

public class RTCDatePreprocessor {

    private byte[] mPcmData;
    private int pcmLength;
    private Handler handler;
    private Context mContext;
    private PreprocessorListener mPreprocessorListener;
    public RTCDatePreprocessor(Context context, PreprocessorListener listener) {
        this.mContext = context;
        this.mPreprocessorListener=listener;
        this.handler = new Handler();
    }

    public void handleData(byte[] rtcAudioData, int bufferLength) {
        mPcmData = BufferUtils.concat(mPcmData, rtcAudioData);
        // Adds the length the caller reports, which need not match the number of bytes appended.
        pcmLength += bufferLength;
        if (pcmLength > 8000) {
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            onDatePrepare();
        } else {
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, 2000);
            }
        }
    }

    private void onDatePrepare() {
        if (mPreprocessorListener!=null){
            mPreprocessorListener.onDatePrepare(mPcmData, pcmLength);
        }
        // Cleared after each flush so the next batch starts empty; the array already handed to the
        // listener is left intact.
        mPcmData = null;
        pcmLength = 0;
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onDatePrepare();
        }
    };

    public void release() {
        mContext = null;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        handler = null;
    }
}
