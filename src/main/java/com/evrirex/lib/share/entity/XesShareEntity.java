package com.evrirex.lib.share.entity;

/**
 * 分享面板中的一个分享目标：类型(XesShareConfig.TYPE_*)、标题、图标资源、弹出方式和提示
 */
public class XesShareEntity {

    private int type;
    private String title;
    private int icon;
    private int popType;
    private String tip;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getPopType() {
        return popType;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
