/*
 * Serializable bean carrying a single int, latestApprovedVersion, through a plain getter and
 * setter; the value is 0 until set.
 */
package com.evrirex.parentsmeeting.module.entity;

import java.io.Serializable;

public class MarketControlBean implements Serializable {

    private int latestApprovedVersion;

    public int getLatestApprovedVersion() {
        return latestApprovedVersion;
    }

    public void setLatestApprovedVersion(int latestApprovedVersion) {
        this.latestApprovedVersion = latestApprovedVersion;
    }
}
