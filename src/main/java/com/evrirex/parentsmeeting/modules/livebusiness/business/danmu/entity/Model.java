/*
 * Holds one danmu's view type, which is used to pick cached views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity;

/**
 * 一条弹幕的数据，type 为它的视图类型(复用缓存视图时按类型取)
 */
public class Model {
    private int type;

    public int getType() {
        return type;
    }
}
