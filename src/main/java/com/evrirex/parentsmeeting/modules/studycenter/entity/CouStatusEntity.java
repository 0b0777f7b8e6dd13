package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 课程筛选的课程状态
 */
public class CouStatusEntity {
    public String id;
    public String name;
}
