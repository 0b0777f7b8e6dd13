/*
 * Holds the module's shared logger, its broadcast action strings and a default share address under
 * the study-center host. It also has two static helpers: one reports an analytics event named by a
 * string resource, the other rounds seconds up to whole minutes.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * 英语晨读：日志、广播动作与分享默认地址
 */
public class EngMorReadConstant {
    /**
     * One logger with the englishmorningread tag, shared across the module; LockService logs its
     * binds through it.
     */
    public static Logger logger = LoggerFactory.getLogger("englishmorningread");

    /** 通知栏播放按钮点击后刷新通知栏 */
    public static final String ACTION_CHANGE_NOTICE_UI = "englishmorningread.ACTION_CHANGE_NOTICE_UI";
    /** 刷新锁屏界面 */
    public static final String ACTION_CHANGE_LOCK_UI = "englishmorningread.ACTION_CHANGE_LOCK_UI";
    /** 显示通知 */
    public static final String ACTION_SHOW_NOTICE = "englishmorningread.ACTION_SHOW_NOTICE";
    /** 没有分享地址时使用，与接口同一主机 */
    public static final String DEFAULT_SHARE_URL = AppConfig.HOST_STUDY_CENTER + "/libarts/App/EnglishMorningRead/share";

    public static void umsAgentCusBusiness(int stringRes) {
        // The resource id is resolved to its text through the application context, so the event
        // name sent is the string for the current locale.
        UmsAgentManager.umsAgentCustomerBusiness(ContextManager.getContext(), ContextManager.getContext().getString(stringRes));
    }

    /**
     * 秒数换成分钟数，不足一分钟按一分钟
     */
    public static long getMinuteNum(long seconds) {
        // Adding 59 before integer division rounds up: 0 gives 0, 1 gives 1, 60 gives 1, 61 gives
        // 2.
        return (seconds + 59) / 60;
    }
}
