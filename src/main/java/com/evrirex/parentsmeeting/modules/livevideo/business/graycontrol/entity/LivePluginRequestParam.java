/*
 * Holds the parameters of the HTTP request that fetches the dynamic plugin configuration.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity;

/**
 * Description :http请求动态插拔功能参数
 */

public class LivePluginRequestParam {

    public String url;
    public int isPlayback;
    public int bizId;
    public int acceptPlanVersion;

    public int planId;

}
