/*
 * Plays recorded live content through the IJK player in the "live_video" region. A loading view is
 * built once and then only rebound to the controller. onModeChange reuses that setup before
 * handing the new mode, pattern, position and strategy to the controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

@PatternPath(paths = {"playback/新录直播配置.json"})
public class LiveBackRecordDriver extends BaseLiveBackPlayDriver {

    public LiveBackRecordDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initPlayer() {
        initIJKPlayer("live_video");
    }

    @Override
    protected void initLoadingView() {
        // If a loading view already exists it is only rebound to the controller. The cover-hiding
        // calls at the end run only when the view is first created.
        if (mLoadingView != null) {
            if (mIJKController != null) {
                mIJKController.setLoadingView(mLoadingView);
            }
            return;
        }

        // The half-size loading view is used only when the current stream is the main stream on a
        // pad. Every other case gets the tri view.
        if (mMainStreamId.equals(mCurrentStreamId) && isPad) {
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);
        } else {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
        }
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }

        mLoadingView.showTeacherAreaCover(false);
        mLoadingView.showCoursewareAreaCover(false);
    }

    @Override
    protected void onModeChange(String newMode, int lastPattern, long lastCurrTime, int strategyType) {
        initLoadingView();
        // mIJKController is used without a null check, so initPlayer must have created it before
        // any mode change.
        mIJKController.getRootView().setVisibility(View.VISIBLE);
        mIJKController.changeMode(newMode, lastPattern, lastCurrTime, strategyType);
    }
}
