package com.synevex.bury.xrsbury;

import com.synevex.log.LogBaseParam;

/**
 * 埋点公共参数，随每条埋点写入
 */
public class BuryPublicParam extends LogBaseParam {
    public String userType;
    public int userRole = 1;// 用户角色
    /**
     * 来源：source id, adsite id, site id
     */
    public String log;
    public String imei;
    public String imsi;
    public String gps;
}
