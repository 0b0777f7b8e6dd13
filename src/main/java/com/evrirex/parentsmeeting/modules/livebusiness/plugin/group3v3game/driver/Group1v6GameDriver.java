/*
 * Live driver that inherits all of `GroupGameDriver`'s message handling and only overrides
 * `getPattern` to 14, which the base constructor passes on to the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 1v6游戏
 */
public class Group1v6GameDriver extends GroupGameDriver {

    public Group1v6GameDriver(ILiveRoomProvider liveRoomProvider, Bundle initModule) {
        super(liveRoomProvider, initModule);
    }

    @Override
    public int getPattern() {
        return 14;
    }
}
