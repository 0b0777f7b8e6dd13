/*
 * Photo-wall controller variant that submits through submitPhotoWallPictureImmediacy to the URL
 * under the module config key "upload". It sends only the interaction id, the elapsed seconds
 * (totalTime - mTimeLimit), the image URL and the playback flag, leaving out the courseware,
 * package and page ids of the base submit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;

/**
 * description：即时性Bll
 */
public class PhotoWallImmediacyBll extends PhotoWallBll {

    public PhotoWallImmediacyBll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, baseLivePluginDriver, liveRoomProvider);
    }

    @Override
    protected void submitPhotoWallPic(final String imgurl, final AbstractBusinessDataCallBack callback, int isPlayBackOld) {
        String url = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(), "upload");
        getHttpManager().submitPhotoWallPictureImmediacy(url, interactId, totalTime - mTimeLimit, imgurl, isPlayBackOld, liveRoomProvider, callback);
    }
}
