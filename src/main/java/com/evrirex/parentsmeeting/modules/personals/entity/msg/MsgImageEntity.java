/*
 * Holds an image message as it moves from a local file to an uploaded one. The path, upload
 * status, width and height have setters, so a sender can update them in place while the upload
 * runs. The remote url has only a getter.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 图片消息：本地路径、上传状态（1 上传中，2 成功，3 失败）、尺寸和地址
 */
public class MsgImageEntity {
    private String filePath;
    /**
     * Reads as 0, which is outside the 1 to 3 status codes, until it is set.
     */
    private int uploadStatus;
    /**
     * Width and height read as 0 when unset, so any aspect ratio computed from them needs a guard
     * against dividing by zero.
     */
    private int width;
    private int height;
    private String url;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}
