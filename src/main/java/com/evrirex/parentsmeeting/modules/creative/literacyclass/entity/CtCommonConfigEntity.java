/*
 * Keeps process-wide state in static fields that any code can read or write directly. resetData
 * puts every field back to its declared starting value.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 详情页的公共埋点参数：当前课程、讲次与计数，进入页面时 resetData 清空
 */
public class CtCommonConfigEntity {
    public static String courseId = "";
    public static int courseType;
    public static String planId = "";
    public static int commentCount;
    public static int playCount;
    public static int starCount;
    public static int praiseCount;
    /**
     * 推荐课程的 id 与序号，以 "_" 连接
     */
    public static String recommendId = "";
    public static String recommendIndex = "";

    /**
     * Strings go back to empty rather than null, so after a reset readers see null only if other
     * code assigns it.
     */
    public static void resetData() {
        courseId = "";
        courseType = 0;
        planId = "";
        commentCount = 0;
        playCount = 0;
        starCount = 0;
        praiseCount = 0;
        recommendId = "";
        recommendIndex = "";
    }
}
