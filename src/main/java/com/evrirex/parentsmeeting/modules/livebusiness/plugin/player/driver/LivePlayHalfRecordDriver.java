/*
 * Drives the IJK player for a live room whose loading view depends on the current mode: "in-class"
 * uses a HalfLiveLoadingView, and any other mode uses a TriLiveLoadingView. initPlayer delegates
 * to initIJKPlayer. onModeChange and changeSmoothMode then pick one of four mEnterConfig streams
 * by crossing the mode (main teacher for "in-class", counselor teacher otherwise) with the smooth
 * mode (the SD variant for fluency). Both switching paths read the shared base-class fields
 * mCurrentMode and mSmoothMode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

/**
 * desc:
 * 直播半身录播
 */
public class LivePlayHalfRecordDriver extends BaseLivePlayDriver {

    public LivePlayHalfRecordDriver(ILiveRoomProvider liveRoomProvider, Bundle playerBundle) {
        super(liveRoomProvider, playerBundle);
    }

    @Override
    protected void initPlayer() {
        initIJKPlayer();
    }

    @Override
    protected void initLoadingView() {
        // The previous loading view and its courseware and teacher areas are removed from the room
        // first, so a rebuild on a mode switch does not leave the old overlay under the new one.
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            mLoadingView = null;
        }

        if ("in-class".equals(mCurrentMode)) {
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);//有面板背景遮罩
        } else {
            mLoadingView = new TriLiveLoadingView(mContext,skinType);//无背景遮罩
        }

        // The new view goes to whichever controllers exist, and a null controller is simply
        // skipped.
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        if (mRtcController != null) {
            mRtcController.setLoadingView(mLoadingView);
        }

    }

    @Override
    protected void onModeChange(String modeType) {
        startTransAnim();
        // With no controller yet, initIJKPlayer does the whole setup, and the stream switch below
        // is skipped.
        if (mIJKController == null) {
            initIJKPlayer();
        } else {
            // The overlay is rebuilt and re-added before the stream switch, so its class follows
            // the mode held in mCurrentMode.
            initLoadingView();
            addLoadingView();
            if ("in-class".equals(modeType)) {
                mIJKController.getRootView().setVisibility(View.VISIBLE);
                // Any smooth mode other than fluency falls to the full stream here, unlike
                // changeSmoothMode, which acts only on the two known constants.
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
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
        // Nothing happens without a controller or when the value is unchanged; for example, going
        // from normal to fluency while "in-class" plays getMainTeacherVideoSD.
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
            // Stored even when smoothMode matched neither constant, in which case no stream was
            // switched.
            mSmoothMode = smoothMode;
        }
    }
}
