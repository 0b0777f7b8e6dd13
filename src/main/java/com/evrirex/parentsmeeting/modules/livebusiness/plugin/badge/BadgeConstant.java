/*
 * Constants shared by the badge plugin: badge type codes, fixed badge ids, a report flag key, the
 * log event name, the plugin id and the event-bus keys for the perseverance view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge;

public class BadgeConstant {

    /**
     * type:性质，分为任务类型1 和成就类型2 1 是指直播间小讲桌任务徽章类型
     */
    public static final int TASK_BADGE_TYPE = 1;
    public static final int ACHIEVE_BADGE_TYPE = 2;


    public static final String PUNCTUALITY_BADGE_ID = "1001";//守时徽章
    public static final String PERSEVERANCE_BADGE_ID = "1002";//毅力徽章
    public static final String FORWARD_BADGE_ID = "1003";//进取徽章


    public static final String IS_REPORT = "REPORT_BADGE";//是否上报徽章信息
    public static final String EVENT_NAME = "attendance";

    public static final int BADGE_PLUGIN_ID = 1345;

    /**
     * These four string values are the same literals BadgeViewBridge writes inline, so changing
     * one here without changing the bridge splits sender and receiver.
     */
    public static final String PER_HANDLE_RES = "per_handle_res";
    public static final String PER_HANDLE_RES_KEY = "per_handle_res_key";

    public static final String PERSEVERANCE_VIEW = "perseverance_view";
    public static final String PER_RESULT_DATA = "perseverance_result_data";


    /**
     * Same text as BadgeSnoLog's private task event type, which is written there as its own
     * literal.
     */
    public static final String TASK_BADGE_EVENT = "TaskBadgeEvent";//任务类型徽章
}
