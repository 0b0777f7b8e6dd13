/*
 * Driver for the half-body and new-recording configurations that behaves like TeamPKDriver except
 * that it marks the shared entity as half before the Bll is created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

@PatternPath(paths = {
        "live/半身直播配置.json"
        , "playback/半身直播配置.json"
        , "playback/小学新录播半身配置.json"
        , "live/新录直播配置.json", "playback/新录直播配置.json"
})
public class TeamPKHalfDriver extends TeamPKDriver {

    public TeamPKHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initBll() {
        // Must come before super.initBll(), which passes this entity to the TeamPKBll constructor.
        teamPkEntity.setHalf(true);
        super.initBll();
    }
}
