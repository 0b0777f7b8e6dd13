/*
 * Mutable holder of a URL and four integer request fields, set directly.
 */
package com.evrirex.base.live.framework.http.param;

public class LivePluginRequestParam {
    public String url;
    public int planId;
    public int bizId;
    public int isPlayback;
    public int acceptPlanVersion;
}
