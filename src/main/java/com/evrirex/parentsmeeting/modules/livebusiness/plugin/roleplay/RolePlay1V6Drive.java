/*
 * Specializes RolePlayDrive only by reporting class type 2 from getClass_Type; the constructor
 * hands the room provider and bundle straight to the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 1对6角色扮演
 */
public class RolePlay1V6Drive extends RolePlayDrive {
    

    public RolePlay1V6Drive(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected int getClass_Type() {
        return 2;
    }
}
