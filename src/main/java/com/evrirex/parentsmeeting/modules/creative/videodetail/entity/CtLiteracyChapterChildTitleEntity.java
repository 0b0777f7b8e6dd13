/*
 * Holds the three title texts as plain strings that start as null. Nothing here checks or formats
 * them, so code that shows a title has to handle a missing one itself.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 选集标题：主标题、副标题与右侧“查看全部”
 */
public class CtLiteracyChapterChildTitleEntity {
    private String mainTitle;
    private String assistTitle;
    private String rightTitle;

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getAssistTitle() {
        return assistTitle;
    }

    public void setAssistTitle(String assistTitle) {
        this.assistTitle = assistTitle;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

}
