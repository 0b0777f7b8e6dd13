package com.evrirex.base.live.framework.http.bean;

/**
 * 录播站立直播的视频文件
 */
public class RecordStandlive {
    private String fileId;
    private int protocol;
    /** seconds between the lesson's start and the start of the file */
    private int diffBegin;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getDiffBegin() {
        return diffBegin;
    }
}
