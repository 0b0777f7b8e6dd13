/*
 * Photo-wall controller that keeps all of PhotoWallBll's flow but overrides the createPhotoView()
 * hook, which addView() calls before wiring listeners, so that it builds a PhotoWall1v6Pager
 * instead of the default pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.view.PhotoWall1v6Pager;

public class PhotoWall1v6Bll extends PhotoWallBll {

    public PhotoWall1v6Bll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, baseLivePluginDriver, liveRoomProvider);
    }

    @Override
    protected void createPhotoView() {
        photoWallPager = new PhotoWall1v6Pager(mContext, baseLivePluginDriver, liveRoomProvider);
    }
}
