/*
 * Plain mutable holder of one String and four int values, each reached through a getter and setter
 * that store or return it without checks or derived state.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 回看实体，补课(回看)时候的数据
 */
public class Record3v3LiveEntity {
    private int diffBegin;
    /**
     * Stays null until setFileId is called, while the int fields below default to 0 when no setter
     * has run.
     */
    private String fileId;
    private int videoId;
    private int protocol;
    private int partnerType;

    public int getDiffBegin() {
        return diffBegin;
    }

    public void setDiffBegin(int diffBegin) {
        this.diffBegin = diffBegin;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(int partnerType) {
        this.partnerType = partnerType;
    }
}
