/*
 * Exposes the shared weak-callback handler in this package; the constructor only passes the
 * callback up.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 弱引用回调的 Handler，与 livepublic 的同一个：回调被回收后消息丢弃
 */
public class WeakHandler extends com.evrirex.parentsmeeting.modules.livepublic.business.WeakHandler {

    public WeakHandler(Callback callback) {
        super(callback);
    }
}
