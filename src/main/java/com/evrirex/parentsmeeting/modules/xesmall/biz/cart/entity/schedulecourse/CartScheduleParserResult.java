/*
 * The list may be null when the key is missing; CartClassScheduleItem renders each non-null
 * element.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.schedulecourse;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车课程表某天的课程（由 Gson 按字段名读出）
 */
public class CartScheduleParserResult implements Serializable {
    public List<CartScheduleCourserEntity> calendarDayList;
}
