/*
 * Mutable request state that every handler in one download chain shares: planId keys the local
 * files, url is filled by the link lookup, and errorUrl is a fixed fallback link.
 */
package com.evrirex.common.graffitdownload.bean;

import com.evrirex.common.graffitdownload.core.GraffitiDownloadManager;

public class GraffitiRequestBean {
    public String planId;
    public GraffitiDownloadManager mHttpManager;
    public String errorUrl;
    public String url;
    public final static String BASE_PREFIX = "https://static0-test.cdn.example/test-history-binary-messages/";
    public final static String BASE_SUFFIX = ".zip";

    public GraffitiRequestBean(String planId, GraffitiDownloadManager httpManager) {
        this.planId = planId;
        this.mHttpManager = httpManager;
        // errorUrl is fixed here, so a later change to planId does not update it.
        errorUrl = BASE_PREFIX + planId + BASE_SUFFIX;
    }
}
