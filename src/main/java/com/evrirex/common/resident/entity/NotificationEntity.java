/*
 * Holds the data for the resident notification: course and task lists, the style config, and a
 * random number of seconds that staggers refreshes.
 */
package com.evrirex.common.resident.entity;

import java.util.List;

/**
 * 常驻通知栏的数据：课程、任务、样式配置，以及刷新的错峰随机秒数
 */
public class NotificationEntity {
    public List<NotificationCourseItem> courseList;
    public List<NotificationTaskItem> taskList;
    public Config config;
    public int randomTime;

    /**
     * 通知栏样式
     */
    public static class Config {
        /** 样式 id，对应 ResidentNotificationView 里的布局 */
        public int id;
    }
}
