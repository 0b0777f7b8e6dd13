/*
 * Context fields sent as the sys part of each record. Every field defaults to an empty string
 * except ua, which holds the http.agent system property read when the object is made and may be
 * null. copy() builds a new instance by assigning each field one by one.
 */
package com.xw.monitor.track.entity;

public class SysEntity {
    //事件类型
    public String bury_type = "";
    //渠道
    public String channel = "";
    //app版本号
    public String app_version = "";
    //分辨率
    public String resolution = "";
    //ios|android
    public String os = "";
    //运营商
    public String carrier = "";
    //系统版本号
    public String os_version = "";
    //语言
    public String language = "";
    //网络类型:wifi,2g,3g,4g
    public String access = "";
    //设备型号
    public String device_model = "";
    //终端ip
    public String client_ip = "";
    //手机品牌
    public String brand = "";
    //ab实验信息
    public String ab_group = "";
    //城市
    public String city = "";
    //省份
    public String province = "";
    // ua信息
    public String ua = System.getProperty("http.agent");
    public String source_id = "";
    //上一个埋点
    public String pre_bury_id = "";
    //上一个页面
    public String pre_page_id = "";
    //一段
    public String level_one = "";
    //二段
    public String level_two = "";
    //三段
    public String level_three = "";

    public String session_id = "";

    /**
     * Copies all 23 fields, and since strings are immutable the two instances share nothing that
     * can change. A field added to the class but not here comes out with its default in every
     * copy, and BizTrackImpl.writeLog makes such a copy for each event.
     */
    public SysEntity copy() {
        SysEntity sysEntity = new SysEntity();
        sysEntity.bury_type = this.bury_type;
        sysEntity.channel = this.channel;
        sysEntity.app_version = this.app_version;
        sysEntity.resolution = this.resolution;
        sysEntity.os = this.os;
        sysEntity.carrier = this.carrier;
        sysEntity.os_version = this.os_version;
        sysEntity.language = this.language;
        sysEntity.access = this.access;
        sysEntity.device_model = this.device_model;
        sysEntity.client_ip = this.client_ip;
        sysEntity.brand = this.brand;
        sysEntity.ab_group = this.ab_group;
        sysEntity.city = this.city;
        sysEntity.province = this.province;
        sysEntity.ua = this.ua;
        sysEntity.source_id = this.source_id;
        sysEntity.pre_bury_id = this.pre_bury_id;
        sysEntity.pre_page_id = this.pre_page_id;
        sysEntity.level_one = this.level_one;
        sysEntity.level_two = this.level_two;
        sysEntity.level_three = this.level_three;
        sysEntity.session_id = this.session_id;
        return sysEntity;
    }
}
