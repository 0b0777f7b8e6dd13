/*
 * Holds one sort tab as a pair of strings: the label and the value that names its sort order.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 评论排序 tab：标题与排序方式（value 为 sortType）
 */
public class CommentSubTitle {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
