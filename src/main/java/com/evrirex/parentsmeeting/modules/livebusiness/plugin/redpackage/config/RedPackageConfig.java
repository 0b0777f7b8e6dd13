/*
 * Holds the red-packet feature's status codes, receive url and string keys. Every field is public
 * static and not final, so any code can reassign it at runtime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;

public class RedPackageConfig {
    public static int CODE_60410 = 60410;
    public static int CODE_60411 = 60411;
    /**
     * Built once when the class initializes, so a later change to BusinessHttpConfig.HOST is not
     * reflected here.
     */
    public static String RED_PACKAGE_RECEIVE = BusinessHttpConfig.HOST + "/v1/student/lucky/receive";

    public static String RED_PACKAGE_RECEIVE_KEY = "luckyReceive";
    public static String LEC_REDPACKAGE_RECEIVE_KEY = "receiveAppGoldUrl";
    public static String LEC_PLAYBACK_REDPACKAGE_RECEIVE_KEY = "receivePlaybackGoldUrl";

    /************************* 手速小游戏相关 **************************/
    /**
     * 红包领取业务Code
     */
    public static String HANDSPEED_LUCKY_RECEIVE_KEY = "luckyComboReceive";
    public static String HANDSPEED_LUCKY_STATUS = "luckyStatus";

}
