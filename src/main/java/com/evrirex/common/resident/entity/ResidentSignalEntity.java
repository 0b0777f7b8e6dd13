/*
 * Two change flags, one for courses and one for tasks, that decide whether to refresh.
 */
package com.evrirex.common.resident.entity;

/**
 * 常驻通知栏的刷新信号，课程与任务都变了（均为 1）时刷新
 */
public class ResidentSignalEntity {
    public int courseChange;
    public int taskChange;
}
