/*
 * Handles marking during a live class, where marking is allowed only while the connection is
 * healthy. Setters receive network, IRC and RTC state, and each real change triggers
 * updateMarkEnable. Opening the popup freezes the mark time at the moment of the tap. Every mark
 * goes through the screenshot path. Success shows a toast, whose wording depends on a persisted
 * first-time flag, and passes the type, content and stored videoTime to the CallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwLiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;

public class YwLiveMarkBll extends BaseYwMarkBll {

    /**
     * Used when getInfo is null or has no setUrl property.
     */
    private static final String DEFAULT_LIVE_SET_URL = LiveIntegratedCfg.HTTP_HOST + "/v1/student/video/metadata/set";
    /**
     * The three connection flags all start false, so enableMark stays false until both IRC and RTC
     * report connected.
     */
    private boolean isBadNetwork;
    private boolean isIrcConnecting;
    private boolean isRtcConnecting;
    /**
     * Added to the device clock in seconds to form the click timestamp.
     */
    private long mSysTimeOffset;
    private CallBack mCallBack;
    /**
     * 点击标记点按钮的时间戳
     */
    private long clickTimeMillions;

    public YwLiveMarkBll(Context context, LiveHttpAction liveHttpAction, LiveViewAction liveViewAction) {
        super(context, liveHttpAction, liveViewAction);
    }

    @Override
    public void initialize(LiveGetInfo getInfo, Observer observer) {
        super.initialize(getInfo, observer);
    }


    /**
     * 开始标记点
     */
    @Override
    protected void onStartMark(int type, String content) {
        super.onStartMark(type, content);
        getScreenShortBitmap(type, content);
    }

    @Override
    protected void uploadImageSuccess(int type, String imageUrl, String content) {
        super.uploadImageSuccess(type, imageUrl, content);
        switch (type) {
            case 0:
                // 标记点重要
                YwLiveMarkLog.clickMarkImportance(mContext, imageUrl);
                break;
            case 1:
                // 标记点不知道
                YwLiveMarkLog.clickNotKnow(mContext, imageUrl);
                break;
            case 2:
                // 标记点自定义
                YwLiveMarkLog.clickMarkCustomizeSave(mContext, content, imageUrl);
                break;
        }
    }

    @Override
    protected void onMarkSucceed(File file, String image, int type, String content, MarkRequestEntity
            markRequestEntity) {
        // Unlike playback, marking ends here without reloading a list.
        setMarkingEnd(true);
        // The flag defaults to true, so only the first success on a device shows the playback
        // hint; later successes show the short toast.
        boolean firstMark = ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true,
                1);
        if (!firstMark) {
            BigLiveToast.showToast("标记成功", true);
        } else {
            BigLiveToast.showToast("已标记，可在回放中查看", true);
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }
        if (mCallBack != null) {
            // Passes the videoTime that setMarkParams stored on the request.
            mCallBack.onMarkSuccess(type, content, markRequestEntity.videoTime);
        }
    }

    @Override
    protected void onClickMark(int type) {
        switch (type) {
            case 1:
                // 标记点不知道，或者会了的log在 uploadImageSuccess 里面
                break;
            case 2:
                YwLiveMarkLog.clickMarkCustomize(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * The extra checks run only after the base check passes. IRC is tested before network quality,
     * so a disconnected client sees the IRC toast first.
     */
    @Override
    public boolean checkCanClick() {
        // 必须要在线时才能标记
        if (super.checkCanClick()) {
            if (!isIrcConnecting) {
                showToast("Irc服务还没有连接");
                return false;
            }
            if (isBadNetwork) {
                showToast("网络环境差");
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected View getScreenShotSurfaceView() {
        // 用于真直播SurfaceView截图
        return mLiveViewAction == null ? null : mLiveViewAction.findViewById(R.id
                .surface_view_livebusiness_ywcoursestream);
    }

    @Override
    protected boolean enableSurfaceViewScreenshot() {
        // 正在推流才能截图 ，否则截图会黑屏 回放需要判断是否正在播放视频，才能截图
        return YwCourseConstant.isPushStream;
    }

    @Override
    public void showPopUpWindow(View anchor) {
        // 真直播点击标记点按钮的时间戳，在点击的时候保存，防止打开PopUpWindow、开始弹窗其中的间隔延长了标记的时间
        clickTimeMillions = System.currentTimeMillis() / 1000 + mSysTimeOffset;
        if (YwMarkData.isEmpty()) {
            // 没有标记点没有弹标记列表，直接弹添加标记点弹窗
            onStartMark(0, "");
        } else {
            super.showPopUpWindow(anchor);
        }
    }

    @Override
    protected void onPopupWindowShow() {
        YwLiveMarkLog.showMarkList(mContext);
    }

    public void setSysTimeOffset(long sysTimeOffset) {
        mSysTimeOffset = sysTimeOffset;
    }

    public void setIsBadNetwork(boolean isBadNetwork) {
        // Unchanged values return early, so updateMarkEnable runs only on real transitions; the
        // same applies to the IRC and RTC setters.
        if (this.isBadNetwork == isBadNetwork) {
            return;
        }
        this.isBadNetwork = isBadNetwork;
        updateMarkEnable();
    }

    public void setIsIrcConnect(boolean connect) {
        if (isIrcConnecting == connect) {
            return;
        }
        isIrcConnecting = connect;
        updateMarkEnable();
    }

    public void setIsRtcConnect(boolean connect) {
        if (isRtcConnecting == connect) {
            return;
        }
        isRtcConnecting = connect;
        updateMarkEnable();
    }

    @Override
    public boolean enableMark() {
        // 标记点条件，所有都需要在线才能标记
        return !isBadNetwork && isIrcConnecting && isRtcConnecting;
    }

    /**
     * 获取标记点地址
     *
     * @param getInfo
     * @return
     */
    @Override
    public String getMarkUrl(LiveGetInfo getInfo) {
        // Reads setUrl and falls back to DEFAULT_LIVE_SET_URL when getInfo is null or the value is
        // empty.
        String url = getInfo == null ? "" : getInfo.getProperties(233, "setUrl");
        return TextUtils.isEmpty(url) ? DEFAULT_LIVE_SET_URL : url;
    }

    /**
     * 设置标记点参数
     *
     * @param markRequestEntity
     * @param videoTime
     */
    @Override
    protected void setMarkParams(MarkRequestEntity markRequestEntity, long videoTime) {
        // Live marks carry their time in videoTime; offset and id are left untouched.
        markRequestEntity.videoTime = videoTime;
    }

    /**
     * 获取标记点时间时间，点击标记点按钮的时间戳，在点击的时候保存，防止打开PopUpWindow、开始弹窗其中的间隔延长了标记的时间
     *
     * @return
     */
    @Override
    protected long getTimeMillions() {
        return clickTimeMillions;
    }

    public void setLiveCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 回调接口，添加标记点成功时通知
     */
    public interface CallBack {
        void onMarkSuccess(int type, String content, long offsetTime);
    }
}
