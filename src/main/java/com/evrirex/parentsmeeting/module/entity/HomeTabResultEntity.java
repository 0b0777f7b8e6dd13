/*
 * Holds the list of HomeTabNewEntity items that make up a tab result, exposed through a plain
 * getter and setter.
 */
package com.evrirex.parentsmeeting.module.entity;

import java.util.List;

/**
 * Tab 结果model
 */
public class HomeTabResultEntity {
    private List<HomeTabNewEntity> list;

    public List<HomeTabNewEntity> getList() {
        return list;
    }

    public void setList(List<HomeTabNewEntity> list) {
        this.list = list;
    }
}
