/*
 * Thin subclass of the CacheWebView library's view. It adds no behaviour and passes through only
 * the context and the context-plus-AttributeSet constructors, so it can be inflated from XML.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 直播业务的缓存 WebView，同 CacheWebView 库的 CacheWebView
 */
public class CacheWebView extends ren.yale.android.cachewebviewlib.CacheWebView {

    public CacheWebView(Context context) {
        super(context);
    }

    public CacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
