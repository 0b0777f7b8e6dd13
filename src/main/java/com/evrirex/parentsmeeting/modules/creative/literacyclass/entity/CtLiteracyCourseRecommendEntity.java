/*
 * Pairs the recommend section's title with its list wrapper. Reaching an item takes
 * getList().getItemList(), and either level may be null.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 推荐区
 */
public class CtLiteracyCourseRecommendEntity {
    private CtLiteracyCourseTitleEntity title;
    private CtLiteracyCourseDetailEntity list;

    public CtLiteracyCourseTitleEntity getTitle() {
        return title;
    }

    public void setTitle(CtLiteracyCourseTitleEntity title) {
        this.title = title;
    }

    public CtLiteracyCourseDetailEntity getList() {
        return list;
    }

    public void setList(CtLiteracyCourseDetailEntity list) {
        this.list = list;
    }

}
