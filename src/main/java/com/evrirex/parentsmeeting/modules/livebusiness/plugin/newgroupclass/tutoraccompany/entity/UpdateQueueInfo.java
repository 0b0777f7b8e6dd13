/*
 * Holds the queue update result: the linking ids, whether the student is still applying, his own
 * position and the total number of positions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity;

/**
 * 更新队列接口返回信息
 **/
public class UpdateQueueInfo {
    /**
     * linking is null until set, and the setter stores the caller's array itself rather than a
     * copy.
     */
    private int[] linking;
    private boolean isApplying;
    private int ownPosition;
    private int totalPosition;

    public int[] getLinking() {
        return linking;
    }

    public void setLinking(int[] linking) {
        this.linking = linking;
    }

    public boolean isApplying() {
        return isApplying;
    }

    public void setApplying(boolean applying) {
        isApplying = applying;
    }

    public int getOwnPosition() {
        return ownPosition;
    }

    public void setOwnPosition(int ownPosition) {
        this.ownPosition = ownPosition;
    }

    public int getTotalPosition() {
        return totalPosition;
    }

    public void setTotalPosition(int totalPosition) {
        this.totalPosition = totalPosition;
    }
}
