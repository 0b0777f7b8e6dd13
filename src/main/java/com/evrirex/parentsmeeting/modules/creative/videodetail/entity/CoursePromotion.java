/*
 * Pairs a promotion type code with its own CoursePrice.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 推荐课程的促销：type 1 拼团，2 预售
 */
public class CoursePromotion {
    private int type;
    private CoursePrice price;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CoursePrice getPrice() {
        return price;
    }

    public void setPrice(CoursePrice price) {
        this.price = price;
    }

    /**
     * The two checks exclude each other. Type 0, the default, or any code other than 1 and 2 makes
     * both false.
     */
    public boolean isGroupBuyingCourse() {
        return type == 1;
    }

    public boolean isPreBuyingCourse() {
        return type == 2;
    }

}
