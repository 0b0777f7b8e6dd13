/*
 * Playback variant of PhotoWallBackDriver that overrides createBll so the lazily created bll is a
 * PhotoWall1v6Bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWall1v6Bll;

public class PhotoWallBack1v6Driver extends PhotoWallBackDriver {

    public PhotoWallBack1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle data) {
        super(liveRoomProvider, data);
    }

    @Override
    protected void createBll() {
        // createPhotoWallBll calls this hook, then sets the http manager and state listener on
        // whatever it assigns.
        photoWallBll = new PhotoWall1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }
}
