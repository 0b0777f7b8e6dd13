/*
 * One task entry in the notification: title, icon URL, link, count and entry type.
 */
package com.evrirex.common.resident.entity;

/**
 * 常驻通知栏里的一个任务入口
 */
public class NotificationTaskItem {
    public String title;
    public String img;
    public String href;
    /** 未完成数，小于 0 时不显示 */
    public int num;
    public int entryType;
}
