/*
 * Immutable carrier of one onActivityResult call's three arguments. Subscribers can match on the
 * request and result codes and read the returned Intent, which may be null.
 */
package com.evrirex.base.live.framework.event;

import android.content.Intent;

/**
 * 直播间页面收到的 onActivityResult，经 EventBus 转给插件
 */
public class ActivityResultEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
