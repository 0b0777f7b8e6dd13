/*
 * Groups string values, held in public static fields, that name the statistics, sign-end,
 * round-end, PK list, PK result and interaction statistics types of the gold reward module.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity;

public class CmpType {
    //统计过程
    public static String STATISTICSPROCESS = "statisticsProcess";
    public static String STATISTICS = "statistics";
    public static String SIGNEND = "signEnd";
    //回合结束
    public static String ROUND_END = "roundEnd";
    public static String PKLIST = "pkList";
    public static String PKRESULT = "pkResult";
    //互动统计
    public static String INTERACTSTATISTICS = "interactStatistics";
}
