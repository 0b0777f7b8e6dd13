/*
 * Collects the feature's server addresses, each built by appending a path to one host prefix, and
 * two integer codes passed between the detail and recitation pages.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.config;

import com.evrirex.common.config.AppConfig;

/**
 * 我爱记诗词：接口地址与页面间的请求码
 */
public class ChineseReciteConfig {
    /**
     * Every URL constant below is concatenated from this prefix, so changing it moves all
     * endpoints together.
     */
    public static final String URL_HOST = AppConfig.HOST_STUDY_CENTER + "/libarts/App/ChineseRecite";
    /** 年级筛选 */
    public static final String URL_GRADES = URL_HOST + "/grades";
    /** 学生信息、打卡与年级下的诗集 */
    public static final String URL_COLLECTIONS = URL_HOST + "/collections";
    /** 诗集下的篇目 */
    public static final String URL_POEMS = URL_HOST + "/poems";
    /** 篇目原文、注释、译文、赏析 */
    public static final String URL_DETAIL = URL_HOST + "/detail";
    /** 提交背诵结果 */
    public static final String URL_SUBMIT = URL_HOST + "/submit";
    /** 一篇的背诵结果 */
    public static final String URL_RESULT = URL_HOST + "/result";
    /** 成长之路 */
    public static final String URL_GROW_ROAD = URL_HOST + "/growRoad";
    /** 分享信息 */
    public static final String URL_SHARE = URL_HOST + "/shareInfo";

    /** 详情页打开背诵页的请求码 */
    public static final int CHINESE_DETAIL_REQUEST_CODE = 1001;
    /** 背诵页返回详情页并回到原文 */
    public static final int CHINESE_DETAIL_RESULT_TO_ORIGIN = 1002;
}
