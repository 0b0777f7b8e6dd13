/*
 * Handles unknown-point marks during playback. A tap is throttled, the player is asked for a
 * screenshot, and the delivered file is uploaded through LiveMarkUploadHelper, which calls back
 * into this class via ILiveMarkUpload. On upload success, the image URL and the screenshot's
 * player position go to createBackMark, and the server result ends in a success or failure toast.
 * Every failure path shows a toast and writes a mark log with an empty message. mVideoFrameTime is
 * the shared state: it is set when the screenshot arrives and read when the upload finishes and
 * when logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http.LiveMarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.ILiveMarkUpload;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log.LiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.utils.LiveMarkUploadHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.bll.MarkUnknow1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.File;

/**
 * @api 未决回放标记
 */
public class LiveMarkUnknowBackBll extends BaseLiveMarkBll implements ILiveMarkUpload {
    private boolean isClassReady;
    private boolean isVideoReady;
    private long mVideoFrameTime;
    private long mLastMarkClickTime = 0;
    private static final long MARK_DELAY_TIME = 3000;
    private static final String TAG = "LiveMarkUnknowBackBll";
    private DLLoggerToDebug mDebugLog;
    private LiveHttpManager mLiveHttpManager;
    private LiveMarkHttpManager mLiveMarkHttpManager;
    private LiveMarkUploadHelper mLiveMarkUploadHelper;
    private boolean isPrimaryLive;//是否为主讲直播间
    private LiveMarkLog mLiveMarkLog;

    public LiveMarkUnknowBackBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String initModuleJsonStr) {
        super(liveRoomProvider, baseLivePluginDriver, initModuleJsonStr);
        isPrimaryLive = LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());

        mLiveHttpManager = liveRoomProvider.getHttpManager();
        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);

        mLiveMarkLog = new LiveMarkLog(liveRoomProvider.getDLLogger());
    }

    @Override
    public void setInClass(boolean inClass) {
        // Primary rooms show the unknown-mark entry through the message bridge; other rooms show
        // it through the media controller bridge.
        if (isPrimaryLive) {
            MessageActionBridge.showUnknown(MarkUnknow1v6Bll.class, inClass);
        } else {
            MediaControllerEventBridge.markUnknowShow(MarkUnknow1v6Bll.class, inClass);
        }
    }

    @Override
    public void setClassReady(boolean classReady) {
        this.isClassReady = classReady;
    }

    @Override
    public void setVideoReady(boolean videoReady) {
        this.isVideoReady = videoReady;
    }

    @Override
    public void doMarkClickEvent() {
        mDebugLog.d("doMarkClickEvent()");
        long currentTimeMillis = System.currentTimeMillis();
        // A click less than MARK_DELAY_TIME (3000 ms) after the last accepted one only shows a
        // toast. For example, a click 2500 ms later is rejected and does not reset the timer.
        // Unlike the live variant, no readiness check follows.
        if (currentTimeMillis - mLastMarkClickTime < MARK_DELAY_TIME) {
            BigLiveToast.showToast("不要频繁标记哦", true);
            return;
        }
        mLastMarkClickTime = System.currentTimeMillis();
        // The screenshot result comes back later through onReceiveScreenshot; nothing else happens
        // here.
        PlayerActionBridge.screenshot(LiveMarkBll.class, 57, false);
    }

    @Override
    public void onReceiveScreenshot(String filePath, long seiTime, long currentPosition) {
        mDebugLog.d("onReceiveScreenshot() filePath=" + filePath + ";seiTime=" + seiTime + ";currentPosition=" + currentPosition);
        // In playback the player position, not seiTime, becomes the mark time. It is stored before
        // the file checks, so failure logs also use it.
        mVideoFrameTime = currentPosition;
        // An empty path and a missing file are reported with different method tags, so the log
        // tells them apart.
        if (!TextUtils.isEmpty(filePath)) {
            File scaleB = new File(filePath);
            if (scaleB.exists()) {
                requestUploadImage(scaleB);
            } else {
                markFail("screenshot callback file null");
                addMarkLog("");
            }
        } else {
            markFail("screenshot callback filePath null");
            addMarkLog("");
        }
    }

    /**
     * 请求上传图片
     */
    private void requestUploadImage(File scaleB) {
        // Created on the first upload and reused afterwards; it reports back through
        // onUploadProgress, onUploadSuccess and onUploadFail.
        if (mLiveMarkUploadHelper == null) {
            mLiveMarkUploadHelper = new LiveMarkUploadHelper(this);
        }
        mLiveMarkUploadHelper.uploadImage(mContext, scaleB);
    }

    /**
     * 创建回放标记
     */
    private void requestCreateLiveMark(String imageUrl, long frameTime) {
        if (mLiveMarkHttpManager == null) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        // bizId and the plan id are read from the data storage at request time, not at
        // construction.
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String id = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // Each of the three outcomes ends in one toast: success, transport failure or error
        // response.
        mLiveMarkHttpManager.createBackMark(bizId, id, imageUrl, frameTime,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        markSucceed();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        markFail("onPmFailure");
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        markFail("onPmError");
                    }
                });
    }

    @Override
    public void onUploadProgress(int progress) {
        XesLog.d(TAG, "onUploadProgress() percent=" + progress);
    }

    @Override
    public void onUploadSuccess(String imageUrl) {
        mDebugLog.d("onUploadSuccess imageUrl=" + imageUrl);
        // The log is written with the URL before the create request, so it records the upload
        // result, not whether the mark was created.
        addMarkLog(imageUrl);
        // mVideoFrameTime holds whatever the latest screenshot stored; it is not a value captured
        // with this upload.
        requestCreateLiveMark(imageUrl, mVideoFrameTime);
    }

    @Override
    public void onUploadFail(String msg) {
        markFail("onUploadFail");
        addMarkLog("");
    }

    /**
     * @api 标记成功
     */
    public void markSucceed() {
        mDebugLog.d("markSucceed");
        BigLiveToast.showToast("标记成功", true);
    }

    /**
     * @api 标记失败
     */
    public void markFail(String method) {
        XesLog.d(TAG, "markFail() method=" + method);
        mDebugLog.d("markFail method:" + method);
        BigLiveToast.showToast("标记失败", true);
    }

    /**
     * @api 添加标记日志
     */
    protected void addMarkLog(String msg) {
        try {
            // The position is formatted as hours, minutes and seconds of a seconds count. For
            // example, 3725 gives 3725/3600=1, 3725%3600/60=2 and 3725%60=5, so "01:02:05".
            long currentPosition = mVideoFrameTime;
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            long serveNowTime = dataStorage.getRoomData().getServeNowTime();
            String livePlanId = dataStorage.getPlanInfo().getId();
            String userId = dataStorage.getUserInfo().getId();
            String marktime = String.format("%02d:%02d:%02d", currentPosition / 3600,
                    currentPosition % 3600 / 60, currentPosition % 60);
            // This variant passes 2 where the live variant passes 1. Any exception from the
            // storage lookups is printed and swallowed, so logging never breaks the mark flow.
            mLiveMarkLog.markUnknow(livePlanId, userId, marktime, serveNowTime, 2, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
