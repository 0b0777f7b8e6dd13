/*
 * Runs one recording attempt on a SuperSpeechView. The constructor clears old video, opens the
 * camera and starts a one-second answer countdown. A start click begins recording and a second
 * one-second ticker that stops it at the maximum length. After a stop the user previews the take
 * and either submits or restarts. When the answer time runs out, timeUp submits any recorded video
 * with force "1" or else closes. Both tickers share mHandler, so submit and close clear them
 * together before the bridge removes the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeakerContract;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ViewClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.CameraRecordUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

/**
 * 超级演讲秀的录像页：答题倒计时，开始、停止录像，预览后提交或重录，时间到时自动提交。
 * 直播和回放的两条线(business、plugin)都用它，不用的参数可为 null
 */
public class SuperSpeakerCameraPager implements ISuperSpeakerContract.ICameraView, ViewClickListener {
    private Context mContext;
    private Logger logger = LiveLoggerFactory.getLogger("SuperSpeech_CameraPager");
    private ISuperSpeechRecordStart iSuperSpeechRecordStart;
    private ISuperSpeakerContract.ISuperSpeakerBridge mBridge;
    private SuperSpeechView mView;
    private CameraRecordUtils mCameraRecordUtils;
    /**
     * Bound to the main looper, so both tickers run on the UI thread and may touch the view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /** 答题剩余时间(秒) */
    private int mAnswerTime;
    /** 最长录制时间(秒) */
    private int mRecordTime;
    /** 已录制时间(秒) */
    private int mRecordedTime;
    /**
     * True from a start click until the next stop. It keeps stopRecord and stopRecordVideo from
     * stopping the same recording twice.
     */
    private boolean isRecording;
    private boolean isFront = true;

    private Runnable mAnswerTick = new Runnable() {
        @Override
        public void run() {
            mAnswerTime--;
            // The shown time is clamped at zero. For example, with answerTime 0 the first tick
            // makes it -1 but shows 0.
            mView.setRecordVideoTime(Math.max(mAnswerTime, 0));
            // The countdown color changes once ten seconds or fewer remain, and it is set again on
            // each later tick.
            if (mAnswerTime <= 10) {
                mView.setRecordVideoTimeColor();
            }
            if (mAnswerTime <= 0) {
                timeUp();
            } else {
                // The countdown keeps running during a recording. A recording still going when it
                // reaches zero is stopped and submitted by timeUp.
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private Runnable mRecordTick = new Runnable() {
        @Override
        public void run() {
            mRecordedTime++;
            mView.setStopRecordCurrentTime(mRecordedTime);
            mView.setProgress(mRecordedTime);
            // With mRecordTime 60, the sixtieth tick, about a minute after the start click, stops
            // the recording on its own.
            if (mRecordedTime >= mRecordTime) {
                stopRecord();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public SuperSpeakerCameraPager(Context context, DataStorage dataStorage, DLLogger dlLogger, DLLoggerToDebug dlLoggerToDebug,
                                   LiveHttpManager liveHttpManager, ISuperSpeechRecordStart recordStart,
                                   ISuperSpeakerContract.ISuperSpeakerBridge bridge, String liveId, String courseWareId,
                                   String pageId, int answerTime, int recordTime, String isBack, String tipContent,
                                   UploadVideoEntity uploadVideoEntity, boolean isSubmitAgain) {
        mContext = context;
        iSuperSpeechRecordStart = recordStart;
        mBridge = bridge;
        mAnswerTime = answerTime;
        mRecordTime = recordTime;
        mView = new SuperSpeechView(context);
        mView.setViewClickListener(this);
        mView.setContentTip(tipContent);
        mView.initTimeProgress(recordTime);
        mView.setRecordVideoTime(answerTime);
        mCameraRecordUtils = new CameraRecordUtils(context);
        // 新一次作答不带上一次的视频
        CameraRecordUtils.deleteOldDir();
        openCamera();
        mHandler.postDelayed(mAnswerTick, 1000);
    }

    private void openCamera() {
        View surface = mView.getSfvVideo();
        // If the camera fails to open, no size is applied and no camera status is reported, but
        // the countdown still starts.
        if (mCameraRecordUtils.initCamera(isFront, 1280, 720, mView.getSfvVideo())) {
            mCameraRecordUtils.openOrCloseCamera(true);
            CameraRecordUtils.handleSize(mContext, 1280, 720, surface);
            mBridge.sendSuperSpeakerCameraStatus();
        }
    }

    @Override
    public BaseLivePluginView getView() {
        return mView;
    }

    @Override
    public void onStartRecordClick(View view) {
        if (iSuperSpeechRecordStart != null) {
            // The callback may be null. When it is SuperSpeakerBll, live audio is muted before
            // recording begins.
            iSuperSpeechRecordStart.onRecordStart();
        }
        logger.d("startRecord");
        isRecording = true;
        // Each start counts from zero, so a retake gets the full length again.
        mRecordedTime = 0;
        mCameraRecordUtils.startRecord(null, StorageUtils.getVideoPath());
        mView.startRecordVideo(mRecordTime);
        mHandler.postDelayed(mRecordTick, 1000);
    }

    @Override
    public void onStopRecordClick(View view) {
        stopRecord();
    }

    private void stopRecord() {
        // Returns early when nothing is recording, so the ticker's automatic stop and a click
        // can't both stop the recording.
        if (!isRecording) {
            return;
        }
        isRecording = false;
        mHandler.removeCallbacks(mRecordTick);
        mCameraRecordUtils.stopRecordVideo();
        mView.stopRecord();
        // Marking a recorded video is what later lets timeUp submit instead of close.
        mView.setHasRecordView(true);
        mView.startPreview();
    }

    @Override
    public void onSubmitRecordClick(View view) {
        submit("0");
    }

    private void submit(String isForce) {
        // Clears both tickers and any other pending message on the shared handler, so neither
        // fires after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        mView.previewStop();
        mCameraRecordUtils.openOrCloseCamera(false);
        // isForce is "0" when the user taps submit and "1" when timeUp submits on its own.
        mBridge.submitSpeechShow(isForce);
        mBridge.removeView(mView);
    }

    @Override
    public void onBackClick() {
        close();
    }

    @Override
    public void onRestartClick(View view) {
        mView.previewStop();
        // Deletes the previous take. The answer countdown is not reset and keeps running.
        CameraRecordUtils.deleteOldDir();
        mView.initShowView();
    }

    @Override
    public void onReversalClick(View view) {
        isFront = !isFront;
        mCameraRecordUtils.switchCamera();
    }

    @Override
    public void pauseVideo() {
        mView.previewPause();
    }

    @Override
    public void resumeVideo() {
        // Resume reopens the camera, while pause only pauses the preview.
        mCameraRecordUtils.openOrCloseCamera(true);
    }

    /**
     * 时间到：录着的先停下，有录好的视频就提交，没有就关闭
     */
    @Override
    public void timeUp() {
        stopRecord();
        // A video exists only if some recording was stopped, including one that stopRecord may
        // have just ended.
        if (mView.isHasRecordView()) {
            submit("1");
        } else {
            close();
        }
    }

    private void close() {
        mHandler.removeCallbacksAndMessages(null);
        stopRecordVideo();
        mView.previewStop();
        mCameraRecordUtils.openOrCloseCamera(false);
        mBridge.removeView(mView);
    }

    @Override
    public void stopRecordVideo() {
        // Unlike stopRecord, this leaves the view as it is, marks no recorded video and starts no
        // preview.
        if (isRecording) {
            isRecording = false;
            mHandler.removeCallbacks(mRecordTick);
            mCameraRecordUtils.stopRecordVideo();
        }
    }

    public boolean onUserBackPressed() {
        // Back always closes the page and reports the press as handled.
        close();
        return true;
    }
}
