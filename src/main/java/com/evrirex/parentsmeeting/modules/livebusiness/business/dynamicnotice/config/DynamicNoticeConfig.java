/*
 * Defines the string keys that the dynamic-notice code reads from the live module 1013 properties:
 * the push URL, the per-behavior on/off switches, the level URL and the level cache duration. It
 * also defines the key of the level record cached in shared data and the field names inside that
 * JSON record.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.config;

public class DynamicNoticeConfig {
    public static final String LEC_DYNOTICE_URL_KEY = "msgPush";
    //是否开启送花
    public static final String LEC_DYNOTICE_KEY_ENABLESENDFLOWER = "enableSendFlower";
    //是否开启关注
    public static final String LEC_DYNOTICE_KEY_ENABLEFOLLOW = "enableFollow";
    //是否开启询价
    public static final String LEC_DYNOTICE_KEY_ENABLEPURCHASING = "enablePurchasing";
    //是否开启购买
    public static final String LEC_DYNOTICE_KEY_ENABLEPURCHASED = "enablePurchased";
    //是否开启入场
    public static final String LEC_DYNOTICE_KEY_ENABLEENTER = "enableEnter";
    //获取等级url
    public static final String LEC_DYNOTICE_KEY_LEVEL_ENTRY = "userEntry";
    //等级数据缓存有效期
    public static final String LEC_DYNOTICE_KEY_LEVEL_CACHEDURATION = "levelCacheDuration";

    //存储等级对象------记录等级、等级上次获取时间、进程id
    public static final String LEC_XESLEVEL = "lec_xes_level";
    /**
     * Field names of the cached level JSON. IRCMsgPushBaseBll writes and reads all three, and the
     * pid field limits the cached level to the process that stored it.
     */
    public static final String LEC_XESLEVEL_KEY = "xesLevel";
    public static final String LEC_XESLEVEL_UPDATA_TIME = "updataTIme";
    public static final String LEC_XESLEVEL_PID = "pid";

}
