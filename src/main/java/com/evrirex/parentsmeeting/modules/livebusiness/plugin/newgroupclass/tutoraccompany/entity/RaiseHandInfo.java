/*
 * Holds two int positions returned by the raise-hand call, ownPosition and totalPosition, each
 * reading 0 if never set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity;

/**
 * 举手接口返回信息
 **/
public class RaiseHandInfo {
    private int ownPosition;
    private int totalPosition;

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
