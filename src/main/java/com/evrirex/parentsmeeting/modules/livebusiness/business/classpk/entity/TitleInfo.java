/*
 * Bean for a title from a PK chest. name can only be written, and the no-argument constructor
 * leaves name null and style and type at 0 for later setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

/**
 * PK 宝箱开出的称号：名称、样式，type 为 1 时可领取
 */
public class TitleInfo {
    private String name;
    private int style;
    private int type;

    public TitleInfo() {
    }

    public TitleInfo(String name, int style, int type) {
        this.name = name;
        this.style = style;
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
