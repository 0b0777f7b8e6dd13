/*
 * Mutable serializable record of one delivery address: contact name and phones, a detail line, and
 * three regions (province, city, town), each kept as an id, a name and an area code. Besides plain
 * accessors, it joins the region names into one string and keeps two flags, isDefault and
 * selected.
 */
package com.evrirex.parentsmeeting.address.entity;

import java.io.Serializable;

/**
 * 收货地址: the account's address as the list, edit and city pages read it. Ids are the region
 * ids, area codes the codes the account service takes.
 */
public class AddressEntity implements Serializable {
    private String addressId;
    private String name;
    private String phone;
    private String phoneCode;
    private String addressDetail;
    private String provinceId;
    private String provinceName;
    private String provinceAreaCode;
    /**
     * Each region's id, name and area code are separate fields, and no setter keeps them in step:
     * setting cityName leaves cityId and cityAreaCode unchanged.
     */
    private String cityId;
    private String cityName;
    private String cityAreaCode;
    private String townId;
    private String townName;
    private String townAreaCode;
    /**
     * One field sits behind two getter names (isDefault, getIsDefault) and two setter names
     * (setDefault, setIsDefault), so setIsDefault(true) also makes isDefault() return true.
     */
    private boolean isDefault;
    /**
     * Independent of isDefault: changing one never changes the other.
     */
    private boolean selected;

    public String getAddressId() {
        return addressId;
    }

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

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceAreaCode() {
        return provinceAreaCode;
    }

    public void setProvinceAreaCode(String provinceAreaCode) {
        this.provinceAreaCode = provinceAreaCode;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityAreaCode() {
        return cityAreaCode;
    }

    public void setCityAreaCode(String cityAreaCode) {
        this.cityAreaCode = cityAreaCode;
    }

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getTownAreaCode() {
        return townAreaCode;
    }

    public void setTownAreaCode(String townAreaCode) {
        this.townAreaCode = townAreaCode;
    }

    /**
     * 省市区: the region names joined, empty while none is chosen.
     */
    public String getCityAddress() {
        // Names are appended in the fixed order province, city, town, with no separator, and null
        // ones are skipped. For example, province "A", city null, town "C" gives "AC".
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{provinceName, cityName, townName}) {
            if (s != null) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
