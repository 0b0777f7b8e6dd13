/*
 * One course-card label: a type string, text shown before the content, and the content itself. It
 * is a plain holder.
 */
package com.evrirex.ui.entity.coursecard;

/**
 * 课程卡片标签
 */
public class LabelEntity {

    /**
     * A free string; no value is checked here.
     */
    private String type;
    private String preContent;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPreContent() {
        return preContent;
    }

    public void setPreContent(String preContent) {
        this.preContent = preContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
