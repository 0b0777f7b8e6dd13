/*
 * Selects the 1v6 variant of the live 1v1 speech driver by overriding getIs1v6Class, which
 * switches the logged event type and the flag passed to Group1v1Bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class Group1v1Speech1v6Driver extends Group1v1Driver {
    public Group1v1Speech1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle data) {
        super(liveRoomProvider, data);
    }

    @Override
    public boolean getIs1v6Class() {
        return true;
    }
}
