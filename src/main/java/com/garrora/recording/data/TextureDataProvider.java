/*
 * Forwards frame objects and error reports to a listener on a dedicated HandlerThread, so the
 * listener never runs on the thread that produced the frame. The constructor starts the thread and
 * creates the handler on its looper. onReceiveData and onError only enqueue a message, and
 * DataHandler dispatches it by its what code. release stops the looper and clears the handler,
 * after which calls to either enqueue method are ignored.
 */
package com.garrora.recording.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.garrora.recording.demo.AgoraVideoFrame;

public class TextureDataProvider {
    private static final String TAG = TalRGBDataProvider.class.getSimpleName();
    private static final boolean debug = false;

    private static final int MSG_DATA = 1000;
    private static final int MSG_ERROR = 2000;

    private HandlerThread mDataThread;
    private DataHandler mHandler;
    private ITextureDataListener mListener;

    public TextureDataProvider(ITextureDataListener listener) {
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
     * The frame object is passed by reference in obj, so the caller should not reuse it until the
     * listener has been called.
     */
    public void onReceiveData(AgoraVideoFrame frame) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_DATA;
            message.obj = frame;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Pending frame messages are discarded, while error messages already queued may still be
     * delivered before the looper stops.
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
            // A listener that is null makes every queued message a silent no-op.
            if (mListener != null) {
                switch (msg.what) {
                    case MSG_DATA:
                        mListener.onReceiveData(msg.obj != null ? (AgoraVideoFrame) msg.obj : null);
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
