/*
 * Holds only the main title of the recommend section, unlike the three-string chapter title.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 推荐区标题
 */
public class CtLiteracyCourseTitleEntity {
    private String mainTitle;

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

}
