/*
 * Serializable tracking record for one advert impression or click, filled and read through plain
 * getters and setters. Text ids sit beside int fields, and the int fields default to 0 when never
 * set, so a stored 0 cannot be told apart from an unset value.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;

/**
 * 广告曝光、点击打点数据
 */
public class AdvertUmsEntity implements Serializable {
    private String ad_id;
    private String material_id;
    private String dnf;
    private String extra;
    /**
     * The int fields have no range check; any value a setter receives is stored as is.
     */
    private int adslot_id;
    private int grade_id;
    private int order;
    private int is_full_screen;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getDnf() {
        return dnf;
    }

    public void setDnf(String dnf) {
        this.dnf = dnf;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAdslot_id() {
        return adslot_id;
    }

    public void setAdslot_id(int adslot_id) {
        this.adslot_id = adslot_id;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getIs_full_screen() {
        return is_full_screen;
    }

    public void setIs_full_screen(int is_full_screen) {
        this.is_full_screen = is_full_screen;
    }
}
