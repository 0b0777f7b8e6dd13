package com.evrirex.lib.framework;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;

import okhttp3.Call;
import okhttp3.Dispatcher;

/**
 * Results that are still on their way to a page: cancel drops the page's requests that are queued
 * or running (the requests tagged with the page), so nothing comes back after the user gave up.
 */
public class ResultHandler {

    public static void cancel(Object owner) {
        if (owner == null) {
            return;
        }
        Dispatcher dispatcher = OkHttpClientHelper.getDefaultDispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (owner.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (owner.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
