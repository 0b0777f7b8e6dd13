/*
 * Sets up a small-class live screen on LiveBusinessFragment with the half-body layout, a half-body
 * loading controller, and half-body top and bottom media controllers. The bottom controller starts
 * hidden, and its background padding follows the video's bottom edge. onLiveInit gives both
 * controllers the first mode and the player. On each mode change the base handling runs, a
 * transition animation created on first use plays at once, and the controllers switch to the new
 * mode one second later.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.view.View;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoHalfbodyLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 小课直播学习空间控制器
 *
 */
public class LiveBusinessHalfBodyFragment extends LiveBusinessFragment {
    private static final String TAG = "LiveBusinessHalfBodyFragment";

    private LiveHalfBodyMediaCtrBottom mHalfBodyMediaControllerBottom;
    private LiveHalfBodyMediaCtrTop mMediaTopCtr;
    private LiveBusinessHalfBofyTransAnim mTransAnim;

    {
        // Chosen in an instance initializer so the layout is set before any inherited lifecycle
        // code reads it.
        mLayoutVideo = R.layout.live_business_halfbody_root_layout;
    }

    @Override
    public void createLiveVideoAction() {
        // Skin type falls back to 2 when the live info is not loaded yet.
        LiveVideoHalfbodyLoadingCtr halfbodyLoadingCtr = new LiveVideoHalfbodyLoadingCtr(activity, mLiveBll, mContentView, mGetInfo != null?mGetInfo.getSkinType():2,mode);
        liveVideoAction = halfbodyLoadingCtr;
    }

    @Override
    protected void createMediaControllerBottom() {
        mHalfBodyMediaControllerBottom = new LiveHalfBodyMediaCtrBottom(activity, mMediaController, videoFragment, mode);
        liveMediaControllerBottom = mHalfBodyMediaControllerBottom;
        // The bottom controller starts invisible.
        liveMediaControllerBottom.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void createMediaControlerTop() {
        mMediaTopCtr = new LiveHalfBodyMediaCtrTop(activity, mMediaController,
                videoFragment);
        baseLiveMediaControllerTop = mMediaTopCtr;
    }

    @Override
    public void setMediaControllerBottomParam() {
        // Only the half-body bottom controller has the background view that gets padded.
        if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
            LiveHalfBodyMediaCtrBottom newHalfBodyMediaCtrBottom = (LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom;
            View bgView = newHalfBodyMediaCtrBottom.getBgView();
            if (bgView != null) {
                int y2 = liveVideoPoint.y2;
                // 视频底边有效时加 15dp 偏移，否则为 0
                if (y2 > 0) {
                    // E.g. y2 = 400 at density 2.0 gives 400 + 30 = 430 px of bottom padding.
                    y2 = (int) (y2 + XesScreenUtils.getScreenDensity() * 15.0F);
                }
                else {
                    y2 = 0;
                }
                int padding = bgView.getPaddingBottom();
                // setPadding runs only when the bottom padding changes, and the other three sides
                // keep their values.
                if (padding != y2) {
                    bgView.setPadding(bgView.getPaddingLeft(), bgView.getPaddingTop(), bgView.getPaddingRight(), y2);
                }
            }
        }
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        // Needs both media controllers to have been created already, because they are called here
        // without a null check.
        mHalfBodyMediaControllerBottom.onModeChange(getInfo.getMode(), getInfo);
        mMediaTopCtr.onModeChange(getInfo.getMode(), getInfo);
        if (mHalfBodyMediaControllerBottom != null) {
            mHalfBodyMediaControllerBottom.setmVPlayer(vPlayer);
        }
    }


    @Override
    public void onModeChange(String mode, boolean isAffterClass) {
        super.onModeChange(mode, isAffterClass);
        // The controllers switch after a 1000 ms delay and read mGetInfo when the runnable runs,
        // while the animation below starts at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHalfBodyMediaControllerBottom.onModeChange(mode, mGetInfo);
                mMediaTopCtr.onModeChange(mode, mGetInfo);
            }
        }, 1000);
        showSceneTransAnim(mode, isAffterClass);
    }

    private void showSceneTransAnim(String mode, boolean isAffterClass) {
        // The animation is created on the first mode change with the live info held at that
        // moment, and reused after that.
        if (mTransAnim == null) {
            mTransAnim = new LiveBusinessHalfBofyTransAnim(activity, mGetInfo);
        }
        mTransAnim.onModeChange(mode, isAffterClass);
    }


    @Override
    protected void onVideoCreateEnd() {
        super.onVideoCreateEnd();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation is released only if a mode change ever created it.
        if (mTransAnim != null) {
            mTransAnim.release();
        }

    }


}
