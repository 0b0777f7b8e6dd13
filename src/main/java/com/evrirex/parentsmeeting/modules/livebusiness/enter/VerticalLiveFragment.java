/*
 * Concrete vertical live screen: it sets up the bottom content area and view action before the
 * base initView runs, hides the back arrow from the shared layout, and supplies vertical loading
 * and media controller classes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoVerticalLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaVerticalCtr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;

/**
 * @description 竖屏直播
 */
public class VerticalLiveFragment extends VerticalLiveBaseFragment {
    {
        mLayoutVideo = R.layout.live_business_vertical_live_root_layout;
    }

    @Override
    protected void initView() {
        // bottomContent and liveViewAction must be set before super.initView, which hands
        // liveViewAction to PageManager.
        bottomContent = (RelativeLayout) mContentView.findViewById(R.id.rl_vertical_video_content);
        bottomContent.setVisibility(View.VISIBLE);
        liveViewAction = new LiveViewActionIml(activity, mContentView, bottomContent);
        hideOldView();
        super.initView();
    }

    @Override
    public void setFullScreenState() {
        super.setFullScreenState();
    }

    private void hideOldView() {
        View courseVideoBack = mContentView.findViewById(R.id.iv_course_video_back);
        courseVideoBack.setVisibility(View.GONE);
    }

    @Override
    public void createLiveVideoAction() {
        // mIsLand is passed along, so the loading controller shares the fragment's orientation
        // flag.
        liveVideoAction = new LiveVideoVerticalLoadingCtr(activity, mLiveBll, mContentView, mIsLand);
    }

    @Override
    protected LiveMediaController creatLiveMediaCtr(BaseActivity activity, LivePlayerFragment livePlayerFragment) {
        return new LiveMediaVerticalCtr(activity, livePlayerFragment);
    }
}
