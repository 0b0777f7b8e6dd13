/*
 * Declares the live-room queries and actions an H5 page view can ask of its driver;
 * OperationH5BllAbs only builds its page view when the driver also implements this interface.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import java.util.Map;

public interface ILiveInfoProvider {

    String EVENT_KEY_EXIT_ROOM = "com.garrora.liveroom.event.exitRoom";

    @Deprecated
    boolean isRTCClass();

    int getDuration();

    int getScreenDirection();

    String getChatRegionRect();

    String getLiveRoomInfo();

    int getAcquiredCoins();

    void registerMsgTypes(String[] types);

    void exitLiveRoom();

    void takeControlWithEvents(Map<String, String> events);

    void sendNotice(String[] names, String param);

    void dispatchLiveRoomEventToNativeModule(String onUserPrizeSuccess);

    boolean interceptBackEvent();
}
