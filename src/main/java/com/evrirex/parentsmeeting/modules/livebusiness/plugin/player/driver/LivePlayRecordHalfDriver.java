/*
 * Playback driver built on LivePlayBaseRecordDriver that swaps its loading overlay by mode:
 * HalfLiveLoadingView for "in-class" and TriLiveLoadingView otherwise. It switches stream quality
 * on smooth-mode changes except during recorded in-class sessions. Once the init module request
 * succeeds, it reads module "199" to request record event data. On a mode change it lets the base
 * class switch first and then rebuilds the overlay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LivePlayRecordHalfDriver extends LivePlayBaseRecordDriver {
    String TAG = "LivePlayRecordHalfDriver";

    public LivePlayRecordHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle playerBundle) {
        super(liveRoomProvider, playerBundle);
    }

    @Override
    protected void initLoadingView() {
        // The old overlay and its courseware and teacher areas are taken off the room before a new
        // one is made, so repeated mode switches leave only one overlay.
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
            //融合班小班课回放样式有面板背景遮罩
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);
        } else {
            //融合班辅导班回放样式无背景遮罩
            mLoadingView = new TriLiveLoadingView(mContext,skinType);
        }
        
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        if (mRtcController != null) {
            mRtcController.setLoadingView(mLoadingView);
        }
        
    }

    @Override
    protected void changeSmoothMode(int smoothMode) {
        // Both recorded in-class cases ignore smooth-mode requests entirely and leave mSmoothMode
        // unchanged.
        if (isNewRecordInClassLive() || isOldRecordInClassLive()){
            return;
        }
        
        // For example, fluency in a non-"in-class" mode plays getCounselorTeacherVideoSD; the same
        // value as mSmoothMode or a null controller does nothing.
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
            // Saved even when smoothMode is neither fluency nor normal, in which case no stream
            // change was made.
            mSmoothMode = smoothMode;
        }
    }
    
    @Override
    public void onInitModuleRequestSuccess() {
        // The module JSON is kept in mInitModuleJsonStr, and its getMetadataUrl value is passed on
        // to request the record events.
        mInitModuleJsonStr = mLiveRoomProvider.getModule("199");
        String requestRecordEventsUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getMetadataUrl");
        mLiveRoomProvider.requestRecodeEventsData(requestRecordEventsUrl);
    }

    @Override
    protected void onModeChange(String mode) {
        startTransAnim();//替换动画
        // The controller is read before super.onModeChange runs, so the null check below reflects
        // whether a player existed before this switch, not one the super call may create.
        IJKLivePlayController ijkLivePlayController = mIJKController;
        super.onModeChange(mode);
        if (ijkLivePlayController!=null){//第一次结束掉initIJKPlayer()不会重新初始化
            initLoadingView();
            addLoadingView();//融合半身有背景遮罩 回放切换会释放
        }
    }
}
