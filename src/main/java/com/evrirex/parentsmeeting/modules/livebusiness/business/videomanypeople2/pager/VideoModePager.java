/*
 * Shows a white, full-size video mode layout inside the rl_video_mode_layout container, inset
 * horizontally by LiveVideoPoint margins. openVideoMode attaches the view, first detaching it from
 * any earlier parent, and closeVideoMode removes it. The constructor looks up the container after
 * initView has run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoModeAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class VideoModePager extends LiveBasePager {

    private final LiveViewAction mLiveViewAction;

    private ViewGroup mLayoutContainer;

    private VideoModeAdapter mVideoModeAdapter;

    public VideoModePager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mView = initView();
        mLayoutContainer = mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
    }

    @Override
    public View initView() {
        View inflate = mLiveViewAction.inflateView(R.layout.live_business_video_many_people_grid2);
        inflate.setBackgroundColor(0xffffffff);
        return inflate;
    }

    public void setNewData() {
    }

    public void openVideoMode() {
        ViewParent parent = mView.getParent();
        // A View can have only one parent, and adding it while it is attached elsewhere throws
        // IllegalStateException, so it is detached first.
        if (parent != null) {
            ((ViewGroup) parent).removeView(mView);
        }
        mLayoutContainer.addView(mView, newLayoutParams());
    }

    public void closeVideoMode() {
        mLayoutContainer.removeView(mView);
    }

    private ViewGroup.LayoutParams newLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The left margin is LiveVideoPoint's x2 and the right margin is its getRightMargin, so
        // MATCH_PARENT fills the width between them; for example, a 2000 px container with x2 300
        // and right margin 100 gives a 1600 px wide view.
        int x2 = LiveVideoPoint.getInstance().x2;
        int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        layoutParams.leftMargin = x2;
        layoutParams.rightMargin = rightMargin;
        return layoutParams;
    }

}
