/*
 * Live-lesson media controller driver that changes nothing from MediaControlLiveDriver except
 * returning live pattern 13.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class YWMediaControlLiveDriver extends MediaControlLiveDriver {

    public YWMediaControlLiveDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected int getLivePattern() {
        return 13;
    }

}
