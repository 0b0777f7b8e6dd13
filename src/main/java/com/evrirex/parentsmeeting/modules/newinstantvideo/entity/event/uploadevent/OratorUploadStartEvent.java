/*
 * Immutable notice that an upload began. It holds the same OratorUploadParam reference the sender
 * passed, not a copy.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;

/**
 * 上传开始
 */
public class OratorUploadStartEvent {
    private final OratorUploadParam data;

    public OratorUploadStartEvent(OratorUploadParam data) {
        this.data = data;
    }

    public OratorUploadParam getData() {
        return data;
    }
}
