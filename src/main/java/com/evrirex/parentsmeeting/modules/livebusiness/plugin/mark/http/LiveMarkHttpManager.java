/*
 * Builds MarkRequestEntity bodies and posts them as JSON through LiveHttpManager to create a live
 * mark, create a playback mark, fetch the mark list, or delete a mark. Endpoints come from the
 * module config keys setUrl, playbackSet, getUrl and delUrl. Only playbackSet has a built-in
 * fallback. Each method returns without calling the callback when no LiveHttpManager was supplied.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

/**
 * 管理标记HTTP请求
 */

public class LiveMarkHttpManager {

    private LiveHttpManager mLiveHttpManager;

    private String mInitModuleJsonStr;

    public LiveMarkHttpManager(LiveHttpManager liveHttpManager, String initModuleJsonStr) {
        mLiveHttpManager = liveHttpManager;
        mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * 创建标记
     *
     * @param bizId       业务ID
     * @param planId      学习计划ID
     * @param base64image 图片截屏base64字符串  (此接口构建和服务器平台一致)
     * @param video_time         时间 位置
     * @param isUseOffset
     * @param offset
     * @param callback
     */
    public void createMark(int bizId, String planId, String base64image, long video_time, int isUseOffset, long offset,
                           HttpCallBack callback) {
        if (mLiveHttpManager == null) {
            return;
        }
        MarkRequestEntity entity = new MarkRequestEntity();
        // A bad planId is printed and swallowed; bizId is set before the parse, so it is kept
        // while planId keeps the entity's default. For example, "abc" still sends the bizId.
        try {
            entity.bizId = bizId;
            entity.planId = Integer.parseInt(planId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.image = base64image;
        entity.videoTime = video_time;
        entity.isUseOffset = isUseOffset;
        // The offset is copied only when isUseOffset is 1; any other flag leaves the entity's
        // default offset.
        if (isUseOffset == 1) {
            entity.offset = offset;
        }
        // The URL is read from config with no fallback, so an absent setUrl is passed to
        // sendJsonPost as returned.
        String requestUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "setUrl");
        mLiveHttpManager.sendJsonPost(requestUrl, entity, callback);
    }


    /**
     * 创建回放标记
     *
     * @param bizId       业务ID
     * @param planId      学习计划ID
     * @param base64image 图片截屏base64字符串  (此接口构建和服务器平台一致)
     * @param callback
     */
    public void createBackMark(int bizId, String planId, String base64image, long offset,
                               HttpCallBack callback) {
        if (mLiveHttpManager == null) {
            return;
        }
        MarkRequestEntity entity = new MarkRequestEntity();
        try {
            entity.bizId = bizId;
            entity.planId = Integer.parseInt(planId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.image = base64image;
        entity.offset = offset;
        String setUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "playbackSet");
        // When playbackSet is missing or empty, the URL is built from LivePluginHttpConfig.baseUrl
        // plus the fixed playbackSet path.
        if (XesStringUtils.isEmpty(setUrl)) {
            setUrl = LivePluginHttpConfig.baseUrl + "/v1/student/video/metadata/playbackSet";
        }
        mLiveHttpManager.sendJsonPost(setUrl, entity, callback);
    }

    /**
     * 获取标记列表
     *
     * @param bizId  业务ID
     * @param planId 学习计划ID
     * @param callback
     */
    public void getMarkList(int bizId, final String planId, HttpCallBack callback) {
        if (mLiveHttpManager == null) {
            return;
        }
        MarkRequestEntity entity = new MarkRequestEntity();
        try {
            entity.bizId = bizId;
            entity.planId = Integer.parseInt(planId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list request carries only bizId and planId; like createMark, it has no fallback URL.
        String requestUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getUrl");
        mLiveHttpManager.sendJsonPost(requestUrl, entity, callback);
    }

    /**
     * 删除标记点
     *
     * @param bizId        业务ID
     * @param planId       学习计划ID
     * @param resourceId   资源ID
     * @param callback
     */
    public void delMarkPoint(int bizId, final String planId, String resourceId, HttpCallBack callback) {
        if (mLiveHttpManager == null) {
            return;
        }
        MarkRequestEntity entity = new MarkRequestEntity();
        try {
            entity.bizId = bizId;
            // planId and the resource id share one try block, so if planId fails to parse, the id
            // is never parsed and keeps its default.
            entity.planId = Integer.parseInt(planId);
            entity.id = Long.parseLong(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String delUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "delUrl");
        mLiveHttpManager.sendJsonPost(delUrl, entity, callback);
    }
}
