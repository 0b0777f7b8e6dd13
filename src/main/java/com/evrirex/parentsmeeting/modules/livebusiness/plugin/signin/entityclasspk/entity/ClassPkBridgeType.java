/*
 * String type tags, from sign-in end through statistics and round end to the PK result. The fields
 * are static but not final, so they can be reassigned at runtime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

public class ClassPkBridgeType {
    public static String SIGNEND = "signEnd";
    public static String PKLIST = "pkList";
    public static String STATISTICS = "statistics";
    public static String STATISTICSPROCESS = "statisticsProcess";
    public static String INTERACTSTATISTICS = "interactStatistics";
    public static String ROUND_END = "roundEnd";
    public static String PKRESULT = "pkResult";
}
