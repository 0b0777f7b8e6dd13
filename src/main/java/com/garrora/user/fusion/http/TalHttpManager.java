/*
 * One OkHttpClient with 15-second connect and read timeouts serves every call.
 * postWithDefaultParam builds the body from the SDK common fields, then the session token, then
 * the caller's parameters, and enqueues it. Each outcome goes to postError or to a success
 * runnable on mHandler.
 */
package com.garrora.user.fusion.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.garrora.user.fusion.util.TalAccLoggerFactory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 账号接口的网络层：表单 POST，带公共参数；返回 {errcode, errmsg, data}，errcode 为 0 时成功。
 * 回调在主线程执行。
 */
public class TalHttpManager {
    /**
     * Local error codes: -1 for a transport or body-read failure, -2 for a body that is not a JSON
     * object. Server errcodes are passed through unchanged.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_DATA = -2;
    private static volatile TalHttpManager instance;
    private final OkHttpClient mClient;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private TalHttpManager() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static TalHttpManager getInstance() {
        if (instance == null) {
            synchronized (TalHttpManager.class) {
                if (instance == null) {
                    instance = new TalHttpManager();
                }
            }
        }
        return instance;
    }

    public void postWithDefaultParam(String url, TalHttpRequestParams params, final TalHttpCallBack callBack) {
        TalAccSdk sdk = TalAccSdk.getInstance();
        FormBody.Builder body = new FormBody.Builder();
        body.add("client_id", sdk.getClienId());
        body.add("device_id", sdk.getDeviceId());
        body.add("package_name", sdk.getPackageName());
        body.add("sdk_version", sdk.getSDKVersion());
        body.add("language", sdk.getLocaleStr());
        String token = TalAccApiFactory.getTalAccSession().getToken();
        // The session token is added only when it is non-empty and the caller has not put its own
        // tal_token, so an explicit token wins and is not sent twice.
        if (!TextUtils.isEmpty(token) && !params.getBodyParams().containsKey("tal_token")) {
            body.add("tal_token", token);
        }
        // Caller parameters come last, in insertion order. A key equal to a common field, such as
        // client_id, is added again rather than replacing it.
        for (Map.Entry<String, String> entry : params.getBodyParams().entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        TalAccLoggerFactory.getLogger(TalAccSdk.TAG).i("post " + url);
        // enqueue runs the call on OkHttp's worker threads, which is why each outcome is handed to
        // mHandler instead of calling back directly.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TalAccLoggerFactory.getLogger(TalAccSdk.TAG).i("post failed " + e);
                postError(callBack, ERROR_NETWORK, "网络异常，请检查网络后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    TalAccLoggerFactory.getLogger(TalAccSdk.TAG).i("post failed " + e);
                    postError(callBack, ERROR_NETWORK, "网络异常，请检查网络后重试");
                    return;
                }
                final JSONObject json;
                try {
                    // A body that fails to parse, or parses to null as an empty body does, ends in
                    // ERROR_DATA.
                    json = JSON.parseObject(text);
                } catch (Exception e) {
                    postError(callBack, ERROR_DATA, "数据异常");
                    return;
                }
                if (json == null) {
                    postError(callBack, ERROR_DATA, "数据异常");
                    return;
                }
                // getIntValue yields 0 for a missing errcode, so a JSON object without errcode is
                // treated as success.
                final int errcode = json.getIntValue("errcode");
                if (errcode != 0) {
                    // For {"errcode":1001,"errmsg":"x"} the callback gets onError(1001, "x");
                    // errmsg is null if absent.
                    postError(callBack, errcode, json.getString("errmsg"));
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // data is passed as text: with {"errcode":0,"data":{"uid":"7"}} onSuccess
                        // gets the string {"uid":"7"}, and a missing data gives null.
                        callBack.onSuccess(json.getString("data"));
                    }
                });
            }
        });
    }

    private void postError(final TalHttpCallBack callBack, final int code, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(code, msg);
            }
        });
    }
}
