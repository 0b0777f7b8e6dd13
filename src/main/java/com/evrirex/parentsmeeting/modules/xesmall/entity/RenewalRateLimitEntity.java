/*
 * Mutable holder for an int wait time and a boolean ableDegrade flag, each with a plain getter and
 * setter.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class RenewalRateLimitEntity implements Serializable {
    /**
     * Stays 0 until it is set, and nothing here checks its range or sign.
     */
    private int waitTime;
    private boolean ableDegrade;

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public boolean isAbleDegrade() {
        return ableDegrade;
    }

    public void setAbleDegrade(boolean ableDegrade) {
        this.ableDegrade = ableDegrade;
    }
}
