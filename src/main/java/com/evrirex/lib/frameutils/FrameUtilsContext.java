package com.evrirex.lib.frameutils;

import android.content.Context;

/**
 * The application context that the frameutils helpers use; BaseApplication sets it first thing.
 */
public class FrameUtilsContext {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
