package org.xutils.xutils;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): the entry
 * that hands out the HTTP manager.
 */
public final class x {
    private static volatile HttpManager httpManager;

    public static HttpManager http() {
        if (httpManager == null) {
            synchronized (x.class) {
                if (httpManager == null) {
                    httpManager = new HttpManager();
                }
            }
        }
        return httpManager;
    }
}
