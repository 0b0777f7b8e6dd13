/*
 * Mutable holder for one room's lifecycle state, its active flag and the local user, with state
 * starting at DEFAULT. getId reads through to the stored user, so it returns null until
 * setUserInfo is given a non-null user.
 */
package com.evrirex.base.live.rtc.core.room;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;

/**
 * RTC 房间的状态、是否当前使用中，及房间里的本人
 */
public class RoomInfo {
    private RoomState roomState = RoomState.DEFAULT;
    private boolean active;
    private UserInfoProxy userInfo;

    public RoomState getRoomState() {
        return roomState;
    }

    public void setRoomState(RoomState roomState) {
        this.roomState = roomState;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public UserInfoProxy getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoProxy userInfo) {
        this.userInfo = userInfo;
    }

    public String getId() {
        return userInfo == null ? null : userInfo.getId();
    }
}
