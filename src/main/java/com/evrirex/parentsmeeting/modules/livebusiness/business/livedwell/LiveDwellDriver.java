/*
 * Closes the live activity a configured number of hours after the lesson's end time. onLiveInited
 * reads the server clock offset and the "maxDwellHTime" hours from the plugin with module id 256,
 * works out the remaining delay and passes it to start, which arms a single Timer. onDestroy calls
 * stop so the timer cannot finish a screen that is already gone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livedwell;

import android.app.Activity;

import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.Timer;
import java.util.TimerTask;

public class LiveDwellDriver extends LiveBaseBll {
    private Timer destroyTimer;
    /**
     * Server clock offset in seconds; it is multiplied by 1000 before being added to the device
     * clock.
     */
    long mSysTimeOffset;

    public LiveDwellDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (getInfo != null) {
            mSysTimeOffset = getInfo.getSysTimeOffset();
            LivePlugin livePlugin = getInfo.getLivePluginByModuleId(256);
            if (livePlugin != null && livePlugin.properties != null) {
                float delayHour = XesConvertUtils.tryParseFloat(livePlugin.properties.get("maxDwellHTime"), 0.0F);
                long sysTime = (System.currentTimeMillis() + mSysTimeOffset * 1000L);
                // Example: an end time 1,000 s after the corrected now and 0.5 hours give
                // 1,000,000 + 1,800,000 = 2,800,000 ms.
                long delayTime = (long) (mGetInfo.geteTime() * 1000L - sysTime + delayHour * 60 * 60 * 1000);
                // A missing or unparseable property yields 0 hours, and a passed deadline gives a
                // non-positive delay; either case skips the timer.
                if (delayTime > 0 && delayHour > 0) {
                    logger.i("delayTime = " + delayTime + " delayHour = " + delayHour);
                    start(delayTime);
                }
            }
        }
    }

    private void start(long delayTime) {
        // Cancels any earlier timer so at most one finish is pending.
        if (destroyTimer != null) {
            stop();
        }
        destroyTimer = new Timer();
        destroyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (activity != null) {
                    // Runs on the Timer's background thread, not the main thread.
                    activity.finish();
                }
            }
        }, delayTime);
    }

    private void stop() {
        if (destroyTimer != null) {
            destroyTimer.cancel();
            destroyTimer.purge();
            destroyTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

}
