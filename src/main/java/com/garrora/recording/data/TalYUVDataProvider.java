/*
 * Relays YUVFrame objects and error reports from the caller's thread to a private HandlerThread,
 * whose DataHandler calls the listener given at construction. The whole frame rides in the
 * message's obj field, so nothing is unpacked or copied on the way. The constructor starts the
 * thread before any message can be sent, and after release the enqueue methods do nothing because
 * the handler is null.
 */
package com.garrora.recording.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class TalYUVDataProvider {
    private static final String TAG = "TalYUVDataProvider";
    private static final boolean debug = false;

    private static final int MSG_DATA = 1000;
    private static final int MSG_ERROR = 2000;

    private HandlerThread mDataThread;
    private DataHandler mHandler;
    private IYUVDataListener mListener;

    public TalYUVDataProvider(IYUVDataListener listener) {
        this.mListener = listener;

        mDataThread = new HandlerThread("camera_data_listener");
        mDataThread.start();

        mHandler = new DataHandler(mDataThread.getLooper());
    }

    public void onError(int error, String message) {
        if (mHandler != null) {
            Message _message = mHandler.obtainMessage();
            _message.what = MSG_ERROR;
            _message.arg1 = error;
            _message.obj = message;
            mHandler.sendMessage(_message);
        }
    }

    /**
     * The frame is queued by reference, so the listener sees any later changes the caller makes to
     * its buffers before the handler thread runs.
     */
    public void onReceiveData(YUVFrame frame) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_DATA;
            message.obj = frame;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Frames still queued are removed after quitSafely, but queued errors can still reach the
     * listener. Both fields must still be set, so this runs once.
     */
    public void release() {
        mDataThread.quitSafely();
        mDataThread = null;

        mHandler.removeMessages(MSG_DATA);
        mHandler = null;
    }

    private class DataHandler extends Handler {
        public DataHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (mListener != null) {
                switch (msg.what) {
                    case MSG_DATA:
                        mListener.onReceiveData((YUVFrame) msg.obj);
                        break;
                    case MSG_ERROR:
                        // A null message string stays null rather than becoming the text "null".
                        mListener.onError(msg.arg1, msg.obj == null ? null : msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
