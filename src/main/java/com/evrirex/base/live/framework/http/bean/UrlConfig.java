/*
 * Holds the URLs that the enter response hands out for module init, playback metadata and chat
 * records.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * 进入直播间接口下发的地址：模块初始化、回放 metadata 等
 */
public class UrlConfig {
    private String initModuleUrl;
    private String getMetadataUrl;
    /**
     * This field has no setter, so only reflection-based deserialization such as Gson can fill it.
     */
    private String getChatRecordUrl;

    public String getInitModuleUrl() {
        return initModuleUrl;
    }

    public void setInitModuleUrl(String initModuleUrl) {
        this.initModuleUrl = initModuleUrl;
    }

    /**
     * The name repeats the get prefix because the field itself is named getMetadataUrl.
     */
    public String getGetMetadataUrl() {
        return getMetadataUrl;
    }

    public void setGetMetadataUrl(String getMetadataUrl) {
        this.getMetadataUrl = getMetadataUrl;
    }

    public String getGetChatRecordUrl() {
        return getChatRecordUrl;
    }
}
