/*
 * Plays the replay through a single player view and rebuilds its loading view on every call. The
 * old loading pieces are removed from the room, and a half or tri loading view is chosen by
 * whether the current stream is the main one. The new view is then added and bound to the
 * controller. A mode change plays the transition animation, rebuilds the loading view, shows the
 * player root and forwards the change. On an open failure outside the main stream, the
 * teacher-area cover is shown with true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LiveBackPlayHalfDriver extends BaseLiveBackPlayDriver {
    public LiveBackPlayHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle gsData) {
        super(liveRoomProvider, gsData);
    }

    @Override
    protected void initPlayer() {
        initIJKPlayer("live_video");
    }

    @Override
    public void onOpenFailed(MediaErrorInfo error) {
        super.onOpenFailed(error);
        // 判断是否为大班页面
        if (!mMainStreamId.equals(mCurrentStreamId) && mLoadingView != null) {
            mLoadingView.showTeacherAreaCover(true);
        }
    }

    @Override
    protected void initLoadingView() {
        // 先移除已添加的 loading，避免重复添加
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

        // 判断是否为大班页面
        if (mMainStreamId.equals(mCurrentStreamId)) {
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);

        } else {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
        }
        addLoadingView();

        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        // 显示loading
        mLoadingView.showTeacherAreaCover(false);
        mLoadingView.showCoursewareAreaCover(false);
    }

    @Override
    protected void onModeChange(String mode, int oldMode, long speed, int playMsgType) {
        // Order matters: the animation starts first, then the fresh loading view is bound before
        // changeMode runs.
        startTransAnim();
        initLoadingView();
        mIJKController.getRootView().setVisibility(View.VISIBLE);
        mIJKController.changeMode(mode, oldMode, speed, playMsgType);
    }
}
