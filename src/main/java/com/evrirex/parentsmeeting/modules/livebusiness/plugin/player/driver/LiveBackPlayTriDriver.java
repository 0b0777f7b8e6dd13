/*
 * Plays the replay through a single player view with a tri-area loading view. The loading view is
 * created once and later calls only bind it to the controller again. A mode change just shows the
 * player root and forwards the change to the controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LiveBackPlayTriDriver extends BaseLiveBackPlayDriver {
    public LiveBackPlayTriDriver(ILiveRoomProvider liveRoomProvider, Bundle gsData) {
        super(liveRoomProvider, gsData);
    }

    @Override
    protected void initPlayer() {
        initIJKPlayer("live_video");
    }

    @Override
    protected void initLoadingView() {
        // Reused rather than recreated, so the loading state survives mode changes.
        if (mLoadingView != null) {
            if (mIJKController != null) {
                mIJKController.setLoadingView(mLoadingView);
            }
            return;
        }
        mLoadingView = new TriLiveLoadingView(mContext, skinType);
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        // 显示loading
        mLoadingView.showTeacherAreaCover(false);
        mLoadingView.showCoursewareAreaCover(false);
    }

    @Override
    protected void onModeChange(String mode, int oldMode, long speed, int playMsgType) {
        // 将 RootView 设置为可见
        mIJKController.getRootView().setVisibility(View.VISIBLE);
        mIJKController.changeMode(mode, oldMode, speed, playMsgType);
    }
}
