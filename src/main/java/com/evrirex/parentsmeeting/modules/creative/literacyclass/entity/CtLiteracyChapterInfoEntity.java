/*
 * Groups the chapter list's header with its lecture rows. It is the one part of
 * CtLiteracyDetailHeadReturnData that can be replaced through a setter.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 课程目录
 */
public class CtLiteracyChapterInfoEntity {
    private CtLiteracyChapterChildTitleEntity title;
    private java.util.List<CtLiteracyChapterDetailEntity> list;

    public CtLiteracyChapterChildTitleEntity getTitle() {
        return title;
    }

    public void setTitle(CtLiteracyChapterChildTitleEntity title) {
        this.title = title;
    }

    public java.util.List<CtLiteracyChapterDetailEntity> getList() {
        return list;
    }

    public void setList(java.util.List<CtLiteracyChapterDetailEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Prints only the row count, with 0 when the list is null, so logging the detail head
        // stays short; for example, three rows print list=3.
        return "CtLiteracyChapterInfoEntity{list=" + (list == null ? 0 : list.size()) + "}";
    }

}
