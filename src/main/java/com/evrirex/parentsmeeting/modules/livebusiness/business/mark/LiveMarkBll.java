/*
 * Drives the "mark" button on the live player's bottom controller. A click takes a video time,
 * grabs a screenshot, crops it, scales it to 320x180, saves it and uploads it to cloud storage. It
 * then posts a mark request with the image URL and the time. Five state flags decide whether the
 * button is enabled, and updateMarkEnable applies them on the main thread. After initData, a
 * one-second Timer waits until either an RTC screenshot source or a decode offset is available,
 * then marks the video ready. The setters for info, controller bottom, media controller and HTTP
 * action must run before initView and initData, which use those fields without null checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSPlayerInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.RegMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @描述：视频标记的管理类
 */
@SuppressWarnings("WeakerAccess")
public class LiveMarkBll {
    /**
     * Used as the logger tag, as the LogToFile tag and as the tag of reported LiveExceptions.
     */
    private String TAG = "LiveMarkBll";
    Logger logger = LoggerFactory.getLogger(TAG);
    private Context mContext;
    /**
     * True from a click until the 15-second runnable fires or a failure clears it; while true, the
     * button stays disabled.
     */
    private boolean isCounting;
    boolean isClassReady;
    private boolean isVideoReady;
    private boolean isTrainMode;
    /** 是否上课了 */
    private boolean isInClass;
    private boolean isOnChat;
    private BaseLiveMediaControllerBottom controllerBottom;
    private LiveGetInfo mGetInfo;
    /** 计算视频时间与时间戳时间的差值使用 */
    private long sysTimeOffset;
    /** 初始是0，视频播放后有值，计算标记时间使用 */
    private long offSet;
    private LiveHttpAction liveHttpAction;
    /**
     * Set on a click and cleared only in markSucceed or markFail, so a second click during a mark
     * in progress does nothing but track.
     */
    private boolean isMarking;
    private PlayerService vPlayer;
    /**
     * Polls on its own thread; its calls into setVideoReady reach the UI only through
     * updateMarkEnable's main-thread post.
     */
    private Timer mTimer;
    private Handler mHander;
    private Runnable mRunnable;
    private CountDownTimer markCountDown;
    /**
     * Fetched lazily through ProxUtil; once it is non-null, the click path treats every mark as
     * RTC.
     */
    private RtcScreenshot mRtcPlayer;
    private LiveMediaController mediaController;
    private XesCloudUploadBusiness mCloudUploadBusiness;
    private LiveAndBackDebug contextLiveAndBackDebug;
    LogToFile logToFile;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this must be built on
     * a thread that has one, normally the main thread.
     */
    public LiveMarkBll(Context context, PlayerService vPlayer) {
        mContext = context;
        this.vPlayer = vPlayer;
        logToFile = new LogToFile(mContext, TAG);
        mHander = new Handler();
        // Ends the post-click counting window, which refreshes the button state.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                setIsCounting(false);
            }
        };
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
    }

    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    public void setLiveId(String liveId) {
    }

    public void setHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void setLiveMediaControllerBottom(BaseLiveMediaControllerBottom controllerBottom) {
        this.controllerBottom = controllerBottom;
    }

    public void setMediaController(LiveMediaController mediaController) {
        this.mediaController = mediaController;
    }

    /**
     * A running count is stopped when the video stops being ready; stopCountTime itself does no UI
     * refresh, so the updateMarkEnable call below covers it.
     */
    public void setVideoReady(boolean isVideoReady) {
        if (isCounting && !isVideoReady) {
            stopCountTime();
        }
        this.isVideoReady = isVideoReady;
        updateMarkEnable("setVideoReady");
    }

    private void setIsCounting(boolean isCounting) {
        this.isCounting = isCounting;
        updateMarkEnable("setIsCounting");
    }

    public void setClassReady(boolean isClassReady) {
        if (isCounting && !isClassReady) {
            stopCountTime();
        }
        this.isClassReady = isClassReady;
        updateMarkEnable("setClassReady");
    }

    /**
     * Unlike the other setters, the count is stopped when chat turns on, since chat disables
     * marking.
     */
    public void setOnChat(boolean isOnChat) {
        if (isCounting && isOnChat) {
            stopCountTime();
        }
        this.isOnChat = isOnChat;
        updateMarkEnable("setOnChat");
    }

    /**
     * Does not touch the count; it only changes one of the five inputs of updateMarkEnable.
     */
    public void setInClass(boolean isInClass) {
        this.isInClass = isInClass;
        updateMarkEnable("setInClass");
    }

    /**
     * Needs mediaController set as well, because the click handler calls showLong() on it without
     * a check.
     */
    public void initView() {
        // 视频回顾标记
        if (controllerBottom == null) {
            return;
        }
        View mark = controllerBottom.findViewById(R.id.live_business_fl_mark_container);
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (isMarking) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                isMarking = true;
                mediaController.showLong();
                dismissTips();
                // Counting starts before capture, so the button is disabled for 15 seconds even if
                // the mark succeeds quickly.
                startDelayTime();
                // Holds the computed frame time. It stays 0 on the RTC path, where
                // getScreenShortBitmap relies on the duration the player view reports.
                long success = 0;
                boolean isRtc = isRtc();
                if (isRtc && (mRtcPlayer == null)) {
                    mRtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcScreenshot.class);
                }
                // An already fetched RTC source forces the RTC path even if isRtc() now returns
                // false.
                if (mRtcPlayer != null) {
                    isRtc = true;
                }
                if (!isRtc) {
                    success = calculateFrameTime();
                }
                // For example, calculateFrameTime returns -1 when the player is not a PSIJK, or -2
                // when it throws, and both fail here. On RTC, 0 is passed on instead.
                if (!isRtc && (success <= 0)) {
                    markFail("calculateFrameTimeFail:frameTime=" + success);
                } else {
                    getScreenShortBitmap(success);
                }
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.mark(contextLiveAndBackDebug);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // When the player title bar shows, any screenshot preview is hidden.
        RegMediaPlayerControl regMediaPlayerControl = ProxUtil.getProxUtil().get(mContext, RegMediaPlayerControl.class);
        if (regMediaPlayerControl != null) {
            regMediaPlayerControl.addMediaPlayerControl(new LiveMediaController.SampleMediaPlayerControl() {
                @Override
                public void onTitleShow(boolean resume) {
                    hideScreenShotView();
                }
            });
        }
    }

    /**
     * showMarkBtn dereferences mGetInfo and controllerBottom, so both must already be set. Video
     * readiness is reset before polling starts.
     */
    public void initData() {
        showMarkBtn();
        setVideoReady(false);
        checkStream();
    }

    /**
     * 拿出playback的偏移时间,方便拿到视频时间
     */
    private void checkStream() {
        // Runs every second on the Timer thread until an RTC source is found or setVideoOffset
        // succeeds and cancels the timer.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                //rtc直播获取拉流信息
                if (isRtc() && (mRtcPlayer == null)) {
                    mRtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcScreenshot.class);
                }
                if (mRtcPlayer != null) {
                    // RTC needs no decode offset, so polling ends at once.
                    mTimer.cancel();
                    setVideoReady(true);
                    return;
                }
                if (vPlayer.getPlayer() == null) {
                    return;
                }

                PSPlayerInfo psPlayerInfo;
                long mTcpSpeed;
                float mRenderfps;
                // The cast or the info lookup may throw; that tick is skipped and the next one
                // retries.
                try {
                    psPlayerInfo = ((PSIJK) vPlayer.getPlayer()).getPlayerInfo();
                    mTcpSpeed = psPlayerInfo.mTcpSpeed;
                    mRenderfps = psPlayerInfo.mRenderfps;
                } catch (Exception e) {
                    return;
                }
                if (controllerBottom == null) {
                    return;
                }
                // Only a rounded render rate of exactly 12 triggers the offset. For example, 11.6
                // rounds to 12 and proceeds, while 12.5 rounds to 13 and waits.
                if (Math.round(mRenderfps) == 12) {
                    setVideoOffset(0);
                }
            }
        };
        // Cancelling any earlier timer keeps a repeated initData from leaving two pollers running.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(task, 1000, 1000);
    }

    /**
     * 设置两个时间的差值
     */
    private void setVideoOffset(long videoOffset) {
        if (vPlayer.getPlayer() == null) {
            return;
        }
        try {
            PSPlayerInfo psPlayerInfo = ((PSIJK) vPlayer.getPlayer()).getPlayerInfo();
            if (videoOffset == 0) {
                offSet = (System.currentTimeMillis() / 1000 + sysTimeOffset) - ((PSIJK) vPlayer.getPlayer()).getPlayerInfo().mVideoDecodePts / 1000;
            } else {
                offSet = videoOffset - psPlayerInfo.mVideoDecodePts / 1000;
            }
        } catch (Exception e) {
            // On failure the timer is left running, so the next tick tries again.
            e.printStackTrace();
            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
            return;
        }
        // Polling stops only after offSet has been stored.
        mTimer.cancel();
        setVideoReady(true);
    }

    /**
     * 获取当前视频画面截图
     */
    private void getScreenShortBitmap(final long frameTime) {
        PlayerView playerView = new PlayerView();
        if (isRtc() && (mRtcPlayer == null)) {
            mRtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcScreenshot.class);
        }
        RtcScreenshot rtcScreenshot = null;
        PlayerService player = vPlayer;
        if (isRtc() && (mRtcPlayer != null)) {
            rtcScreenshot = mRtcPlayer;
            player = null;
        }
        playerView.getBitmap(rtcScreenshot, player, (Activity) mContext, new PlayerView.OnGetBitmap() {
            @Override
            public void onGetBitmap(Bitmap bitmap, long currentDuration) {
                if (bitmap != null) {
                    bitmap = LiveCutImage.cutBitmap(bitmap);
                    bitmap = Bitmap.createScaledBitmap(bitmap, 320, 180, true);
                    final File cacheDir = (new File(Environment.getExternalStorageDirectory(),
                            "parentsmeeting/save"));
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    final File screen = new File(cacheDir, System.currentTimeMillis() + ".png");
                    XesImageUtils.save(bitmap, screen, Bitmap.CompressFormat.JPEG);
                    // A positive duration reported by the player view takes precedence over the
                    // earlier frameTime; for RTC, frameTime is 0.
                    if (currentDuration > 0) {
                        uploadImage(bitmap, screen, currentDuration);
                    } else {
                        uploadImage(bitmap, screen, frameTime);
                    }
                } else {
                    markFail("getScreenShortBitmap");
                }
            }
        });
    }

    /**
     * The upload runs asynchronously. Success continues to createMark with the returned HTTP path,
     * and an error ends in markFail.
     */
    private void uploadImage(final Bitmap bitmap, File file, final long frameTime) {
        String upFile = file.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(upFile)) {
                CloudUploadEntity cloudEntity = new CloudUploadEntity();
                cloudEntity.setFilePath(upFile);
                cloudEntity.setType(1);
                cloudEntity.setCloudPath(CloudDir.LIVE_MARK);
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(cloudEntity, new XesStsUploadListener() {

                    @Override
                    public void onProgress(XesCloudResult result, int percent) {
                        logger.i("progress " + percent);
                    }

                    @Override
                    public void onSuccess(XesCloudResult result) {
                        logger.i("upCloud Sucess");
                        createMark(bitmap, result.getHttpPath(), frameTime);
                    }

                    @Override
                    public void onError(XesCloudResult result) {
                        logger.i(result.getErrorMsg());
                        markFail("fail9_");
                    }
                });
            } else {
                markFail("fail11");
            }
        } catch (Exception e) {
            logToFile.e("reMark", e);
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            markFail("uploadImageException");
        }
    }

    /**
     * RTC means mode "in-class" together with pattern 13 or 25, or a 3v3 or 1v6 pattern; a null
     * mGetInfo is never RTC.
     */
    private boolean isRtc() {
        return (mGetInfo != null) && (("in-class".equals(mGetInfo.getMode()) &&
                ((mGetInfo.getPattern() == 13) || (mGetInfo.getPattern() == 25) ||
                        (LiveVideoConfig.is3v3(mGetInfo.getPattern())) || (LiveVideoConfig.is1v6(mGetInfo.getPattern())))));
    }

    /**
     * 计算标记的时间点,rtc下不需要
     */
    private long calculateFrameTime() {
        long frameTime;

        try {
            if ((vPlayer == null) || !(vPlayer.getPlayer() instanceof PSIJK) ||
                    (((PSIJK) vPlayer.getPlayer()).getPlayerInfo() == null)) {
                frameTime = -1;
            } else {
                if (isRecordedLive() || isNewBigRecordLive()) {
                    //录播直播使用当前播放位置
                    frameTime = ((PSIJK) vPlayer.getPlayer()).getCurrentPosition() / 1000;
                } else {
                    frameTime = (((PSIJK) vPlayer.getPlayer()).getPlayerInfo().mVideoDecodePts / 1000) -
                            (((PSIJK) vPlayer.getPlayer()).getVideoCachedDuration() / 1000) + offSet;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            frameTime = -2;
        }

        return frameTime;
    }


    /**
     * 提交图片地址和当前播放的位置来进行标记
     */
    private void createMark(final Bitmap bitmap, final String imgURL, final long frameTime) {
        // bizId is set outside the try. A parse error on the plan id is only printed, and the
        // request is still sent with whatever fields were set before it.
        MarkRequestEntity markEntity = new MarkRequestEntity();
        markEntity.bizId = mGetInfo.getBizId();
        try {
            markEntity.planId = Integer.parseInt(mGetInfo.getId());
            markEntity.image = imgURL;
            markEntity.videoTime = frameTime;
            boolean isNewBigRecordLive = mGetInfo.isNewRecordLive();
            // New record lives send the flag as 1 and repeat frameTime in offset.
            markEntity.isUseOffset = isNewBigRecordLive ? 1 : 0;
            if (isNewBigRecordLive) {
                markEntity.offset = frameTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String getCreateMark = mGetInfo.getProperties(57, "setUrl");
        liveHttpAction.sendJsonPost(getCreateMark, markEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success clears isMarking but not the count, so the button stays disabled until
                // the 15-second runnable fires.
                markSucceed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFail("onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFail("onPmFailure");
            }
        });
    }

    /**
     * 标记成功
     */
    public void markSucceed() {
        isMarking = false;
        showSucceedDialog();
    }

    /**
     * 标记失败
     *
     * @param method 失败位置信息
     */
    public void markFail(String method) {
        logToFile.d("markFail:method=" + method);
        BigLiveToast.showToast("标记失败", true);
        isMarking = false;
        stopCountTime();
        setIsCounting(false);
    }

    /**
     * Called by both click-listener classes; it forwards with the animate flag true.
     */
    final void dismissTips() {
        dismissTips(true);
    }

    /**
     * Applies the mode unconditionally, while onTeacherModeChange skips half-body lives.
     */
    public void onOpenScuccess(boolean isTrainMode) {
        this.isTrainMode = isTrainMode;
        dealModeChange();
    }

    /**
     * 老师切换模式
     */
    public void onTeacherModeChange(boolean isTrainMode) {
        this.isTrainMode = isTrainMode;
        Log.e("ckTrac", "=======>LiveMarkBll_onTeacherModeChange_0000");
        if (!isHalfBodyLive()) {
            dealModeChange();
        }
    }

    /** 处理模式切换 */
    private void dealModeChange() {
        if (controllerBottom == null) {
            return;
        }
        showMarkBtn();
        setInClass(!isTrainMode);
        if (isTrainMode) {
            dismissTips(false);
        }
    }

    /**
     * 显示标记按钮
     */
    private void showMarkBtn() {
        // Requires a non-null mGetInfo. Only a GONE container becomes VISIBLE; an INVISIBLE one is
        // left as it is.
        if (LiveVideoConfig.isRecordDanmu(mGetInfo.getPattern())) {
            return;
        }
        View view = controllerBottom.findViewById(R.id.live_business_fl_mark_container);
        if (view != null && view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private boolean isHalfBodyLive() {
        return (mGetInfo != null) && mGetInfo.isHalfBodyLive();
    }

    /**
     * 判断标记按钮的状态显示
     */
    private void updateMarkEnable(final String method) {
        // Posted to the main thread because the Timer thread and network callbacks also reach
        // here. All five flags must allow it, so for example isVideoReady false alone leaves the
        // icon at alpha 0.6 and the container disabled. The icon itself is always made visible.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (controllerBottom == null) {
                    return;
                }
                boolean enable = !isCounting && isClassReady && isVideoReady && !isOnChat && isInClass;
                XesLog.dt(TAG, "updateMarkEnable:enable=" + enable + ",method=" + method);
                controllerBottom.findViewById(R.id.live_business_media_bottom_mark_iv).setVisibility(View.VISIBLE);
                if (enable) {
                    showTipsLayout();
                    ImageView markIv = (ImageView) controllerBottom.findViewById(R.id.live_business_media_bottom_mark_iv);
                    markIv.setAlpha(1.0f);
                    controllerBottom.findViewById(R.id.live_business_fl_mark_container).setEnabled(true);
                } else {
                    ImageView markIv = (ImageView) controllerBottom.findViewById(R.id.live_business_media_bottom_mark_iv);
                    markIv.setAlpha(0.6f);
                    controllerBottom.findViewById(R.id.live_business_fl_mark_container).setEnabled(false);
                    dismissTips(false);
                }
            }
        });
    }

    /**
     * 开启计数，15秒后结束
     */
    private void startDelayTime() {
        // The 15-second runnable later calls setIsCounting(false).
        setIsCounting(true);
        if (mHander != null && mRunnable != null) {
            mHander.postDelayed(mRunnable, 15 * 1000);
        }
    }

    /**
     * Clears the flag without refreshing the button; callers must follow up with updateMarkEnable.
     */
    private void stopCountTime() {
        isCounting = false;
        if (mHander != null && mRunnable != null) {
            mHander.removeCallbacks(mRunnable);
        }
    }

    /**
     * 界面上暂停的时候，截图小窗口消失
     */
    public void onPause() {
        hideScreenShotView();
    }

    /**
     * Removes the pending countdown runnable and cancels the Timer poller.
     */
    public void onDestroy() {
        stopCountTime();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 展示截图界面
     */
    private void showScreenShotView(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (controllerBottom == null) {
            return;
        }
        View container = controllerBottom.findViewById(R.id.live_business_media_bottom_mark_screenshot_container);
        ImageView imageView = (ImageView) controllerBottom.findViewById(R.id.live_business_media_bottom_mark_screenshot_iv);
        imageView.setImageBitmap(bitmap);
        container.setVisibility(View.VISIBLE);
        mediaController.show();
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideScreenShotView();
            }
        }, 2000);
    }

    /**
     * 隐藏截图界面
     */
    private void hideScreenShotView() {
        if (controllerBottom == null) {
            return;
        }
        View container = controllerBottom.findViewById(R.id.live_business_media_bottom_mark_screenshot_container);
        container.setVisibility(View.GONE);
        container.removeCallbacks(null);
    }

    private void showTipsLayout() {
    }

    private void dismissTips(boolean animate) {
    }

    private void showSucceedDialog() {
        // Only the first success shows the longer text, and the stored flag then switches later
        // successes to the short toast.
        boolean isShow = ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true, 1);
        if (!isShow) {
            BigLiveToast.showToast("标记成功", true);
        } else {
            BigLiveToast.showToast("标记成功可在回放中查看", true);
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }
    }

    /**
     * Null-safe; without info, neither recorded-live check applies, and calculateFrameTime uses
     * the PTS formula.
     */
    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    private boolean isNewBigRecordLive() {
        return mGetInfo != null && mGetInfo.isNewRecordLive();
    }
}
