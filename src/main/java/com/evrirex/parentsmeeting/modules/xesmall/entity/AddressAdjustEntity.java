/*
 * Serializable holder for a postal address: recipient name and phone, province, city, region and a
 * detail line, plus a modify_time String. Each setter stores its argument unchanged, so null,
 * empty or malformed values are kept as given.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class AddressAdjustEntity implements Serializable {
    private String address;
    private String city;
    /**
     * The field and its accessors keep the underscore spelling modify_time. The time is a String
     * with no format enforced.
     */
    private String modify_time;
    private String name;
    private String phone;
    private String province;
    private String region;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
