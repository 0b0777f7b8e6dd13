/*
 * A RedPackageView subclass that passes all constructor arguments through unchanged and keeps the
 * parent's 1v2 check, so it behaves just as RedPackageView does.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class RedPackage1v2View extends RedPackageView {
    public RedPackage1v2View(Context context, BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider, String transfullUrl, boolean isPlayBackOrLocal, int liveType, int courseType) {
        super(context, pluginDriver, liveRoomProvider, transfullUrl, isPlayBackOrLocal, liveType, courseType);
    }

    /**
     * Returns the parent's result for the same liveType, so this override does not change the
     * outcome.
     */
    @Override
    protected boolean check1v2RtcPager(int liveType) {
        return super.check1v2RtcPager(liveType);
    }
}
