package com.evrirex.base.live.framework.http.bean;

/**
 * 录播站立直播的视频文件
 */
public class RecordStandlive {
    private String fileId;
    private String protocol;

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
}
