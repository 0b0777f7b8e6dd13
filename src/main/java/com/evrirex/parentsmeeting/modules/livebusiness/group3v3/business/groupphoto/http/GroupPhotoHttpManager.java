/*
 * Sends the two group photo requests as JSON posts through LiveHttpAction. The URLs come from
 * LiveGetInfo properties, and the LiveHttpAction and LiveGetInfo are fixed at construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.GetStatisticsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.PublishPhotoParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 合影互动的网络请求管理类
 */
public class GroupPhotoHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    public GroupPhotoHttpManager(LiveHttpAction mLiveHttpManager, LiveGetInfo mGetInfo) {
        this.mLiveHttpManager = mLiveHttpManager;
        this.mGetInfo = mGetInfo;
    }

    /**
     * 获取统计信息
     */
    public void getStatistics(GetStatisticsParams params, HttpCallBack httpCallBack){
        // Looked up on each call from property group 220 under "StuStatisticsGet", so the URL
        // follows whatever mGetInfo currently holds.
        String url = mGetInfo.getProperties(220, "StuStatisticsGet");

        // The params object is the JSON body, and the result or error goes to httpCallBack.
        mLiveHttpManager.sendJsonPost(url,params,httpCallBack);
    }


    public void publishPhoto(PublishPhotoParams params, HttpCallBack httpCallBack){
        // Same lookup as getStatistics, differing only in the "savePhotos" property name.
        String url = mGetInfo.getProperties(220, "savePhotos");

        mLiveHttpManager.sendJsonPost(url,params,httpCallBack);
    }
}
