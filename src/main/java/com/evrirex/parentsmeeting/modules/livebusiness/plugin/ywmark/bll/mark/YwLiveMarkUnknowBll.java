/*
 * Handles the one-tap "unknown" mark during a live class. onClickMark rejects clicks less than
 * three seconds after the last accepted one, and clicks made before class has started. Otherwise
 * it stores the frame time in seconds, adjusted by the room's server offset, writes a mark log and
 * starts the screenshot-and-mark flow from the base class. The overrides supply the request entity
 * (type 0, empty content), the create URL from module config or a default, and the toasts for
 * success and failure. In train mode the unknown button is hidden.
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

public class YwLiveMarkUnknowBll extends BaseYwScreenShotBll {
    /**
     * Minimum gap in milliseconds between two accepted mark clicks.
     */
    private static final long MARK_DELAY_TIME = 3 * 1000;
    private ILiveRoomProvider mLiveRoomProvider;
    private long mVideoFrameTime;
    protected String mInitModuleJsonStr;
    private static final String TAG = YwLiveMarkUnknowBll.class.getSimpleName();
    private static final String DEFAULT_LIVE_SET_URL = LivePluginHttpConfig.baseUrl + "/v1/student/video/metadata/set";
    /**
     * Starting at 0 lets the first click pass the throttle.
     */
    private long mLastMarkClickTime = 0;
    private DLLoggerToDebug mDebugLog;

    public YwLiveMarkUnknowBll(Context context, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, LifecycleOwner owner) {
        super(context, liveRoomProvider.getHttpManager(), owner);
        mInitModuleJsonStr = initModuleJsonStr;
        mLiveRoomProvider = liveRoomProvider;
        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
    }

    /**
     * 点击打点
     */
    public void onClickMark() {
        mDebugLog.d("onClickMark()");
        // Rejected clicks do not update mLastMarkClickTime, so the gap counts from the last
        // accepted click. Example: a click accepted at 10,000 ms, then one at 12,500 ms, gives
        // 2,500 < 3,000 and is rejected; a click at 13,000 ms passes.
        if (System.currentTimeMillis() - mLastMarkClickTime < MARK_DELAY_TIME) {
            BigLiveToast.showToast("不要频繁标记哦", true);
            return;
        }
        if (!isStartClass) {
            BigLiveToast.showToast("主讲上课后可标记", true);
            return;
        }

        mLastMarkClickTime = System.currentTimeMillis();
        // If room data is missing, the local time in seconds is used without an offset.
        mVideoFrameTime = System.currentTimeMillis() / 1000;
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage().getRoomData() != null) {
            //加上与服务器的时间偏移
            long timeOffset = mLiveRoomProvider.getDataStorage().getRoomData().getTimeOffset();
            mVideoFrameTime += timeOffset;
        }
        addMarkUnknowLog();
        screenShortAndBuildMark();
    }

    @Override
    protected void dismissMediaControl() {
        //do nothing
    }

    /**
     * 构造标记时的请求参数
     */
    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String url) {
        MarkRequestEntity entity = new MarkRequestEntity();
        // With no plan info the entity is returned with default fields, including no image URL.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage().getPlanInfo() != null) {
            int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            String planIdString = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
            int planId = 0;
            // An empty plan id leaves planId at 0; a non-numeric one makes parseInt throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(planIdString)) {
                planId = Integer.parseInt(planIdString);
            }

            entity.bizId = bizId;
            entity.planId = planId;
            entity.image = url;
            entity.videoTime = mVideoFrameTime;
            entity.type = 0;
            entity.content = "";
        }
        return entity;
    }

    /**
     * 打点失败回调
     */
    @Override
    protected void markFailure(String code) {
        mDebugLog.d("markFail errorMsg" + ":" + code);
        BigLiveToast.showToast("标记失败", true);
    }

    @Override
    protected boolean enableSurfaceViewScreenshot() {
        //直播流显示时，需要截取 surfaceView
        return YwCourseConstant.isPushStream;
    }

    @Override
    public String getCreateMarkUrl() {
        // A non-empty "setUrl" from the module config takes precedence; a missing or empty one
        // falls back to the default path.
        String setUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "setUrl");
        if (TextUtils.isEmpty(setUrl)) {
            setUrl = DEFAULT_LIVE_SET_URL;
        }
        return setUrl;
    }

    /**
     * 打点上报成功回调
     */
    @Override
    protected void onCreateMarkSucceed(File imgFile, MarkRequestEntity requestEntity) {
        // The flag defaults to true, so the first success shows the longer message and clears the
        // flag; later successes show the short one.
        boolean isShowSucc = ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true, 1);
        String succMsg = "标记成功";
        if (isShowSucc) {
            succMsg = "标记成功可在回放中查看";
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }
        BigLiveToast.showToast(succMsg, true);
    }


    @Override
    public void setIsTrainMode(boolean isTrainMode) {
        super.setIsTrainMode(isTrainMode);
        // The unknown button is shown only when train mode is off.
        MessageActionBridge.showUnknown(LiveMarkBll.class, !isTrainMode);
    }

    protected void addMarkUnknowLog() {
        try {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            long nowTime = dataStorage.getRoomData().getServeNowTime();
            long l = nowTime - dataStorage.getPlanInfo().getStartStampTime();
            String planId = dataStorage.getPlanInfo().getId();
            String userId = dataStorage.getUserInfo().getId();
            // l is in seconds; for example, 3,725 formats as 01:02:05.
            String str = String.format("%02d:%02d:%02d", l / 3600, l % 3600 / 60, l % 60);
            LiveMarkLog liveMarkLog = new LiveMarkLog(mLiveRoomProvider.getDLLogger());
            liveMarkLog.mark(planId, userId, str, nowTime, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
