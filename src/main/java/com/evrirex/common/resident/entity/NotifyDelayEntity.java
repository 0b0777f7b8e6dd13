/*
 * Describes the next notification refresh: the delay in seconds, the course, and the refresh kind.
 */
package com.evrirex.common.resident.entity;

/**
 * 常驻通知栏下次刷新：多少秒后、因哪节课、刷新类型（1 开课，2 下课）
 */
public class NotifyDelayEntity {
    public long delaySecond;
    public String courseId;
    public int refreshType;
}
