/*
 * Playback driver that keeps all of `GroupGameBackDriver`'s behaviour and only reports pattern 14.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class Group1v6GameBackDriver extends GroupGameBackDriver {


    public Group1v6GameBackDriver(ILiveRoomProvider liveRoomProvider, Bundle initModule) {
        super(liveRoomProvider, initModule);
    }

    @Override
    public int getPattern() {
        return 14;
    }
}
