/*
 * Immutable pair of an int gesture type code and a boolean status, both fixed at construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 同步状态给老师
 */
public class DynamicShowToTeacherEvent {

    private int gestureType;

    private boolean status;

    public DynamicShowToTeacherEvent(int gestureType, boolean status) {
        this.gestureType = gestureType;
        this.status = status;
    }

    /**
     * Named getType, but it returns gestureType.
     */
    public int getType() {
        return gestureType;
    }

    public boolean isStatus() {
        return status;
    }
}
