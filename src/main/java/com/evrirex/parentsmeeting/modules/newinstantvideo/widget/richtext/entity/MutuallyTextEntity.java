/*
 * Gson model for one part of mixed text-and-image content. Fields map by their own names except
 * enableZoom, which is read from "enable_zoom". XesTextSpan treats type 9 or 10 with non-empty
 * text as an image and appends the text of all other parts.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 图文混排的一段：文字（type 1）或图片（type 9，text 为图片地址）
 */
public class MutuallyTextEntity {
    private int type;
    private String text;
    private int width;
    private int height;
    @SerializedName("enable_zoom")
    private boolean enableZoom;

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
}
