/*
 * Serializable content fragment with plain fields for its kind, text, size and display flags.
 * checkAnswer is its one method with logic and compares trimmed text against a student's answer.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity;

import java.io.Serializable;

/**
 * 题干、选项、答案、解析中的一段图文：type 1 文字，2 填空的空，9 图片（text 为图片地址），10 音频（text 为音频地址）
 */
public class MutuallyTextEntity implements Serializable {

    /**
     * Defaults to 1, so a fragment whose type is never set counts as text.
     */
    private int type = 1;
    private String text;
    private int width;
    private int height;
    private boolean enableZoom;
    private boolean resize;
    private boolean local;
    /**
     * 音频来源：0 题目，1 学生录音
     */
    private int sourceWhere;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isEnableZoom() {
        return enableZoom;
    }

    public void setEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
    }

    public boolean isResize() {
        return resize;
    }

    public void setResize(boolean resize) {
        this.resize = resize;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getSourceWhere() {
        return sourceWhere;
    }

    public void setSourceWhere(int sourceWhere) {
        this.sourceWhere = sourceWhere;
    }

    /**
     * 学生的答案与这段正确答案的文字相同（去掉首尾空白）即为正确
     */
    public boolean checkAnswer(String answer) {
        // The comparison is case-sensitive, and null on either side gives false. Example: text "
        // 12 " and answer "12" match, while text "A" and answer "a" do not.
        return answer != null && text != null && text.trim().equals(answer.trim());
    }
}
