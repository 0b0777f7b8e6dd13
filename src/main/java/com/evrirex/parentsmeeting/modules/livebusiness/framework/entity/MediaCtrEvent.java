/*
 * type defaults to 0, which means neither show nor hide, until setType is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

/**
 * 回放控制栏显示变化（EventBus）：1 显示，2 隐藏
 */
public class MediaCtrEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
