/*
 * Plays a half-screen live room with the IJK player only. The loading view is rebuilt on each mode
 * switch: HalfLiveLoadingView for in-class, TriLiveLoadingView for other modes. onModeChange and
 * changeSmoothMode choose the main or counselor teacher stream by mode, and the SD or normal
 * variant by smoothness. The floating window is always allowed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LivePlayHalfDriver extends BaseLivePlayDriver {
    public LivePlayHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle savedInstanceState) {
        super(liveRoomProvider, savedInstanceState);
    }

    /**
     * 初始化播放器
     */
    @Override
    protected void initPlayer() {
        initIJKPlayer();
    }

    /**
     * 初始化LoadingView
     */
    @Override
    protected void initLoadingView() {
        // Any previous loading view is removed from the room provider along with its courseware
        // and teacher areas. The new view goes to whichever of the IJK and RTC controllers exist;
        // callers add it to the layout afterwards, as onModeChange does with addLoadingView.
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
        if ("in-class".equals(mCurrentMode)) {// 上课模式
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);
        } else {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
        }
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        if (mRtcController != null) {
            mRtcController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void onModeChange(String topicMode) {
        // The transition animation starts in both branches, including the first call that creates
        // the player.
        startTransAnim();
        if (mIJKController == null) {
            initIJKPlayer();
        } else {
            // The loading view is rebuilt and re-added before the stream switch, so its type
            // matches the new mode.
            initLoadingView();
            addLoadingView();
            if ("in-class".equals(topicMode)) {
                mIJKController.getRootView().setVisibility(View.VISIBLE);
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideoSD(), 1, 0, mEnterConfig.getStrategyType());
                } else {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideo(), 1, 0, mEnterConfig.getStrategyType());
                }
            } else {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1, 0, mEnterConfig.getStrategyType());
                } else {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0, mEnterConfig.getStrategyType());
                }
            }
        }
    }

    @Override
    protected boolean floatWindowEnable() {
        return true;
    }

    @Override
    protected void changeSmoothMode(int smoothMode) {
        // Nothing happens without a controller or when the requested mode equals the current one.
        // For example, switching from normal to fluency in-class loads the main teacher SD stream.
        if (mIJKController != null && smoothMode != mSmoothMode) {
            if ("in-class".equals(mCurrentMode)) {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideoSD(), 1, 0, mEnterConfig.getStrategyType());
                } else if (PlayerConstants.SMOOTH_MODE_NORMAL == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideo(), 1, 0, mEnterConfig.getStrategyType());
                }
            } else {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1, 0, mEnterConfig.getStrategyType());
                } else if (PlayerConstants.SMOOTH_MODE_NORMAL == smoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0, mEnterConfig.getStrategyType());
                }
            }
            // The value is stored even when it is neither fluency nor normal; in that case no
            // stream change was made.
            mSmoothMode = smoothMode;
        }
    }

}
