/*
 * One list of pending lessons, empty at construction; setList stores whatever list is passed, null
 * included.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类待办（预习、直播、课堂巩固、复习）的讲次
 */
public class UndoneEntity {
    private List<Undone> list = new ArrayList<>();

    public List<Undone> getList() {
        return list;
    }

    public void setList(List<Undone> list) {
        this.list = list;
    }
}
