/*
 * Records camera texture frames into a file through a muxer with a video encoder and, when an
 * audio config is given, an audio encoder. startRecorder builds and starts that pipeline. Once the
 * video encoder reports it is prepared, the recorder subscribes itself to TalRecordingManager's
 * camera data, so frames only arrive after the encoder exists. Each frame feeds the video encoder,
 * and the first frame of each run also hands it the EGL context and texture. stopRecorder stops
 * the muxer; when the video encoder then reports stopped, the recorder unsubscribes and fires the
 * completion listener.
 */
package com.garrora.recording.video;

import android.content.Context;

import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.audio.XesAudioRecorderConfig;
import com.garrora.recording.data.ITextureDataListener;
import com.garrora.recording.demo.AgoraVideoFrame;
import com.garrora.recording.encoder.MediaEncoder;
import com.garrora.recording.encoder.MediaMuxerWrapper;
import com.garrora.recording.encoder.MediaVideoEncoder;
import com.garrora.recording.encoder.TalMediaAudioEncoder;

import java.io.IOException;

/**
 * @Description：接口录制， 用来录制纯摄图画面
 */
public final class SharedVideoRecorder implements ITextureDataListener {
    private static final boolean debug = false;
    private static final String TAG = "SharedVideoRecorder";

    private MediaMuxerWrapper mMuxer;
    private MediaVideoEncoder mVideoEncoder;


    private Context mContext;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Set by the first frame of a run and cleared by startRecorder; onReceiveData reads and writes
     * it only while holding the mVideoEncoder lock.
     */
    private boolean mEncoderInit = false;

    /**
     * Called from onStopped of the video encoder, or from startRecorder when building the muxer
     * throws an IOException.
     */
    private IOnVideoRecorderCompleteListener mCompleteListener;

    public SharedVideoRecorder(final Context context, int wight, int height, IOnVideoRecorderCompleteListener
            completeListener) {
        mContext = context;
        mPreviewHeight = height;
        mPreviewWidth = wight;
        mCompleteListener = completeListener;
    }

    /**
     * Each call builds a fresh muxer and encoders for path and clears mEncoderInit, so the first
     * frame of this run binds the EGL context again. On an IOException the muxer is dropped, camera
     * frames are unsubscribed and the completion listener is notified.
     */
    public void startRecorder(XesAudioRecorderConfig config, String path) {
        try {
            mEncoderInit = false;
            mMuxer = new MediaMuxerWrapper(path);
            mVideoEncoder =
                    new MediaVideoEncoder(mMuxer, mMediaEncoderListener,
                                          mPreviewWidth, mPreviewHeight);
            if (config != null) {
                new TalMediaAudioEncoder(mMuxer, mMediaEncoderListener, config);
            }
            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (final IOException e) {
            e.printStackTrace();
            mMuxer = null;
            TalRecordingManager.getInstance(mContext).removeCameraDataListener(SharedVideoRecorder.this);
            if (mCompleteListener != null) {
                mCompleteListener.onComplete();
            }
        }
    }

    /**
     * Does nothing when no muxer exists, such as after a failed start. Completion is reported
     * later through onStopped, not here.
     */
    public void stopRecorder() {
        if (mMuxer != null) {
            mMuxer.getFilePath();
            mMuxer.stopRecording();
        }
        System.gc();
    }

    /**
     * Only the video encoder drives subscription and completion; prepared and stopped events from
     * the audio encoder are ignored.
     */
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            if ((encoder instanceof MediaVideoEncoder)) {
                TalRecordingManager.getInstance(mContext).addCameraDataListener(SharedVideoRecorder.this);
            }
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            if ((encoder instanceof MediaVideoEncoder)) {
                TalRecordingManager.getInstance(mContext).removeCameraDataListener(SharedVideoRecorder.this);
                if (mCompleteListener != null) {
                    mCompleteListener.onComplete();
                }
            }

        }
    };


    @Override
    public void onReceiveData(final AgoraVideoFrame agoraVideoFrame) {
        // Locks on the current encoder so the one-time EGL setup and each frameAvailableSoon call
        // cannot interleave when frames come from more than one thread.
        synchronized (mVideoEncoder) {
            if (!mEncoderInit) {
                mVideoEncoder.setEglContext(agoraVideoFrame.eglContext14,
                                            agoraVideoFrame.textureID,
                                            agoraVideoFrame.mTextureBuffer);
                mEncoderInit = true;
            }
            mVideoEncoder.frameAvailableSoon(agoraVideoFrame.mTextureBuffer,
                                             agoraVideoFrame.transform);
        }
    }

    @Override
    public void onError(final int error, final String msg) {

    }

    public interface IOnVideoRecorderCompleteListener {
        void onComplete();
    }

}
