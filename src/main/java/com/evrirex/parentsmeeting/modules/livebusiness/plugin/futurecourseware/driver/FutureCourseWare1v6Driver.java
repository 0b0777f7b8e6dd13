/*
 * Extends the group-class courseware driver so that, in a live-record class that is not playback,
 * a player error event with code 7 that arrives after the planned end time removes the courseware
 * page. The constructor swaps in a 1v6 variant of the courseware logic and subscribes this driver
 * to the player notice channel. onDestroy runs the parent teardown first and then unsubscribes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill.FutureCourseWare1v6Bll;

public class FutureCourseWare1v6Driver extends FutureCourseWareDriver implements Observer<PluginEventData> {

    private DataStorage dataStorage;

    public FutureCourseWare1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Replaces the object the parent constructor stored. The inherited message handlers read
        // the same protected field, so they drive this variant.
        futureCourseWareBll = new FutureCourseWare1v6Bll(this, liveRoomProvider, mInitModuleJsonStr);
        dataStorage = liveRoomProvider.getDataStorage();
        PluginEventBus.register(this, "player_notice", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("player_notice",this);
    }

    @Override
    public void onChanged(PluginEventData data) {
        try {
            if ("player_error_code".equals(data.getOperation())) {
                // The end check uses server-adjusted seconds. With a local clock of 1000 s, an
                // offset of 5 and an end stamp of 1003, 1005 > 1003, so the page is removed.
                int errorCode = data.getInt("player_error_code");
                // Live-record class already past its end time: drop the courseware page
                if (errorCode == 7 && !dataStorage.isPlayback() &&
                        dataStorage.getPlanInfo().isLiveRecord() &&
                        ((System.currentTimeMillis() / 1000) + dataStorage.getRoomData().getTimeOffset() > dataStorage.getPlanInfo().getEndStampTime()))
                {
                    XesLog.i("课程结束remove课件页-FutureCourseWare1v6Driver");
                    if (futureCourseWareBll!=null)
                    {
                        futureCourseWareBll.removeFutureCourseWare();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
