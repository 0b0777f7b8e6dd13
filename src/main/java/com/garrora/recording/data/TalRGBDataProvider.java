/*
 * Moves pixel frames and error reports from whatever thread calls onReceiveData or onError onto a
 * private HandlerThread, where DataHandler passes them to the listener given at construction. The
 * constructor starts the thread and binds the handler to its looper, so messages can be queued as
 * soon as the object exists. Each frame's size and timestamp travel in the message Bundle, and the
 * byte array travels in obj. Once release has cleared the handler, both enqueue methods return
 * without doing anything.
 */
package com.garrora.recording.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class TalRGBDataProvider {
    private static final String TAG = "TalRGBDataProvider";
    private static final boolean debug = false;

    private static final int MSG_DATA = 1000;
    private static final int MSG_ERROR = 2000;

    private HandlerThread mDataThread;
    private DataHandler mHandler;
    private IRGBDataListener mListener;

    public TalRGBDataProvider(IRGBDataListener listener) {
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
     * The array is queued by reference, not copied, so anything the caller writes into it before
     * the handler thread runs is what the listener receives.
     */
    public void onReceiveData(byte[] array, int width, int height, long time) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_DATA;
            message.obj = array;
            Bundle bundle = message.getData();
            bundle = bundle == null ? new Bundle() : bundle;
            bundle.putLong("time", time);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    /**
     * quitSafely lets due messages finish, and removing MSG_DATA right after drops frames still
     * waiting, while queued errors stay to be delivered. Both fields are dereferenced before being
     * cleared, so this is a one-time call.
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
                        Bundle bundle = msg.getData();
                        // These keys must match the ones written in onReceiveData; a key that is
                        // absent reads as 0.
                        long time = bundle.getLong("time");
                        int width = bundle.getInt("width");
                        int height = bundle.getInt("height");
                        mListener.onReceiveData(msg.obj != null ? (byte[]) msg.obj : null, width, height, time);
                        break;
                    case MSG_ERROR:
                        mListener.onError(msg.arg1, msg.obj != null ? msg.obj.toString() : null);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
