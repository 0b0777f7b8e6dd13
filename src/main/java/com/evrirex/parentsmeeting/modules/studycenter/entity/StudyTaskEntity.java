/*
 * Public fields for one day's tasks with display date and count; nothing keeps taskNum equal to
 * tasks.size(), and tasks may be null.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.ArrayList;

/**
 * 今日任务
 */
public class StudyTaskEntity {
    public ArrayList<StudyTaskItemEntity> tasks;
    public String dateDisplay;
    public int taskNum;
    /** 1 有今天、以后、以前的任务 */
    public int taskNow;
    public int taskFuture;
    public int taskPast;
    public String date;
}
