/*
 * Reports a click in two steps. buildSingleClick collects the url, the vendor id, the stored
 * client and user ids and the click time. clickCallback then posts that object as JSON to its own
 * url through OkHttp's asynchronous dispatcher.
 */
package com.ixlatra.pushsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixlatra.pushsdk.model.ClickCallbackData;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Reports a notification click to the callback url that came with the message (_psurl_).
 */
public class ClickCallbackUtils {
    /**
     * One shared client for every report, so all calls reuse its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * url为空时返回null
     */
    public static ClickCallbackData.SingleClick buildSingleClick(Context context, String url, int vendorId) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ClickCallbackData.SingleClick click = new ClickCallbackData.SingleClick();
        click.url = url;
        click.vendorId = vendorId;
        // A missing client or user id is sent as an empty string.
        click.clientId = (String) SharedPreferencesUtils.getParam(context, "key_pspush_cid", "");
        click.userId = (String) SharedPreferencesUtils.getParam(context, "key_pspush_id", "");
        click.clickTime = System.currentTimeMillis();
        return click;
    }

    /**
     * click must be non-null. The caller's Callback receives the response or the failure on an
     * OkHttp worker thread, not the main thread.
     */
    public static void clickCallback(ClickCallbackData.SingleClick click, Callback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                GsonUtils.GsonString(click));
        Request request = new Request.Builder().url(click.url).post(body).build();
        CLIENT.newCall(request).enqueue(callback);
    }
}
