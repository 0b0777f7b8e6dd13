/*
 * Base data holder whose only state is an int view type, which is 0 until setType is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity;

/**
 * 一条弹幕的数据，type 为它的视图类型（适配器按类型复用视图）
 */
public class Model {
    protected int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
