/*
 * A plain holder of launch event fields, with no logic.
 */
package com.xw.monitor.track.entity;

/**
 * 启动事件
 */
public class LaunchBuryEntity {
    // 启动类型
    public String openType;
    // 来源类型
    public String fromType;
    public String businessinfo$json;
}
