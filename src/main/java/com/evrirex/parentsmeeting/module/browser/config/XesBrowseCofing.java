/*
 * Constants for the browser module: the cookie key names that XesWebViewCookieUtils writes and
 * strips, two host lists, and a list of local URL schemes.
 */
package com.evrirex.parentsmeeting.module.browser.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XesBrowseCofing {

    /**
     * 分享的
     */
    public static final int MENU_SHARE = 2;
    /**
     * Cookie key under which the app UUID is synced.
     */
    public final static String client_IDENTIFIER = "identifierForClient";
    //sessionid
    public final static String client_sessionid = "client_sessionid";
    public final static String COOKIE_KEY_TAL_TOKEN = "tal_token";
    public final static String COOKIE_KEY_ISAPP = "is_app";
    public final static String COOKIE_KEY_STUID = "stu_id";
    /**
     * Header-style names used here as cookie keys for the selected grade id and region id.
     */
    public static final String client_GRADE = "X-Grade";
    public static final String client_REGION = "X-Region";

    /**
     * The same seven keys that the sync writes; removeHostCookie keeps only pairs whose trimmed
     * key is absent from this list. It is a mutable ArrayList, so adding to it changes what
     * removal strips.
     */
    public static final List<String> COOKIE_KEYS = new ArrayList<String>(Arrays.asList(COOKIE_KEY_STUID, COOKIE_KEY_ISAPP, COOKIE_KEY_TAL_TOKEN, client_sessionid, client_GRADE, client_REGION, client_IDENTIFIER));

    /**
     * 需要加登录信息的
     */
    public static String[] LOGIN_HOST_DEFAULT = new String[]{".site-alpha.example", ".site-bravo.example", ".site-charlie.example", ".test-site-delta.example",
            ".site-echo.example", ".saasw.site-foxtrot.example", ".site-delta.example", ".site-golf.example", ".site-hotel.example", ".site-india.example", "test-passport.site-juliet.example", "passport.site-juliet.example"
            , "chat.sobot.com", ".site-kilo.example", "passport.site-foxtrot.example", "test-passport.site-foxtrot.example"};

    /**
     * 允许调用的url
     */
    public static String[] WHITE_HOST = new String[]{".site-echo.example", ".site-alpha.example", ".site-lima.example", ".site-mike.example", ".site-november.example"
            , ".site-juliet.example", ".duiba.com", ".site-bravo.example", ".site-charlie.example", ".test-site-delta.example", ".site-delta.example", ".site-golf.example",
            ".site-hotel.example", "chat.sobot.com", ".site-oscar.example", ".site-papa.example", ".qiyukf.com", ".wjx.com",
            ".site-quebec.example", ".wenjuan.com", "static.site-romeo.example", ".saasw.site-foxtrot.example", ".site-kilo.example", "passport.site-foxtrot.example", "test-passport.site-foxtrot.example"};

    /**
     * 支持的本地scheme
     */
    public static final String[] SCHEME_LIST = {
            "wangxiaoxhsw://", "xhsw://",
            "wangxiaoxhyw://", "xhyw://",
            "wangxiaoxhyy://",
            "monkeyabc://",
            "monkeyoral://",
            "xiaosouti://",
            "xes1v1://",
            "tmall://",
            "weixin://"
    };
}
