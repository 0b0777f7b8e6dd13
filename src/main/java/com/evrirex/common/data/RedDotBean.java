/*
 * Mutable bean with no logic. show, type and version are raw ints that are 0 when unset, text may
 * be null, and no version comparison is done in this class.
 */
package com.evrirex.common.data;

/**
 * 入口上的红点：是否显示、类型（点或文字）、文字，以及版本（版本变了才重新显示）
 */
public class RedDotBean {
    private int show;
    private int type;
    private String text;
    private int version;

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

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

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
