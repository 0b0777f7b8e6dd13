/*
 * Serializable node of a region tree: id, name and area code, with childLst holding sub-regions of
 * the same type, so nesting depth gives the level.
 */
package com.evrirex.parentsmeeting.address.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区: one region of area_data.json, with its sub-regions.
 */
public class CityEntity implements Serializable {
    private String id;
    private String name;
    private String areacode;
    /**
     * Nothing here creates the list, so it stays null until set; walk the tree only after a null
     * check.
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
