/*
 * Holds a located province and city, each as a name plus two separate id strings: provinceId with
 * wxProvinceId, and cityId with wxCityId. Each getter returns what its setter stored and null
 * until set. The two ids of a level are never reconciled here.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

/**
 * 定位得到的城市信息
 */
public class LocationCityInfo {
    private String province;
    private String provinceId;
    /**
     * Kept beside provinceId rather than replacing it, so callers choose which id to send.
     */
    private String wxProvinceId;
    private String city;
    private String cityId;
    private String wxCityId;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getWxProvinceId() {
        return wxProvinceId;
    }

    public void setWxProvinceId(String wxProvinceId) {
        this.wxProvinceId = wxProvinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getWxCityId() {
        return wxCityId;
    }

    public void setWxCityId(String wxCityId) {
        this.wxCityId = wxCityId;
    }
}
