/*
 * Shares one Gson instance across the live framework through a static getter.
 */
package com.evrirex.base.live.framework.http.gson;

import com.google.gson.Gson;

/**
 * 直播框架共用的 Gson
 */
public class GsonStore {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
