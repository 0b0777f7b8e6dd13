/*
 * Immutable notice that holds the upload param by reference once file storage finishes. It carries
 * no result data of its own.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadfileevent;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;

/**
 * 文件上传完成
 */
public class OratorUploadFileSuccess {
    private final OratorUploadParam param;

    public OratorUploadFileSuccess(OratorUploadParam param) {
        this.param = param;
    }

    public OratorUploadParam getParam() {
        return param;
    }
}
