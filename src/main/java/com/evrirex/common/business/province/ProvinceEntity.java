/*
 * Serializable bean with no logic. Every value is set and read through its accessors and nothing
 * is validated. Strings default to null and areaBarIndex to 0.
 */
package com.evrirex.common.business.province;

import java.io.Serializable;

/**
 * 省份：id、名称、简称，以及按拼音排序显示用的读音与索引
 */
public class ProvinceEntity implements Serializable {
    private String id;
    private String name;
    private String alias;
    /**
     * Kept separately from id; no code here relates the two, so each must be set on its own.
     */
    private String province_id;
    private String pronunciation;
    /**
     * Set on its own; changing pronunciation does not update this value.
     */
    private String pronunciationFirst;
    /**
     * Stays 0 until setAreaBarIndex is called.
     */
    private int areaBarIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getPronunciationFirst() {
        return pronunciationFirst;
    }

    public void setPronunciationFirst(String pronunciationFirst) {
        this.pronunciationFirst = pronunciationFirst;
    }

    public int getAreaBarIndex() {
        return areaBarIndex;
    }

    public void setAreaBarIndex(int areaBarIndex) {
        this.areaBarIndex = areaBarIndex;
    }
}
