/*
 * Owns the single AudioRecord behind the shared recorders. start builds and starts it from a
 * config and spawns a reader thread, stop halts recording, and release frees the device and
 * forgets the config. The reader thread pulls chunks and hands each to one listener, which in the
 * manager fans them out to registered clients. Failures in start or stop release the device and
 * are reported to that listener as error codes.
 */
package com.garrora.recording.audio;

import android.media.AudioRecord;
import android.util.Log;

/**
 * 真实 录音逻辑
 */
public class XesAudioRecorder implements IAudioRecorder {

    private static final String TAG = "XesAudioRecorder";
    private static final boolean debug = true;

    private XesAudioRecorderConfig mAudioConfig;
    private AudioRecord mAudioRecord = null;
    private Thread mRecordThread;
    private IXesAudioRecorderListener mListener;
    private int mBufferSize = 0;


    public XesAudioRecorder(IXesAudioRecorderListener l) {
        mListener = l;
    }

    public XesAudioRecorderConfig getAudioConfig() {
        return mAudioConfig;
    }

    @Override
    public void start(XesAudioRecorderConfig audioConfig) {
        // An ongoing recording returns at once, so a differing config passed here has no effect.
        if (isAudioInited() && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            //already recording.
            return;
        }
        try {
            // A null or released AudioRecord is rebuilt from the new config; an initialized but
            // stopped one is restarted in the else branch with its old config, and audioConfig is
            // ignored there.
            if (mAudioRecord == null || mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                mAudioConfig = audioConfig;
                // Every read uses this minimum buffer size, so each chunk handed to listeners has
                // at most mBufferSize bytes.
                mBufferSize = AudioRecord.getMinBufferSize(mAudioConfig.getSimpleRateInHz(), mAudioConfig.getChannelConfig(), mAudioConfig.getAudioFormat());
                mAudioRecord = new AudioRecord(mAudioConfig.getAudioSource(), mAudioConfig.getSimpleRateInHz(), mAudioConfig.getChannelConfig(), mAudioConfig.getAudioFormat(), mBufferSize);

                mAudioRecord.startRecording();
                mRecordThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readDataFromRecord();
                    }
                }, "record thread");
                mRecordThread.start();
            } else if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                //已初始化但未开始录音
                mAudioRecord.startRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Release clears mAudioConfig, so the manager accepts any config on the next start.
            release();
            if (mListener != null) {
                mListener.onError(XesAudioRecorderManager.ERROR_START_EXCEPTION, "START EXCEPTION: " + e.getMessage());
            }
        }
    }

    @Override
    public void stop() {
        // When no AudioRecord exists, this check is skipped, and isAudioInited then keeps stop
        // from touching it.
        if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            // already stopped
            return;
        }
        try {
            if (isAudioInited()) {
                mAudioRecord.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
            if (mListener != null) {
                mListener.onError(XesAudioRecorderManager.ERROR_STOP_EXCEPTION, "stop EXCEPTION: " + e.getMessage());
            }
        }
    }

    @Override
    public void release() {

        // The released AudioRecord stays in the field; it is no longer STATE_INITIALIZED, so the
        // next start builds a new one and the reader loop exits.
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mRecordThread = null;
        }
        mAudioConfig = null;

    }

    @Override
    public int getSystemRecordState() {
        if (mAudioRecord == null) {
            return AudioRecord.STATE_UNINITIALIZED;
        }
        return mAudioRecord.getState();
    }

    @Override
    public int getSystemRecordingState() {
        if (mAudioRecord == null) {
            return AudioRecord.RECORDSTATE_STOPPED;
        }
        return mAudioRecord.getRecordingState();
    }


    public void onDataReady(byte[] data, int size) {
        if (mListener != null) {
            mListener.onDataReady(data, size);
        }

    }

    private void readDataFromRecord() {
        // Copies the fields into locals, so a later start that replaces mAudioRecord or
        // mBufferSize does not change what this thread reads.
        final AudioRecord record = mAudioRecord;
        final int bufferSize = mBufferSize;
        if (debug) Log.d(TAG, "readDataFromRecord: " + record.getRecordingState());
        if (debug) Log.d(TAG, "readDataFromRecord: " + record.getState());
        // The outer loop keeps the thread alive across stop and restart of the same record, so the
        // inner loop resumes reading after a later startRecording.
        while (record.getState() == AudioRecord.STATE_INITIALIZED) {
            while (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                // A new array per read lets listeners keep the chunk or pass it to another thread
                // without the next read overwriting it.
                byte[] data = new byte[bufferSize];
                int read = record.read(data, 0, bufferSize);
                // Zero or negative results, which read uses for errors, are skipped.
                if (read > 0) {
                    onDataReady(data, read);
                }
            }
        }
        if (debug) Log.d(TAG, "readDataFromRecord: end!!! ----------");

    }

    private boolean isAudioInited() {
        return !(mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED);
    }


}
