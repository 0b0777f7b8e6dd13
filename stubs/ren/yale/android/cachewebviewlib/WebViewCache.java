package ren.yale.android.cachewebviewlib;

/**
 * Stand-in for CacheWebView library (ren.yale.android:cachewebviewlib, not served): the cache strategies.
 */
public class WebViewCache {
    public enum CacheStrategy {
        NO_CACHE, NORMAL, FORCE
    }
}
