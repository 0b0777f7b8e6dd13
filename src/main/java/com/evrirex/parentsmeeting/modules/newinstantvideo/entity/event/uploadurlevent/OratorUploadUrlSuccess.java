/*
 * Immutable notice that the address submit stage finished. It holds the upload param by reference
 * and carries no reply data of its own.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadurlevent;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;

/**
 * 视频地址提交完成
 */
public class OratorUploadUrlSuccess {
    private final OratorUploadParam param;

    public OratorUploadUrlSuccess(OratorUploadParam param) {
        this.param = param;
    }

    public OratorUploadParam getParam() {
        return param;
    }
}
