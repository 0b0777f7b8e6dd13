/*
 * Public fields for one lesson entry: string ids, name, time and link, with int codes that read 0
 * when absent.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 今日任务的一讲（status 1 未开始 2 直播中；is_exp 1 体验课）
 */
public class StudyTaskItemEntity {
    public String id;
    public String stuCouId;
    public String courseId;
    public String name;
    public String time;
    public int status;
    public int is_exp;
    public String url;
}
