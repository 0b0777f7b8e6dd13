/*
 * Public-field event for the answer page: an event name plus a nested data object that holds one
 * boolean switch.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

/**
 * 作答页的 EventBus 事件：event 为事件名，data.b 为开关
 */
public class SubscribeEventEntity {
    public String event;
    public EventData data;

    public static class EventData {
        public boolean b;
    }
}
