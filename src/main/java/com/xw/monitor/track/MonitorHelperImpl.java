/*
 * Contract the host app implements to supply the tracking library with filtering rules, a logging
 * hook, tracking switches, user info, and device, app, network and location values. An instance is
 * handed to XwxBizTrackInit.initHelper. XwxBuryInit reads most of these getters to fill its
 * SysEntity, and re-reads city, province and session on every getSysEntity call.
 */
package com.xw.monitor.track;

import com.xw.monitor.track.entity.UserInfoEntity;

import java.util.List;

public interface MonitorHelperImpl {
    public boolean needFiltration(String className);

    public List<String> getBlackList();

    public void log(String tag, String msg);

    public boolean setConfigBury();

    public boolean getConfigBusDoubleBury();

    public boolean getConfigDevDoubleBury();

    public UserInfoEntity getUserInfoEntity();

    public String getAppVersionName();

    public String getAppChannel();

    public String getNetworkName();

    public String getResolution();

    public String getUUID();

    public String getOs();

    public String getOsVersion();

    public String getCarrier();// 获取运营商

    /**
     * 获取手机样式
     */
    public String getDeviceModel();

    /**
     * 手机品牌
     */
    public String getBrand();

    /**
     * 获取市
     */
    public String getCityName();

    /**
     * 获取省
     */
    public String getProvinceName();

    /**
     * 获取ip地址
     */
    public String getIpAddress();

    public String getSession();

    public String getLanguage();

    public String getUA();

}
