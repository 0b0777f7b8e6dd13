/*
 * Sends the two group-photo requests as JSON POSTs through the shared LiveHttpManager: fetching
 * statistics and publishing saved photo addresses. Each call reads its URL from the plugin's
 * initModule JSON string by key at call time, so no URL is cached between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.GetStatisticsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.PublishPhotoParams;

/**
 * 合影互动的网络请求：地址取自插件配置（initModule）的 StuStatisticsGet、savePhotos
 */
public class GroupPhotoHttpManager {
    private final LiveHttpManager mLiveHttpManager;
    private final String mInitModuleJsonStr;

    public GroupPhotoHttpManager(LiveHttpManager liveHttpManager, String initModuleJsonStr) {
        this.mLiveHttpManager = liveHttpManager;
        this.mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * 获取统计信息
     */
    public void getStatistics(GetStatisticsParams params, HttpCallBack httpCallBack) {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "StuStatisticsGet");
        // The params object is passed straight to the shared manager along with the caller's
        // callback. Results and failures reach the caller only through that callback.
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }

    /**
     * 保存的照片地址上传
     */
    public void publishPhoto(PublishPhotoParams params, HttpCallBack httpCallBack) {
        // The only difference from getStatistics is the config key.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "savePhotos");
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }
}
