/*
 * Handles unknown-point marks during a live class. A tap must pass a 3-second throttle and both
 * video and class readiness, and then the player is asked for a screenshot. The screenshot's
 * seiTime becomes the frame time, and seiTime minus the plan's start stamp becomes the in-video
 * position. The file is uploaded via LiveMarkUploadHelper, whose ILiveMarkUpload callbacks lead to
 * createMark with both values and a record-live status. The base class feeds the readiness flags
 * through setClassReady, from first playback or class-mode changes, while setVideoReady comes from
 * the caller. The first success on the device shows a longer toast, tracked in ShareDataManager.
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
import com.evrirex.common.sharedata.ShareDataManager;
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
 * @api 未决标记
 */
public class LiveMarkUnknowBll extends BaseLiveMarkBll implements ILiveMarkUpload {
    private boolean isClassReady;
    private boolean isVideoReady;
    private long mVideoFrameTime;
    private long mVideoCurrentPosition;
    private long mStartTime;
    private long mLastMarkClickTime = 0;
    private static final long MARK_DELAY_TIME = 3000;
    private static final String TAG = "LiveMarkUnknowBll";
    private DLLoggerToDebug mDebugLog;
    private LiveHttpManager mLiveHttpManager;
    private LiveMarkHttpManager mLiveMarkHttpManager;
    private LiveMarkUploadHelper mLiveMarkUploadHelper;
    private boolean isPrimaryLive;//是否为主讲直播间
    private LiveMarkLog mLiveMarkLog;

    public LiveMarkUnknowBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String initModuleJsonStr) {
        super(liveRoomProvider, baseLivePluginDriver, initModuleJsonStr);
        isPrimaryLive = LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());

        mLiveHttpManager = liveRoomProvider.getHttpManager();
        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);

        mLiveMarkLog = new LiveMarkLog(liveRoomProvider.getDLLogger());
        // Captured once at construction; onReceiveScreenshot subtracts this offset from every SEI
        // time.
        mStartTime = liveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime();
    }

    @Override
    public void setInClass(boolean inClass) {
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
        // The throttle comes first: a click within 3000 ms of the last accepted one shows a toast
        // and returns without touching mLastMarkClickTime.
        if (currentTimeMillis - mLastMarkClickTime < MARK_DELAY_TIME) {
            BigLiveToast.showToast("不要频繁标记哦", true);
            return;
        }
        // Both flags start false, so marking is refused until setVideoReady(true) and
        // setClassReady(true) have each been called. A click rejected here does not start the
        // cooldown, because the timestamp is set only below.
        if (!isVideoReady || !isClassReady) {
            BigLiveToast.showToast("主讲上课后可标记", true);
            return;
        }
        mLastMarkClickTime = System.currentTimeMillis();
        PlayerActionBridge.screenshot(LiveMarkBll.class, 57, false);
    }

    @Override
    public void onReceiveScreenshot(String filePath, long seiTime, long currentPosition) {
        mDebugLog.d("onReceiveScreenshot() filePath=" + filePath + ";seiTime=" + seiTime + ";currentPosition=" + currentPosition);
        // Unlike playback, the SEI time is the frame time, and the position is its offset from the
        // start stamp. For example, seiTime 1,000,500 with mStartTime 1,000,000 gives 500.
        mVideoFrameTime = seiTime;
        mVideoCurrentPosition = mVideoFrameTime - mStartTime;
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
        if (mLiveMarkUploadHelper == null) {
            // Created on the first upload and reused for later marks.
            mLiveMarkUploadHelper = new LiveMarkUploadHelper(this);
        }
        mLiveMarkUploadHelper.uploadImage(mContext, scaleB);
    }

    /**
     * 创建标记
     */
    private void requestCreateLiveMark(String imageUrl, long frameTime) {
        if (mLiveMarkHttpManager == null) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String id = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        //录播直播为1，否则为0
        int liveStatus = 0;
        // isRecordLive yields false if the plan lookup throws, so the status then falls back to 0.
        if (isRecordLive()) {
            liveStatus = 1;
        }
        // Copied from the field at request time, so it reflects the most recent screenshot.
        long mVideoPos = mVideoCurrentPosition;
        mLiveMarkHttpManager.createMark(bizId, id, imageUrl, frameTime, liveStatus, mVideoPos, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                markSucceed();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFail("onPmFailure");
            }

            // Error responses and transport failures both end in markFail, with distinct tags for
            // the log.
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
        addMarkLog(imageUrl);
        // The frameTime passed here is the SEI time; the start-stamp offset travels separately
        // through mVideoCurrentPosition.
        requestCreateLiveMark(imageUrl, mVideoFrameTime);
    }

    @Override
    public void onUploadFail(String msg) {
        markFail("onUploadFail");
        // An upload failure logs an empty message, the same as the screenshot failures.
        addMarkLog("");
    }

    /**
     * @api 标记成功
     */
    public void markSucceed() {
        mDebugLog.d("markSucceed");
        // 首次标记成功时提示可在回放中查看
        if (!ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show"
                , true, 1)) {
            BigLiveToast.showToast("标记成功", true);
        } else {
            BigLiveToast.showToast("标记成功可在回放中查看", true);
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }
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
            // Uses the offset from the plan start, not the raw SEI time, formatted as a seconds
            // count. For example, 500 gives 0, 500%3600/60=8 and 500%60=20, so "00:08:20".
            long currentPosition = mVideoCurrentPosition;
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            long serveNowTime = dataStorage.getRoomData().getServeNowTime();
            String livePlanId = dataStorage.getPlanInfo().getId();
            String userId = dataStorage.getUserInfo().getId();
            String marktime = String.format("%02d:%02d:%02d", currentPosition / 3600,
                    currentPosition % 3600 / 60, currentPosition % 60);
            // Log type 1 here versus 2 in playback; failures in the lookups are printed and
            // swallowed.
            mLiveMarkLog.markUnknow(livePlanId, userId, marktime, serveNowTime, 1, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
