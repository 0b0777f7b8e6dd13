/*
 * Lets several recording clients share one audio input device. Each instance registers with
 * XesAudioRecorderManager, which starts the device while any client is recording and stops or
 * releases it only when none remains. Device data and errors arrive through onDataReady and
 * onError, are posted as messages to this instance's own HandlerThread, and reach the client
 * listener on that thread. A client calls startRecording, stopRecording to pause, and release to
 * leave; mState tracks registration and mRecordingState tracks whether this client currently wants
 * data.
 */
package com.garrora.recording.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 用于 多个录音逻辑 共同使用 录音设备
 */
public final class SharedAudioRecorder {
    private static final String TAG = "AbstractAudioRecorder";
    private static final boolean debug = true;


    private static final int MSG_DATA = 1000;
    private static final int MSG_ERROR = 2000;


    // sharedAudioRecorder 状态
    private int mState = XesAudioRecorderManager.STATE_STOPPED;
    // sharedAudioRecorder 录音状态
    private int mRecordingState = XesAudioRecorderManager.RECORDING_STATE_STOPPED;

    /**
     * May be null; every delivery path checks it before calling.
     */
    private IXesAudioRecorderListener mListener;

    private HandlerThread mDataThread;
    private DataHandler mHandler;


    public SharedAudioRecorder(IXesAudioRecorderListener listener) {
        mListener = listener;
    }

    /**
     * Reads mHandler once into a local, so a concurrent release that nulls the field cannot break
     * the check-then-use; before startRecording or after release, the data is dropped.
     */
    public void onDataReady(byte[] data, int size) {
        DataHandler handler = mHandler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = MSG_DATA;
            message.obj = data;
            message.arg1 = size;
            handler.sendMessage(message);
        }
    }

    public void onError(int code, String msg) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_ERROR;
            message.arg1 = code;
            message.obj = msg;
            mHandler.sendMessage(message);
        }

    }


    public synchronized void startRecording() {
        startRecording(null);
    }

    /**
     * A null config asks the manager for its default configuration.
     */
    public synchronized void startRecording(XesAudioRecorderConfig audioConfig) {
        if (debug)
            Log.d(TAG, "startRecording: state > " + mState + " ## mRecordingState > " + mRecordingState);
        // Registers with the manager only on the first start after construction or release; later
        // calls while registered skip this.
        if (mState == XesAudioRecorderManager.STATE_STOPPED) {
            mState = XesAudioRecorderManager.STATE_STARTED;
            XesAudioRecorderManager.getInstance().addRecord(this);
        }
        if (mDataThread == null) {
            mDataThread = new HandlerThread("shared_audio_recorder");
            mDataThread.start();
            mHandler = new DataHandler(mDataThread.getLooper());
        }

        // Set before asking the manager, which starts the device only if some registered recorder
        // is in RECORDING_STATE_STARTED, so this recorder counts itself.
        mRecordingState = XesAudioRecorderManager.RECORDING_STATE_STARTED;

        // A false result means the device already runs with a different config; the client is told
        // on the calling thread rather than the data thread, and this recorder is then released.
        if (audioConfig == null ? !XesAudioRecorderManager.getInstance().startRecording()
                : !XesAudioRecorderManager.getInstance().startRecording(audioConfig)) {
            if (mListener != null) {
                mListener.onError(XesAudioRecorderManager.ERROR_CONFIG_NOT_EQUALS, "audio config is not equals with currently.");
            }
            release();
        }
    }

    public synchronized void stopRecording() {
        if (debug)
            Log.d(TAG, "stopRecording: state > " + mState + " ## mRecordingState > " + mRecordingState);
        if (mState == XesAudioRecorderManager.STATE_STOPPED) {
            // nothing todo.
            return;
        }
        // The manager stops the device only when no registered recorder is still recording, so
        // other clients keep receiving data; the thread and registration stay so startRecording
        // can resume.
        mRecordingState = XesAudioRecorderManager.RECORDING_STATE_STOPPED;

        XesAudioRecorderManager.getInstance().stopRecording();
    }

    public synchronized void release() {
        if (debug)
            Log.d(TAG, "release: state > " + mState + " ## mRecordingState > " + mRecordingState);
        if (mState == XesAudioRecorderManager.STATE_STOPPED) {
            // nothing todo.
            return;
        }
        // Both states are set to stopped before the manager call, because the manager drops
        // registered recorders in STATE_STOPPED and releases the device once none remain.
        mState = XesAudioRecorderManager.STATE_STOPPED;
        mRecordingState = XesAudioRecorderManager.RECORDING_STATE_STOPPED;

        XesAudioRecorderManager.getInstance().release();

        mDataThread.quitSafely();
        mDataThread = null;

        // Only queued data messages are dropped; queued error messages are not removed.
        mHandler.removeMessages(MSG_DATA);
        mHandler = null;

    }

    public int getState() {
        return mState;
    }

    public int getRecordingState() {
        return mRecordingState;
    }

    public int getSystemRecordState() {
        return XesAudioRecorderManager.getInstance().getSystemRecordState();
    }

    public int getSystemRecordingState() {
        return XesAudioRecorderManager.getInstance().getSystemRecordingState();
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
                        mListener.onDataReady(msg.obj != null ? (byte[]) msg.obj : null, msg.arg1);
                        break;
                    case MSG_ERROR:
                        mListener.onError(msg.arg1, msg.obj != null ? msg.obj.toString() : null);
                        break;
                }
            }
        }
    }


}
