/*
 * Mutable bean for one address record, used as the element type of the address list response.
 * Fields and accessors keep snake_case, so the getAddr_id/setAddr_id pair names the bean property
 * addr_id. Every field is a String that starts as null.
 */
package com.garrora.user.fusion.entity;

/**
 * 收货地址
 */
public class TalAccAddressEntity {
    private String addr_id;
    private String name;
    private String phone;
    /**
     * phone_code is kept as a separate field next to phone, as in the request classes.
     */
    private String phone_code;
    /**
     * Each region comes as a pair: province with province_name, city with city_name, county with
     * county_name. The accessors keep the two apart, and nothing here keeps them consistent.
     */
    private String province;
    private String province_name;
    private String city;
    private String city_name;
    private String county;
    private String county_name;
    private String detail;
    /**
     * is_default is a String here, whereas EditAddressReq carries is_default as an int.
     */
    private String is_default;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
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

    public String getPhone_code() {
        return phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCounty_name() {
        return county_name;
    }

    public void setCounty_name(String county_name) {
        this.county_name = county_name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
