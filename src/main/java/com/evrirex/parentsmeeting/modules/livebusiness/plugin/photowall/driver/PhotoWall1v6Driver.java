/*
 * Variant of PhotoWallDriver for the 1v6 group-class config path; it only changes createBll so
 * that it builds a PhotoWall1v6Bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWall1v6Bll;

@PatternPath(paths = {"live/1v6小组课配置.json"})
public class PhotoWall1v6Driver extends PhotoWallDriver {

    public PhotoWall1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle data) {
        super(liveRoomProvider, data);
    }

    @Override
    protected void createBll() {
        // The context comes from a weak reference, so get() returns null once that context has
        // been collected.
        photoWallBll = new PhotoWall1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }

}
