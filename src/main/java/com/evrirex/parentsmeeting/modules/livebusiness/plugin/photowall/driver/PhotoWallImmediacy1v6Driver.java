/*
 * Keeps all of the immediacy driver's message handling and replaces only createBll, so the bll
 * built on a start is a PhotoWallImmediacy1v6Bll with the same context, driver and room provider.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallImmediacy1v6Bll;

public class PhotoWallImmediacy1v6Driver extends PhotoWallImmediacyDriver {
    public PhotoWallImmediacy1v6Driver(ILiveRoomProvider liveProvider, Bundle bundle) {
        super(liveProvider, bundle);
    }

    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacy1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }
}
