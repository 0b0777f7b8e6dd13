/*
 * Carries one upload run's outcome from XesCloudUploadBusiness to its listener. The same object is
 * passed to every progress, success and error call. The uploader sets the list and extra before
 * the first file, the error code and message on a failure, and httpPath only after all files
 * succeed.
 */
package com.evrirex.component.cloud.entity;

import java.util.List;

/**
 * 上传结果
 */
public class XesCloudResult {
    /**
     * 文件不存在
     */
    public static final String ERROR_FILE = "1";
    /**
     * 服务端拒绝
     */
    public static final String ERROR_SERVER = "2";
    /**
     * 网络异常
     */
    public static final String ERROR_NETWORK = "3";

    /**
     * URL of the last uploaded file; set only on success.
     */
    private String httpPath;
    /**
     * Holds the entities, not strings; each file's URL is in its httpFilePath.
     */
    private List<CloudUploadEntity> httpPathList;
    /**
     * One of the ERROR_ values, or null while no error happened.
     */
    private String errorCode;
    private String errorMsg;
    /**
     * 上传的文件，单个上传时为 CloudUploadEntity
     */
    private Object extra;

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public List<CloudUploadEntity> getHttpPathList() {
        return httpPathList;
    }

    public void setHttpPathList(List<CloudUploadEntity> httpPathList) {
        this.httpPathList = httpPathList;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * The extra as the caller's type: what the uploader set, or what a business layer put in its place.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtra() {
        // The cast is unchecked; a mismatched type fails with ClassCastException where the caller
        // assigns it.
        return (T) extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
