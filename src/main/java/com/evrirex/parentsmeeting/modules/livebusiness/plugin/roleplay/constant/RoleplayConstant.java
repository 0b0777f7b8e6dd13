/*
 * Holds shared role-play values: a log tag, two style codes and two grouping endpoint URLs built
 * from LivePluginHttpConfig.baseUrl.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant;

import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

public class RoleplayConstant {

    public static final String TAG="RolePlayerPagerThree";

    public static final int PINKSTYLE = 0;
    public static final int GREENSTYLE = 1;

    /**
     * Both URLs are built once from baseUrl plus a fixed path, so a later change to baseUrl does
     * not reach them.
     */
    public static final String REPORT_BIZID_URL = LivePluginHttpConfig.baseUrl + "/v1/student/grouping/report";
    public static final String RTC_TOKEN_URL = LivePluginHttpConfig.baseUrl + "/v1/student/grouping/getRtcToken";
}
