/*
 * An immutable id and view type, plus a label that can be renamed, describe one tab in the
 * player's bottom bar. TabAdapter shows the name and passes the whole tab back on click.
 */
package com.evrirex.parentsmeeting.module.play.entity;

/**
 * 播放器底部栏右侧的一个标签（倍速、选集等）。viewType为0时弹出带右侧背景图的面板，其他值弹出铺满的面板
 */
public class ControlBottomTab {
    private int id;
    private String name;
    private int viewType;

    public ControlBottomTab(int id, String name, int viewType) {
        this.id = id;
        this.name = name;
        this.viewType = viewType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getViewType() {
        return viewType;
    }
}
