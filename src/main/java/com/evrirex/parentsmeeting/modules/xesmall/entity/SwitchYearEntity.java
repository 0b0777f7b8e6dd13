/*
 * One choice in a year switcher: a display label and an int filter number, which is 0 when not
 * set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class SwitchYearEntity implements Serializable {
    private String displayName;
    private int filterNum;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getFilterNum() {
        return filterNum;
    }

    public void setFilterNum(int filterNum) {
        this.filterNum = filterNum;
    }
}
