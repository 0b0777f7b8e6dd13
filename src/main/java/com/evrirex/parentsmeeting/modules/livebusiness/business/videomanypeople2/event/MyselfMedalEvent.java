/*
 * Immutable event carrying one int icon type, stored from the constructor parameter named type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 奖杯邹眼里
 */
public class MyselfMedalEvent {
    private int typeIcon;

    public MyselfMedalEvent(int type) {
        this.typeIcon = type;
    }

    public int getTypeIcon() {
        return typeIcon;
    }
}
