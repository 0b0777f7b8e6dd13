/*
 * Sends badge analytics points through an ILiveLogger: one show point with a badge id, one show
 * point for the room with a desk background, and two click points. Each method builds a new
 * StableLogHashMap tagged show or click, adds a serial number, and picks the event name from the
 * badge type; show points go out as page views and clicks as click events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class BadgeSnoLog {
    /**
     * Not final, so these two names can be reassigned at run time.
     */
    private static String EVENT_TYPE_TASK = "TaskBadgeEvent";
    private static String EVENT_TYPE_OTHER = "OtherBadgeEvent";

    /**
     * Only type 1 gives the task event; type 2, 0 or any other value falls to the other event.
     */
    private static String getEventType(int badgeType) {
        if (BadgeConstant.TASK_BADGE_TYPE == badgeType) {
            return EVENT_TYPE_TASK;
        } else {
            return EVENT_TYPE_OTHER;
        }
    }

    /**
     * 展示任务徽章
     * //100  展示  badgeId -- 徽章ID
     */
    public static void showBadge(ILiveLogger liveLogger, int badgeType, String badgeId) {
        // The map is built before the null check, so a null logger still costs the map but sends
        // nothing.
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100");
        logHashMap.put("badgeId", badgeId);
        if (liveLogger != null) {
            // Show points use the page-view call; the click methods below use log2SnoClick
            // instead.
            liveLogger.log2SnoPv(getEventType(badgeType), logHashMap.getData());
        }
    }

    /**
     * 有小讲桌背景图的情况下的展示点
     */
    public static void showBackBadge(ILiveLogger liveLogger, int badgeType) {

        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.1");
        if (liveLogger != null) {
            liveLogger.log2SnoPv(getEventType(badgeType), logHashMap.getData());
        }
    }

    /**
     * 点击前往上课
     */
    public static void clickGoClass(ILiveLogger liveLogger, int badgeType) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.2");
        if (liveLogger != null) {
            // Serial 100.2 marks the go-to-class button, while clickExit uses 100.3.
            liveLogger.log2SnoClick(getEventType(badgeType), logHashMap.getData());
        }
    }

    /**
     * 点击关闭
     */
    public static void clickExit(ILiveLogger liveLogger, int badgeType) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.3");
        if (liveLogger != null) {
            liveLogger.log2SnoClick(getEventType(badgeType), logHashMap.getData());
        }
    }
}
