/*
 * Returns the device's YearClass score through a callback, cached in ShareDataManager. A cache
 * miss computes the score on the light thread pool, stores it and calls back from that background
 * thread. A cache hit calls back at once on the caller's thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.content.Context;
import android.os.SystemClock;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.memory.YearClass;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.XesLog;

public class GetDeviceYearClass {
    private static final String PREF_NAME = "GET_DEVICE_YEAR_CLASS";

    public static void get(Context context, Callback value) {
        // A null context returns without ever invoking the callback.
        if (context == null) {
            return;
        }
        int mark = getFromMMKV();
        // -1 表示尚未缓存，需在后台计算
        if (mark == -1) {
            ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    long time = SystemClock.uptimeMillis();
                    int mark = YearClass.get(context);
                    XesLog.d("获取YearClass耗时:" + (SystemClock.uptimeMillis() - time));


                    // Storing before the callback means calls made from the callback onward hit
                    // the cache.
                    putToMMKV(mark);
                    if (value != null) {
                        value.value(mark);
                    }
                }
            });
        } else {
            if (value != null) {
                value.value(mark);
            }
        }
    }

    public static void putToMMKV(int mark) {
        ShareDataManager.getInstance().put(PREF_NAME, mark, 2);
    }

    public static int getFromMMKV() {
        // The default of -1 marks a score not yet computed, which get() checks for.
        return ShareDataManager.getInstance().getInt(PREF_NAME, -1, 2);
    }

    public interface Callback {
        void value(int mark);
    }
}
