package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

import com.evrirex.common.config.AppConfig;

/**
 * 创作者相关接口地址
 */
public class DefCreatorHttpUrl {
    /** 创作者名片 */
    public static final String SHARE_CREATE_BUSINESS_CARD = AppConfig.HTTP_GALAXY + "/Creator/Share/getBusinessCard";
}
