/*
 * Where a notification course item leads: a link and a jump key.
 */
package com.evrirex.common.resident.entity;

/**
 * 常驻通知栏课程的跳转
 */
public class NotificationJumpInfo {
    public String href;
    public String jumpKey;
}
