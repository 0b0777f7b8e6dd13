/*
 * Immutable notice that submitting the video address failed, pairing the upload param with the
 * failure code text. It mirrors the file-stage failure event field for field.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadurlevent;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;

/**
 * 视频地址提交失败：失败原因
 */
public class OratorUploadUrlFailure {
    private final OratorUploadParam param;
    private final String failureCode;

    public OratorUploadUrlFailure(OratorUploadParam param, String failureCode) {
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
