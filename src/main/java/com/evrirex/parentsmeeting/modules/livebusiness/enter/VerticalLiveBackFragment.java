/*
 * Concrete vertical playback screen that adds to the base fragment's loading overlay, media
 * controller and toolbar handling. The loading overlay is shown as soon as the view is created,
 * and it is hidden once playback opens successfully, together with the media controller and the
 * bottom toolbar. A refresh shows the loading state again, while the refresh layout shows the
 * first background with the loading container. Playback progress is passed to the vertical media
 * controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VerticalLiveBackMediaCtr;

public class VerticalLiveBackFragment extends VerticalLiveBackBaseFragment {

    public VerticalLiveBackFragment() {
        mLayoutVideo = R.layout.live_business_vertical_live_back_root_layout;
        mLayoutBackgroundRefresh = R.layout.live_business_vertical_live_refresh_view;
    }

    public RelativeLayout rlCourseVideoFirstBackground;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContentView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        // 竖版视频时，加载竖版视频加载loading界面
        showLoad(VerticalLiveLoadType.LOADING);
        return mContentView;
    }

    @Override
    public void setFullScreenState() {
            // The status bar is painted black, and clearing the system UI flags to 0 keeps the
            // status and navigation bars visible.
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            window.setStatusBarColor(Color.BLACK);
            int option = 0;
            decorView.setSystemUiVisibility(option);
    }

    @Override
    protected LivebackMediaCtr createLivePlaybackMediaController() {
        // The controller is built with the orientation flag as it is at creation time.
        return new VerticalLiveBackMediaCtr(activity, liveBackPlayVideoFragment, mIsLand.get(), mediaControllerEntity, mContentView);
    }

    @Override
    protected void playingPosition(long position, long duration) {
        super.playingPosition(position, duration);
        // Progress goes only to a vertical controller; other controller types get only the
        // superclass handling.
        if (mPlayBackMediaController instanceof VerticalLiveBackMediaCtr) {
            ((VerticalLiveBackMediaCtr) mPlayBackMediaController).onPlayProgressChanged(position, duration);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after the base initView so the content view is already bound.
        rlCourseVideoFirstBackground = (RelativeLayout) mContentView.findViewById(R.id.rl_course_video_first_backgroud);
    }

    @Override
    public void setLoaidngUlVisibility(int visibility) {
        // Only the first background changes; nothing happens if it was not found.
        if (rlCourseVideoFirstBackground != null) {
            rlCourseVideoFirstBackground.setVisibility(visibility);
        }
    }

    @Override
    protected void showRefresyLayout(int state, int errorTime) {
        super.showRefresyLayout(state, errorTime);
        if (rlCourseVideoFirstBackground != null) {
            // This is the reverse of the base showLoad branch: the default loading layer is hidden
            // while the loading container and the background are shown.
            View ll_vertical_live_default_loading_back_container = findViewById(R.id.ll_vertical_live_default_loading_back_container);
            if (ll_vertical_live_default_loading_back_container != null) {
                ll_vertical_live_default_loading_back_container.setVisibility(View.GONE);
            }
            loadingViewContainer.setVisibility(View.VISIBLE);
            rlCourseVideoFirstBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
        // The loading overlay and the media controller are hidden as soon as playback opens.
        hideLoadView();
        if (mPlayBackMediaController != null) {
            mPlayBackMediaController.hide();
        }
        if (tooBarLayout != null) {
            // Posting the change to the toolbar's queue hides the bottom toolbar after any view
            // updates already posted there.
            tooBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    changeViewState(R.id.live_business_rl_playback_bottom_toolbar_container, false);
                }
            });
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        showLoad(VerticalLiveLoadType.LOADING);
    }

    @Override
    protected boolean showBufferingUI(int bufferProgress) {
        // Returns true for any buffer progress value.
        return true;
    }
}
