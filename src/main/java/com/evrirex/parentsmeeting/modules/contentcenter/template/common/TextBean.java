/*
 * A piece of card text with an optional colour string. TemplateUtil.setTextInfo applies the colour
 * with Color.parseColor and keeps the view's own colour when the string is empty or cannot be
 * parsed.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.common;

/**
 * 模板卡片上的一段文字，可带服务端下发的文字颜色（如 "#333333"）
 */
public class TextBean {
    private String text;
    private String color;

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
}
