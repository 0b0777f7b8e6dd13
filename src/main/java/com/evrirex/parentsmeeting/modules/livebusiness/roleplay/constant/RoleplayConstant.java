/*
 * Shared constants for role play: a log tag, two style ids (0 and 1), and two grouping endpoint
 * URLs. Each URL is HTTP_HOST with a path appended, built once at class initialization.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.constant;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;

/**
 * 角色扮演的常量
 *
 */
public class RoleplayConstant {

    public  static final String TAG = "RolePlayerPagerThree";

    /** 样式*/
    public static final int PINKSTYLE=0;
    public static final int GREENSTYLE=1;
    /**
     * 上报biz
     * {{HTTP_HOST}}/v1/student/grouping/report
     */
    public static final String REPORT_BIZID_URL = LiveIntegratedCfg.HTTP_HOST
            + "/v1/student/grouping/report";

    public static final String RTC_TOKEN_URL = LiveIntegratedCfg.HTTP_HOST
            + "/v1/student/grouping/getRtcToken";
}
