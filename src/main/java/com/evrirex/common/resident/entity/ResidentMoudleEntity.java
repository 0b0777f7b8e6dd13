/*
 * Pairs the expanded and collapsed layout resource ids that make up one notification style.
 */
package com.evrirex.common.resident.entity;

/**
 * 常驻通知栏一种样式的展开、收起布局
 */
public class ResidentMoudleEntity {
    public int bigLayoutId;
    public int smallLayoutId;

    public ResidentMoudleEntity(int bigLayoutId, int smallLayoutId) {
        this.bigLayoutId = bigLayoutId;
        this.smallLayoutId = smallLayoutId;
    }
}
