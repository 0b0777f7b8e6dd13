/*
 * Shared constants for the login module: router paths for the step screens, endpoint URLs formed
 * by appending paths to AppConfig hosts, and numeric login error codes.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.config;

import com.evrirex.common.config.AppConfig;

/**
 * As interface fields, all values here are implicitly public, static and final.
 */
public interface Constant {

    public int LOGIN_ALITE_FRAME_IN = 2;
    public int LOGIN_ALITE_FRAME_OUT = 1;

    /**
     * Router paths for the password, phone and invite steps; the province-and-grade path is
     * written inline in LoginProcessController.
     */
    String SET_PASSWORD_RUTE_URI = "/fusionlogin/setpassword";
    String SET_PHONE_NUMBER_RUTE_URI = "/fusionlogin/setphonenumber";
    String SET_INVITE_RUTE_URI = "/fusionlogin/setinvite";

    String USER_AGREEMENT = "http://app.example/registration_agreement.html";

    /**
     * These URLs are built once, when the interface is initialised, from the AppConfig values at
     * that time.
     */
    String GIFT_CLASS_URL = AppConfig.HOST_EXPAPI;
    String REAL_LOGIN = AppConfig.HTTP_HOST_LOGIN + "/V1/App/getToken";
    String GET_DISPLAY_RULE = AppConfig.HTTP_HOST_LOGIN + "/V1/App/getDisplayRule";

    String HTTP_HOST_PUSH_MANAGER = AppConfig.HOST_MAIN_STANDARD + "/pushmanager";
    String UPDATE_USER_INFO = AppConfig.HTTP_HOST_ACCOUNT + "/Apps/info";
    // 获取地区
    String GET_CITY_INFO = AppConfig.HTTP_HOST_LOGIN + "/V1/App/getGeoCode";
    // 根据省份获取年级
    String GET_GRADES_PROVINCE = AppConfig.HTTP_HOST_LOGIN + "/V1/App/getGradesByProvinceV2";
    String PRIVAC_AGREEMENT = AppConfig.HOST_APP_COMMENT + "/evrirex-mall-hm-xbjtoxes/privacy";

    // 注册上传推荐码接口
    String URL_INVITE_APP_REFERRER = AppConfig.HTTP_HOST_GROWTH + "/invite/app/referrer";
    String URL_INVITE_APP_BIND = AppConfig.HTTP_HOST_GROWTH + "/invite/app/bind";
    String URL_INVITE_APP_BIND_NEW = AppConfig.HTTP_HOST_GROWTH + "/invite/app/bind/relation";

    /**
     * oaid上报接口
     */
    String SET_DEVICE_OAID = AppConfig.HTTP_HOST_LOGIN + "/V1/App/setDeviceOaid";

    int ERROR_LOGIN_ACCOUNT_EREEZE = 11042;
    int ERROR_LOGIN_ACCOUNT_LOCKED = 11034;
    int ERROR_LOGIN_LOCKED_1 = 11104;
    int ERROR_LOGIN_HEART_START = 11130;
    int ERROR_LOGIN_HEART_END = 11159;
    int ERROR_LOGIN_TIPS = 21108;

}
