/*
 * Applies the 1v6 primary view's end-point override to RedPackageView, taking the point from
 * SmallRightPointUtil. Its 1v6 check is overridden only to return the parent's result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

public class RedPackage1v6View extends RedPackageView {

    public RedPackage1v6View(Context context, BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider, String transfullUrl, boolean isPlayBackOrLocal, int liveType, int courseType) {
        super(context, pluginDriver, liveRoomProvider, transfullUrl, isPlayBackOrLocal, liveType, courseType);
    }

    /**
     * Reads the inherited mContext and mLiveRoomProvider together with the given view size and the
     * flag true, and returns that point unchanged.
     */
    @Override
    protected Point getEndPoint(int viewWidth, int viewHeight) {
        return SmallRightPointUtil.getSmallRightPoint(mContext, mLiveRoomProvider, viewWidth, viewHeight, true);
    }

    /**
     * The same liveType gives the same answer as in RedPackageView.
     */
    @Override
    protected boolean check1V6Pager(int liveType) {
        return super.check1V6Pager(liveType);
    }
}
