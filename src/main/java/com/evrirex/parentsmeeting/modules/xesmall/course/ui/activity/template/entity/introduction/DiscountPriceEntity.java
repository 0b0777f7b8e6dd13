/*
 * Introduction item holding a price and a description as Strings, plus a list of
 * CourseActivityItemEntity entries. The price is never parsed or checked here, so any formatting
 * or arithmetic on it is up to the reader of the entity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.util.List;

public class DiscountPriceEntity extends IntroductionItemBaseEntity {
    private String desc;
    private List<CourseActivityItemEntity> list;
    private String price;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<CourseActivityItemEntity> getList() {
        return list;
    }

    public void setList(List<CourseActivityItemEntity> list) {
        this.list = list;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
