/*
 * Holds a single win count for a group, with only a getter and a setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

public class GroupItemExtraInfo {
    private int winNum;

    public int getWinNum() {
        return winNum;
    }

    public void setWinNum(int winNum) {
        this.winNum = winNum;
    }
}
