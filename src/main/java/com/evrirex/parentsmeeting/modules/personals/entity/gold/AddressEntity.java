/*
 * Holds one delivery address as a Serializable bean: recipient name and phone, a free-text detail
 * line, and the province, city and town, each as a display name paired with an id. Because it
 * implements Serializable, it can be written out whole or nested inside another serializable
 * record.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.gold;

import java.io.Serializable;

/**
 * 兑换记录的收货地址
 */
public class AddressEntity implements Serializable {

    private String addressId;
    private String name;
    private String phone;
    private String addressDetail;
    /**
     * Each region level keeps its name and its id in separate fields with no link enforced here,
     * so changing a name does not change its id; set both together.
     */
    private String provinceName;
    private String cityName;
    private String townName;
    private String provinceId;
    private String townId;
    private String cityId;

    public String getAddressId() {
        return addressId;
    }

    /**
     * All setters store the value as given, with no trimming or format check; for example, a phone
     * number keeps any spaces it arrives with.
     */
    public void setAddressId(String addressId) {
        this.addressId = addressId;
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

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
