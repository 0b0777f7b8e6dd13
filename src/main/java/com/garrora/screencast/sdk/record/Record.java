/*
 * Records either the screen or the camera preview texture into an MP4 file, with audio, through
 * one shared muxer. Calls to start, stop, reset and release post their work to a private handler
 * thread, so onStart and onStop run off the caller's thread in the order they were posted; pause
 * and resume run directly on the caller's thread. onStart builds the muxer, one video encoder
 * chosen by the screen-record flag, and the audio encoder, then starts the muxer; onStop stops the
 * video encoders before the muxer. Settings and listeners are read only when the encoders are
 * built, so they must be set before start.
 */
package com.garrora.screencast.sdk.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.garrora.screencast.opengl.CameraPreviewView;
import com.garrora.screencast.opengl.encoder.MediaAudioEncoder;
import com.garrora.screencast.opengl.encoder.MediaVideoEncoder;
import com.garrora.screencast.opengl.muxer.MediaMuxerManager;
import com.garrora.screencast.opengl.muxer.OnMuxerStateListener;
import com.garrora.screencast.opengl.record.ScreenRecordEncoder;
import com.garrora.screencast.sdk.preview.PreviewRequest;
import com.garrora.screencast.sdk.record.options.RecordOption;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class Record implements RecordOption {

    public static final String TAG = "Record";

    private final PreviewRequest mPreviewRequest;
    private final RecordRequest mRecordRequest;
    private MediaMuxerManager mMediaMuxerManager;//音视频合成管理
    /**
     * Set true only when onStart finishes without an IOException, and cleared by onStop; start,
     * stop and isRecord all read it.
     */
    private boolean mRecordFlag;
    private OnRecordListener mListener;//录制监听器
    private File mOutputFile;
    private ScreenRecordEncoder mScreenRecordEncoder;//录屏视频管理
    private MediaVideoEncoder mVideoEncoder;//自采视频管理
    private MediaAudioEncoder mAudioEncoder;//音频管理
    /**
     * Posts the completion callback so it reaches the listener on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Applied to the camera encoder just after it starts, and recycled in release.
     */
    private Bitmap mForegroundBitmap;//图片水印 前景
    /**
     * Only the screen encoder receives this bitmap, together with mConfig.
     */
    private Bitmap mWaterBitmap;
    private RecordRequest.Config mConfig;
    private int mWaterWidth = 1280;
    private int mWaterHeight = 720;
    /**
     * Toggled by pause and resume on the caller's thread, and forced back to false by onStop.
     */
    private boolean mPauseFlag;
    private MediaAudioEncoder.OnAudioRecordListener mAudioListener;
    private MediaVideoEncoder.OnSnapshotListener mSnapshotListener;
    private MediaProjection mMediaProjection;

    /**
     * This single worker runs every queued start, stop, reset and release task. releaseWorkThread
     * quits it and nulls mHandler, so nothing can be posted after release.
     */
    private HandlerThread mWorkThread;
    private Handler mHandler;

    /**
     * Read in initVideoEncoder on the worker thread to choose ScreenRecordEncoder (true) or
     * MediaVideoEncoder (false).
     */
    private AtomicBoolean isUseScreenRecordAtomic = new AtomicBoolean(false);
    private int screenViewWidth, screenViewHeight; // 录制view的宽高
    private int notchLeftSize, notchRightSize; // 刘海区域左右尺寸

    public Record(PreviewRequest previewRequest, RecordRequest recordRequest) {
        mPreviewRequest = previewRequest;
        mRecordRequest = recordRequest;
        // The thread starts in the constructor, so a Record can accept start right away.
        mWorkThread = new HandlerThread("SnapshotThread");
        mWorkThread.start();
        mHandler = new Handler(mWorkThread.getLooper());
    }

    /**
     * 视频文件管理器
     *
     * @throws IOException
     */
    private void initMediaMuxer() throws IOException {
        mRecordRequest.getPath();
        // The output location comes from getCaptureFile using the request's context and the ".mp4"
        // extension.
        mOutputFile = MediaMuxerManager.getCaptureFile(mRecordRequest.getContext(), ".mp4");
        // When no file is returned, no muxer is created, and onStart skips the muxer's prepare and
        // start.
        if (mOutputFile != null) {
            // A final copy is captured so the callback reports this session's file, even if a
            // later start replaces mOutputFile.
            final File outputFile = mOutputFile;
            mMediaMuxerManager = new MediaMuxerManager(mOutputFile.getAbsolutePath());
            mMediaMuxerManager.setOnMuxerStateListener(new OnMuxerStateListener() {
                @Override
                public void onPrepared(String path) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // reset deletes the file before stopping, so exists() is false then,
                            // and no completion is reported for a discarded recording.
                            if (mListener != null && outputFile.exists()) {
                                mListener.onCompleted(outputFile);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始化视频编码
     */
    private void initVideoEncoder() {
        CameraPreviewView preview = mPreviewRequest.getPreview();
        int textureId = preview.getTextureId();
        Context context = mRecordRequest.getContext();
        int videoWidth = mRecordRequest.getWidth();
        int videoHeight = mRecordRequest.getHeight();
        int cameraWidth = mPreviewRequest.getWidth();
        int cameraHeight = mPreviewRequest.getHeight();
        boolean landscape = mRecordRequest.ismIsLandscape();
        // Screen mode sizes the encoder from both the output size and the recorded view size.
        // Camera mode draws from the preview's texture id.
        if (isUseScreenRecordAtomic.get()) {
            mScreenRecordEncoder =
                    new ScreenRecordEncoder(context, mMediaMuxerManager, videoWidth, videoHeight, screenViewWidth, screenViewHeight);
            mScreenRecordEncoder.setNotchSize(notchLeftSize, notchRightSize);
            mScreenRecordEncoder.setWaterSign(mWaterBitmap, mConfig);
            mScreenRecordEncoder.setMediaProjection(mMediaProjection);
            // Both encoders share the preview's EGL context, so they can use its GL objects.
            mScreenRecordEncoder.setEglContext(preview.getEglContext());
        } else {
            mVideoEncoder = new MediaVideoEncoder(context, mMediaMuxerManager, textureId,
                    videoWidth, videoHeight);

            // 设置预览大小与输出大小
            mVideoEncoder.setPreviewSize(cameraWidth, cameraHeight);
            mVideoEncoder.setOutputSize(videoWidth, videoHeight);
            mVideoEncoder.setIsLandscape(landscape);

            mVideoEncoder.setEglContext(preview.getEglContext());

            int gravity = mRecordRequest.getGravity();
            float gx = mRecordRequest.getRatioX();
            float gy = mRecordRequest.getRatioY();

            // Gravity and the two ratios come unchanged from the RecordRequest.
            mVideoEncoder.setGravity(gravity, gx, gy);

            View snapshotView = mRecordRequest.getSnapshotView();
            mVideoEncoder.bindSnapshotView(snapshotView);
            // Only the camera encoder gets the snapshot view and the listener; screen mode ignores
            // them.
            mVideoEncoder.setOnSnapshotListener(mSnapshotListener);
        }
    }

    /**
     * 初始化音频编码
     */
    private void initAudioEncoder() {
        // A new audio encoder is created on each start, and the listener is attached at that
        // moment, so onAudioDecibel must be called first.
        mAudioEncoder = new MediaAudioEncoder(mMediaMuxerManager);
        mAudioEncoder.setOnAudioRecordListener(mAudioListener);
    }

    @Override
    public void start() {
        // 耗时操作放在子线程中进行
        if (!mRecordFlag) {
            // The flag is checked again inside the task, because several start calls can be queued
            // before the first one sets it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mRecordFlag) {
                        onStart();
                    }
                }
            });
        }
    }

    @Override
    public void reset() {
        // Unlike stop, reset does not check mRecordFlag. Deleting the file before onStop also
        // suppresses the completion callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 删除临时文件
                if (mOutputFile != null) {
                    mOutputFile.delete();
                }
                onStop();
            }
        });
    }

    private void onStart() {
        // The muxer must exist before the encoders, because they are built with it. It is prepared
        // and started only after both encoders have been created.
        try {
            Log.d(TAG, "Record 开始录制视频");
            initMediaMuxer();
            initVideoEncoder();
            if (mVideoEncoder != null) {
                mVideoEncoder.prepare();
                mVideoEncoder.startRecord();
                mVideoEncoder.setForegroundBitmap(mForegroundBitmap);
            }
            if (mScreenRecordEncoder != null) {
                mScreenRecordEncoder.prepare();
                mScreenRecordEncoder.startScreenRecord();
            }
            initAudioEncoder();
            if (mMediaMuxerManager != null) {
                mMediaMuxerManager.prepare();
                mMediaMuxerManager.startRecording();
            }
            // Reached only when no step threw, so a failed start leaves the flag false.
            mRecordFlag = true;
        } catch (IOException e) {
            e.printStackTrace();
            if (mOutputFile != null) {
                mOutputFile.delete();
            }
            onStop();
            if (mListener != null) {
                mListener.onError(e.getMessage());
            }
        }

    }

    @Override
    public void stop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // stop is ignored unless a recording actually started.
                if (mRecordFlag) {
                    onStop();
                }
            }
        });
    }

    private void onStop() {
        try {
            Log.d(TAG, "Record 停止录制视频");
            // Video encoders are stopped before the muxer so the muxer is stopped last.
            if (mVideoEncoder != null) {
                mVideoEncoder.stopRecord();
                mVideoEncoder.release();
                mVideoEncoder = null;
            }
            if (mScreenRecordEncoder != null) {
                mScreenRecordEncoder.stopRecord();
                mScreenRecordEncoder.release();
                mScreenRecordEncoder = null;
            }
            if (mMediaMuxerManager != null) {
                mMediaMuxerManager.stopRecording();
                mMediaMuxerManager.stop();
                mMediaMuxerManager = null;
            }
            // If a stop call throws, the flags keep their values and fields after the failing step
            // stay set.
            mRecordFlag = false;
            mPauseFlag = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            //状态错误把文件删掉
            if (mOutputFile != null) {
                mOutputFile.delete();
            }
            // This error callback also runs on the worker thread.
            if (mListener != null) {
                mListener.onError(e.getMessage());
            }
        }
    }

    private void releaseWorkThread() {
        if (mWorkThread != null) {
            // quitSafely is called from inside a worker task, so that task completes.
            // removeCallbacksAndMessages then drops anything still queued.
            mWorkThread.quitSafely();
            mWorkThread = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void pause() {
        // Runs on the caller's thread, and calls each encoder that currently exists.
        if (!mPauseFlag) {
            Log.d(TAG, "Record 暂停录制视频");
            if (mVideoEncoder != null) {
                mVideoEncoder.pauseRecording();
            }
            if (mScreenRecordEncoder != null) {
                mScreenRecordEncoder.pauseRecording();
            }
            if (mAudioEncoder != null) {
                mAudioEncoder.pauseRecording();
            }
            mPauseFlag = true;
        }
    }

    @Override
    public void resume() {
        if (mPauseFlag) {
            Log.d(TAG, "Record 恢复录制视频");
            if (mVideoEncoder != null) {
                mVideoEncoder.resumeRecording();
            }
            if (mScreenRecordEncoder != null) {
                mScreenRecordEncoder.resumeRecording();
            }
            if (mAudioEncoder != null) {
                mAudioEncoder.resumeRecording();
            }
            mPauseFlag = false;
        }
    }

    @Override
    public void release() {
        // The listeners are cleared at once on the caller's thread, so the final onStop delivers
        // neither onCompleted nor onError.
        mAudioListener = null;
        mListener = null;
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onStop();
                    if (mForegroundBitmap != null) {
                        mForegroundBitmap.recycle();
                        mForegroundBitmap = null;
                    }
                    releaseWorkThread();
                }
            });
        }
    }

    @Override
    public void setSnapshotBitmap(Bitmap bitmap) {
        // Forwarded only while a camera encoder exists; in screen mode or before start the bitmap
        // is dropped.
        if (mVideoEncoder != null) {
            mVideoEncoder.setBitmap(bitmap);
        }
    }

    @Override
    public void setWaterSign(Bitmap bitmap, RecordRequest.Config config) {
        //设置水印
        mWaterBitmap = bitmap;
        mConfig = config;
    }

    /**
     * 图片叠加
     *
     * @param foreground 前景图
     */
    @Override
    public void setForegroundBitmap(Bitmap foreground) {
        mForegroundBitmap = foreground;
    }

    @Override
    public boolean isRecord() {
        return mRecordFlag;
    }

    @Override
    public boolean isPause() {
        return mPauseFlag;
    }

    @Override
    public RecordOption onSnapshot(MediaVideoEncoder.OnSnapshotListener listener) {
        mSnapshotListener = listener;
        return this;
    }

    @Override
    public void onCompleted(OnRecordListener listener) {
        mListener = listener;
    }

    @Override
    public void onAudioDecibel(MediaAudioEncoder.OnAudioRecordListener audioListener) {
        mAudioListener = audioListener;
    }

    @Override
    public void setMediaProjection(MediaProjection mediaProjection) {
        mMediaProjection = mediaProjection;
    }

    @Override
    public void setIsUseScreenRecord(boolean isUseScreenRecord) {
        isUseScreenRecordAtomic.set(isUseScreenRecord);
    }

    @Override
    public void setScreenViewSize(int width, int height) {
        this.screenViewWidth = width;
        this.screenViewHeight = height;
    }

    @Override
    public void setNotchSize(int sizeLeft, int sizeRight) {
        this.notchLeftSize = sizeLeft;
        this.notchRightSize = sizeRight;
    }
}
