/*
 * Sends the user back out of the live room a configured number of hours after the plan's end time.
 * The constructor works out the remaining delay from server time, the plan end stamp and the
 * maxDwellHTime setting, then schedules a one-shot Timer that calls backLiveRoom. onDestroy
 * cancels that timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livedwell;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LiveDwellDriver extends BaseLivePluginDriver {
    private Timer destroyTimer;

    public LiveDwellDriver(ILiveRoomProvider liveRoomProvider, Bundle argument) {
        super(liveRoomProvider, argument);

        init();
    }

    private void init() {
        // Server time arrives in seconds and is scaled to milliseconds to match the Timer.
        long servicetime = mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime() * 1000L;//现在服务器时间

        // A missing or unparsable value becomes 0, which turns the timer off below.
        float mMaxDwellHTime = XesConvertUtils.tryParseFloat(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "maxDwellHTime"), 0.0F);

        // delay = end − now + hours; e.g. end 1000 s from now with 0.5 h gives 1,000,000 +
        // 1,800,000 = 2,800,000 ms.
        long delayTime = (long) ((mLiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime() * 1000L) - servicetime + (mMaxDwellHTime * 60 * 60 * 1000));//毫秒 离直播结束进行倒计时

        // No timer is set when the deadline has already passed or the setting is 0 or negative.
        if (delayTime > 0 && mMaxDwellHTime > 0) {
            start(delayTime);

        }
    }

    private void start(long delayTime) {
        // Cancels an earlier timer so only one exit is ever pending.
        if (destroyTimer != null) {
            stop();
        }
        destroyTimer = new Timer();
        destroyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not on the main thread.
                mLiveRoomProvider.backLiveRoom();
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
        stop();
    }

    @Override
    public void onMessage(String event, String message) {

    }

}
