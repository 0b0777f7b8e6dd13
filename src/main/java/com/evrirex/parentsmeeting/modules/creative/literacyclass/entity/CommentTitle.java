/*
 * Holds the comment section heading as two strings plus the list of sort tabs, each a
 * CommentSubTitle, with plain getters and setters.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 评论区标题：主标题、评论数（assistTitle）与排序 tab
 */
public class CommentTitle {
    private String mainTitle;
    private String assistTitle;
    /**
     * Null until setSubTitle is called; code building the tabs has to allow for null as well as an
     * empty list.
     */
    private java.util.List<CommentSubTitle> subTitle;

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

    public java.util.List<CommentSubTitle> getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(java.util.List<CommentSubTitle> subTitle) {
        this.subTitle = subTitle;
    }

}
