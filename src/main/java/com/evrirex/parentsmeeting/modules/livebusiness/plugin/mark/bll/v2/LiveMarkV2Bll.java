/*
 * Handles marking during live class. It extends BaseLiveMarkV2Bll and supplies the screenshot
 * source, the create request and logging hooks. The screenshot observer stores the last SEI time,
 * and that value becomes videoTime in the create request, so a request built before any screenshot
 * carries 0. Whether marking is allowed depends on video readiness, train mode and class mode.
 * Each change to one of these calls updateMarkEnable.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.constant.Constant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver.YwMarkDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseLiveMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.LiveMarkLog;

/**
 * 文件描述：直播标记业务逻辑类v2---大班直播
 */

public class LiveMarkV2Bll extends BaseLiveMarkV2Bll implements IBigLiveMark {

    private LifecycleOwner mOwner;

    private int mModuleId;

    /**
     * Written only by the screenshot observer and read when the create request is built.
     */
    private long mSeiTime;

    private long mCurPos;

    // 视频是否就绪，决定标记按钮是否可用
    private boolean mVideoReady;

    /**
     * Saves the timing of each successful screenshot for the next create request.
     */
    private BigLiveMarkScreenShot.BigLiveObserver bigLiveObserver = new BigLiveMarkScreenShot.BigLiveObserver() {

        @Override
        public void screenShotSuccess(String path, long seiTime, long curPos) {
            mSeiTime = seiTime;
            mCurPos = curPos;
        }
    };

    public LiveMarkV2Bll(Context context, LiveHttpManager httpManager, DLLogger dlLogger,
                         LifecycleOwner lifecycleOwner, int moduleId) {
        super(context, httpManager, dlLogger);
        mOwner = lifecycleOwner;
        mModuleId = moduleId;
    }

    @Override
    protected IMarkScreenShot buildIScreenShot() {
        // Each call makes a new screenshot object that reports to the same observer.
        BigLiveMarkScreenShot markScreenShot = new BigLiveMarkScreenShot(mOwner, mModuleId);
        markScreenShot.setObserver(bigLiveObserver);
        return markScreenShot;
    }

    @Override
    protected void onPopupWindowShow() {
        LiveMarkLog.showMarkList(mDLLogger);
    }

    @Override
    protected void onItemClickMark(int type) {
        // Only type 2 logs when chosen. Types 0 and 1 are logged after their image uploads.
        switch (type) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                LiveMarkLog.clickMarkCustomize(mDLLogger);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onUploadImageSuccess(MarkRequestEntity requestEntity) {
        // The base handling runs first. Then the uploaded image is logged by type: 0 importance, 1
        // not-known, 2 custom save with its content.
        super.onUploadImageSuccess(requestEntity);
        String image = requestEntity.image;
        switch (requestEntity.type) {
            case 0:
                LiveMarkLog.clickMarkImportance(mDLLogger, image);
                break;
            case 1:
                LiveMarkLog.clickNotKnow(mDLLogger, image);
                break;
            case 2:
                LiveMarkLog.clickMarkCustomizeSave(mDLLogger, requestEntity.content, image);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean enableMark() {
        // Only video readiness is reported here. The train and class flags are set separately and
        // passed on through updateMarkEnable.
        return mVideoReady;
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String image) {
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mBizId;
        markRequestEntity.planId = mPlanId;
        markRequestEntity.image = image;
        // Uses the SEI time of the last screenshot, or 0 if none has arrived.
        markRequestEntity.videoTime = mSeiTime;
        markRequestEntity.type = mType;
        markRequestEntity.content = mContent;
        return markRequestEntity;
    }

    @Override
    public void onModeChange(String mode) {
        // Only the exact string "in-training" turns train mode on; any other value, null included,
        // turns it off.
        isTrainMode = TextUtils.equals("in-training", mode);
        updateMarkEnable();
    }

    @Override
    public void onClassModeChange(String classMode) {
        // Only the exact string "onclass" counts as class started.
        isStartClass = TextUtils.equals("onclass", classMode);
        updateMarkEnable();
    }

    @Override
    public void onReceiveScreenshot(String filePath, long seiTime, long videoPos) {

    }

    @Override
    public void doMarkClickEvent() {
        if (!checkCanClick()) {
            return;
        }
        // The controls are shown before marking starts, and only after checkCanClick passes.
        MediaControllerEventBridge.showLong(YwMarkDriver.class);
        onClickMark(Constant.posX, Constant.posY, Constant.width, Constant.height);
        LiveMarkLog.clickMarkButton(mDLLogger);
    }

    @Override
    public boolean checkCanClick() {
        // The base check runs first. If it passes but the video is not ready, a toast explains the
        // refusal and the click is rejected.
        if (super.checkCanClick()) {
            if (!mVideoReady) {
                showToastInternal("Irc服务还没有连接哦");
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setVideoReady(boolean videoReady) {
        // Recalculates the button state right away, so readiness changes take effect without
        // waiting for another event.
        mVideoReady = videoReady;
        updateMarkEnable();
    }
}
