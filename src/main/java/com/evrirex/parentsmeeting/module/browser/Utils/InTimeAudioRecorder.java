/*
 * Streams microphone PCM to a listener from a background thread. startRecord builds and starts an
 * AudioRecord on the caller's thread and reports STATUS_RECORD_FAIL if that throws; otherwise it
 * calls onStart and a worker thread reads buffers until stopRecord clears the volatile flag or a
 * read returns a negative code. The format set through createAudio decides whether samples arrive
 * as shorts or bytes.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 实时录音:把麦克风的 PCM 数据边录边交给 H5(16 位为 short,8 位为 byte)
 */
public class InTimeAudioRecorder {
    /** 录音机创建或开始失败 */
    public static final int STATUS_RECORD_FAIL = 1102;

    public interface RecordStreamListener {
        void onStart();

        void onRecording(short[] shortBuffer, int offset, int readSize);

        void onRecording(byte[] byteBuffer, int offset, int readSize);

        void onFinish();

        void onError(int status);
    }

    /**
     * Defaults of 16 kHz, mono and 16-bit apply until createAudio changes them.
     */
    private int sampleRate = 16000;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private volatile boolean recording;
    private Thread recordThread;

    public void createAudio(int sampleRate, int channelConfig, int audioFormat) {
        // A non-positive rate keeps the previous one, while channel and format are replaced on
        // every call.
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }

    public void startRecord(final RecordStreamListener listener) {
        // A second start while recording is ignored, so at most one worker thread reads at a time.
        if (recording) {
            return;
        }
        final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        final AudioRecord audioRecord;
        try {
            // The buffer is at least 1024 bytes, which also keeps it positive when
            // getMinBufferSize returns a negative error code.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, Math.max(bufferSize, 1024));
            audioRecord.startRecording();
        } catch (Exception e) {
            listener.onError(STATUS_RECORD_FAIL);
            return;
        }
        // The flag is set only after the recorder has started, so a failed start leaves the object
        // ready for another attempt.
        recording = true;
        listener.onStart();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean pcm16 = audioFormat == AudioFormat.ENCODING_PCM_16BIT;
                // Both buffers match the byte size, for example 1280 bytes gives 640 shorts or
                // 1280 bytes, so one read fills at most one buffer.
                short[] shorts = new short[Math.max(bufferSize, 1024) / 2];
                byte[] bytes = new byte[Math.max(bufferSize, 1024)];
                while (recording) {
                    int read = pcm16 ? audioRecord.read(shorts, 0, shorts.length) : audioRecord.read(bytes, 0, bytes.length);
                    // A negative read is an AudioRecord error code; it ends the loop, frees the
                    // recorder and goes to onError, with no onFinish.
                    if (read < 0) {
                        recording = false;
                        audioRecord.release();
                        listener.onError(read);
                        return;
                    }
                    if (pcm16) {
                        // Callbacks run on the worker thread and get the same buffer every time,
                        // so a listener must copy any data it keeps.
                        listener.onRecording(shorts, 0, read);
                    } else {
                        listener.onRecording(bytes, 0, read);
                    }
                }
                // Reached only after stopRecord clears the flag, so a normal stop ends with
                // onFinish.
                audioRecord.stop();
                audioRecord.release();
                listener.onFinish();
            }
        }, "InTimeAudioRecorder");
        recordThread.start();
    }

    public void stopRecord() {
        // Returns at once; the worker finishes its current read first, so onFinish arrives later
        // on the worker thread.
        recording = false;
    }
}
