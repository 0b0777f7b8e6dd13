/*
 * One node of the area tree. The same class serves provinces and cities, with a province holding
 * its cities in list. Ids and area codes are kept as strings, and pinyin has a setter but no
 * getter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import java.util.List;

/**
 * area_data.json 里的省或市，省下的 list 是它的市
 */
public class AreaBean {
    private String id;
    private String areacode;
    private String name;
    private String pinyin;
    /**
     * Typed as AreaBean itself, so nothing in the class limits the tree to two levels.
     */
    private List<AreaBean> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<AreaBean> getList() {
        return list;
    }
}
