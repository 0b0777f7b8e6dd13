/*
 * Holds the keys used to read the gold amount and the claim URL from the plugin's module JSON,
 * plus two numeric codes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.config;

/********
 * 配置类
 *
 */

public class DirectionalRedPackageConfig {
    /**
     * 金币数配置key
     */
    public static String DIRECTIONAL_RED_PACKAGE_GOLDNUM_KEY = "goldNum";
    /**
     * 领取地址配置key
     */
    public static String Directional_RED_PACKAGE_RECEIVE_KEY = "recieveUrl";
    public static int CODE_60410 = 60410;
    public static int CODE_60411 = 60411;

}
