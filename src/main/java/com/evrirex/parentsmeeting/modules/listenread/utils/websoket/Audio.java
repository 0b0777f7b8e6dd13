/*
 * Records 16 kHz mono microphone audio and hands each read buffer to an AudioListener from a pool
 * thread. start creates a fresh AudioRecord, begins recording and, on success, reports onStarted
 * and launches a worker that reads while the volatile state says started. stop only flips that
 * state; the worker then reads one last buffer marked final, stops and releases the recorder and
 * reports onStop. The worker holds this object's monitor for the whole session, so a later
 * synchronized start waits until the previous session has been released.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.garrora.speech.aiteacher.AudioListener;
import com.garrora.speech.aiteacher.Constants;
import com.garrora.speech.aiteacher.Logger;
import com.garrora.speech.aiteacher.ThreadPool;
import com.garrora.speech.asr.SpeechLog;

public class Audio implements AudioRecord.OnRecordPositionUpdateListener {
    private AudioRecord mAudioRecord;
    private AudioListener mAudioListener;
    private volatile int mCurrentState = STATE_STOP;
    private static final int STATE_STOP = 0;
    private static final int STATE_SSTART = 2;
    private int mBufferSize;
    private short[] mPCMBuffer;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });


    public Audio(AudioListener listener) {
        mAudioListener = listener;
    }

    private void initAudioRecorder() {
        // Computed in float, truncated, then halved: if the format value were 2, this gives 2 *
        // 256000 * 0.032 = 16384, halved to 8192. It serves as the recorder's byte buffer size,
        // the short-array length and the per-read count.
        mBufferSize = (int) (Constants.DEFAULT_AUDIO_FORMAT.getAudioFormat() * 256000 * AudioConstants.FRAME_TIME) / 2;
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
                AudioFormat.CHANNEL_IN_MONO, Constants.DEFAULT_AUDIO_FORMAT.getAudioFormat(), mBufferSize);

        mPCMBuffer = new short[mBufferSize];
        Logger.i("AiTeacherTal", "mBufferSize" + mBufferSize);
    }

    public synchronized void start() {
        SpeechLog.i("AiTeacherTal", "audio start " + mCurrentState);
        initAudioRecorder();
        try {
            mAudioRecord.startRecording();
        } catch (Exception ex) {
            ex.printStackTrace();
            // On a failed start the recorder is released and no worker is launched, so the
            // listener sees onStartError instead of onStarted.
            mCurrentState = STATE_STOP;
            mAudioRecord.release();
            mAudioRecord = null;
            mAudioListener.onStartError();
            return;
        }
        mAudioListener.onStarted();
        mCurrentState = STATE_SSTART;
        SpeechLog.i("AiTeacherTal", "audio start " + mCurrentState);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                // -19 is the urgent-audio thread priority level.
                Process.setThreadPriority(-19);
                synchronized (Audio.this) {
                    int readSize = 0;
                    while (mCurrentState == STATE_SSTART && mAudioRecord != null) {
                        readSize = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                        Logger.i("AiTeacherTal", "encode read size :" + readSize);
                        // read returns zero or a negative error code when nothing is delivered;
                        // only positive counts reach the listener.
                        if (readSize > 0) {
                            mAudioListener.onFrame(mPCMBuffer, readSize, false);
                        }
                    }
                    Logger.i("AiTeacherTal", "encode stop " + mCurrentState);
                    switch (mCurrentState) {
                        case STATE_STOP:

                            if (mAudioRecord == null) {
                                return;
                            }
                            // 停止后读取最后一帧
                            readSize = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                            if (readSize > 0) {
                                mAudioListener.onFrame(mPCMBuffer, readSize, true);
                            }
                            try {
                                // The inner finally releases the recorder and calls onStop even
                                // when stop throws; the outer catch then only prints the error.
                                try {
                                    mAudioRecord.stop();
                                } finally {
                                    mAudioRecord.release();
                                    mAudioRecord = null;

                                    mAudioListener.onStop();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });

    }

    public void stop() {
        SpeechLog.i("AiTeacherTal", "audio stop " + mCurrentState);
        mCurrentState = STATE_STOP;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        this.mAudioListener.onPeriodicNotification();
    }

    /**
     * Turns true as soon as stop is called, before the worker has delivered the last frame and
     * released the recorder.
     */
    public boolean isStop() {
        return mCurrentState == STATE_STOP;
    }

    public int getBufferSizeBytes() {
        // Same product as the recorder buffer but doubled instead of halved, so it is four times
        // mBufferSize: 32768 for a format value of 2.
        return (int) (Constants.DEFAULT_AUDIO_FORMAT.getAudioFormat() * 256000 * AudioConstants.FRAME_TIME) * 2;
    }

}
