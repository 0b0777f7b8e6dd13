/*
 * Holds a recording's file id, protocol text and an integer partner type, all unset (null or 0)
 * until the setters run.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 录播站立直播的信息
 */
public class RecordStandliveEntity {
    private String fileId;
    private String protocol;
    /**
     * Defaults to 0 when never set.
     */
    private int partnerType;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(int partnerType) {
        this.partnerType = partnerType;
    }
}
