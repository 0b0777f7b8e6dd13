package com.evrirex.lib.corebrowser.view;

import com.evrirex.lib.framework.config.AppBaseInfo;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The settings the app's pages need: scripts, storage, the app's user agent.
 */
public class XesWebSettings {

    public static WebSettings getDefaultSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setUserAgentString(settings.getUserAgentString() + AppBaseInfo.getWebUa(true));
        return settings;
    }

    /** The default settings without pinch zoom. */
    public static WebSettings getNoZoomSettings(WebView webView) {
        WebSettings settings = getDefaultSettings(webView);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        return settings;
    }
}
