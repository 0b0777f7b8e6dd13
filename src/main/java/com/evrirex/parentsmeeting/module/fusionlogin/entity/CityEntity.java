/*
 * Describes a place at three levels, province, city and town, each with an id, a name, an area
 * code and a pronunciation string, plus two flags. It is Serializable, so a selection can travel
 * in an Intent extra or a Bundle. It has no logic, and no field is checked.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import java.io.Serializable;

/**
 * 地区：省、市、区县，用于城市列表与选择结果
 */
public class CityEntity implements Serializable {
    /**
     * Every value is a string, so ids and area codes are compared as text, not as numbers.
     */
    private String provinceId;
    private String provinceName;
    private String provinceAreacode;
    private String provincePronunciation;
    /**
     * Nothing here requires the city fields to be set alongside the province fields.
     */
    private String cityId;
    private String cityName;
    private String cityAreacode;
    private String cityPronunciation;
    /**
     * The town fields follow the same four-part pattern as the province and city fields.
     */
    private String townId;
    private String townName;
    private String townAreacode;
    /**
     * The field and its accessors share the spelling townPronuciation, so any code that binds by
     * property name must use that spelling.
     */
    private String townPronuciation;
    /**
     * Both flags are primitive and read false until set.
     */
    private boolean dirCity;
    private boolean dirTown;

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

    public String getProvinceAreacode() {
        return provinceAreacode;
    }

    public void setProvinceAreacode(String provinceAreacode) {
        this.provinceAreacode = provinceAreacode;
    }

    public String getProvincePronunciation() {
        return provincePronunciation;
    }

    public void setProvincePronunciation(String provincePronunciation) {
        this.provincePronunciation = provincePronunciation;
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

    public String getCityAreacode() {
        return cityAreacode;
    }

    public void setCityAreacode(String cityAreacode) {
        this.cityAreacode = cityAreacode;
    }

    public String getCityPronunciation() {
        return cityPronunciation;
    }

    public void setCityPronunciation(String cityPronunciation) {
        this.cityPronunciation = cityPronunciation;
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

    public String getTownAreacode() {
        return townAreacode;
    }

    public void setTownAreacode(String townAreacode) {
        this.townAreacode = townAreacode;
    }

    public String getTownPronuciation() {
        return townPronuciation;
    }

    public void setTownPronuciation(String townPronuciation) {
        this.townPronuciation = townPronuciation;
    }

    public boolean isDirCity() {
        return dirCity;
    }

    public void setDirCity(boolean dirCity) {
        this.dirCity = dirCity;
    }

    public boolean isDirTown() {
        return dirTown;
    }

    public void setDirTown(boolean dirTown) {
        this.dirTown = dirTown;
    }
}
