/*
 * Writes encoded audio and video samples into one MP4 file through a single MediaMuxer. Encoders
 * first call addTrack, then each calls start(), and the muxer starts only once the number of
 * start() calls reaches mEncoderCount. Samples pass through writeSampleData. Each stop() lowers
 * the count, and at zero the muxer is stopped and released and the listener is told. The
 * synchronized methods share the counters and started flag across encoder threads. Static helpers
 * build timestamped output files.
 */
package com.garrora.screencast.opengl.muxer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.util.Log;

import com.garrora.screencast.opengl.encoder.BaseMediaEncoderRunnable;
import com.garrora.screencast.opengl.encoder.MediaAudioEncoder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 合成器管理
 */
public class MediaMuxerManager {

    private static final String TAG = "MediaMuxerManager";

    private static final String DIR_NAME = "XesRecordVideo";
    private static final SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    private final MediaMuxer mMediaMuxer;
    /**
     * mEncoderCount is how many start() calls are needed before the muxer starts; mStartedCount is
     * start() calls minus stop() calls.
     */
    private int mEncoderCount, mStartedCount;
    private boolean mIsStarted;

    private BaseMediaEncoderRunnable mVideoEncoder;
    private BaseMediaEncoderRunnable mAudioEncoder;

    private String mOutputPath;
    private OnMuxerStateListener mStateListener;

    /**
     * Creating the MediaMuxer opens the output file at once, so an unusable path fails here with
     * an IOException.
     */
    public MediaMuxerManager(String output) throws IOException {
        try {
            mOutputPath = output;
        } catch (final NullPointerException e) {
            throw new RuntimeException("This app has no permission of writing external storage");
        }
        mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mEncoderCount = 0;
        mStartedCount = 0;
        mIsStarted = false;
    }

    public void prepare() throws IOException {
        if (mVideoEncoder != null)
            mVideoEncoder.prepare();
        if (mAudioEncoder != null)
            mAudioEncoder.prepare();
    }

    public void startRecording() {
        Log.d(TAG, "合成器 开始 视频 和音频 编码");
        if (mVideoEncoder != null) {
            mVideoEncoder.startRecording();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.startRecording();
        }
    }

    /**
     * Encoder references are dropped after stopping, so later prepare or startRecording calls on
     * this manager do nothing.
     */
    public void stopRecording() {
        Log.d(TAG, "合成器 停止 视频 和音频 编码");
        if (mVideoEncoder != null)
            mVideoEncoder.stopRecording();
        mVideoEncoder = null;
        if (mAudioEncoder != null)
            mAudioEncoder.stopRecording();
        mAudioEncoder = null;
    }

    public synchronized boolean isStarted() {
        return mIsStarted;
    }

    /**
     * assign encoder to this class. this is called from encoder.
     * @param encoder instance of MediaAudioEncoder
     */
    public void addEncoder(final BaseMediaEncoderRunnable encoder) {
        // Only one MediaAudioEncoder is accepted. With no video encoder set, the count becomes 0 +
        // 1 + 1 = 2.
        if (!(encoder instanceof MediaAudioEncoder))
            throw new IllegalArgumentException("unsupported encoder");
        if (mAudioEncoder != null)
            throw new IllegalArgumentException("Video encoder already added.");
        mAudioEncoder = encoder;
        // the extra one accounts for the video encoder, which is not registered here
        mEncoderCount = (mVideoEncoder != null ? 1 : 0) + (mAudioEncoder != null ? 1 : 0) + 1;
    }

    /**
     * request start recording from encoder
     * @return true when muxer is ready to write
     */
    public synchronized boolean start() {
        // With mEncoderCount 2, the first call returns false and the second starts the muxer,
        // returns true and wakes any threads waiting on this object.
        Log.d(TAG, "合成器 开始");
        mStartedCount++;
        if ((mEncoderCount > 0) && (mStartedCount == mEncoderCount)) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
        }
        return mIsStarted;
    }

    /**
     * request stop recording from encoder when encoder received EOS
    */
    public synchronized void stop() {
        // Once the count drops to zero or below, the muxer is stopped and released and cannot
        // restart; exceptions are logged, not thrown.
        Log.d(TAG, "合成器 停止");
        try {
            mStartedCount--;
            if ((mEncoderCount > 0) && (mStartedCount <= 0)) {
                mMediaMuxer.stop();
                mMediaMuxer.release();
                mIsStarted = false;
                if (mStateListener != null)
                    mStateListener.onStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "合成器 停止失败："  + e.getMessage());
        }
    }

    /**
     * assign encoder to muxer
     */
    public synchronized int addTrack(final MediaFormat format) {
        // Tracks have to be added before the muxer starts; the returned index is what
        // writeSampleData expects as trackIndex.
        if (mIsStarted)
            throw new IllegalStateException("muxer already started");
        final int trackIx = mMediaMuxer.addTrack(format);
        return trackIx;
    }

    /**
     * write encoded data to muxer
     */
    public synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
        // Samples are written only while mStartedCount is positive; after every encoder has
        // stopped, they are dropped.
        if (mStartedCount > 0)
            mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }

    public void setOnMuxerStateListener(OnMuxerStateListener listener) {
        mStateListener = listener;
    }

    // 获取录屏的存储文件
    public static final File getCaptureFile(final String ext) {
        // The directory sits under the external storage root; null is returned when it cannot be
        // written, otherwise a file named by the timestamp followed by ext, such as ".mp4".
        final File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
        dir.mkdirs();
        if (dir.canWrite()) {
            return new File(dir, getDateTimeString() + ext);
        }
        return null;
    }

    public static final File getCaptureFile(Context context, String ext) {
        context.getApplicationContext();
        // Same naming, but under the app's external cache directory.
        final File dir = new File(context.getExternalCacheDir(), DIR_NAME);
        dir.mkdirs();
        if (dir.canWrite()) {
            return new File(dir, getDateTimeString() + ext);
        }
        return null;
    }

    /**
     * Resolution is one second, so two files made in the same second with the same ext get the
     * same name.
     */
    private static final String getDateTimeString() {
        final GregorianCalendar now = new GregorianCalendar();
        return mDateTimeFormat.format(now.getTime());
    }

}
