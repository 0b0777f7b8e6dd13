/*
 * Immutable success notice that keeps the param, the submit reply and the gold text side by side.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;

/**
 * 视频提交成功：上传的参数、提交结果（OratorUploadResultEntity）与所得金币
 */
public class OratorUploadSuccessEvent {
    private final OratorUploadParam data;
    /**
     * Typed as Object, so receivers must cast it before use.
     */
    private final Object obj;
    private final String gold;

    public OratorUploadSuccessEvent(OratorUploadParam data, Object obj, String gold) {
        this.data = data;
        this.obj = obj;
        this.gold = gold;
    }

    public OratorUploadParam getData() {
        return data;
    }

    /**
     * Returns null rather than throwing when data is null.
     */
    public String getPlanId() {
        return data == null ? null : data.getPlanId();
    }

    public Object getObj() {
        return obj;
    }

    public String getGold() {
        return gold;
    }
}
