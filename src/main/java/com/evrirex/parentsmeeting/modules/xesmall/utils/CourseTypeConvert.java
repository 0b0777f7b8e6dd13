/*
 * Maps course and product type strings to the values reported for tracking; both methods are
 * static and keep no state.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.text.TextUtils;

/**
 * 埋点用的课程类型名和商品类型名
 */
public class CourseTypeConvert {
    /** 商品类型 230 为次卡，其余为课程 */
    private static final String PRODUCT_TYPE_CARD = "230";

    /**
     * 课程类型（bizCourseType）的埋点值，没有类型时为空串
     */
    public static String getCourseTypeNameByCourseType(String courseType) {
        return TextUtils.isEmpty(courseType) ? "" : courseType;
    }

    public static String getProductTypeNameByProductType(String productType) {
        // Only the exact string 230 gives card; null, empty and every other value give course.
        return PRODUCT_TYPE_CARD.equals(productType) ? "card" : "course";
    }
}
