/*
 * The three kinds of staff that can listen to a student.
 */
package com.evrirex.base.live.rtc.data;

/**
 * 监听学生的角色
 */
public enum MonitorRole {
    TEACHER, TUTOR, SERVICE
}
