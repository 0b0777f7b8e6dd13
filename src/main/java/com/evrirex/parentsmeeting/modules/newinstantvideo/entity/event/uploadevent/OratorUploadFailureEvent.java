/*
 * Immutable failure notice for a whole upload. The param reference is kept as given rather than
 * copied.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;

/**
 * 上传失败：上传的参数（参数错误时为 null）与提示
 */
public class OratorUploadFailureEvent {
    private final OratorUploadParam param;
    private final String message;

    public OratorUploadFailureEvent(OratorUploadParam param, String message) {
        this.param = param;
        this.message = message;
    }

    public OratorUploadParam getParam() {
        return param;
    }

    /**
     * Null-safe shortcut that returns null instead of throwing when the event was built without a
     * param, so receivers can filter by plan directly.
     */
    public String getPlanId() {
        return param == null ? null : param.getPlanId();
    }

    public String getMessage() {
        return message;
    }
}
