package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Stand-in for CacheWebView library (ren.yale.android:cachewebviewlib, not served): an X5 WebView whose cache strategy is handed on to the WebView's own
 * cache (NORMAL: default, FORCE: cache before network, NO_CACHE: network only).
 */
public class CacheWebView extends WebView {
    private WebViewCache.CacheStrategy cacheStrategy = WebViewCache.CacheStrategy.NORMAL;

    public CacheWebView(Context context) {
        super(context);
    }

    public CacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCacheStrategy(WebViewCache.CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
        WebSettings settings = getSettings();
        if (settings == null) {
            return;
        }
        switch (cacheStrategy) {
            case FORCE:
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
            case NO_CACHE:
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                break;
            default:
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                break;
        }
    }

    public WebViewCache.CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public void clearCache() {
        clearCache(true);
    }
}
