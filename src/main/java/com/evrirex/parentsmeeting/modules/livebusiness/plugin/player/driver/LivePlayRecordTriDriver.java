/*
 * Drives recorded three-split playback on LivePlayBaseRecordDriver, using a TriLiveLoadingView
 * whatever the mode. Smooth-mode changes swap between the SD and full main-teacher or counselor
 * streams unless a recorded in-class session is active. Record event data is requested from module
 * "198" only when isNewRecordLive is false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.http.bean.RecordStrategyLive;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

/**
 * desc:
 * 直播三分屏录播
 */
public class LivePlayRecordTriDriver extends LivePlayBaseRecordDriver {
    String TAG = "LivePlayRecordTriDriver";

    public LivePlayRecordTriDriver(ILiveRoomProvider liveRoomProvider, Bundle playerBundle) {
        super(liveRoomProvider, playerBundle);
    }

    @Override
    protected void initLoadingView() {
        // The base setup runs first, then mLoadingView is set to a TriLiveLoadingView; only the
        // IJK controller is given it here.
        super.initLoadingView();
        mLoadingView = new TriLiveLoadingView(mContext,skinType);
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void changeSmoothMode(int smoothMode) {
        // Recorded in-class sessions keep their stream. Otherwise a change needs a controller and
        // a different value; for example, fluency in a non-"in-class" mode plays
        // getCounselorTeacherVideoSD.
        if (isNewRecordInClassLive() || isOldRecordInClassLive()) {
            return;
        } else if (mIJKController != null && smoothMode != mSmoothMode) {
            if ("in-class".equals(mCurrentMode)) {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideoSD(),
                            1, 0, mEnterConfig.getStrategyType());
                } else if (PlayerConstants.SMOOTH_MODE_NORMAL == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideo(),
                            1, 0, mEnterConfig.getStrategyType());
                }
            } else {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(),
                            1, 0, mEnterConfig.getStrategyType());
                } else if (PlayerConstants.SMOOTH_MODE_NORMAL == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(),
                            1, 0, mEnterConfig.getStrategyType());
                }
            }
            // Stored even when no stream switch matched the value.
            mSmoothMode = smoothMode;
        }
    }

    @Override
    public void onInitModuleRequestSuccess() {
        // New recorded sessions skip the metadata request entirely.
        if (isNewRecordLive()) {
            return;
        }
        mInitModuleJsonStr = mLiveRoomProvider.getModule("198");
        String requestRecordEventsUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getMetadataUrl");
        mLiveRoomProvider.requestRecodeEventsData(requestRecordEventsUrl);
    }

    /**
     * True only when the plan is flagged as a new record live and the room's extra info carries a
     * RecordStrategyLive; a null provider, data storage or extra info yields false without
     * logging.
     */
    private boolean isNewRecordLive() {
        boolean isNewRecord = false;
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null
                && mLiveRoomProvider.getDataStorage().getExtraInfo() != null) {
            RecordStrategyLive liveStrategy = mLiveRoomProvider.getDataStorage().getExtraInfo().getStrategyLive();
            isNewRecord = mPlanInfo.isNewRecordLive() && liveStrategy != null;
            addLog("isNewRecordLive; isNewRecord = " + isNewRecord);
        }
        return isNewRecord;
    }
    
}
