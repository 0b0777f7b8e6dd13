/*
 * Shows and hides a weak-network tip view through LiveViewAction, adding it at a LiveVideoLevel of
 * 40. Whether the view currently has a parent serves as the shown flag, so showTip adds it at most
 * once and hideTip does nothing when it is not attached.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * @description:弱网络提示
 */
public class WeakNetworkTipPager extends LiveBasePager {

    private final LiveViewAction mLiveViewAction;

    public WeakNetworkTipPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mView = initView();
    }

    @Override
    public View initView() {
        // This also assigns mView itself, and the constructor then stores the same returned view
        // again.
        mView = mLiveViewAction.inflateView(R.layout.live_business_wear_network_tip);
        return mView;
    }

    public void showTip() {
        if (isTipShown()) {
            return;
        }
        LiveVideoLevel noNetLevel = new LiveVideoLevel(40);
        mLiveViewAction.addView(noNetLevel, mView);
    }

    public void hideTip() {
        if (isTipShown()) {
            mLiveViewAction.removeView(mView);
        }
    }

    public boolean isTipShown() {
        return mView.getParent() == null ? false : true;
    }

}
