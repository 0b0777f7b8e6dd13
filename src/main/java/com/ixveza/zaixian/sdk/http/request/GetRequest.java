/*
 * Runs a GET asynchronously on the shared client. Network failures, non-2xx codes and exceptions
 * from convertResponse all become an error Response. Otherwise the converted value becomes a
 * success. deliver posts either result to the main thread and routes it to onSuccess or onError.
 */
package com.ixveza.zaixian.sdk.http.request;

import com.ixveza.zaixian.sdk.http.OkGo;
import com.ixveza.zaixian.sdk.http.callback.AbsCallback;
import com.ixveza.zaixian.sdk.http.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * GET 请求
 */
public class GetRequest<T> {

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public void execute(final AbsCallback<T> callback) {
        Request request = new Request.Builder().url(url).get().build();
        OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    if (!rawResponse.isSuccessful()) {
                        // Non-2xx codes become an exception so they take the same onError path; a
                        // 404 carries the message "HTTP 404".
                        throw new IOException("HTTP " + rawResponse.code());
                    }
                    // Conversion runs here on the OkHttp thread, so FileCallback's disk writes
                    // stay off the main thread.
                    deliver(callback, Response.success(callback.convertResponse(rawResponse)));
                } catch (Throwable e) {
                    deliver(callback, Response.<T>error(e));
                } finally {
                    // In finally, so the response is closed after conversion whether it finished
                    // or threw.
                    rawResponse.close();
                }
            }
        });
    }

    /**
     * Only posts, so the callback methods never run on the OkHttp thread.
     */
    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        OkGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
