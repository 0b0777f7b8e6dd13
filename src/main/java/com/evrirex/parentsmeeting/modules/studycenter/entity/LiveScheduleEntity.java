/*
 * Two public fields, both null until assigned.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.ArrayList;

/**
 * 课程表一段日期里有课的日子（yyyy-M-d）与最近有课的一天
 */
public class LiveScheduleEntity {
    public ArrayList<String> date;
    public String recentDate;
}
