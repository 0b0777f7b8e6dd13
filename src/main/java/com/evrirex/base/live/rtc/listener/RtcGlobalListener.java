package com.evrirex.base.live.rtc.listener;

import com.evrirex.base.live.rtc.core.room.IRtcRoom;

/**
 * 当前引擎房间换了
 */
public interface RtcGlobalListener {
    void onNotifyEngineChange(IRtcRoom room);
}
