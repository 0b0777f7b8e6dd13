/*
 * Public fields for the re-enrolment reminder: title, tips and button texts, sale times and a
 * countdown.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 续报提醒（status 1 未开售 2 可续报）
 */
public class ContinueReportInfoEntity {
    public int status;
    public String title;
    public String tips;
    public String btnStr;
    public String saleTime;
    public String timeStr;
    /** 距开售的秒数 */
    public long leftTime;
}
