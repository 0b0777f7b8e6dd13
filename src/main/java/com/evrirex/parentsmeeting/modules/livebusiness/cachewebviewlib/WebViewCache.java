package com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib;

/**
 * 缓存策略（CacheStrategy），同 CacheWebView 库的 WebViewCache
 */
public class WebViewCache extends ren.yale.android.cachewebviewlib.WebViewCache {
}
