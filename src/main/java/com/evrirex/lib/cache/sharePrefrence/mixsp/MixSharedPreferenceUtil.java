package com.evrirex.lib.cache.sharePrefrence.mixsp;

import android.content.Context;

/**
 * A preferences mode may carry the MMKV flag, which the system does not know; getRealSpModel
 * gives the mode the system file is opened with.
 */
public class MixSharedPreferenceUtil {
    private static final int MODE_MMKV = 0x10000;

    public static int getRealSpModel(int mode) {
        int real = mode & ~MODE_MMKV;
        return real == 0 ? Context.MODE_PRIVATE : real;
    }
}
