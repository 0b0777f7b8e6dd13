/*
 * Plain get and set holder for one course label; the colour text is not parsed or checked.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 课程标签：文字、颜色（如 #F13232），filling 1 实心 0 描边
 */
public class LabelEntity {
    private String text;
    private String color;
    /**
     * Defaults to 0, the outline style; values other than 0 and 1 are not rejected.
     */
    private int filling;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getFilling() {
        return filling;
    }

    public void setFilling(int filling) {
        this.filling = filling;
    }
}
