/*
 * Holds the fixed web addresses of the personal-center H5 pages and exposes each through a static
 * getter. Two entries, the renewal center and the books page, are chosen once when the class is
 * first loaded. Each uses a configuration value from PzcenterBll when it is present and non-empty,
 * and a built-in default otherwise. Because both are static final, a configuration value that
 * arrives after class loading is not seen until the class is loaded again in a new process.
 */
package com.evrirex.parentsmeeting.modules.personals.config;

import android.text.TextUtils;

import com.evrirex.common.business.PzcenterBll;

public class RouterConstants {
    public static final String SEPARATOR = "/";
    public static final String PAGER_GROUP = "pager_personals";


    /** 跳转学习卡h5地址 */
    public static final String XUE_XI_KA_H5_K9_30 = "https://learn.edu-portal.example/touchlearncard/?app_blid=30#/CardList";
    /** 跳转优惠券h5地址 */
    public final static String JIANG_XUE_JIN_H5_K9_30 = "https://learn.edu-portal.example/touchcoupon/couponTouch/?app_blid=30#/couponList";
    /** 跳转续费中心h5地址 */
    public static final String STRING_CLASSES = "https://learn.edu-portal.example/touch-renewal-center#/";
    /** 跳转改课h5地址 */
    public static final String TIAO_HUAN_KE_H5_K9_30 = "https://learn.edu-portal.example/touchchangecourse/?app_blid=30#/changeCourseList";
    /**
     * Reads the XWXRenewalCenterURL key twice, once for the null-or-empty test and once for the
     * value. When the value is empty, the renewal center falls back to STRING_CLASSES.
     * BOOKS_H5_K9_30 below follows the same pattern with the BooksURL key and the same literal as
     * BOOKS_H5_K9_30_DEFAULT.
     */
    public static final String SUBJECT_RENEWAL = TextUtils.isEmpty(PzcenterBll.getInstance().getConfigure("XWXRenewalCenterURL")) ? STRING_CLASSES : PzcenterBll.getInstance().getConfigure("XWXRenewalCenterURL");
    /** 书本h5默认地址 */
    public static final String BOOKS_H5_K9_30_DEFAULT = "https://growth.edu-portal.example/aidou-activities/src/entrys/audio";
    /** 跳转书本h5地址 */
    public static final String BOOKS_H5_K9_30 = TextUtils.isEmpty(PzcenterBll.getInstance().getConfigure("BooksURL")) ? "https://growth.edu-portal.example/aidou-activities/src/entrys/audio" : PzcenterBll.getInstance().getConfigure("BooksURL");
    /** 跳转联系客服h5地址 */
    public static final String KE_FU_H5_K9_30 = "https://app.learn.edu-portal.example/serviceh5/service/#/home?businesslineId=30&talCgId=51";
    /** 跳转了解我们h5地址 */
    public static final String LIAO_JIE_ME_H5_K9_30 = "https://learn.edu-portal.example/touch-index?about=portal";
    /** 跳转礼品卡h5地址 */
    public static final String LI_PIN_KA_H5_K9_30 = "https://learn.edu-portal.example/cardcouponh5/?app_blid=30#/cardcoupon";

    /** 获取续费中心 */
    public static String getSpringClass() {
        // Returns the address resolved at class initialization, not a fresh configuration lookup.
        return SUBJECT_RENEWAL;
    }

    /** 获取书本h5地址 */
    public static String getBooksH5Url() {
        // The books address was also fixed when the class loaded, so later configuration changes
        // do not show here.
        return BOOKS_H5_K9_30;
    }

    /** 获取学习卡h5地址 */
    public static String getXueXiKaH5Url() {
        return XUE_XI_KA_H5_K9_30;
    }

    /** 获取我的优惠券h5地址 */
    public static String getJiangXueJinH5Url() {
        return JIANG_XUE_JIN_H5_K9_30;
    }

    /** 获取联系客服h5地址 */
    public static String getKeFuH5Url() {
        return KE_FU_H5_K9_30;
    }

    /** 获取我的调换课h5地址 */
    public static String getTiaoHuanKeH5Url() {
        return TIAO_HUAN_KE_H5_K9_30;
    }

    /** 获取了解我们h5地址 */
    public static String getLiaoJieMeH5Url() {
        return LIAO_JIE_ME_H5_K9_30;
    }

    /** 获取礼品卡h5地址 */
    public static String getLiPinKaH5Url() {
        return LI_PIN_KA_H5_K9_30;
    }
}
