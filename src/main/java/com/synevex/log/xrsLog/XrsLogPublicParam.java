package com.synevex.log.xrsLog;

import androidx.annotation.NonNull;

import com.synevex.log.LogBaseParam;

/**
 * Public fields carry the shared log parameters; only userRole and userType are transient.
 */
public class XrsLogPublicParam extends LogBaseParam {

    public String session_id;// 用户的sessionid
    public String user_id;
    public String clientIdentifier;
    public String ab_group;
    public String app_id;
    public String app_clientid;
    public String br; /* 描述： 包名 */
    public String lt; /* 描述： log group type，日志分组指标 */
    public String vn; /* 描述： app版本号 */
    public int processId; /* 描述： pid， 进程标示 */
    public String ch; /* 描述： 渠道号 */
    public String r; /* 描述： user id */
    public String sn; /* 描述： session */
    public String ac;
    public String cr; /* 描述： build fingerprint */
    public String dm; /* 描述： 设备类型产品型号 */
    public String ver; /* 描述： android版本号 */
    public String et;
    public String lan; /* 描述： 语言 */
    public String devid; /* 描述： deviceid */
    public String lbs; /* 描述： lbs信息  */
    public String gps; /* 描述： gps信息  */
    public String st; /* 描述： 服务开始启动的时间 */
    public String os; // android系统
    public String access_subtype;
    public String ci;
    public String imei;
    public String imsi;
    public long logIndexId; // 埋点记录到日志里面的id

    /**
     * Transient, so it is skipped when this object is serialized; it defaults to 1 until set.
     */
    public transient int userRole = 1;// 用户角色

    public transient String userType;

    @NonNull
    public String getUserType() {
        // A null user type is returned as an empty string, so callers never get null.
        return userType == null ? "" : userType;
    }

    @NonNull
    public int getUserRole() {
        return userRole;
    }
}
