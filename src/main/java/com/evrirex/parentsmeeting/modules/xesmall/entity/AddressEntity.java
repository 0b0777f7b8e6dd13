/*
 * Serializable holder for a saved delivery address. It holds the recipient name and phone,
 * province, city and town as both display names and String ids, a detail line, a separate city
 * text, an order hint and a default flag. It has no logic; each setter stores its argument
 * unchanged.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class AddressEntity implements Serializable {
    private String addressDetail;
    private String addressId;
    /**
     * cityAddress is its own field and is not built from provinceName, cityName and townName, so
     * the two can disagree if only one side is set.
     */
    private String cityAddress;
    private String cityName;
    private String name;
    private String orderHint;
    private String phone;
    private String provinceName;
    private String townName;
    /**
     * Region ids are Strings kept beside their names; nothing here checks that an id matches its
     * name.
     */
    private String cityId;
    /**
     * A new object starts with isDefault false, Java's boolean default, until setIsDefault is
     * called.
     */
    private boolean isDefault;
    private String provinceId;
    private String townId;

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getCityAddress() {
        return cityAddress;
    }

    public void setCityAddress(String cityAddress) {
        this.cityAddress = cityAddress;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderHint() {
        return orderHint;
    }

    public void setOrderHint(String orderHint) {
        this.orderHint = orderHint;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * The getter is named isIsDefault, not isDefault, so callers must use that exact name.
     */
    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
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
}
