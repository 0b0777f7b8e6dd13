/*
 * Runs a student's mark in the live room as a chain of callbacks. A click asks the player for a
 * screenshot. onReceiveScreenshot stores the frame's SEI time and its distance from the plan's
 * start, then uploads the file. onUploadSuccess sends createMark with those stored values, and
 * markSucceed or markFail shows the outcome. The mark button is shown while in class and enabled
 * only while the class and the video are both ready. The stored frame time and position are shared
 * between the callbacks, so each step reads what an earlier step wrote.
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
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http.LiveMarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.ILiveMarkUpload;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log.LiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.utils.LiveMarkUploadHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.File;

/**
 * @api 直播标记: the mark button of the player's controls shows in class and can be used once the
 * class and the video are ready; a mark takes the player's picture, uploads it and creates the mark
 * at the stream's time.
 */
public class LiveMarkBll extends BaseLiveMarkBll implements ILiveMarkUpload {
    private static final String TAG = "LiveMarkBll";
    /**
     * Minimum gap in milliseconds between accepted clicks. A click 2999 ms after the last accepted
     * one is refused; one at 3000 ms passes.
     */
    private static final long MARK_DELAY_TIME = 3000;
    /**
     * Both flags start false, so the button stays disabled until setClassReady(true) and
     * setVideoReady(true) have each been called.
     */
    private boolean isClassReady;
    private boolean isVideoReady;
    /**
     * Written by onReceiveScreenshot and read later by onUploadSuccess and markSucceed. A second
     * screenshot that arrives before an earlier upload finishes overwrites them.
     */
    private long mVideoFrameTime;
    private long mVideoCurrentPosition;
    private long mStartTime;
    /**
     * Zero lets the first click pass the throttle. It is set only after both checks pass, so a
     * refused click does not restart the wait.
     */
    private long mLastMarkClickTime = 0;
    private DLLoggerToDebug mDebugLog;
    private LiveHttpManager mLiveHttpManager;
    private LiveMarkHttpManager mLiveMarkHttpManager;
    private LiveMarkUploadHelper mLiveMarkUploadHelper;
    private LiveMarkLog mLiveMarkLog;

    public LiveMarkBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String initModuleJsonStr) {
        super(liveRoomProvider, baseLivePluginDriver, initModuleJsonStr);
        mLiveHttpManager = liveRoomProvider.getHttpManager();
        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        mLiveMarkLog = new LiveMarkLog(liveRoomProvider.getDLLogger());
        // Captured once at construction. Every position later derived from a SEI time is measured
        // from this value.
        mStartTime = liveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime();
    }

    @Override
    public void setInClass(boolean inClass) {
        MediaControllerEventBridge.liveMarkShow(LiveMarkBll.class, inClass);
    }

    @Override
    public void setClassReady(boolean classReady) {
        this.isClassReady = classReady;
        // Enabled only when both flags are true; the same check runs in setVideoReady, whichever
        // changes last.
        MediaControllerEventBridge.liveMarkEnable(LiveMarkBll.class, isClassReady && isVideoReady);
    }

    @Override
    public void setVideoReady(boolean videoReady) {
        this.isVideoReady = videoReady;
        MediaControllerEventBridge.liveMarkEnable(LiveMarkBll.class, isClassReady && isVideoReady);
    }

    @Override
    public void doMarkClickEvent() {
        mDebugLog.d("doMarkClickEvent()");
        // The throttle is checked before readiness. Each failed check shows its own toast and
        // returns without asking for a screenshot.
        if (System.currentTimeMillis() - mLastMarkClickTime < MARK_DELAY_TIME) {
            BigLiveToast.showToast("不要频繁标记哦", true);
            return;
        }
        if (!isVideoReady || !isClassReady) {
            BigLiveToast.showToast("主讲上课后可标记", true);
            return;
        }
        // Stamped before the screenshot is requested, so a mark whose screenshot or upload later
        // fails still counts toward the 3-second gap.
        mLastMarkClickTime = System.currentTimeMillis();
        // The chain goes on when onReceiveScreenshot is called with the saved file.
        PlayerActionBridge.screenshot(LiveMarkBll.class, 57, false);
    }

    @Override
    public void onReceiveScreenshot(String filePath, long seiTime, long currentPosition) {
        mDebugLog.d("onReceiveScreenshot() filePath=" + filePath + ";seiTime=" + seiTime);
        mVideoFrameTime = seiTime;
        // Position is the frame's SEI time minus the plan start. For example, a seiTime of 1000500
        // with a start of 1000000 gives 500, in whatever unit both values share.
        mVideoCurrentPosition = mVideoFrameTime - mStartTime;
        // A null or empty path becomes a null file, so a missing path and a missing file both end
        // in markFail.
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (file != null && file.exists()) {
            // Created on the first screenshot with this object as its upload listener, then reused
            // for later marks.
            if (mLiveMarkUploadHelper == null) {
                mLiveMarkUploadHelper = new LiveMarkUploadHelper(this);
            }
            mLiveMarkUploadHelper.uploadImage(mContext, file);
        } else {
            // The string only names the failing step in the debug log; the user sees the same
            // failure toast either way.
            markFail("screenshot callback file null");
        }
    }

    @Override
    public void onUploadProgress(int progress) {
        XesLog.d(TAG, "onUploadProgress() percent=" + progress);
    }

    @Override
    public void onUploadSuccess(String imageUrl) {
        // Created lazily on the first successful upload and reused afterwards.
        if (mLiveMarkHttpManager == null) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        // 录播直播为1，否则为0
        int liveStatus = isRecordLive() ? 1 : 0;
        // Sends the lesson's bizId and plan id, the uploaded image URL, and the frame time and
        // position stored by onReceiveScreenshot.
        mLiveMarkHttpManager.createMark(dataStorage.getPlanInfo().getBizId(), dataStorage.getPlanInfo().getId(), imageUrl,
                mVideoFrameTime, liveStatus, mVideoCurrentPosition, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        markSucceed();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // The base handling runs first, then the user is told the mark failed.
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
    public void onUploadFail(String msg) {
        markFail("onUploadFail");
    }

    /**
     * @api 标记成功
     */
    public void markSucceed() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        long position = mVideoCurrentPosition;
        // The position is formatted treating the value as seconds: 3725 gives "01:02:05", and
        // hours do not wrap. The final 1 marks the event as coming from the live room.
        mLiveMarkLog.mark(dataStorage.getPlanInfo().getId(), dataStorage.getUserInfo().getId(),
                String.format("%02d:%02d:%02d", position / 3600, position % 3600 / 60, position % 60),
                dataStorage.getRoomData().getServeNowTime(), 1);
        // 首次标记成功时提示可在回放中查看
        if (!ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true, 1)) {
            BigLiveToast.showToast("标记成功", true);
        } else {
            BigLiveToast.showToast("标记成功可在回放中查看", true);
            // The flag reads true until it is stored false here, so only the first success shows
            // the replay hint and later ones take the short toast.
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }
    }

    /**
     * @api 标记失败
     */
    public void markFail(String method) {
        mDebugLog.d("markFail method:" + method);
        BigLiveToast.showToast("标记失败", true);
    }
}
