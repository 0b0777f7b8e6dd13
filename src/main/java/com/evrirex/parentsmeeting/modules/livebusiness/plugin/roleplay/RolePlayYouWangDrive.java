/*
 * Subclass of RolePlayDrive whose only change is getClass_Type returning 4; the constructor passes
 * provider and bundle to the parent unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class RolePlayYouWangDrive extends RolePlayDrive {


    public RolePlayYouWangDrive(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected int getClass_Type() {
        return 4;
    }
}
