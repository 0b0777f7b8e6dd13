/*
 * Inherits the playback time-window handling of PhotoWallImmediacyBackDriver and overrides only
 * createBll, so the bll it builds is a PhotoWallImmediacy1v6Bll instead of a
 * PhotoWallImmediacyBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallImmediacy1v6Bll;

public class PhotoWallImmediacyBack1v6Driver extends PhotoWallImmediacyBackDriver {

    public PhotoWallImmediacyBack1v6Driver(ILiveRoomProvider liveProvider, Bundle bundle) {
        super(liveProvider, bundle);
    }

    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacy1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }
}
