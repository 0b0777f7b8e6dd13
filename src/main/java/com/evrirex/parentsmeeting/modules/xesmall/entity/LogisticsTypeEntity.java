/*
 * Splits packages into a sent list and an unsent list, each holding LogisticsPackageEntity
 * objects.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class LogisticsTypeEntity implements Serializable {
    private List<LogisticsPackageEntity> sentList;
    private List<LogisticsPackageEntity> unSendList;
    /**
     * emptySentList is a stored flag, not derived from sentList. isEmptySentList can return false
     * while sentList is null or empty unless the setter was called to match.
     */
    private boolean emptySentList;

    public List<LogisticsPackageEntity> getSentList() {
        return sentList;
    }

    public void setSentList(List<LogisticsPackageEntity> sentList) {
        this.sentList = sentList;
    }

    public List<LogisticsPackageEntity> getUnSendList() {
        return unSendList;
    }

    public void setUnSendList(List<LogisticsPackageEntity> unSendList) {
        this.unSendList = unSendList;
    }

    public boolean isEmptySentList() {
        return emptySentList;
    }

    public void setEmptySentList(boolean emptySentList) {
        this.emptySentList = emptySentList;
    }
}
