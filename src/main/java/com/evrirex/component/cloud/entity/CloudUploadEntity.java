/*
 * One file to upload: the caller fills in the local path and the cloud folder, and
 * XesCloudUploadBusiness writes the PUT URL back into httpFilePath only when that file's upload
 * succeeds.
 */
package com.evrirex.component.cloud.entity;

/**
 * 一个待上传的文件；上传成功后 httpFilePath 为其网址
 */
public class CloudUploadEntity {
    /**
     * A null path, or one that is not a regular file, fails the upload with ERROR_FILE.
     */
    private String filePath;
    /**
     * 1 图片，2 音频，其他为文件
     */
    private int type;
    /**
     * 云存储目录，见 CloudDir
     */
    private String cloudPath;
    private String fileId;
    /**
     * Null until this file's upload succeeds.
     */
    private String httpFilePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getHttpFilePath() {
        return httpFilePath;
    }

    public void setHttpFilePath(String httpFilePath) {
        this.httpFilePath = httpFilePath;
    }
}
