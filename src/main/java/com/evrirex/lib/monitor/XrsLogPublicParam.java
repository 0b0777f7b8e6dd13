package com.evrirex.lib.monitor;

/**
 * 监控日志的公共参数：日志公共参数加上设备、网络和进程信息
 */
public class XrsLogPublicParam extends com.synevex.log.xrsLog.XrsLogPublicParam {

    /** 城市 */
    public String cit;
    /** 省份 */
    public String pro;
    public String pricessName;
    public String androidId;
    /** 本机IP */
    public String lip;
    public String isRoot;
    public String cpuCount;
    public String allMemory;
    public String devLevel;
    /** wifi、mobile */
    public String access;
    public long time;
    public String sub_version;
}
