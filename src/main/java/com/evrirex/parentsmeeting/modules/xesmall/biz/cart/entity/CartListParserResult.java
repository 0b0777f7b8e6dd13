/*
 * Collects everything parseCartList produces. Every list starts empty rather than null, so readers
 * can iterate without checks. hasBanner is a plain public field that parseCartList never sets, so
 * it stays false unless a caller assigns it.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表解析结果：列表的每一行（活动、主课、子课、失效标题和失效课程），可结算的主课，失效课程，
 * 原始的活动分组和页头活动配置。
 */
public class CartListParserResult {
    public List<CartItemUIEntity> cartItemUIEntityList = new ArrayList<>();
    public List<CartCourseEntity> mainCourseEntityList = new ArrayList<>();
    public List<CartCourseEntity> expireCourseEntityList = new ArrayList<>();
    public List<CartHeapEntity> cartHeapEntityList = new ArrayList<>();
    public PromotionConfig promoteSalesConfig;
    public boolean showCalendarIcon;
    public boolean hasBanner;

    public boolean isShowCalendarIcon() {
        return showCalendarIcon;
    }

    public boolean isHasBanner() {
        return hasBanner;
    }
}
