/*
 * Wraps the shared recording manager singleton for one screen: it asks for a camera bound to a
 * GLSurfaceView, opens, closes and switches it, and drives a single lazily created video recorder.
 * initCamera passes the surface and the target size in the camera request that the manager later
 * opens. The static helpers size the preview view to the screen, register a finished video file
 * with the media store, and remove the entry at the stored video path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.audio.XesAudioRecorderConfig;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.video.SharedVideoRecorder;
import com.garrora.recording.view.AspectRatio;

import java.io.File;

public class CameraRecordUtils {
    /**
     * Target video size stored by initCamera, taken unchanged from the surface width and height it
     * is given.
     */
    private int mCameraHeight;
    private int mCameraWidth;
    private Context mContext;
    /**
     * Created on the first startRecord and reused afterwards, so any complete listener passed on a
     * later call is ignored.
     */
    private SharedVideoRecorder mVideoRecorder;
    /**
     * Last state requested through openOrCloseCamera; it starts false, so the camera counts as
     * closed until it is opened there.
     */
    private boolean mCameraOpened;

    public CameraRecordUtils(Context context) {
        mContext = context;
    }

    //摄像头的录制准备
    public boolean initCamera(boolean isFront, int surfaceWidth, int surfaceHeight, GLSurfaceView glSurfaceView) {
        mCameraWidth = surfaceWidth;
        mCameraHeight = surfaceHeight;
        // Facing 1 picks the front camera and 0 the back one; the preview uses a 16:9 ratio while
        // the target size is the surface size, and the method returns whatever requestCamera
        // reports.
        CameraRequest request = new CameraRequest.Builder()
                .setSurfaceView(glSurfaceView)   // 必须的
                .setFacing(isFront ? 1 : 0)   // 选择前置摄像头或者后置摄像头
                .setPreviewRatio(AspectRatio.of(16, 9))  // 设置预览大小，可以根据自己需求获取对应大小的数据流
                .setTargetHeight(mCameraHeight)  // 视频目标大小
                .setTargetWidth(mCameraWidth)   // 视频目标大小
                .build();
        return TalRecordingManager.getInstance(mContext).requestCamera(request);
    }

    /**
     * 打开/关闭摄像头
     *
     * @param needOpen 是否需要打开
     */
    public void openOrCloseCamera(boolean needOpen) {
        // Skips a request for the state already recorded, so the manager sees each open or close
        // only once per change; the flag is updated before the manager call.
        if (needOpen == mCameraOpened) {
            return;
        }
        mCameraOpened = needOpen;
        if (needOpen) {
            TalRecordingManager.getInstance(mContext.getApplicationContext()).openCamera();
        } else {
            TalRecordingManager.getInstance(mContext.getApplicationContext()).closeCamera();
        }
    }

    /**
     * 开始录制 视频
     */
    public void startRecord(SharedVideoRecorder.IOnVideoRecorderCompleteListener isVideoRecord, String videoPath) {
        if (mVideoRecorder == null) {
            mVideoRecorder = TalRecordingManager.getInstance(mContext.getApplicationContext()).createSharedVideoRecorder(isVideoRecord);
        }
        // A fresh default audio config is built for every recording; stopRecordVideo keeps the
        // recorder, so the next startRecord reuses it.
        mVideoRecorder.startRecorder(new XesAudioRecorderConfig(), videoPath);
    }

    /**
     * 结束录制 视频
     */
    public void stopRecordVideo() {
        // Does nothing if startRecord was never called.
        if (mVideoRecorder == null) {
            return;
        }
        mVideoRecorder.stopRecorder();
    }

    /**
     * 修改窗口的位置
     *
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     * @param screenView  屏幕上摄像头显示的区域
     */
    public static ViewGroup.LayoutParams handleSize(Context mContext, int videoWidth, int videoHeight, View screenView) {
        if (screenView == null) {
            return null;
        }
        if (videoWidth <= 0 || videoHeight <= 0) {
            return null;
        }
        ViewGroup.LayoutParams layoutParams = screenView.getLayoutParams();
        if (layoutParams == null) {
            return null;
        }
        try {
            // The context must be an Activity; any other context, or any failure below, is caught
            // and gives null without changing the view.
            Display defaultDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int screenHeight = point.y;
            int screenWidth = point.x;
            // 保证 screenWidth 为较短边
            if (screenHeight < screenWidth) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
            // 保证 videoWidth 为较短边，便于计算
            if (videoHeight <= videoWidth) {
                int temp = videoHeight;
                videoHeight = videoWidth;
                videoWidth = temp;
            }
            // 按不超出屏幕的最大比例缩放，横向显示
            double scaleFactor = Math.min(screenWidth * 1.0 / videoWidth, screenHeight * 1.0 / videoHeight);
            // The long video side goes to the width, so the view is laid out landscape; the int
            // casts drop any fraction.
            layoutParams.width = (int) (videoHeight * scaleFactor);
            layoutParams.height = (int) (videoWidth * scaleFactor);
            screenView.setLayoutParams(layoutParams);
            return layoutParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加相册
     */
    public static void sendVideoAlbum(Context context, String videoPath) {
        File destFile = new File(videoPath);
        if (!destFile.exists()) {
            return;
        }
        ContentResolver localContentResolver = context.getContentResolver();
        long l = System.currentTimeMillis();
        ContentValues localContentValues = getVideoContentValues(context, destFile, l);
        // Inserts a row that describes the file, then broadcasts a scan request for the returned
        // content uri; a missing file leaves the album untouched.
        Uri localUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                localContentValues);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
    }

    /**
     * Uses one timestamp for date taken, modified and added, labels the file as video/3gp whatever
     * its content, and reads the size from the file at call time.
     */
    private static ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.Audio.Media.TITLE, paramFile.getName());
        localContentValues.put("_display_name", paramFile.getName());
        localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/3gp");
        localContentValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.MediaColumns.DATE_ADDED, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.Audio.Media.DATA, paramFile.getAbsolutePath());
        localContentValues.put(MediaStore.Audio.Media.SIZE, Long.valueOf(paramFile.length()));
        return localContentValues;
    }

    /**
     * 删除旧的视频目录
     */
    public static void deleteOldDir() {
        // Removes the entry at the shared video path only when it exists.
        File raw = new File(StorageUtils.getVideoPath());
        if (!raw.exists()) {
            return;
        }
        raw.delete();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        TalRecordingManager.getInstance(mContext.getApplicationContext()).switchCamera();
    }
}
