/*
 * Holds the request URLs for the mall home screen, each built by appending a fixed path to a host
 * taken from AppConfig, plus the key constant SP_PROVINCE_LIST_KEY for the province list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.home;

import com.evrirex.common.config.AppConfig;

public class MallHomeConfig {

    /**
     * The endpoints below use either this assembly host or AppConfig.HTTP_HOST_MALL, so changing
     * one host moves only the URLs built on it.
     */
    public final static String HTTP_HOST_ASSEMBLY = AppConfig.HOST_ASSEMBLY;
    /** 获取省市列表信息 */
    public static final String URL_GET_REGION = AppConfig.HTTP_HOST_MALL + "/app/base/province";

    // 年级教材信息
    public static final String URL_OPERATION_GUIDE = HTTP_HOST_ASSEMBLY + "/operation/guide";
    // 首页数据
    public static final String URL_APP_HOME_SIFT = AppConfig.HTTP_HOST_MALL + "/app/home/sift";
    //  banner数据
    public static final String URL_OPERATION_MATRIX = AppConfig.HTTP_HOST_MALL + "/app/op/matrix";
    //  年级筛选数据
    public static final String URL_BASE_GRADE = HTTP_HOST_ASSEMBLY + "/base/grade";
    //  九宫格数据
    public static final String URL_OPERATION_META = AppConfig.HTTP_HOST_MALL + "/app/op/meta";

    /**
     * 省市列表信息
     */
    public static final String SP_PROVINCE_LIST_KEY = "province_list_key";
}
