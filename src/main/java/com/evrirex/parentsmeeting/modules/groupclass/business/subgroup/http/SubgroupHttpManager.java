/*
 * Sends the subgroup HTTP requests through the shared LiveHttpAction and hands each response to
 * the caller's HttpCallBack. Every method looks up its URL at call time with
 * mGetInfo.getProperties(200, key), where the key names the endpoint. It does not use the
 * constants in SubgroupHttpConfig. Five methods post a SubGroupPostEntity with sendJsonPost.
 * setSession differs: it takes HttpRequestParams and uses sendJsonPostDefault. The class keeps no
 * state besides the two references given to its constructor.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity.SubGroupPostEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubgroupHttpManager {

    private static final String TAG = "SubgroupHttpManager";
    /**
     * Only sendUserInfo writes to this logger.
     */
    private final Logger logger = LoggerFactory.getLogger(TAG);
    private final LiveHttpAction mLiveHttpAction;
    private final LiveGetInfo mGetInfo;

    public SubgroupHttpManager(LiveHttpAction action, LiveGetInfo getInfo) {
        this.mLiveHttpAction = action;
        this.mGetInfo = getInfo;
    }

    /**
     * 上传个人信息
     */
    public void sendUserInfo(SubGroupPostEntity postEntity, HttpCallBack httpCallBack) {
        // The URL is read from the live info properties under "groupingReportUrl" each time, so no
        // URL is cached here.
        String url = mGetInfo.getProperties(200, "groupingReportUrl");
        // SubGroupPostEntity does not override toString, so this logs the default class-and-hash
        // form rather than the field values.
        logger.debug("sendUserInfo entity = " + postEntity);
        mLiveHttpAction.sendJsonPost(url, postEntity, httpCallBack);
    }

    /**
     * 获取分组信息-分组
     */
    public void getGroupingInfo(SubGroupPostEntity postEntity, HttpCallBack httpCallBack) {
        // Same pattern as sendUserInfo, with the key "groupingGetUrl" and no logging.
        String url = mGetInfo.getProperties(200, "groupingGetUrl");
        mLiveHttpAction.sendJsonPost(url, postEntity, httpCallBack);
    }

    /**
     * 获取分组信息-机器人
     */
    public void getGroupingRobotInfo(SubGroupPostEntity postEntity, HttpCallBack httpCallBack) {
        // The robot request uses the key "groupingRobotUrl".
        String url = mGetInfo.getProperties(200, "groupingRobotUrl");
        mLiveHttpAction.sendJsonPost(url, postEntity, httpCallBack);
    }

    /**
     * 获取分组信息-token
     */
    public void getGroupingToken(SubGroupPostEntity postEntity, HttpCallBack httpCallBack) {
        // The RTC token request uses the key "groupingGetRtcTokenUrl"; its response is what
        // SubgroupHttpParser.getGroupingTokenParese reads.
        String url = mGetInfo.getProperties(200, "groupingGetRtcTokenUrl");
        mLiveHttpAction.sendJsonPost(url, postEntity, httpCallBack);
    }

    /**
     * 设置分组信息
     */
    public void setSession(HttpRequestParams postEntity, HttpCallBack httpCallBack) {
        // The caller must build the HttpRequestParams itself, because this method takes no
        // SubGroupPostEntity and sends through sendJsonPostDefault.
        String url = mGetInfo.getProperties(200, "groupingSetSessionUrl");
        mLiveHttpAction.sendJsonPostDefault(url, postEntity, httpCallBack);
    }

    /**
     * 获取分组信息
     */
    public void getSession(SubGroupPostEntity postEntity, HttpCallBack httpCallBack) {
        // Reads the session with the same SubGroupPostEntity body type as the grouping calls, even
        // though setSession writes it with request params.
        String url = mGetInfo.getProperties(200, "groupingGetSessionUrl");
        mLiveHttpAction.sendJsonPost(url, postEntity, httpCallBack);
    }


}
