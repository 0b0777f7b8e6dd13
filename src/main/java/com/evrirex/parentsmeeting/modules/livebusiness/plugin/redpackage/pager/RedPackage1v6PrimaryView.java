/*
 * A primary red package view that takes everything from RedPackagePrimaryView except the end
 * point. It asks SmallRightPointUtil to compute that point from the view size and the inherited
 * context and live room provider.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

public class RedPackage1v6PrimaryView extends RedPackagePrimaryView {

    public RedPackage1v6PrimaryView(Context context, BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider, String transfullUrl, boolean isPlayBackOrLocal, int liveType, int courseType) {
        super(context, pluginDriver, liveRoomProvider, transfullUrl, isPlayBackOrLocal, liveType, courseType);
    }

    /**
     * Passes the width and height through with the flag set to true, and returns the utility's
     * Point without changing it.
     */
    @Override
    protected Point getEndPoint(int viewWidth, int viewHeight) {
        return SmallRightPointUtil.getSmallRightPoint(mContext, mLiveRoomProvider, viewWidth, viewHeight, true);
    }
}
