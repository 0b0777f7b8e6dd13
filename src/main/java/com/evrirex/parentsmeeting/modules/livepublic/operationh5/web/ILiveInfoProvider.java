/*
 * Declares the live-room services that the page bridge forwards to: screen direction, chat region,
 * time since class began, coins earned and opening-page data, plus leaving the room and taking
 * over named events.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import java.util.Map;

public interface ILiveInfoProvider {

    public static final String EVENT_KEY_EXIT_ROOM = "com.garrora.liveroom.event.exitRoom";

    // 是否拦截返回键
    boolean interceptBackEvent();

    // 获取当前屏幕方向
    int getScreenDirection();

    // 获取Web聊天区域坐标
    String getChatRegionRect();

    // 获取从上课到现在的时间
    int getDuration();

    // 获取已经挣到的高尖币数
    int getAcquiredCoins();

    // 退出直播间
    void exitLiveRoom();

    // 获取课程开场页所需道具数据
    String getLiveRoomInfo();

    // 拦截指定事件
    void takeControlWithEvents(Map<String, String> eventKeyValueMap);

}
