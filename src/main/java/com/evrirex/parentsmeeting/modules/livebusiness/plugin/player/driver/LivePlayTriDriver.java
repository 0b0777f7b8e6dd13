/*
 * Drives the IJK player for three-split live rooms, with a TriLiveLoadingView in every mode.
 * initIJKPlayer builds the controller from the enter config, user and plan info, then attaches
 * views and the user-data listener. It then starts either the recorded file from the room's
 * RecordStrategyLive, for new recorded in-class sessions, or the main or counselor teacher stream.
 * onModeChange and changeSmoothMode later switch streams on the same controller: new recorded
 * in-class sessions go to changeRecordLive or are left alone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.http.bean.RecordStrategyLive;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.IUserDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

/**
 * desc:
 * 直播三分屏播放
 */
public class LivePlayTriDriver extends BaseLivePlayDriver {

    public LivePlayTriDriver(ILiveRoomProvider liveRoomProvider, Bundle playerBundle) {
        super(liveRoomProvider, playerBundle);
    }

    @Override
    protected void initPlayer() {
        initIJKPlayer();
    }

    @Override
    protected void initLoadingView() {
        super.initLoadingView();
        mLoadingView = new TriLiveLoadingView(mContext,skinType);
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void onModeChange(String modeType) {
        // Before any controller exists, a mode change just performs the full initialization, which
        // reads mCurrentMode itself to choose the stream.
        if (mIJKController == null) {
            initIJKPlayer();
        } else {
            if ("in-class".equals(modeType)) {
                mIJKController.getRootView().setVisibility(View.VISIBLE);
                // Recorded in-class sessions switch to the recorded file instead of a teacher
                // stream; other cases pick SD for fluency and the full stream for any other smooth
                // mode.
                if (isNewRecordInClassLive()) {
                    changeRecordLive();
                } else if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideoSD(),
                            1, 0, mEnterConfig.getStrategyType());
                } else {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideo(),
                            1, 0, mEnterConfig.getStrategyType());
                }
            } else {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(),
                            1, 0, mEnterConfig.getStrategyType());
                } else {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(),
                            1, 0, mEnterConfig.getStrategyType());
                }
            }
        }
    }

    @Override
    protected void changeSmoothMode(int smoothMode) {
        // New recorded in-class sessions ignore smooth-mode requests and keep mSmoothMode
        // unchanged.
        if (isNewRecordInClassLive()) {
            return;
        }
        if (mIJKController != null && smoothMode != mSmoothMode) {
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
            // Updated even when the value matched neither constant and no switch was made.
            mSmoothMode = smoothMode;
        }
    }

    @Override
    protected void initIJKPlayer() {
        // The controller is assigned before initLoadingView runs, so the new loading view is
        // attached to it; the plan's live type id goes through tryParseInt with a fallback of 3.
        mIJKController = new IJKLivePlayController(mContext, mEnterConfig.getAppId(), mEnterConfig.getAppKey(),
                mUserInfo.getPsim().getPsId(), mUserInfo.getPsim().getPsPwd(),
                XesConvertUtils.tryParseInt(mPlanInfo.getLiveTypeId(), 3));
        mIJKController.setUserInfo(mUserInfo.getName(), mUserInfo.getId());
        mIJKController.setLiveRoomProvider(mLiveRoomProvider);
        // The IRC room list is copied into a String array sized to the list.
        mIJKController.setLongConnectionInfo(mEnterConfig.getStuIrcId(), mEnterConfig.getIrcRooms().toArray(new String[mEnterConfig.getIrcRooms().size()]));
        addIJKRootView();
        initLoadingView();
        addLoadingView();
        mIJKController.initPlayer();
        // User data from the player is forwarded through dispatchMessage tagged with the source
        // "ijk".
        mIJKController.getPlayer().setUserDataListener(new IUserDataListener() {
            @Override
            public void onUserData(String s) {
                LivePlayTriDriver.this.dispatchMessage(s, "ijk");
            }
        });

        if (isNewRecordInClassLive()) {
            playRecordLive();
        } else if (mCurrentMode == null || "in-class".equals(mCurrentMode)) {
            mIJKController.startPlay(mEnterConfig.getMainTeacherVideo(),
                    1, 0, mEnterConfig.getStrategyType());
        } else {
            mIJKController.startPlay(mEnterConfig.getCounselorTeacherVideo(),
                    1, 0, mEnterConfig.getStrategyType());
        }
        // The server time offset is applied only when room data is present.
        if (mRoomData != null) {
            mIJKController.setSysTimeOffset(mRoomData.getTimeOffset());
        }
        // IJK is recorded as the current player only after playback has been started.
        mCurrentPlayer = PlayerConstants.PLAYER_IJK;
    }
    
    private void changeRecordLive() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        RecordStrategyLive liveStrategy = dataStorage.getExtraInfo().getStrategyLive();
        if (liveStrategy != null) {
            String videoChnelVodId = liveStrategy.getFileId();
            int videoChnlVodService = liveStrategy.getProtocol();
            // Plan start and server now times are in seconds and are scaled to milliseconds; for
            // example, a start of 1000 becomes 1000000. Nothing is switched when the room has no
            // RecordStrategyLive.
            long openTime = mPlanInfo.getStartStampTime() * 1000;
            long serverNowTime = mRoomData.getServeNowTime() * 1000;
            mIJKController.changeMode(videoChnelVodId, videoChnlVodService, openTime, serverNowTime,
                    dataStorage.getEnterConfig().getStrategyType());
        }
    }

    @Override
    protected boolean floatWindowEnable() {
        // Always true for this driver, so any base-class behavior gated on floatWindowEnable is
        // turned on.
        return true;
    }
}
