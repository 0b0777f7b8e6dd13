/*
 * Static helper whose one method forwards to XesGradeUtils for the grade id attached to search
 * events.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

import com.evrirex.common.business.grade.XesGradeUtils;

/**
 * 首页搜索埋点的公共参数
 */
public class BuryCommonUtils {

    /**
     * 当前页面选择的年级（首页切换的年级，可以和设置页的年级不同）
     */
    public static String getCurGradeId() {
        return XesGradeUtils.getSelectGradeId();
    }
}
