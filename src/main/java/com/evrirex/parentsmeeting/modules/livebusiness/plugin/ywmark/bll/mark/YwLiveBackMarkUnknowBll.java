/*
 * Playback mark flow built on BaseYwScreenShotBll. onClickMark throttles clicks, logs the mark and
 * starts the capture. Requests go to a playbackSet URL from the module config and carry the plan
 * and business ids from the room's DataStorage, type 0 and empty content. Failures show a fixed
 * toast, and the first success shows a longer message than later ones. setIsTrainMode forwards the
 * inverse of the train flag to MessageActionBridge.showUnknown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log.LiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.io.File;

/**
 * 回放不懂点标记
 */
public class YwLiveBackMarkUnknowBll extends BaseYwScreenShotBll {
    private static final String TAG = YwLiveBackMarkUnknowBll.class.getSimpleName();
    private static final String DEFAULT_BACK_SET_URL = LivePluginHttpConfig.baseUrl + "/v1/student/video/metadata/playbackSet";
    /**
     * Minimum gap, in milliseconds, between two accepted clicks.
     */
    private static final long MARK_DELAY_TIME = 3000L;

    protected String mInitModuleJsonStr;
    private ILiveRoomProvider mLiveRoomProvider;
    private DLLoggerToDebug mDebugLog;
    /**
     * Starting at 0 lets the first click always pass the throttle.
     */
    private long mLastMarkClickTime = 0;
    private long mOffset;

    public YwLiveBackMarkUnknowBll(Context context, ILiveRoomProvider liveRoomProvider, String moudleConfigJsonStr, LifecycleOwner lifecycleOwner) {
        super(context, liveRoomProvider.getHttpManager(), lifecycleOwner);
        mInitModuleJsonStr = moudleConfigJsonStr;
        mLiveRoomProvider = liveRoomProvider;

        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
    }


    public void onClickMark(long offset) {
        // Stored before the throttle check, so a rejected click still replaces the offset used by
        // the next request that is built.
        mOffset = offset;
        mDebugLog.d("onClickMark() offset=" + offset);
        // 控制延迟标记时间
        if ((System.currentTimeMillis() - mLastMarkClickTime) < MARK_DELAY_TIME) {
            // Example: a click accepted at 10000 ms blocks one at 12500 (a gap of 2500) but not
            // one at 13000, since a gap of exactly 3000 is not below the limit.
            BigLiveToast.showToast("不要频繁标记哦", true);
            return;
        }
        // Only accepted clicks reset the timer, so rejected taps do not lengthen the wait.
        mLastMarkClickTime = System.currentTimeMillis();

        addMarkUnknowLog(offset);
        screenShortAndBuildMark();
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String uploadResultUrl) {
        // Without a provider or plan info, an empty entity is returned, and createOrModifyMark
        // still posts it.
        if (mLiveRoomProvider == null || mLiveRoomProvider.getDataStorage().getPlanInfo() == null) {
            return new MarkRequestEntity();
        }

        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String idStr = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // An empty id becomes 0, and a non-numeric one makes parseInt throw.
        int planId = TextUtils.isEmpty(idStr) ? 0 : Integer.parseInt(idStr);
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = bizId;
        markRequestEntity.planId = planId;
        markRequestEntity.image = uploadResultUrl;
        markRequestEntity.offset = mOffset;
        markRequestEntity.type = 0;
        markRequestEntity.content = "";

        return markRequestEntity;
    }

    @Override
    protected void markFailure(String errorMsg) {
        // The detailed reason goes only to the debug log; the user sees a fixed message.
        mDebugLog.d("markFail errorMsg:" + errorMsg);
        BigLiveToast.showToast("标记失败", true);
    }

    @Override
    protected boolean enableSurfaceViewScreenshot() {
        // The static flag is read on every capture, so a change to it affects the next mark.
        return YwCourseConstant.isPushStream;
    }

    @Override
    public String getCreateMarkUrl() {
        // Falls back to DEFAULT_BACK_SET_URL when the lookup returns null or an empty value.
        String urlJson = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "playbackSet");
        return TextUtils.isEmpty(urlJson) ? DEFAULT_BACK_SET_URL : urlJson;
    }

    @Override
    protected void onCreateMarkSucceed(File file, MarkRequestEntity markRequestEntity) {
        // The preference defaults to true, so the first success shows the longer message and then
        // sets it to false. Every later success shows the short message.
        if (!ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true, 1)) {
            BigLiveToast.showToast("标记成功", true);
        } else {
            BigLiveToast.showToast("标记成功可在回放中查看", true);
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }
    }

    @Override
    protected void dismissMediaControl() {

    }
    /**
     * Overridden with an empty body, so isStartClass stays false for this class.
     */
    @Override
    public void setIsStartClass(boolean isStartClass) {

    }
    @Override
    public void setIsTrainMode(boolean isTrainMode) {
        super.setIsTrainMode(isTrainMode);
        // super stores the flag first, and the bridge then gets its inverse, which is false while
        // in train mode.
        MessageActionBridge.showUnknown(LiveMarkBll.class, !isTrainMode);
    }

    protected void addMarkUnknowLog(long offset) {
        // Any exception, such as one from null plan or user info, is caught, so the log never
        // stops the screenshot that onClickMark starts next.
        try {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            long servernow = dataStorage.getRoomData().getServeNowTime();
            String id = dataStorage.getPlanInfo().getId();
            String uid = dataStorage.getUserInfo().getId();
            // Treats offset as seconds: 3725 gives 1, 2 and 5, formatted as 01:02:05. Hours are
            // not capped, so 360000 prints as 100:00:00.
            String videoTime = String.format("%02d:%02d:%02d", offset / 3600, (offset % 3600) / 60, offset % 60);
            LiveMarkLog liveMarkLog = new LiveMarkLog(mLiveRoomProvider.getDLLogger());
            liveMarkLog.mark(id, uid, videoTime, servernow, 2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
