/*
 * Variant of BadgeBll for 3v3 rooms that changes only how the badge view is placed. It reads the
 * height of the room's all anchor rectangle, sets five percent of it as the view's top padding,
 * then adds the view to the all region under the tag badge_view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll;

import android.graphics.Rect;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 展示徽章
 */
public class Badge3v3Bll extends BadgeBll {

    public Badge3v3Bll(ILiveRoomProvider provider, BaseLivePluginDriver baseLivePluginDriver, String moduleStr, boolean isBack) {
        super(provider, baseLivePluginDriver,moduleStr, isBack);
    }

    @Override
    protected void addBadgeView() {
        // Without a view nothing is added, and the method returns before the anchor rectangle is
        // read.
        if (mBadgeView == null) {
            if (loggerToDebug != null) {
                loggerToDebug.d("addBadgeView mBadgeView== null");
            }
            return;
        }

        if (loggerToDebug != null) {
            loggerToDebug.d("addBadgeView");
        }

        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("all");
        // Five percent of the height, truncated by the cast: a height of 1000 gives 50, and 990
        // gives 49.
        int topPadding = (int) (rect.height() * .05);
        mBadgeView.setRootTopPadding(topPadding);
        mLiveRoomProvider.addView(mBaseLivePluginDriver, mBadgeView, "badge_view", liveViewRegion);
    }

}
