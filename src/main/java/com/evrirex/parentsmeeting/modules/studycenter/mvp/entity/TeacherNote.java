/*
 * Holds note image addresses; with no setter, the list stays null unless filled from outside.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 一讲的老师笔记：笔记图片地址
 */
public class TeacherNote {

    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
