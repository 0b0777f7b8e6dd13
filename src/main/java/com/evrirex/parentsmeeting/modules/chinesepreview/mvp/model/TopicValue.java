/*
 * One segment of question text with no setters in this class; width and height stay strings and
 * are parsed only when read.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

/**
 * 题干的一段：文字，或类型 "$$" 的图片（地址与宽高）
 */
public class TopicValue {
    private String type;
    private String content;
    private String url;
    private String width;
    private String height;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Throws NumberFormatException when width is null or not a whole number, e.g. "120.5";
     * getNumHeight parses height the same way.
     */
    public int getNumWidth() {
        return Integer.parseInt(width);
    }

    public int getNumHeight() {
        return Integer.parseInt(height);
    }
}
