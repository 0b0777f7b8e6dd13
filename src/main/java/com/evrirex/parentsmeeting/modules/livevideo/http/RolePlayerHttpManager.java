/*
 * Holds only the context and the given LiveHttpAction in protected fields, so subclasses send
 * requests through that shared action.
 */
package com.evrirex.parentsmeeting.modules.livevideo.http;

import android.content.Context;

/**
 * 角色扮演的请求：每个请求经由传入的 LiveHttpAction 发出。
 */
public class RolePlayerHttpManager {
    protected Context mContext;
    protected LiveHttpAction liveHttpAction;

    public RolePlayerHttpManager(Context context, LiveHttpAction action) {
        this.mContext = context;
        this.liveHttpAction = action;
    }
}
