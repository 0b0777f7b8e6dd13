/*
 * Photo-wall page for the 1v6 layout, placed using the gap between the ppt anchor area and the
 * full video anchor area.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.view;

import android.content.Context;
import android.graphics.Rect;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class PhotoWall1v6Pager extends PhotoWallPager {

    public PhotoWall1v6Pager(Context context, BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, pluginDriver, liveRoomProvider);
    }

    /**
     * The margin is how far the ppt area's bottom sits above the full video area's bottom, e.g.
     * bottoms 720 and 680 give 40; it turns negative if the ppt area reaches lower.
     */
    @Override
    protected int getBottomMargin() {
        Rect pptViewRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        Rect videoViewRect = mLiveRoomProvider.getAnchorPointViewRect("all");
        int pptY = videoViewRect.bottom - pptViewRect.bottom;
        return pptY;
    }
}
