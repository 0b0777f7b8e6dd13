/*
 * Captures mono PCM from the microphone with AudioRecord and hands each filled buffer to an
 * AudioListener from a worker on ThreadPool's fixed pool. start() builds a fresh recorder, rounds
 * its buffer up to a whole multiple of FRAME_COUNT frames, starts it and submits a loop that reads
 * while the state is START. stop() only sets the volatile state to STOP. The worker then makes one
 * last read flagged as end of audio, stops and releases the recorder, and calls onStop. Position
 * notifications every FRAME_COUNT frames are forwarded to the listener through a Handler.
 */
package com.garrora.speech.aiteacher;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.garrora.speech.asr.SpeechLog;

public class Audio implements AudioRecord.OnRecordPositionUpdateListener {

    private int mBufferSize;
    private AudioRecord mAudioRecord;
    /**
     * Volatile because stop() writes it without taking the lock that the worker holds for its
     * whole loop, and the loop must still see the change; the initial 0 equals AudioState.STOP.
     */
    private volatile int mCurrentState = 0;
    private AudioListener mAudioListener;
    /**
     * One array is reused by every read, so the listener receives the same array each time and the
     * next read overwrites its contents.
     */
    private short[] mPCMBuffer;


    /**
     * Bound to the constructing thread's Looper; its callback handles nothing and only decides
     * which thread runs onPeriodicNotification.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    public Audio(AudioListener audioListener) {
        this.mAudioListener = audioListener;
    }

    private void initAudioRecorder() {
        mBufferSize = AudioRecord
                .getMinBufferSize(Constants.DEFAULT_SAMPLING_RATE,
                        Constants.DEFAULT_CHANNEL_CONFIG,
                        Constants.DEFAULT_AUDIO_FORMAT.getAudioFormat());

        int bytesPerFrame = Constants.DEFAULT_AUDIO_FORMAT
                .getBytesPerFrame();
        // Rounds the minimum size up to a whole multiple of FRAME_COUNT frames. For example, a
        // 1280-byte minimum at 2 bytes per frame gives 640 frames; 640 % 1600 is 640, so 960
        // frames are added, giving 1600 frames or 3200 bytes.
        int frameSize = mBufferSize / bytesPerFrame;
        if (frameSize % Constants.FRAME_COUNT != 0) {
            frameSize += (Constants.FRAME_COUNT - frameSize
                    % Constants.FRAME_COUNT);
        }
        mBufferSize = frameSize * bytesPerFrame;

        mAudioRecord = new AudioRecord(Constants.DEFAULT_AUDIO_SOURCE,
                Constants.DEFAULT_SAMPLING_RATE,
                Constants.DEFAULT_CHANNEL_CONFIG, Constants.DEFAULT_AUDIO_FORMAT.getAudioFormat(),
                mBufferSize);
        mPCMBuffer = new short[mBufferSize];

        SpeechLog.i("AiTeacherTal", "mBufferSize" + mBufferSize);
    }

    /**
     * 开始录音
     */
    public synchronized void start() {
        SpeechLog.i("AiTeacherTal", "audio start " + mCurrentState);

        // Every call builds a new recorder and assigns it to mAudioRecord.
        initAudioRecorder();
        try {
            mAudioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentState = AudioState.STOP;
            mAudioRecord.release();
            mAudioRecord = null;
            mAudioListener.onStartError();
            return;
        }

        // onStarted is called before the state becomes START.
        mAudioListener.onStarted();
        mCurrentState = AudioState.START;

        SpeechLog.i("AiTeacherTal", "audio start " + mCurrentState);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //设置线程的优先级，取值范围-20～19，-20的优先级最高
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

                // The worker blocks on this lock until start() returns, so the position listener
                // set at the end of start() is in place before the first read.
                synchronized (Audio.this) {
                    while (mCurrentState == AudioState.START && mAudioRecord != null) {

                        Logger.i("AiTeacherTal", "encode run " + mCurrentState);
                        if (mAudioRecord.read(mPCMBuffer, 0, mBufferSize) > 0) {
                            mAudioListener.onFrame(mPCMBuffer, mBufferSize, false);
                        }
                    }

                    Logger.i("AiTeacherTal", "encode stop " + mCurrentState);
                    // Only a STOP state leads to the final read and the teardown; if the loop
                    // ended because the recorder was null, both are skipped.
                    if (mCurrentState == AudioState.STOP) {
                        if (mAudioRecord != null) {
                            if (mAudioRecord.read(mPCMBuffer, 0, mBufferSize) > 0) {
                                mAudioListener.onFrame(mPCMBuffer, mBufferSize, true);
                            }
                        }
                        try {
                            if (mAudioRecord != null) {
                                // The finally still releases the recorder and reports onStop if
                                // stop() throws; the outer catch then logs that exception.
                                try {
                                    mAudioRecord.stop();
                                } finally {
                                    mAudioRecord.release();
                                    mAudioRecord = null;
                                    mAudioListener.onStop();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        mAudioRecord.setRecordPositionUpdateListener(this, mHandler);
        // At 16000 Hz, 1600 frames means one notification every 0.1 s.
        mAudioRecord.setPositionNotificationPeriod(Constants.FRAME_COUNT);
    }

    /**
     * 停止录音
     */
    public void stop() {
        SpeechLog.i("AiTeacherTal", "audio stop " + mCurrentState);
        // Returns at once, and the worker releases the recorder later, so isStop() returning true
        // does not mean teardown has finished.
        mCurrentState = AudioState.STOP;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        mAudioListener.onPeriodicNotification();
    }

    public boolean isStop() {
        return mCurrentState == AudioState.STOP;
    }
}
