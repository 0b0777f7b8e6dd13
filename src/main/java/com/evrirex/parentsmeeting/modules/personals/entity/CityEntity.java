/*
 * Region node that nests: each entry holds an id, name and area code plus childLst, the entries
 * one level below it.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 地区（省、市），childLst 为下一级
 */
public class CityEntity implements Serializable {

    private String id;
    private String name;
    private String areacode;
    /**
     * Null until setChildLst is called; nothing in this class fills it, so a leaf may carry null
     * rather than an empty list.
     */
    private List<CityEntity> childLst;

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

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public List<CityEntity> getChildLst() {
        return childLst;
    }

    public void setChildLst(List<CityEntity> childLst) {
        this.childLst = childLst;
    }
}
