/*
 * Builds each account API URL from the host's account domain, then "/tal-acc/v1", then an endpoint
 * path. With a domain D, GET_TAL_URL_SDK_INIT gives "D/tal-acc/v1/sdk/init".
 */
package com.garrora.user.fusion.config;

import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * 账号接口地址。域名取宿主应用的账号域名配置（AppHostInfo），每次调用时读取。
 */
public class TalAccConstant {
    private static final String PATH = "/tal-acc/v1";

    /**
     * Nothing is cached: each URL reads AppHostInfo afresh, so a changed account domain shows up
     * in the next URL built. Concatenation never throws here; a null domain gives
     * "null/tal-acc/v1" and a domain ending in "/" gives a double slash.
     */
    private static String host() {
        return AppHostInfo.getHostAccount() + PATH;
    }

    /**
     * Every getter returns a new String, so compare URLs with equals rather than ==.
     */
    public static String GET_TAL_URL_SDK_INIT() {
        return host() + "/sdk/init";
    }

    public static String GET_TAL_URL_SDK_LIST() {
        return host() + "/sdk/list";
    }

    public static String GET_TAL_URL_SEND_SMS() {
        return host() + "/sms/send";
    }

    public static String GET_TAL_URL_LOGIN_SMS() {
        return host() + "/login/sms";
    }

    public static String GET_TAL_URL_LOGIN_PWD() {
        return host() + "/login/pwd";
    }

    public static String GET_TAL_URL_LOGOUT() {
        return host() + "/logout";
    }

    public static String GET_TAL_URL_CHECK_PHONE() {
        return host() + "/sms/check";
    }

    public static String GET_TAL_URL_SET_PWD() {
        return host() + "/user/password";
    }

    public static String GET_TAL_URL_BIND_PHONE() {
        return host() + "/user/bind_phone";
    }

    public static String GET_TAL_URL_SAFE_INFO() {
        return host() + "/user/safe_info";
    }

    public static String GET_TAL_URL_EDIT_INFO() {
        return host() + "/user/edit";
    }

    public static String GET_TAL_URL_CLASS_INFO() {
        return host() + "/user/class_info";
    }

    public static String GET_TAL_URL_UPLOAD_AVATAR() {
        return host() + "/user/avatar";
    }

    public static String GET_TAL_URL_SHARED_INFO() {
        return host() + "/account/shared_info";
    }

    public static String GET_TAL_URL_IDENTITY_NOTICE() {
        return host() + "/identity/notice";
    }

    public static String GET_TAL_URL_IDENTITY_SWITCH() {
        return host() + "/identity/switch";
    }

    /**
     * The four address endpoints share the "/address/" prefix; with domain D, delete resolves to
     * "D/tal-acc/v1/address/delete".
     */
    public static String GET_TAL_URL_ADDRESS_LIST() {
        return host() + "/address/list";
    }

    public static String GET_TAL_URL_ADDRESS_ADD() {
        return host() + "/address/add";
    }

    public static String GET_TAL_URL_ADDRESS_EDIT() {
        return host() + "/address/edit";
    }

    public static String GET_TAL_URL_ADDRESS_DELETE() {
        return host() + "/address/delete";
    }
}
