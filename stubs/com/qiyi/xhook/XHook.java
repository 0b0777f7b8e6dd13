package com.qiyi.xhook;

import android.content.Context;

/**
 * Stand-in for iQIYI's xHook (not served; a native PLT hook library). The JVM has no native
 * libraries to hook, so init leaves it uninitialised and the app's code skips its hooks, as it
 * does on a device where the library fails to load.
 */
public class XHook {
    private static final XHook INSTANCE = new XHook();

    private boolean inited = false;
    private boolean debug;
    private boolean sigSegvProtection;
    private int refreshCount;

    public static XHook getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context context) {
        if (!inited) {
            try {
                System.loadLibrary("xhook");
                inited = true;
            } catch (Throwable e) {
                inited = false;
            }
        }
        return inited;
    }

    public synchronized boolean isInited() {
        return inited;
    }

    public void enableDebug(boolean flag) {
        debug = flag;
    }

    public void enableSigSegvProtection(boolean flag) {
        sigSegvProtection = flag;
    }

    /**
     * No hook is registered through this stand-in, so a refresh only counts.
     */
    public void refresh(boolean async) {
        if (isInited()) {
            refreshCount++;
        }
    }
}
