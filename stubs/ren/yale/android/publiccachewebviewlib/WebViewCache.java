package ren.yale.android.publiccachewebviewlib;

/**
 * Stand-in for the app's fork of the CacheWebView library (publiccachewebviewlib, not served): the cache strategies.
 */
public class WebViewCache {
    public enum CacheStrategy {
        NO_CACHE, NORMAL, FORCE
    }
}
