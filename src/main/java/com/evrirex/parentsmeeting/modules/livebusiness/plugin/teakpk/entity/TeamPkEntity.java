package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * How the team PK driver shows its pages: the half-body room or the three-screen room.
 */
public class TeamPkEntity {

    private boolean isHalf;

    public boolean isHalf() {
        return isHalf;
    }

    public void setHalf(boolean isHalf) {
        this.isHalf = isHalf;
    }
}
