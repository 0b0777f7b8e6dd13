/*
 * Allows the enable-notifications prompt only while system notifications are off and more than
 * seven days have passed since onNotificationTaskShown last recorded a showing. Callers check
 * first and record after showing.
 */
package com.evrirex.common.business;

import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;

/**
 * 首页开启通知提示：系统通知关闭时提示，间隔不少于 SHOW_INTERVAL
 */
public class NotificationEnableBll {
    private static final String LAST_SHOW_TIME = "xes_notification_enable_last_show";
    /** 7 天 */
    private static final long SHOW_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    public static boolean isShowNotificationTask() {
        if (NotificationEnableUtil.isEnableNotification(ContextManager.getContext())) {
            return false;
        }
        // The default of 0 means no showing was recorded, so the first check passes once
        // notifications are off.
        long last = ShareDataManager.getInstance().getLong(LAST_SHOW_TIME, 0, ShareDataManager.SHAREDATA_NOT_CLEAR);
        return System.currentTimeMillis() - last > SHOW_INTERVAL;
    }

    /** 记下本次提示的时间 */
    public static void onNotificationTaskShown() {
        ShareDataManager.getInstance().put(LAST_SHOW_TIME, System.currentTimeMillis(), ShareDataManager.SHAREDATA_NOT_CLEAR);
    }
}
