package com.evrirex.lib.cache;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Sets MMKV up once per process before the first store is opened.
 */
public class MmkvManager {
    private static volatile boolean sInited;

    public static void initMMKV(Context context) {
        if (sInited) {
            return;
        }
        synchronized (MmkvManager.class) {
            if (!sInited) {
                MMKV.initialize(context);
                sInited = true;
            }
        }
    }
}
