/*
 * Records microphone audio into one file through MediaRecorder. start builds and starts a fresh
 * recorder, getAmplitude reads from it while it runs, and stop or stopNotCatch ends it and clears
 * the field, after which getAmplitude returns 0.
 */
package com.evrirex.parentsmeeting.module.audio;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 麦克风录音到 目录/文件名（AAC），可取当前音量
 */
public class AudioRecorder {

    private final String mPath;
    private MediaRecorder mRecorder;

    public AudioRecorder(String dir, String fileName) {
        // The path is fixed at construction, so every start writes to the same file.
        mPath = new File(dir, fileName).getAbsolutePath();
    }

    public void start(Context context) throws IOException {
        // The setup calls must keep this order: source before format, format before encoder and
        // output file, and prepare before start.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mPath);
        mRecorder.prepare();
        mRecorder.start();
    }

    /**
     * 停止录音；停止时的异常（录音过短）被忽略
     */
    public void stop(Context context) {
        try {
            stopNotCatch(context);
        } catch (RuntimeException e) {
            mRecorder = null;
        }
    }

    public void stopNotCatch(Context context) {
        if (mRecorder != null) {
            MediaRecorder recorder = mRecorder;
            // The field is cleared before stop, so even when stop throws, the recorder is released
            // in finally and is not used again.
            mRecorder = null;
            try {
                recorder.stop();
            } finally {
                recorder.release();
            }
        }
    }

    /**
     * 当前音量，0 到 32767
     */
    public double getAmplitude() {
        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
    }
}
