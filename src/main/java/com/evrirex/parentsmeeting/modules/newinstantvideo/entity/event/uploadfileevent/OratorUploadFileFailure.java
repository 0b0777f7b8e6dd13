/*
 * Immutable notice that storing a file failed, pairing the upload param with the failure code
 * text. Both are kept as given, so either may be null.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadfileevent;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;

/**
 * 文件上传失败：失败原因
 */
public class OratorUploadFileFailure {
    private final OratorUploadParam param;
    private final String failureCode;

    public OratorUploadFileFailure(OratorUploadParam param, String failureCode) {
        this.param = param;
        this.failureCode = failureCode;
    }

    public OratorUploadParam getParam() {
        return param;
    }

    public String getFailureCode() {
        return failureCode;
    }
}
