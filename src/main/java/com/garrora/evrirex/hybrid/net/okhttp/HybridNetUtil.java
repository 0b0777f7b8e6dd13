/*
 * Runs GET requests on one OkHttp client and delivers each result on the main thread, parsed by
 * Gson into the type the callback declares. requestGet builds the query URL, reads that type from
 * the callback's generic interface, then enqueues the call. OkHttp answers on a background thread,
 * so success and failure callbacks from there are posted through mainHandler.
 */
package com.garrora.evrirex.hybrid.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.evrirex.lib.framework.config.AppHostInfo;
import com.garrora.evrirex.hybrid.net.okhttp.interfaces.HybridNetCallBack;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * hybrid的网络请求，结果按回调的泛型类型解析后回到主线程
 */
public class HybridNetUtil {
    private static final HybridNetUtil INSTANCE = new HybridNetUtil();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static HybridNetUtil getInstance() {
        return INSTANCE;
    }

    public <T> void requestGet(String url, Map<String, String> queryDatas, final HybridNetCallBack<T> callBack) {
        HttpUrl httpUrl = HttpUrl.parse(AppHostInfo.getUrl(url));
        // A URL that HttpUrl cannot parse fails at once with code -1, on the caller's thread
        // rather than posted.
        if (httpUrl == null) {
            callBack.requestFailure("-1", "bad url:" + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Null queryDatas adds no query; each entry is added as an encoded query parameter.
        if (queryDatas != null) {
            for (Map.Entry<String, String> entry : queryDatas.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // Resolved before enqueueing so the background callback only uses the captured Type.
        final Type type = resultType(callBack);
        client.newCall(new Request.Builder().url(builder.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures also use code -1, with the exception text as the message.
                postFailure(callBack, "-1", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read before the status check so an error response's text becomes the failure
                // message; a missing body counts as empty.
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    // Non-2xx statuses pass the HTTP code as text, e.g. 404 gives "404".
                    postFailure(callBack, String.valueOf(response.code()), body);
                    return;
                }
                final T result;
                try {
                    result = gson.fromJson(body, type);
                } catch (Exception e) {
                    // Code -2 means the body could not be parsed into the target type.
                    postFailure(callBack, "-2", e.toString());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.requestSuccess(result);
                    }
                });
            }
        });
    }

    private void postFailure(final HybridNetCallBack<?> callBack, final String code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure(code, msg);
            }
        });
    }

    /**
     * Checks only interfaces the callback's own class declares with type arguments. An anonymous
     * new HybridNetCallBack<HybridBaseNetReq<List<String>>>() yields
     * HybridBaseNetReq<List<String>>; a lambda, a raw type or an inherited interface gives
     * Object.class.
     */
    private static Type resultType(HybridNetCallBack<?> callBack) {
        for (Type type : callBack.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == HybridNetCallBack.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
