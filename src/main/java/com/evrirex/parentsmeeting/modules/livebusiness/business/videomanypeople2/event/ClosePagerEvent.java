/*
 * Immutable event carrying one int, the sending page's type, read back through getFrom.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 关闭页面的通知，from 为发出者的页面类型
 */
public class ClosePagerEvent {
    private int from;

    public ClosePagerEvent(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
