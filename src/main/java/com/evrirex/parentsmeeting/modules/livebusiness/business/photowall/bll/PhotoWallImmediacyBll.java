/*
 * Runs the same photo-wall flow as PhotoWallBll, except for the submit call: it sends the
 * immediacy request with only the interaction id, elapsed seconds, playback flag and live info.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

public class PhotoWallImmediacyBll extends PhotoWallBll {

    public PhotoWallImmediacyBll(Context mContext, boolean isPlayBack) {
        super(mContext, isPlayBack);
    }

    @Override
    protected void submitPhotoWallPic(String activeName, AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        getHttpManager().submitPhotoWallPictureImmediacy(interactId, totalTime - mTimeLimit, activeName, isPlayBack ? 1 : 0, liveGetInfo, abstractBusinessDataCallBack);
    }
}
