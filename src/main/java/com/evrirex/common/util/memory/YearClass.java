package com.evrirex.common.util.memory;

import android.content.Context;

import com.evrirex.lib.frameutils.os.XesDeviceYearClass;

/**
 * The device's "year class" (the year its memory and cores would have been high-end); pages pick
 * lighter effects below 2017. Same judgement as XesDeviceYearClass, cached there.
 */
public final class YearClass {
    private YearClass() {
    }

    public static int get(Context context) {
        return XesDeviceYearClass.getYear(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }
}
