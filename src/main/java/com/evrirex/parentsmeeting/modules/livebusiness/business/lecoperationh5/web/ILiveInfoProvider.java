/*
 * Native side of the live room that LiveWebJsProvider exposes to page JavaScript. It answers
 * queries for room info, duration, coins, chat area and screen direction. It also takes message
 * types to register, event control, manual notices, room exit and back-key handling.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

import java.util.Map;

/**
 * Description :直播间信息 H5 提供类
 */

public interface ILiveInfoProvider {
    /**
     * Public constant shared with callers; its value is an opaque key string.
     */
    String EVENT_KEY_EXIT_ROOM = "com.garrora.liveroom.event.exitRoom";

    /**
     * 获取直播间信息
     */
    String getLiveRoomInfo();

    /**
     * 异步接受服务器事件
     * 接收服务器消息,JavaScript 无须进行轮询操作
     */
    void registerMsgTypes(String protocols[]);

    /**
     * 监听服务器消息类型
     */
    void takeControlWithEvents(Map<String, String> events);

    /**
     * 发送手工通知
     */
    void sendNotice(String[] noticeType, String noticeValue);

    /**
     * 获取课程总时长
     */
    int getDuration();

    /**
     * 获取学生本课程可获取学习币数量
     */
    int getAcquiredCoins();

    /**
     * 退出直播间
     */
    void exitLiveRoom();

    /**
     * 点击返回键处理事件
     */
    boolean interceptBackEvent();

    /**
     * 获取屏幕方向(自定义屏幕方向支持)
     */
    int getScreenDirection();

    /**
     * 分发 直播间 全局事件至原生模块
     */
    void dispatchLiveRoomEventToNativeModule(String dataNoticeInfo);

    /**
     * 获取聊天区域坐标
     */
    String getChatRegionRect();

    boolean isYW();

    boolean isRTCClass();

    /**
     * shareLive in LiveWebJsProvider passes this to ShareUtils.showDialog as the host for the
     * share dialog.
     */
    LiveViewAction getLiveViewAction();
}
